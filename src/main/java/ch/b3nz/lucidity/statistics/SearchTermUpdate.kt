package ch.b3nz.lucidity.statistics

import kotlinx.coroutines.delay

/**
 * The delay debounces only if the caller cancels earlier pending calls.
 */
internal suspend fun YourThemesViewModel.applySearchTerm(searchTerm: String) {
    // Debounce the search input before applying it
    delay(800L)
    // Other fields are kept; nothing happens while the LiveData holds no value.
    scoresLiveData.value = scoresLiveData.value?.copy(searchTerm = searchTerm)
}
