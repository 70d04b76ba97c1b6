/*
 * One-shot attach listener that starts collecting chart data once the host view reaches a window,
 * in the chart view's lifecycle scope.
 */
package ch.b3nz.lucidity.statistics.views

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal class DreamAttachListener(
    private val attachedView: View,
    private val chartView: DreamHistoryChartView,
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // Removes itself first, so a later reattach does not launch a second collector.
        attachedView.removeOnAttachStateChangeListener(this)
        chartView.findViewTreeLifecycleOwner()!!.lifecycleScope.launch { chartView.setDataCoroutine() }
    }

    override fun onViewDetachedFromWindow(view: View) = Unit
}
