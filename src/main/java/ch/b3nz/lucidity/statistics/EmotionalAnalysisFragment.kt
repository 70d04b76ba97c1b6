/*
 * Shows the emotional analysis screen by inflating the layout and binding its toolbar, history
 * chart and emotion selection view. Once the view exists, it titles the toolbar and wires the
 * chart to two sources. The chart gets its series from the view model and its visible emotions
 * from the selection view. Loading is requested only after both observers are registered.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.statistics.views.EmotionSelectionView
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView

class EmotionalAnalysisFragment : BaseFragment() {
    private val viewModel by viewModels<EmotionalAnalysisViewModel>()

    /**
     * These are assigned in onCreateView, and reading them before that throws.
     */
    lateinit var toolbar: Toolbar
    lateinit var historyLineChart: EmotionsLineChartView
    lateinit var emotionSelectionView: EmotionSelectionView


    override fun onCreateView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_emotional_analysis, root, false).apply {
        toolbar = findViewById(R.id.toolbar)
        historyLineChart = findViewById(R.id.emotions_history_chart)
        emotionSelectionView = findViewById(R.id.emotion_selection_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emotionalAnalysisTitle = getString(R.string.emotional_analysis)
        setupToolbar(toolbar, emotionalAnalysisTitle)


        // Tied to the view lifecycle, so updates stop once the view is destroyed even while the
        // fragment lives on.
        viewModel.emotionSeriesLiveData.observe(viewLifecycleOwner) { dreamEmotions ->
            historyLineChart.setData(dreamEmotions)
        }

        emotionSelectionView.selectedEmotions.observe(viewLifecycleOwner) { selectedEmotionsMap ->
            historyLineChart.setSelectedEmotionsMap(selectedEmotionsMap)
        }

        viewModel.loadEmotionData()
    }
}
