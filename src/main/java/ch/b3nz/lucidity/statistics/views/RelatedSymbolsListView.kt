/*
 * A card view that lists symbols ranked by count, with an "all" tab and one icon tab per category
 * for filtering. The constructor inflates the layout and binds the child views, but `setup` must
 * run before `setDataSymbolsCount` or `setBlurExceptFirstNElements`, because it creates the view
 * model and adapter that those setters use. Tab selections write the category into the view model.
 * A coroutine collects the view model's state, filters and ranks the counts, and hands them with
 * the blur settings to the adapter. Item clicks pass through the adapter to whatever listener is
 * current.
 */
package ch.b3nz.lucidity.statistics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.Symbol.Category
import ch.b3nz.lucidity.ui.FontTextView
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.RelatedSymbolsAdapter
import unnamed.RelatedSymbolsViewModel

class RelatedSymbolsListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {

    val titleView: FontTextView
    val subtitleView: FontTextView
    val tabLayout: TabLayout
    val recyclerView: RecyclerView

    /**
     * Stays null until `setOnSymbolClickListener` is called; clicks arriving before that are
     * dropped by the safe call in the adapter callback.
     */
    private var listener: SymbolClickListener? = null
    lateinit var symbol: Symbol
    private lateinit var viewModel: RelatedSymbolsViewModel
    private lateinit var adapter: RelatedSymbolsAdapter

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.card_bazaar, this, true)
        titleView = findViewById(R.id.headline)
        subtitleView = findViewById(R.id.subheadline)
        tabLayout = findViewById(R.id.tabLayout)
        recyclerView = findViewById(R.id.recyclerView)

        subtitleView.visibility = View.GONE
        titleView.text = context.getString(R.string.bazaar_title)
    }

    fun setup(viewModelStoreOwner: ViewModelStoreOwner, symbol: Symbol) {
        this.symbol = symbol
        // For the same owner, ViewModelProvider returns the existing instance, so views sharing an
        // owner share the filter and count state.
        viewModel = ViewModelProvider(viewModelStoreOwner)[RelatedSymbolsViewModel::class.java]
        adapter = RelatedSymbolsAdapter()
        // The callback reads `listener` at click time, so the listener can be set before or after
        // `setup`.
        adapter.setOnItemClickListener(object : RelatedSymbolsAdapter.OnSymbolClickListener {
            override fun onSymbolClick(symbol: Symbol, isSelected: Boolean) {
                listener?.onSymbolClick(symbol, isSelected)
            }
        })
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.divider)
        dividerItemDecoration.setDrawable(drawable!!)
        recyclerView.addItemDecoration(dividerItemDecoration)


        // Tabs must exist before the first one, the "all" tab, can be marked selected.
        addCategoryTabs()
        tabLayout.selectTab(tabLayout.getTabAt(0))
        // The lifecycle owner comes from the view tree, which is only reachable once the view is
        // attached. Otherwise collection waits for the first attach, and the listener removes
        // itself so only one collector is launched.
        if (isAttachedToWindow) {
            collectUiState(this.findViewTreeLifecycleOwner()!!)
        } else {
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    collectUiState(this@RelatedSymbolsListView.findViewTreeLifecycleOwner()!!)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    /**
     * Tab order matters: position 0 is "all", and position i is `Category.all[i - 1]`, which
     * `onTabSelected` relies on. For example, position 3 maps to `Category.all[2]`.
     */
    fun addCategoryTabs() {
        val allTab = tabLayout.newTab().setText(context.getString(R.string.all))
        tabLayout.addTab(allTab)


        val categories = Category.all
        for (i in categories.indices) {
            val category = categories[i]
            val newTab = tabLayout.newTab().setIcon(category.iconRes)
            tabLayout.addTab(newTab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Analytics.logEvent("clicked_related_symbols_tab", mapOf("tab_index" to tab.position))
                // The "all" tab is matched by identity, and a null category means no filtering.
                if (tab == allTab) {
                    viewModel.setCategory(null)
                } else {
                    // The first tab is "all", so category tabs are shifted by one.
                    val category: Category = Category.all[tab.position - 1]
                    viewModel.setCategory(category)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * The coroutine lives in the owner's `lifecycleScope`, so it is cancelled when that owner is
     * destroyed.
     */
    private fun collectUiState(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                "uiState: $uiState"
                val filteredUiState =
                    uiState.symbolCountMap.filterKeys { it.category == uiState.category?.name || uiState.category == null }
                // Ranks by count, highest first, and keeps at most `nElementsToShow`. For example,
                // counts {a:5, b:9, c:2} with a limit of 2 give b then a.
                val topSymbols =
                    filteredUiState.entries.sortedByDescending { it.value }.take(uiState.nElementsToShow)

                // Convert the entries back to a map.
                val result = mutableMapOf<Symbol, Float>()
                for (entry in topSymbols) {
                    result[entry.key] = entry.value
                }

                // Blur settings are applied before the data so that the new rows are drawn with
                // them.
                adapter.updateBlur(uiState.doBlur, uiState.nFirstUnblurred)
                adapter.updateData(result)
            }
        }
    }

    fun setDataSymbolsCount(symbolsCount: Map<Symbol, Float>) {
        viewModel.setSymbolsCount(symbolsCount)
        // Every call also resets the visible limit to 15 entries.
        viewModel.setElementsToShow(15)
    }

    /**
     * By default the top 3 rows stay unblurred when blurring is on.
     */
    fun setBlurExceptFirstNElements(doBlur: Boolean, nFirstUnblurred: Int = 3) {
        viewModel.updateBlur(doBlur, nFirstUnblurred)
    }

    fun setOnSymbolClickListener(listener: SymbolClickListener) {
        this.listener = listener
    }

    /**
     * Declared as a `fun interface`, so callers can pass a lambda.
     */
    fun interface SymbolClickListener {
        fun onSymbolClick(symbol: Symbol, isSelected: Boolean)
    }

}
