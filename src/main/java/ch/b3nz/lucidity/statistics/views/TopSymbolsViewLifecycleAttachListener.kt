/*
 * Starts collecting a TopSymbolsView's state on the first attach, in the view tree lifecycle
 * owner's scope. Removing itself first means a re-attach does not launch a second collector.
 */
package ch.b3nz.lucidity.statistics.views

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TopSymbolsViewLifecycleAttachListener(
    private val view: View,
    private val topSymbolsView: TopSymbolsView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        topSymbolsView.findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
            collectTopSymbolsUiState(topSymbolsView)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
