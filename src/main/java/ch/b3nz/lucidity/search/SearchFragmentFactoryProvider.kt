/*
 * Yields the host activity's default ViewModel factory, so ViewModels are built as the activity
 * would build them.
 */
package ch.b3nz.lucidity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class SearchFragmentFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
