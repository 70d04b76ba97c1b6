package ch.b3nz.lucidity.statistics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.ThemeCountItem

/** All themes of the analysed dreams with their counts, and the search term that narrows them. */
class YourThemesViewModel : ViewModel() {

    data class UiState(
        val themes: List<ThemeCountItem> = emptyList(),
        val searchTerm: String = "",
    ) {
        /** Themes whose name contains the search term (ignoring case), most frequent first. */
        val shownThemes: List<ThemeCountItem>
            get() = themes.filter { it.name.contains(searchTerm, ignoreCase = true) }
                .sortedWith(DescendingCountComparator())
    }

    val scoresLiveData = MutableLiveData(UiState())

    fun setThemes(themes: List<ThemeCountItem>) {
        scoresLiveData.value = scoresLiveData.value?.copy(themes = themes)
    }
}
