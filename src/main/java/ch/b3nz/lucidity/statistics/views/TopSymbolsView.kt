/*
 * A card of top symbols with a tab per category plus an "all" tab, backed by a view model scoped
 * to the fragment. Its UiState holds the counts, the chosen category, the row limit and the blur
 * settings. Setters and tab taps only copy new values into that state; the list, empty view and
 * tabs are driven through the companion helpers. setup must run before any setter or tab tap,
 * because each of them reads the lateinit view model.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.Symbol.Category
import ch.b3nz.lucidity.ui.GeneralEmptyView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The most used symbols with their counts, filtered by category. Without an entitlement every
 * symbol after the first nFirstUnblurred is blurred.
 */
class TopSymbolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class LayoutState { EMPTY, CONTENT }

    data class UiState(
        val symbolCountMap: Map<Symbol, Int> = emptyMap(),
        // null: all categories
        val category: Category? = null,
        val nElementsToShow: Int = 5,
        val doBlur: Boolean = true,
        val nFirstUnblurred: Int = 0,
    )

    class TopSymbolsViewModel : ViewModel() {
        /**
         * Exposed as mutable so the view can copy-update it; uiState is a read-only view of the
         * same flow.
         */
        val state = MutableStateFlow(UiState())
        val uiState: StateFlow<UiState> = state
    }

    private lateinit var viewModel: TopSymbolsViewModel
    private val adapter = TopSymbolsAdapter()
    private val tabLayout: TabLayout
    private val emptyView: GeneralEmptyView
    private val listView: RecyclerView
    private val seeAllView: TextView
    /**
     * Insertion order is kept, so the "all" tab comes first, then the tabs in Category.all's
     * order, and tab positions follow the map.
     */
    private val tabs = LinkedHashMap<Category?, TabLayout.Tab>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_top_symbols, this, true)
        tabLayout = findViewById(R.id.top_symbols_tabs)
        emptyView = findViewById(R.id.top_symbols_empty)
        listView = findViewById(R.id.top_symbols_list)
        seeAllView = findViewById(R.id.top_symbols_see_all)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        tabs[null] = tabLayout.newTab().setText(R.string.stats_all_categories)
        Category.all.forEach { tabs[it] = tabLayout.newTab().setText(it.getLabel(context)).setIcon(it.iconRes) }
        // Tabs are added before the listener is registered, so when TabLayout selects the first
        // added tab, no callback fires while the view model is still unset.
        tabs.values.forEach { tabLayout.addTab(it) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A reverse lookup from the tab to its key. The "all" tab maps to null, which
                // UiState reads as every category.
                val category = tabs.entries.first { it.value == tab }.key
                viewModel.state.value = viewModel.state.value.copy(category = category)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        addOnAttachStateChangeListener(TopSymbolsViewLifecycleAttachListener(this, this))
    }

    /** The view model lives as long as the fragment; symbols after the first nFirstUnblurred can be blurred. */
    fun setup(fragment: Fragment, nFirstUnblurred: Int) {
        // ViewModelProvider returns the same instance for the same fragment, so the state outlives
        // a recreation of this view.
        viewModel = ViewModelProvider(fragment)[TopSymbolsViewModel::class.java]
        // Only nFirstUnblurred is overwritten; a reused model keeps its other fields.
        viewModel.state.value = viewModel.state.value.copy(nFirstUnblurred = nFirstUnblurred)
    }

    fun setSymbols(symbolCountMap: Map<Symbol, Int>) {
        viewModel.state.value = viewModel.state.value.copy(symbolCountMap = symbolCountMap)
    }

    fun setNSymbolsToShow(nSymbols: Int) {
        viewModel.state.value = viewModel.state.value.copy(nElementsToShow = nSymbols)
    }

    fun setBlurExceptFirstNElements(doBlur: Boolean) {
        viewModel.state.value = viewModel.state.value.copy(doBlur = doBlur)
    }

    /** A non-interactive view is the full list: it has no see-all link. */
    fun setInteractive(interactive: Boolean) {
        seeAllView.visibility = if (interactive) View.VISIBLE else View.GONE
    }

    fun setOnSymbolClickListener(listener: (Symbol, Boolean) -> Unit) {
        adapter.listener = listener
    }

    fun setSeeAllClickListener(listener: (Int) -> Unit) {
        // The count is read at click time, so the listener receives the value from the latest
        // setNSymbolsToShow.
        seeAllView.setOnClickListener { listener(viewModel.state.value.nElementsToShow) }
    }

    fun setOnAddDreamClickListener(listener: () -> Unit) {
        emptyView.setOnActionBtnClickListener(object : GeneralEmptyView.ActionClickListener {
            override fun onClick() = listener()
        })
    }

    companion object {
        fun getViewModel(view: TopSymbolsView) = view.viewModel

        fun getAdapter(view: TopSymbolsView) = view.adapter

        fun getTabs(view: TopSymbolsView): Map<Category?, TabLayout.Tab> = view.tabs

        /**
         * For either state, exactly one of the list and the empty view is visible.
         */
        fun setLayoutState(view: TopSymbolsView, state: LayoutState) {
            view.listView.visibility = if (state == LayoutState.CONTENT) View.VISIBLE else View.GONE
            view.emptyView.visibility = if (state == LayoutState.EMPTY) View.VISIBLE else View.GONE
        }

        fun updateCategory(view: TopSymbolsView, category: Category?) {
            // Only an unselected tab is selected. That select writes the same category back, which
            // StateFlow drops as an equal value, so the state and the tabs do not loop.
            view.tabs[category]?.takeIf { !it.isSelected }?.select()
        }
    }
}
