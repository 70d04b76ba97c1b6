/*
 * Shows a ranked list of dream symbols, with a count for each symbol of how many dreams contain
 * it. When the view is created, a background coroutine loads dreams and symbols, tallies the
 * counts, merges them through SymbolCounts and hands the result to TopSymbolsView on the main
 * thread. Taps on unblurred symbols open the symbol insight screen, throttled by a 500 ms
 * debounce. Taps on blurred symbols lead to the subscription screen or the get-pro wall. Premium
 * changes switch the view's blurring on or off.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.statistics.views.TopSymbolsView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.EntitlementCache
import unnamed.RepoProvider
import unnamed.SymbolCounts
import unnamed.SymbolLimits

class SeeAllTopSymbolsFragment : BaseFragment(), PremiumListener {
    // Views
    private lateinit var toolbar: Toolbar
    private lateinit var topSymbolsView: TopSymbolsView
    /**
     * Time of the last accepted click. Starting at 0 lets the first click through. Only
     * shouldHandleClick reads and writes it.
     */
    private var lastClickTime: Long = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.fragment_see_all_top_symbols, container, false)
        toolbar = contentView.findViewById(R.id.see_all_top_symbols__toolbar)
        topSymbolsView = contentView.findViewById(R.id.see_all_top_symbols__top_symbols_view)

        setupToolbar(toolbar, getString(R.string.drea_top_symbols__screen_title))
        // The view gets the per-context symbol limit from SymbolLimits before any symbols arrive.
        topSymbolsView.setup(this, getSymbolLimit())
        topSymbolsView.setOnSymbolClickListener { symbol: Symbol, isBlurred: Boolean ->
            onSymbolClicked(symbol, isBlurred)
        }
        topSymbolsView.setOnAddDreamClickListener { openEditDream() }
        topSymbolsView.setNSymbolsToShow(100)
        topSymbolsView.setInteractive(false)
        return contentView
    }

    /**
     * Accepts a click only if at least 500 ms have passed since the last accepted one. Rejected
     * clicks leave the timestamp unchanged. For example, with taps at 1000, 1300 and 1500 ms, the
     * one at 1300 is dropped and the one at 1500 passes (1500 - 1000 = 500).
     */
    private fun shouldHandleClick(): Boolean {
        val clickTime = System.currentTimeMillis()
        if (clickTime - lastClickTime < 500) {
            return false
        }
        lastClickTime = clickTime
        return true
    }

    private fun openSymbolInsight(symbol: Symbol) {
        if (shouldHandleClick()) {
            val action = TopSymbolsFragmentDirections.actionToSymbolInsight(symbol)
            findNavControllerForFragment(this, R.id.navigation_host_fragment)
                ?.navigate(action)
        }
    }

    /**
     * Only unblurred taps reach the debounced insight path. Blurred taps log the wall event and go
     * straight to the subscription screen if the cache already holds any entitlement. Otherwise
     * they show the get-pro wall.
     */
    private fun onSymbolClicked(symbol: Symbol, isBlurred: Boolean) {
        if (isBlurred) {
            if (EntitlementCache.hasAnyEntitlement()) {
                Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "all_symbols_blurred_symbol"))
                findNavControllerForFragment(this, R.id.navigation_host_fragment)
                    ?.navigate(TopSymbolsFragmentDirections.actionToSubscription())
            } else {
                showGetProWall("all_symbols_blurred_symbol")
            }
        } else {
            Analytics.logEventWithProperties("clicked_symbol_in_stats", listOf("from_screen" to getScreenName()))
            openSymbolInsight(symbol)
        }
    }

    private fun openEditDream() {
        findNavControllerForFragment(this, R.id.navigation_host_fragment)
            ?.navigate(TopSymbolsFragmentDirections.actionToEditDream())
    }

    override fun getScreenName(): String {
        return "All Top Symbols"
    }

    private fun getSymbolLimit(): Int {
        return SymbolLimits.forContext(requireContext()).limit
    }

    // ===========================================================================================
    // Lifecycle methods
    // ===========================================================================================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch(Dispatchers.Default) {
            // Get all symbols a Dream has, also duplicates
            val symbolIdCount = mutableListOf<String>()

            // Both repository calls start concurrently before either is awaited, so the symbols
            // load while the dreams are counted.
            val dreamsDeferred = async { RepoProvider.getInstance().retrieveAllDreams() }
            val symbolsDeferred = async { RepoProvider.getInstance().getSymbols() }

            for (dream in dreamsDeferred.await()) {
                // The symbols are de-duplicated per dream, so each count is the number of dreams
                // containing that symbol. For example, dreams [a, a, b] and [a] give a=2 and b=1.
                symbolIdCount.addAll(dream.symbols.distinct())
            }

            // Reduce non-unique Ids into a hash map of [countId -> Int]
            val idToCount = symbolIdCount.groupingBy { id -> id }
                .eachCount()

            // Now merge the counts with the actual symbol objects
            val symbols = symbolsDeferred.await()
            val merged = SymbolCounts.merge(symbols, idToCount)

            // The view is updated only after switching back to the main thread, because the
            // counting runs on Dispatchers.Default.
            withContext(Dispatchers.Main) {
                topSymbolsView.setSymbols(merged)
            }
        }
    }

    /**
     * Any access passes false, which turns blurring off. Without access, true is passed and
     * blurring is applied.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if (entitlements.hasAnyAccess()) {
            topSymbolsView.setBlurExceptFirstNElements(false)
        } else {
            topSymbolsView.setBlurExceptFirstNElements(true)
        }
    }
}
