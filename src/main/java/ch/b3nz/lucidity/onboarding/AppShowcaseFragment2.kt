/*
 * Shows a fixed preview of the statistics screen, with three cards that fade in one after another
 * and an emotion history chart filled with generated data. onCreateView binds the views, and
 * onViewCreated then fills the fear card, starts the card animations and builds the chart. The
 * chart data is made on a background dispatcher and handed to the chart on the main thread. A
 * fixed random seed makes every run show the same chart.
 */
package ch.b3nz.lucidity.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView.DataPoint
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView.LineData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.EmotionColors

/**
 * Second showcase screen with animated cards.
 */
class AppShowcaseFragment2 : Fragment() {

    /**
     * Set in onCreateView and used from onViewCreated onward, so these must not be read before the
     * view exists.
     */
    private lateinit var historyLineChart: EmotionsLineChartView
    private lateinit var connectedThemesTextView: View
    private lateinit var dreamsWithMostFearContainer: View
    private lateinit var dreamsWithMostFearTextView: TextView
    private lateinit var dreamsWithMostFearIcon: AppCompatImageView
    private lateinit var topCharactersTextView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_app_showcase2, container, false)

        connectedThemesTextView = view.findViewById(R.id.connectedThemesTextView)
        dreamsWithMostFearContainer = view.findViewById(R.id.dreamsWithMostFearContainer)
        dreamsWithMostFearTextView = view.findViewById(R.id.dreamsWithMostFearTextView)
        dreamsWithMostFearIcon = view.findViewById(R.id.dreamsWithMostFearIcon)
        topCharactersTextView = view.findViewById(R.id.topCharactersTextView)
        historyLineChart = view.findViewById(R.id.historyLineChart)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val emotions = EmotionColors.INSTANCE.createEmotions(requireContext())
        // If no emotion has type FEAR, the label argument below is null and the icon falls back to
        // the generic app drawable.
        val fearEmotion = emotions.firstOrNull { it.type == EmotionType.FEAR }

        dreamsWithMostFearTextView.text = getString(
            R.string.dream_stats_most_fear,
            fearEmotion?.label?.lowercase()
        )

        dreamsWithMostFearIcon.setImageResource(fearEmotion?.iconRes ?: R.drawable.ic_lucidity_24)

        animateCards()
        setupEmotionChart()
    }

    private fun fadeInWithDelay(view: View, delay: Long) {
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_medium)
        // Random.nextLong's upper bound is exclusive, so each card fades over 1200 to 1599 ms,
        // which keeps the cards slightly out of step.
        anim.duration = Random.nextLong(1200, 1600)
        // The card is hidden at once, so it stays invisible during the delay and only appears when
        // the runnable runs.
        view.alpha = 0f
        val runnable = Runnable {
            view.alpha = 1f
            view.startAnimation(anim)
        }
        // Posted on the fragment's root view rather than the card itself; if the root view is
        // already gone, nothing is posted.
        this.view?.postDelayed(runnable, delay)
    }

    private fun setupEmotionChart() {
        val emotionTypes = listOf(EmotionType.JOY, EmotionType.FEAR, EmotionType.SADNESS)
        // All three lines are marked selected so the chart draws every one of them.
        historyLineChart.setSelectedEmotionsMap(emotionTypes.associateWith { true })
        historyLineChart.setChartHeight(DensityUtils.dpToPx(requireContext(), 180f).toInt())

        val seed = 53799945
        // The one seeded generator is shared by all three lines in turn, so JOY, FEAR and SADNESS
        // get different but repeatable values.
        val rand = Random(seed)
        lifecycleScope.launch(Dispatchers.Default) {
            val data = emotionTypes.map { type ->
                var startDate = DateUtils.nowDateTime()
                // 0..134 is inclusive, giving 135 points per line, 5 days apart, going back 670
                // days from now; values are 0 to 99.
                LineData((0..134).map { _ ->
                    val date = startDate
                    startDate = startDate.minusDays(5)
                    DataPoint(DateUtils.toIntDate(date), rand.nextInt(0, 100))
                }, type)
            }
            // The chart is a view, so setData must run on the main thread.
            withContext(Dispatchers.Main) {
                historyLineChart.setData(data)
            }
        }
    }

    private fun animateCards() {
        listOf(
            connectedThemesTextView,
            dreamsWithMostFearContainer,
            topCharactersTextView
        ).forEachIndexed { index, view ->
            fadeInWithDelay(view, 200L * index * 4 + Random.nextLong(100))
        }
    }
}
