package ch.b3nz.lucidity.displaydreams

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import unnamed.DateUtils
import androidx.lifecycle.MutableLiveData
import unnamed.RepoProvider

class DreamThemeViewModel : ViewModel() {

    private val themeCounts = MutableLiveData<Map<String, Int>>(emptyMap())
    val exposedThemeCounts = themeCounts

    override fun onCleared() {
        super.onCleared()
    }

    private var dreamDate = 0

    // counts the themes of all dreams up to the given date; skipped if that date is already loaded
    fun retrieveThemeCountMap(dreamDate: Int) {
        // dreamDate starts at 0, so a request for date 0 returns here without loading anything.
        if (this.dreamDate == dreamDate) return
        viewModelScope.launch {
            // Adding one day lets dreams dated on the requested day itself pass the before-check.
            val beforeDate = DateUtils.dateTimeFromIntDate(dreamDate).plusDays(1)
            // keep only dreams before the day after the given date
            "dream date is...... $dreamDate"
            val dreams = RepoProvider.get().getThemesByDate().filter {
                DateUtils.dateTimeFromIntDate(it.date).lt(beforeDate)
            }
            // Counts across all matching dreams. For example, themes [a, b] and [a] give {a=2,
            // b=1}.
            themeCounts.value = dreams.flatMap { it.themes }.groupingBy { it.themeKey }.eachCount()
            // The date is recorded only once the counts are published.
            this@DreamThemeViewModel.dreamDate = dreamDate
        }
    }
}
