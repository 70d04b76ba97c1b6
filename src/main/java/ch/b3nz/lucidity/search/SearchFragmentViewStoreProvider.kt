/*
 * Yields the host activity's ViewModelStore, so ViewModels kept there outlive this fragment and
 * are shared through that activity.
 */
package ch.b3nz.lucidity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class SearchFragmentViewStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
