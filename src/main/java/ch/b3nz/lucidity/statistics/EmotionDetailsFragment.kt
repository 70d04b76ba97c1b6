/*
 * Shows a detail screen for one emotion chosen by a key in the fragment arguments: a header with
 * icon and label, a history chart limited to that emotion, a vertical list of its highest-scoring
 * dreams and a horizontal list of its top themes. onCreateView only inflates and binds views, and
 * onViewCreated does the rest. It resolves the emotion, builds both adapters, attaches LiveData
 * observers on two view models, and only then starts the three loads, so results always arrive at
 * adapters that already exist. Tapping a theme or a dream logs an analytics event and navigates
 * onward.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.displaydreams.SimpleThemeAdapter
import ch.b3nz.lucidity.statistics.views.EmotionsLineChartView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.DetectionExplanation
import unnamed.DreamEmotionScore
import unnamed.EmotionColors.INSTANCE as EmotionColors
import unnamed.SimpleTheme
import unnamed.EmotionDetailsFragmentArgs
import unnamed.ThemeScore

class EmotionDetailsFragment : BaseFragment() {
    private lateinit var toolbar: Toolbar
    private lateinit var iconImage: AppCompatImageView
    private lateinit var titleTextView: TextView
    private lateinit var historyLineChart: EmotionsLineChartView
    private lateinit var highestEmotionDreamListTitle: TextView
    private lateinit var highestEmotionDreamList: RecyclerView
    private lateinit var highestEmotionExpandBtn: AppCompatImageView
    private lateinit var highestThemesListTitle: TextView
    private lateinit var highestThemesRecyclerView: RecyclerView
    private lateinit var detectionAdapter: DetectionExplanationAdapter
    private lateinit var themesAdapter: SimpleThemeAdapter

    override fun getScreenName(): String = "Emotion Details"

    /**
     * Parsed from the argument bundle on every read; requireArguments throws if the fragment has
     * no arguments.
     */
    private val emotionKey: String
        get() = EmotionDetailsFragmentArgs.fromBundle(requireArguments()).emotionKey

    private val analysisViewModel: EmotionalAnalysisViewModel by viewModels()
    private val detailsViewModel: EmotionDetailsViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_emotion_details, container, false)
        toolbar = view.findViewById(R.id.toolbar)
        iconImage = view.findViewById(R.id.icon_image)
        titleTextView = view.findViewById(R.id.title_text_view)
        historyLineChart = view.findViewById(R.id.history_linechart)
        highestEmotionDreamListTitle = view.findViewById(R.id.highest_emotion_list_title)
        highestEmotionDreamList = view.findViewById(R.id.highest_emotion_dreams_list)
        highestEmotionExpandBtn = view.findViewById(R.id.context_details_expand_btn)
        highestThemesListTitle = view.findViewById(R.id.highest_themes_title)
        highestThemesRecyclerView = view.findViewById(R.id.highest_themes_list)
        return view
    }

    /**
     * Shows the button while collapsed and hides it once expanded, so the user cannot collapse
     * through this button; the dreams observer may show it again on a later emission.
     */
    private fun updateExpandButtonVisibility() {
        when (detectionAdapter.isExpanded) {
            true -> highestEmotionExpandBtn.visibility = View.GONE
            false -> highestEmotionExpandBtn.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compares the key with the name of each created emotion's type; an unknown key throws
        // instead of showing an empty screen.
        val emotion = EmotionColors.createEmotions(requireContext()).firstOrNull {
            it.type.name == emotionKey
        } ?: throw IllegalArgumentException("Emotion not found")

        setupToolbar(toolbar, emotion.label)
        iconImage.setImageResource(emotion.iconRes)
        titleTextView.text = emotion.label
        highestEmotionDreamListTitle.text = getString(R.string.emotion_context_title_format, emotion.label.lowercase())
        highestThemesListTitle.text = getString(R.string.emotion_themes_title_format, emotion.label.lowercase())

        // Starts with no items; the dreams observer fills it, and the emotion's color is passed in
        // for its rows.
        detectionAdapter = DetectionExplanationAdapter(mutableListOf<DetectionExplanation>(), false, emotion.color)
        themesAdapter = SimpleThemeAdapter().apply {
            // Logs the source screen, then opens theme details; if no nav controller is found for
            // nav_host_fragment, the tap only logs.
            setOnThemeClickListener { theme: SimpleTheme, i: Int ->
                Analytics.logEventWithParams("clicked_theme_item", mapOf(
                        "from_screen" to getScreenName()
                ))
                val action = StatisticsFragmentDirections.actionToThemeDetails(theme.themeKey)
                findNavControllerForFragment(R.id.nav_host_fragment)?.apply {
                    navigate(directions = action)
                }
            }
        }

        // HORIZONTAL matches the horizontal theme list, so dividers fall between side-by-side
        // items; the !! throws if the drawable cannot be loaded.
        val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        dividerDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.context_list_divider)!!)

        highestThemesRecyclerView.apply {
            layoutManager = LinearLayoutManager(
                    highestThemesRecyclerView.context,
                    RecyclerView.HORIZONTAL,
                    false
            )

            adapter = themesAdapter
            addItemDecoration(dividerDecoration)
        }

        // The series cover several emotions and only the one whose type matches is charted; if
        // none matches, the chart keeps whatever it showed before.
        analysisViewModel.emotionSeriesLiveData.observe(viewLifecycleOwner) { data: List<EmotionsLineChartView.LineData> ->
            data.firstOrNull { it.emotionType == emotion.type }?.also {
                historyLineChart.setData(listOf(it))
            }
        }

        // The click listener is replaced on every emission so its closure sees the current dreams
        // list; the tapped index is the start position in that list's dream IDs, e.g. tapping the
        // second row opens the dream display at position 1 with every listed dream available.
        detailsViewModel.dreams.observe(viewLifecycleOwner) { dreams: List<DreamEmotionScore> ->
            detectionAdapter.setItems(dreams.map { DetectionExplanation(it.explanation, it.explanation, it.date, it.score) })
            detectionAdapter.setOnItemClickListener { _, index ->
                Analytics.logEvent("clicked_dream_context_in_emotion_details")
                val action = StatisticsFragmentDirections.actionToDisplayDreams().apply {
                    setDreamIds(dreams.map { it.dreamDocId }.toTypedArray())
                    setInitialPos(index)
                    setStartingYPos(0)
                    setSearchQuery("")
                }
                findNavControllerForFragment(R.id.nav_host_fragment)?.navigate(action)
            }

            // More than three dreams shows the button: 4 dreams make it visible, 3 hide it; this
            // runs on each emission whatever the adapter's expanded state.
            when (dreams.size > 3) {
                true -> highestEmotionExpandBtn.visibility = View.VISIBLE
                false -> highestEmotionExpandBtn.visibility = View.GONE
            }
        }

        // Each theme score becomes a SimpleTheme with its key, name and score.
        detailsViewModel.themes.observe(viewLifecycleOwner) { themes: List<ThemeScore> ->
            themesAdapter.submitThemes(themes.map { SimpleTheme(it.themeKey, it.themeName, it.score) })
        }

        // Only this emotion is marked selected in the chart.
        historyLineChart.setSelectedEmotionsMap(mapOf(
                emotion.type to true
        ))

        val detailsDividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        detailsDividerDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.settings_list_divider)!!)

        highestEmotionDreamList.apply {
            layoutManager = LinearLayoutManager(
                    highestEmotionDreamList.context,
                    RecyclerView.VERTICAL,
                    false
            )

            addItemDecoration(detailsDividerDecoration)
            adapter = detectionAdapter
        }

        // Toggles first so the visibility check reads the adapter's new state.
        highestEmotionExpandBtn.setOnClickListener {
            Analytics.logEvent("clicked_emotion_expand_context_list")
            detectionAdapter.toggleExpanded()
            updateExpandButtonVisibility()
        }

        // Loads run last, after every observer is attached.
        analysisViewModel.loadEmotionData()
        detailsViewModel.loadDreamsWithHighestEmotion(emotion.type)
        detailsViewModel.loadThemesWithHighestScore(emotion.type)
    }
}
