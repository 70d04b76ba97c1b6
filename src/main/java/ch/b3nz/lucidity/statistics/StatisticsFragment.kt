/*
 * Builds a statistics screen from a layout of chart, emotion, theme and symbol widgets, connects
 * their taps to navigation and analytics events, and fills them with data. onCreateView binds each
 * widget into a lateinit field and sets most listeners. onViewCreated adds the theme listeners,
 * observes the view model's emotion series and then calls loadData. loadData runs three repository
 * reads in parallel off the main thread and gives each result to its widget on the main thread as
 * soon as it is ready. onPremiumChanged switches chart premium state and symbol blurring, and it
 * reads the same lateinit fields, so it needs onCreateView to have run first.
 */
package ch.b3nz.lucidity.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.displaydreams.DisplayDreamsFragmentArgs
import ch.b3nz.lucidity.statistics.views.CooccurrenceSymbolView
import ch.b3nz.lucidity.statistics.views.DreamHistoryChartView
import ch.b3nz.lucidity.statistics.views.EmotionDetailsPreviewView
import ch.b3nz.lucidity.statistics.views.EmotionalAnalysisPreviewView
import ch.b3nz.lucidity.statistics.views.TopSymbolsView
import ch.b3nz.lucidity.statistics.views.YourThemesPreviewView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import ch.b3nz.lucidity.utils.findNavControllerForView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.ProAccess
import unnamed.RepoProvider
import unnamed.SymbolCounts
import unnamed.ThemeSummary

class StatisticsFragment : BaseFragment(), PremiumListener {

    /**
     * These fields are assigned only in onCreateView, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: NestedScrollView
    private lateinit var dreamHistoryChartView: DreamHistoryChartView
    private lateinit var emotionalAnalysisPreview: EmotionalAnalysisPreviewView
    private lateinit var emotionDetailsPreview: EmotionDetailsPreviewView
    private lateinit var yourThemesView: YourThemesPreviewView
    private lateinit var symbolCoOccurrences: CooccurrenceSymbolView
    private lateinit var topSymbolsView: TopSymbolsView
    private lateinit var appBarLayout: AppBarLayout

    /**
     * Scoped to this fragment and created lazily on first access, which happens in onViewCreated.
     */
    private val viewModel: EmotionalAnalysisViewModel by viewModels()

    /**
     * Navigation goes through the controller found for content_container, and if none is found the
     * safe call skips navigation without error.
     */
    private fun navigateToSymbolInsight(symbol: Symbol) {
        findNavControllerForFragment(R.id.content_container)?.navigate(
            StatisticsFragmentDirections.toSymbolInsightFragment(symbol)
        )
    }

    /**
     * nSymbols is the count handed over by the top symbols view's see-all callback and is passed
     * straight to the destination.
     */
    fun navigateToAllTopSymbols(nSymbols: Int) {
        findNavControllerForFragment(R.id.content_container)?.navigate(
            StatisticsFragmentDirections.toSeeAllTopSymbolsFragment(nSymbols)
        )
    }

    // Handler for dream history navigation
    fun navigateToDreamHistory() {
        findNavControllerForFragment(R.id.content_container)?.navigate(
            StatisticsFragmentDirections.toDreamHistoryFragment()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_statistics, container, false)

        appBarLayout = root.findViewById(R.id.app_bar_layout)
        scrollView = root.findViewById(R.id.scrollView)
        dreamHistoryChartView = root.findViewById(R.id.dream_history_view)
        emotionalAnalysisPreview = root.findViewById(R.id.emotional_analysis_preview)
        emotionDetailsPreview = root.findViewById(R.id.emotion_details_preview)
        yourThemesView = root.findViewById(R.id.your_themes_view)
        topSymbolsView = root.findViewById(R.id.top_symbols_view)
        symbolCoOccurrences = root.findViewById(R.id.cooccurrence_symbols_view)
        // The status bar colour is set on the activity's window, so it is not limited to this
        // fragment.
        appBarLayout.setExpanded(true)
        requireActivity().window.statusBarColor = Color.TRANSPARENT

        // The emotion type name serves as both the analytics value and the navigation argument.
        emotionDetailsPreview.setOnEmotionClickListener { emotion ->
            Analytics.logEvent("clicked_emotion_detail_item", mapOf("emotion" to emotion.type.name))
            emotionDetailsPreview.findNavControllerForView(R.id.content_container)?.navigate(
                StatisticsFragmentDirections.toEmotionDetailsFragment(emotion.type.name)
            )
        }

        topSymbolsView.setup(this, 0)
        topSymbolsView.setSeeAllClickListener { nSymbols ->
            Analytics.logEvent("clicked_see_more_symbols")
            navigateToAllTopSymbols(nSymbols)
        }
        topSymbolsView.setOnAddDreamClickListener {
            topSymbolsView.findNavControllerForView(R.id.content_container)?.navigate(
                StatisticsFragmentDirections.toEditDreamFragment()
            )
        }

        // Limits the preview list to five symbols.
        topSymbolsView.setNSymbolsToShow(5)

        // Navigate to the dream history when the chart's see-more action is tapped
        dreamHistoryChartView.setOnSeeMoreClickListener {
            navigateToDreamHistory()
        }

        symbolCoOccurrences.setup()

        return root
    }

    /**
     * lifecycleScope follows the fragment's lifecycle, not the view's, so the coroutine is
     * cancelled only when the fragment is destroyed. The results are awaited in this order:
     * themes, then dreams, then symbols. Each widget is therefore filled once its own result and
     * all earlier ones have arrived. Widgets are only touched inside
     * withContext(Dispatchers.Main).
     */
    fun loadData() {
        lifecycleScope.launch(Dispatchers.Default) {
            val allDreamsJob = async { RepoProvider.get().retrieveAllDreams() }
            val allSymbolsJob = async { RepoProvider.get().getSymbols() }
            val themesByDateJob = async { RepoProvider.get().getThemesByDate() }

            // Build themes summary on background
            val groupedByThemeKey: MutableMap<String, MutableList<DreamTheme>> = mutableMapOf()
            // Each theme across all days goes into a list under its themeKey. For example, days
            // {A,B} and {A} give A with two entries and B with one.
            themesByDateJob.await().forEach { themeDay ->
                themeDay.themes.forEach { theme ->
                    groupedByThemeKey.getOrPut(theme.themeKey) { mutableListOf() }.add(theme)
                }
            }
            // Each key becomes one summary whose name comes from its first occurrence and whose
            // count is the number of occurrences, so the example gives A=2 and B=1. The descending
            // sort is stable, so ties keep the first-seen order of the map.
            val sortedByCount: List<ThemeSummary> = groupedByThemeKey.map { entry ->
                ThemeSummary(
                    key = entry.key,
                    localizedName = entry.value.first().localizedName,
                    count = entry.value.size
                )
            }.sortedByDescending { it.count }

            withContext(Dispatchers.Main) {
                yourThemesView.setThemes(sortedByCount)
            }

            // Dreams for chart
            val allDreams = allDreamsJob.await()
            withContext(Dispatchers.Main) {
                dreamHistoryChartView.setData(allDreams)
            }

            // Top symbols mapping on background
            val symbolIdCountMap = allDreams.flatMap { it.symbols }.groupingBy { it }.eachCount()
            val allSymbols = allSymbolsJob.await()
            withContext(Dispatchers.Main) {
                topSymbolsView.setSymbols(SymbolCounts.merge(allSymbols, symbolIdCountMap))
                // Set the symbol clicked listener to navigate
                // to insights only if it is not blurred
                topSymbolsView.setOnSymbolClickListener { symbol: Symbol, blurred: Boolean ->
                    if (blurred) {
                        // For a blurred symbol, a user for whom ProAccess.hasProAccess() is true
                        // is taken to the subscription screen, and anyone else is shown the
                        // get-pro wall.
                        if (ProAccess.hasProAccess()) {
                            Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "top_symbols_blurred_symbol"))
                            findNavControllerForFragment(R.id.content_container)?.navigate(
                                StatisticsFragmentDirections.toSubscriptionFragment()
                            )
                        } else {
                            showGetProWall("top_symbols_blurred_symbol")
                        }
                    } else {
                        Analytics.logEvent(
                            "clicked_symbol_in_stats",
                            listOf("from_screen" to getScreenName())
                        )
                        // Unblurred symbols open their insight screen.
                        navigateToSymbolInsight(symbol)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The scroll position is reset only on restore. The reset is posted so that it runs after
        // the restored views have been laid out.
        if (savedInstanceState != null) {
            scrollView.post {
                scrollView.scrollTo(0, 0)
            }
        }

        yourThemesView.setSeeAllClickListener {
            Analytics.logEvent("clicked_see_more_themes", )
            yourThemesView.findNavControllerForView(R.id.content_container)?.navigate(
                StatisticsFragmentDirections.actionStatisticsFragmentToYourThemesFragment()
            )
        }
        yourThemesView.setOnThemeClickListener { theme ->
            Analytics.logEvent("clicked_theme_item", mapOf("from_screen" to getScreenName()))
            yourThemesView.findNavControllerForView(R.id.content_container)?.navigate(
                StatisticsFragmentDirections.toThemeDetailsFragment(theme.key)
            )
        }
        // Opens the dream display screen through the global action, showing only the latest dream
        // at position 0 with an empty search query.
        yourThemesView.setOnActionClickListener { latestDreamId ->
            // Navigate to the latest dream details
            val args = DisplayDreamsFragmentArgs.Builder()
                .setDreamIds(arrayOf(latestDreamId))
                .setInitialPos(0)
                .setSearchQuery("")
                .build()
                .toBundle()

            yourThemesView.findNavControllerForView(R.id.content_container)?.navigate(
                R.id.action_global_displayDreamsFragment, args
            )
        }

        // Because the observer is bound to viewLifecycleOwner, it is removed when the view is
        // destroyed. The observer is registered before loadEmotionData is called.
        viewModel.emotionSeriesLiveData.observe(viewLifecycleOwner) { data ->
            emotionalAnalysisPreview.setData(data)
        }
        viewModel.loadEmotionData()

        // Load the rest of data
        loadData()
    }

    /**
     * This name is also sent as the from_screen value in the theme and symbol click events.
     */
    override fun getScreenName(): String {
        return "Statistics"
    }

    /**
     * Both the chart and the symbol blur depend on the same hasAnyAccess check, and blurring is
     * enabled when no access is present.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        dreamHistoryChartView.setIsPremium(entitlements.hasAnyAccess())
        // Blur or not blur the top symbols depending on premium
        if (entitlements.hasAnyAccess()) {
            topSymbolsView.setBlurExceptFirstNElements(false)
        } else {
            topSymbolsView.setBlurExceptFirstNElements(true)
        }
    }
}
