/*
 * Yields ViewModel creation extras from the given producer or, when that producer is null, from
 * the host activity's defaults.
 */
package ch.b3nz.lucidity.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class SearchFragmentExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
