/*
 * Inflates a layout with a see-more link, an emotions line chart and an emotion selection bar, and
 * keeps the chart's emotion filter in step with the bar. Once a lifecycle owner can be reached,
 * either at once or on the first attach, it observes the bar's selection LiveData and passes each
 * map to the line chart. LiveData also delivers the current map when observation starts, so the
 * chart first gets the bar's default all-selected state. setData forwards chart points unchanged.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.ui.FontTextView

class EmotionalAnalysisPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val seeMoreView: FontTextView
    private val lineChart: EmotionsLineChartView
    private val selectionView: EmotionSelectionView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emotional_analysis_preview, this, true)
        seeMoreView = findViewById(R.id.see_more)
        lineChart = findViewById(R.id.emotions_line_chart)

        selectionView = findViewById<EmotionSelectionView>(R.id.homepage_emotion_filter)
        // Makes the bar draw deselected emotion icons desaturated.
        selectionView.grayDisabledEmotions = true



        seeMoreView.setOnClickListener { onPreviewClicked(it) }

        // A view-tree lifecycle owner is usually found only after attaching, so observation waits
        // for the first attach when needed. The listener removes itself, so the observer is
        // registered only once.
        if (!isAttachedToWindow) {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    // If no owner is found, no observer is added and the chart never gets
                    // selection changes.
                    this@EmotionalAnalysisPreviewView.findViewTreeLifecycleOwner()?.let { lf ->
                        selectionView.selectedEmotions.observe(lf, FunctionObserver (::pushSelectedEmotions))
                    }
                }
                override fun onViewDetachedFromWindow(v: View) {}
            })
        } else {
            findViewTreeLifecycleOwner()?.let { lf ->
                selectionView.selectedEmotions.observe(lf, FunctionObserver (::pushSelectedEmotions))
            }
        }
    }

    private fun pushSelectedEmotions(selectedMap: Map<EmotionType, Boolean>) {
        lineChart.setSelectedEmotionsMap(selectedMap)
    }

    private fun onPreviewClicked(it: View) {
        // Clicks on the see-more link trigger no action.
    }

    fun setData(dataPoints: List<EmotionsLineChartView.LineData>) {
        lineChart.setData(dataPoints)
    }

    fun setSeeMoreClickListener(listener: OnSeeMoreClickListener) {
        seeMoreView.visibility = View.VISIBLE
    }

    interface OnSeeMoreClickListener
}
