package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.b3nz.lucidity.displaydreams.DreamOverviewViewModel
import ch.b3nz.lucidity.network.api.ApiHelper

/** Makes the dream pages' [DreamOverviewViewModel]. */
class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DreamOverviewViewModel(SavedStateHandle(), apiHelper) as T
}
