/*
 * Shows an insight screen for one dream symbol taken from the fragment arguments: occurrence
 * counts, first appearance, a history chart, overall and per-category rank, related symbols,
 * average emotions and a list of the dreams containing it. onCreateView binds the views.
 * onViewCreated then sets up the toolbar and starts one IO coroutine that loads dreams and
 * symbols, handing each computed result to its view on the main thread as soon as it is ready.
 * Every read of the symbol goes through loadSymbol, so replacing the arguments bundle after a
 * bookmark toggle changes what later reads see. The user's association text is written back in
 * onStop.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.dreamjournal.DreamJournalAdapter
import ch.b3nz.lucidity.statistics.views.CoolLineChartView
import ch.b3nz.lucidity.statistics.views.RelatedSymbolsListView
import ch.b3nz.lucidity.statistics.views.SymbolInsightRowView
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView
import ch.b3nz.lucidity.ui.EmotionWheelView
import ch.b3nz.lucidity.ui.TextInputView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import ch.b3nz.lucidity.utils.MiscUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DateUtils
import unnamed.SearchParameters
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import unnamed.RepoProvider
import unnamed.SubscriptionSettings
import unnamed.SymbolInsightFragmentArgs

/**
 * Also receives premium changes through PremiumListener, which lock the chart's tabs and blur
 * related symbols.
 */
class SymbolInsightFragment : BaseFragment(), PremiumListener {
    lateinit var toolbar: Toolbar
    lateinit var toolbarIconView: AdaptableSymbolIconView
    lateinit var toolbarTitleTextView: TextView
    lateinit var scrollView: NestedScrollView
    lateinit var personalAssociationInputView: TextInputView
    lateinit var rankRowView: SymbolInsightRowView
    lateinit var averageEmotionsTitle: TextView
    lateinit var averageEmotionsWheelView: EmotionWheelView
    lateinit var categoryRankRowView: SymbolInsightRowView
    lateinit var historyChart: CoolLineChartView
    lateinit var relatedSymbolsList: RelatedSymbolsListView
    lateinit var dreamOccurrencesRowView: SymbolInsightRowView
    lateinit var lucidDreamOccurrencesRowView: SymbolInsightRowView
    lateinit var firstAppearanceRowView: SymbolInsightRowView
    lateinit var dreamListTitle: View
    lateinit var dreamListAdapter: DreamJournalAdapter
    lateinit var dreamListRecyclerView: RecyclerView
    /**
     * Holds the provider currently registered with the activity so setupMenu can remove it before
     * adding a new one; null until the first setupMenu call.
     */
    private var menuProvider: MenuProvider? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_symbol_insight, container, false)

        toolbar = view.findViewById(R.id.toolbar)
        toolbarIconView = view.findViewById(R.id.toolbar_symbol_icon)
        toolbarTitleTextView = view.findViewById(R.id.toolbar_symbol_title)

        scrollView = view.findViewById(R.id.scrollView)

        dreamOccurrencesRowView = view.findViewById(R.id.dream_occurrences_row_view)
        lucidDreamOccurrencesRowView = view.findViewById(R.id.lucid_dream_occurrences_row_view)
        rankRowView = view.findViewById(R.id.rank_row_view)
        categoryRankRowView = view.findViewById(R.id.category_rank_row_view)
        firstAppearanceRowView = view.findViewById(R.id.first_appearance_row_view)
        personalAssociationInputView = view.findViewById(R.id.personal_association_edit_text)
        averageEmotionsTitle = view.findViewById(R.id.average_emotion_wheel_title)
        averageEmotionsWheelView = view.findViewById(R.id.average_emotions_wheel_view)
        historyChart = view.findViewById(R.id.historyChart)
        relatedSymbolsList = view.findViewById(R.id.relatedSymbolsListView)
        dreamListTitle = view.findViewById(R.id.dream_list_title)
        dreamListRecyclerView = view.findViewById(R.id.dream_list_recycler_view)

        // Both occurrence rows act as shortcuts: they scroll the page to the dream list heading
        // using its top offset.
        dreamOccurrencesRowView.setOnClickListener {
            scrollView.smoothScrollTo(0, dreamListTitle.top)
        }

        lucidDreamOccurrencesRowView.setOnClickListener {
            scrollView.smoothScrollTo(0, dreamListTitle.top)
        }

        return view
    }

    /**
     * Counts the dreams whose symbol ids include this symbol's documentId, adding 1 per matching
     * dream, so a symbol listed twice in one dream still counts once. Returns the count as text
     * with an early "0" when nothing matches, e.g. 3 matching dreams out of 10 gives "3".
     */
    fun countDreamsWithSymbol(allDreamsWithAnalyses: List<Dream>): String {
        val nDreamsWithSymbol = allDreamsWithAnalyses.sumOf { if (it.symbols.contains(loadSymbol().documentId)) 1 else 0 }
        if (nDreamsWithSymbol == 0) return "0"
        val ratio = MiscUtils.roundToDecimals(nDreamsWithSymbol * 100f / allDreamsWithAnalyses.size, 1)
        "nDreamsWithSymbol: $nDreamsWithSymbol / ${allDreamsWithAnalyses.size} (${ratio}%)"
        return nDreamsWithSymbol.toString()
    }

    /**
     * Flips the bookmark flag on a copy and stores it. It then replaces the arguments bundle under
     * the "symbol" key so loadSymbol returns the updated copy, and rebuilds the menu so the icon
     * matches. Both steps run only after updateModel returns, inside the lifecycle scope.
     */
    private fun toggleBookmark() {
        val isBookmarked = !loadSymbol().isBookmarked
        val updatedSymbol = loadSymbol().copy(isBookmarked = isBookmarked)
        lifecycleScope.launch {
            RepoProvider.get().updateModel(updatedSymbol)
            arguments = Bundle().apply { putParcelable("symbol", updatedSymbol) }
            setupMenu(isBookmarked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be an AppCompatActivity, or the cast throws. The action bar title is
        // emptied because the symbol's title is shown in its own text view.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.title = ""
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.purple_200)

        val navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_arrow_back_24)?.also {
            it.setTint(ContextCompat.getColor(requireContext(), R.color.design_default_color_on_primary))
        }
        toolbar.navigationIcon = navigationIcon
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        toolbarTitleTextView.text = loadSymbol().title
        toolbarIconView.setSymbol(loadSymbol())

        personalAssociationInputView.setText(loadSymbol().userAssociation)
        averageEmotionsTitle.setText(getString(R.string.average_emotions_for_dreams_containing_this_symbol))

        // The category name stored on the symbol is resolved to a Symbol.Category, and its
        // localized description fills the rank-within label.
        val categoryForMessage = Symbol.Category.findByName(loadSymbol().category).getDescription(requireContext())
        categoryRankRowView.setTitle(getString(R.string.rank_within_N, categoryForMessage))

        val symbolTitle = loadSymbol().title
        "Symbol: $symbolTitle"

        // Tapping a locked chart tab opens the pro wall.
        historyChart.setOnCLickedLockedTabListener { showProWall("Symbol chart limit") }
        relatedSymbolsList.setup(this, loadSymbol())
        // Blurred related items lead to the subscription screen or to the pro wall, depending on
        // SubscriptionSettings; unblurred ones open this same screen for the tapped symbol.
        relatedSymbolsList.setOnSymbolClickListener { symbol, didClickedBlurredItem ->
            if (didClickedBlurredItem) {
                if (SubscriptionSettings.shouldOpenSubscriptionScreen()) {
                    Analytics.logEventWithParams("showed_get_pro_wall", mapOf("for_action" to "related_symbols_blurred_symbol"))
                    findNavControllerForFragment(this, R.id.nav_host_container)?.navigate(SymbolInsightFragmentDirections.toSubscriptionFragment())
                } else {
                    showProWall("related_symbols_blurred_symbol")
                }
            } else {
                findNavControllerForFragment(this, R.id.nav_host_container)?.navigate(SymbolInsightFragmentDirections.toSymbolInsightSelf(symbol))
            }
        }

        // Launch all asynchronous data loading operations in parallel
        lifecycleScope.launch(Dispatchers.IO) {
            // Start all database queries in parallel
            val allSymbolsDeferred = async { RepoProvider.get().getSymbols() }
            // Both queries start at once. Dreams are awaited first so occurrence stats and first
            // appearance reach the UI before the symbol list is needed.
            val allDreamsWithAnalysesDeferred = async { RepoProvider.get().getDreamsWithAnalysis() }

            val allDreamsWithAnalyses = allDreamsWithAnalysesDeferred.await()

            // Calculate first appearance
            val firstAppearance = allDreamsWithAnalyses
                .map { it.dream }
                .filter { it.symbols.contains(loadSymbol().documentId) }
                .minByOrNull { it.date }?.date

            // Views must be touched on the main thread, so each result is posted back through
            // withContext(Dispatchers.Main).
            withContext(Dispatchers.Main) {
                updateDreamStats(allDreamsWithAnalyses, firstAppearance)
            }

            val allSymbols = allSymbolsDeferred.await()
            
            // Compute symbol id count map: in how many dreams each symbol appears
            val allSymbolIdsCountMap = allDreamsWithAnalyses
                .flatMap { it.dream.symbols.distinct() }
                .groupingBy { it }
                .eachCount()

            // Related symbols: counts within the dreams that contain this symbol
            val relatedSymbolIdsCountMap = allDreamsWithAnalyses
                .map { it.dream }
                .filter { it.symbols.contains(loadSymbol().documentId) }
                .flatMap { it.symbols.distinct() }
                .groupingBy { it }
                .eachCount()
            // Maps each id counted in the dreams containing this symbol to its Symbol; ids without
            // a matching symbol are dropped.
            val relatedSymbolsCountRatio = buildSymbolCountMap(null, allSymbols, relatedSymbolIdsCountMap)
            // This symbol's own entry equals the number of dreams that contain it, which becomes
            // the denominator; the fallback of 1 avoids dividing by zero when the entry is
            // missing.
            val nDreamsForNeighbourhood = relatedSymbolsCountRatio.entries
                .firstOrNull { it.key.documentId == loadSymbol().documentId }?.value ?: 1
            // Each other symbol gets the share of this symbol's dreams it also appears in, e.g.
            // this symbol in 4 dreams and another in 3 of them gives 0.75.
            val relatedSymbolsCount = relatedSymbolsCountRatio.filterKeys { it.documentId != loadSymbol().documentId }
                .mapValues { it.value / nDreamsForNeighbourhood.toFloat() }

            withContext(Dispatchers.Main) {
                relatedSymbolsList.setDataSymbolsCount(relatedSymbolsCount)
            }

            // Calculate rankings
            val overallRanking = buildSymbolCountMap(null, allSymbols, allSymbolIdsCountMap)
                .entries.sortedByDescending { it.value }
            // Rank is the 1-based position in the list sorted by dream count, descending. If the
            // symbol appears in no dream, indexOfFirst gives -1 and the rank shows as 0. Ties keep
            // the map's order because the sort is stable, so with counts A=5, this=3, B=3 the rank
            // is 2 or 3 depending on that order.
            val rank = overallRanking.indexOfFirst { it.key.documentId == loadSymbol().documentId } + 1

            // The same ranking restricted to symbols of this symbol's category, so the total is
            // the number of that category's symbols seen in any dream.
            val categoryRanking = buildSymbolCountMap(loadSymbol().category, allSymbols, allSymbolIdsCountMap)
                .entries.sortedByDescending { it.value }
            val rankPerCategory = categoryRanking.indexOfFirst { it.key.documentId == loadSymbol().documentId } + 1

            "symbolRank: $rank / ${overallRanking.size}"
            "symbolRankForCategory: $rankPerCategory / ${categoryRanking.size}"

            withContext(Dispatchers.Main) {
                // Shown as "rank / total", e.g. "2 / 15", where total counts only symbols that
                // occur in at least one dream.
                rankRowView.setValue("$rank / ${overallRanking.size}")
                categoryRankRowView.setValue("$rankPerCategory / ${categoryRanking.size}")
            }

            // Calculate average emotions
            val averageEmotions = allDreamsWithAnalyses
                .filter { it.dream.symbols.contains(loadSymbol().documentId) }
                .map {
                    "Dreams with symbol: ${it.dreamAnalysis}"
                    it
                }
                .map { it.dreamAnalysis.emotions }
                .flatMap { it.entries }
                .groupBy({ it.key }, { it.value.userEditedScore })
                .mapValues { (_, scores) -> scores.average().toFloat() / 100f }

            "averageEmotions: $averageEmotions"
            // Each emotion's userEditedScore is averaged over the dreams with this symbol whose
            // analysis includes that emotion, then divided by 100, e.g. scores 80 and 60 give 0.7.
            // With no such dreams the map is empty.
            withContext(Dispatchers.Main) {
                averageEmotionsWheelView.setEmotionScores(averageEmotions)
            }
        }

        // dream list
        val dreamSelectionHelper = RecyclerViewExpandableItemManager(savedInstanceState)

        // The journal adapter is given a search filter on this symbol, so the list shows only
        // dreams containing it. The expandable item manager wraps it and restores its expansion
        // state from savedInstanceState.
        dreamListAdapter = DreamJournalAdapter(requireContext(), dreamSelectionHelper, lifecycleScope, viewLifecycleOwner).apply {
            setSearchParameters(SearchParameters(symbols = listOf(loadSymbol())))
            setClickListener(object : DreamJournalAdapter.DreamClickListener {
                override fun onDreamLongClick(dreamId: String) {
                    // Long-pressing asks for confirmation; only the positive button logs the event
                    // and deletes the dream by id.
                    AlertDialog.Builder(requireContext())
                        .setTitle(requireContext().getString(R.string.delete_this_dream_title))
                        .setMessage(ContextCompat.getString(requireContext(), R.string.delete_dream_warning))
                        .setPositiveButton(ContextCompat.getString(requireContext(), R.string.delete_promote)) { _, _ ->
                            Analytics.logEvent("deleted_dream", listOf("from_screen" to getScreenName()))
                            lifecycleScope.launch {
                                RepoProvider.get().deleteModel(dreamId)
                            }
                        }
                        .setNegativeButton(ContextCompat.getString(requireContext(), R.string.cancel), null)
                        .show()
                }

                override fun onDreamClick(dreamIds: Array<String>, position: Int, startingYPosition: Int, clickedDreamClickedColorRef: Int) = openDreamsList(dreamIds, position, startingYPosition, clickedDreamClickedColorRef)
            })
        }

        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_dream_journal)!!
        dividerItemDecoration.setDrawable(drawable)

        // The RecyclerView gets the manager's wrapped adapter, and attachRecyclerView is called
        // after the adapter and layout manager are set.
        dreamListRecyclerView.adapter = dreamSelectionHelper.createWrappedAdapter(dreamListAdapter)
        dreamListRecyclerView.layoutManager = LinearLayoutManager(activity)
        dreamListRecyclerView.setHasFixedSize(false)
        dreamListRecyclerView.addItemDecoration(dividerItemDecoration)

        dreamSelectionHelper.attachRecyclerView(dreamListRecyclerView)

        // Registers the menu with the initial bookmark state; it must run once the view exists
        // because setupMenu ties the provider to viewLifecycleOwner.
        setupMenu(loadSymbol().isBookmarked)
    }

    /**
     * Fills the occurrence rows, first appearance and history chart, and is called on the main
     * thread. The lucid row counts lucid dreams containing the symbol. A null date, which means no
     * dream contains the symbol, leaves the first-appearance row unchanged.
     */
    private fun updateDreamStats(
        allDreamsWithAnalyses: List<Repo.DreamWithAnalysisData>,
        firstAppearanceDate: Int?
    ) {
        val dreamsForHistory = allDreamsWithAnalyses.map { it.dream }

        dreamOccurrencesRowView.setValue(countDreamsWithSymbol(dreamsForHistory))
        lucidDreamOccurrencesRowView.setValue(countDreamsWithSymbol(dreamsForHistory.filter { it.isLucid }))
        if (firstAppearanceDate != null) {
            val formattedDate = DateUtils.formatIntDateMedium(firstAppearanceDate)
            "firstAppearanceDate: $formattedDate"
            firstAppearanceRowView.setValue(formattedDate)
        }
        // Each dream becomes a chart point of its date and symbol ids; the chart is given this
        // symbol's id to pick it out.
        historyChart.setData(dreamsForHistory.map { CoolLineChartView.DataPoint(it.date, it.symbols) }, loadSymbol().documentId)
    }

    /**
     * Reads the symbol from the current arguments on each call, so it reflects any bundle set by
     * toggleBookmark; requireArguments throws if no arguments were set.
     */
    private fun loadSymbol() = SymbolInsightFragmentArgs.fromBundle(requireArguments()).symbol

    /**
     * Logs the click and passes the dream ids, start position, vertical offset and colour
     * reference to the details screen.
     */
    private fun openDreamsList(dreamIds: Array<String>, position: Int, startingYPosition: Int, clickedDreamClickedColorRef: Int) {
        Analytics.logEvent("clicked_dream", listOf("from_screen" to getScreenName()))
        findNavControllerForFragment(this, R.id.nav_host_container)?.navigate(
            SymbolInsightFragmentDirections.toDreamDetailsFragment().apply {
                this.setDreamIds(dreamIds)
                this.initialPos = position
                this.startingYPos = startingYPosition
                this.clickedDreamColorRef = clickedDreamClickedColorRef
            })
    }

    /**
     * Turns an id-to-count map into a Symbol-to-count map, keeping only one category's symbols
     * when symbolCategory is non-null. Counted ids with no matching symbol, or outside the
     * category, are dropped, e.g. counts {a:2, x:1} with only symbol a known gives {a:2}.
     */
    private fun buildSymbolCountMap(symbolCategory: String?, allSymbols: List<Symbol>, allSymbolIdsCountMap: Map<String, Int>): Map<Symbol, Int> {
        val allSymbolsMap = allSymbols
            .filter { if (symbolCategory == null) true else it.category == symbolCategory }
            .associateBy { it.documentId }

        return allSymbolIdsCountMap
            .mapNotNull { (k, v) -> allSymbolsMap[k]?.let { it to v } }
            .toMap()
    }

    /**
     * The association text is saved each time the screen stops, built on the symbol from the
     * current arguments so an earlier bookmark change is kept.
     */
    override fun onStop() {
        super.onStop()
        // save user edits
        val symbolCopy = loadSymbol().copy(userAssociation = personalAssociationInputView.getText())
        "Updated symbol: ${loadSymbol().documentId}"
        lifecycleScope.launch {
            RepoProvider.get().updateModel(symbolCopy)
        }
    }

    /**
     * Builds the symbol menu with the bookmark icon fixed at construction, so a new instance is
     * needed whenever the bookmark state changes; setupMenu creates it.
     */
    class SymbolMenuProvider(private val isBookmarked: Boolean, private val fragment: SymbolInsightFragment) : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_symbol_insight, menu)

            if (isBookmarked) {
                menu.findItem(R.id.menu_toggle_bookmark).icon = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.bookmark_enabled)
            } else {
                menu.findItem(R.id.menu_toggle_bookmark).icon = AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.bookmark_disabled)
            }
        }

        /**
         * Returns true for the two handled items and false for the rest, leaving them to other
         * handlers. Edit opens the symbol editor for this symbol's category.
         */
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_edit_symbol -> {
                    val action = SymbolInsightFragmentDirections.toEditSymbolsFragment(fragment.loadSymbol().category)
                    findNavControllerForFragment(fragment, R.id.nav_host_container)?.navigate(action)
                    true
                }

                R.id.menu_toggle_bookmark -> {
                    fragment.toggleBookmark()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Removes the previous provider before adding the new one so only one copy of the menu is
     * shown. The provider follows the view lifecycle and is active only while RESUMED.
     */
    fun setupMenu(isBookmarked: Boolean) {
        val menuHost = requireActivity()
        menuProvider?.let { menuHost.removeMenuProvider(it) }

        val provider = SymbolMenuProvider(isBookmarked, this@SymbolInsightFragment)
        menuProvider = provider
        menuHost.addMenuProvider(provider, this@SymbolInsightFragment.viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Used as the from_screen value in the analytics events logged here.
     */
    override fun getScreenName(): String {
        return "Symbol Insight"
    }

    /**
     * The chart unlocks with any access, while related symbols are blurred only when the user is
     * neither premium nor pro.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        historyChart.setIsPremium(entitlements.hasAnyAccess())
        // Blur all but the first related symbols if not premium
        relatedSymbolsList.setBlurExceptFirstNElements(!entitlements.isPremium && !entitlements.isPro)
    }
}
