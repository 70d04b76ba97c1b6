/*
 * Shows one symbol category of a dream as a card: the selected symbols as chips, the other symbols
 * in a list that can be collapsed, and a field for searching or adding symbols. Call setup before
 * anything else. It fetches the view model for the category, wires the adapters and listeners, and
 * starts collecting the view model's uiStateFlow once the view is attached. ModelStateCollector
 * turns each emitted state into adapter contents, toggle and count text, and a callback to
 * SelectedSymbolUpdatedListener. Every user action (chip clicks, Enter in the search field, a
 * confirmed delete, an emoji pick) goes back to the view model, whose next emitted state then
 * redraws the card.
 */
package ch.b3nz.lucidity.editdream.symbols

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.ExtractedSymbol
import ch.b3nz.lucidity.data.models.RecognizedExtractedSymbol
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.ui.FontEditText
import ch.b3nz.lucidity.ui.FontTextView
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.removeDiacritics
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.typeface.library.materialdesigniconic.MaterialDesignIconic
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.Analytics
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import unnamed.RepoProvider

class SymbolsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, int: Int = 0) :
    ConstraintLayout(context, attrs, int) {

    private val titleText: FontTextView
    private val categoryIcon: AppCompatImageView
    private val selectedRecycler: RecyclerView
    private val unselectedRecycler: RecyclerView
    private val editButton: AppCompatImageButton
    private val helpButton: AppCompatImageButton
    private val searchIcon: AppCompatImageView
    private val searchEditText: FontEditText
    private val expandToggle: View
    private val expandIcon: AppCompatImageView
    private val countText: FontTextView
    private val dropdownAnchor: View

    /**
     * These five are assigned only in setup. Reading them earlier throws
     * UninitializedPropertyAccessException, so loadSymbols, updateSymbols, selectSymbol,
     * notifySelectedItemChanged and findExtractedSymbolIndex all need setup to have run first.
     */
    private lateinit var selectedAdapter: SymbolAdapter
    private lateinit var unselectedAdapter: UnselectedSymbolAdapter
    private lateinit var flexboxLayoutManager: FlexboxLayoutManager
    private lateinit var viewModel: SymbolCardViewModel
    private lateinit var symbolCategory: Symbol.Category

    private var selectedSymbolUpdatedListener: SelectedSymbolUpdatedListener? = null

    /**
     * Written only by ModelStateCollector, after each state emission, with the view model's search
     * term. Outside code sees it only through the read-only searchTermLiveData.
     */
    private val searchTermData = MutableLiveData<String>()
    val searchTermLiveData: LiveData<String> = searchTermData
    /**
     * Holds unselected symbols whose whole title equals the search term, ignoring case and
     * diacritics. A partial match is not included. Recomputed on every state emission.
     */
    var mSearchFilteredUnselected: List<Symbol> = emptyList()

    init {
        // attachToRoot is true, so the layout's children become children of this ConstraintLayout,
        // and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_dream_symbol_column, this, true)

        titleText = findViewById(R.id.tv_title)
        categoryIcon = findViewById(R.id.iv_category_icon)
        selectedRecycler = findViewById(R.id.rv_selected_chips)
        unselectedRecycler = findViewById(R.id.rv_unselected_chips)
        searchEditText = findViewById(R.id.et_search)
        searchIcon = findViewById(R.id.iv_search_icon)
        editButton = findViewById(R.id.ib_edit)
        helpButton = findViewById(R.id.ib_help)
        expandToggle = findViewById(R.id.fl_expand_less)
        expandIcon = findViewById(R.id.iv_expand_icon)
        countText = findViewById(R.id.tv_symbol_count)
        dropdownAnchor = findViewById(R.id.dropdown_anchor)
    }

    /**
     * Gives callers a view to anchor a dropdown to.
     */
    fun getViewForDropdown(): View = dropdownAnchor

    /** The search field's hint, with the number of symbols the dream has. */
    fun setHintCount(count: String) {
        searchEditText.hint = context.getString(R.string.symbols_search_hint, count)
    }

    fun setOnSelectedSymbolUpdatedListener(listener: SelectedSymbolUpdatedListener?) {
        selectedSymbolUpdatedListener = listener
    }

    /**
     * The same two decoration instances go on both recyclers. Each call appends them again rather
     * than replacing earlier ones. The !! throws if a divider drawable cannot be loaded.
     */
    private fun addItemDecorations() {
        val horizontalDividerDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(ContextCompat.getDrawable(context, R.drawable.symbol_divider_decoration_horizontal)!!)
        }

        val verticalDividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(context, R.drawable.symbol_divider_decoration_vertical)!!)
        }

        unselectedRecycler.addItemDecoration(horizontalDividerDecoration)
        unselectedRecycler.addItemDecoration(verticalDividerDecoration)

        selectedRecycler.addItemDecoration(horizontalDividerDecoration)
        selectedRecycler.addItemDecoration(verticalDividerDecoration)
    }

    /**
     * Reads the current expanded flag from the view model, shows the icon for the opposite state,
     * and then flips the flag. When expanding, the icon becomes "expand less". The collector then
     * fills or empties the unselected list.
     */
    private fun onExpandToggleClicked(view: View) {
        val isExpanded = viewModel.uiStateFlow.value.isExpanded

        if (!isExpanded) {
            Analytics.logEvent("clicked_show_more_symbols")
            expandIcon.setImageDrawable(
                IconicsDrawable(context, GoogleMaterial.Icon.gmd_expand_less).apply {
                    colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                    sizeDp = 14

                },
            )
        } else {
            Analytics.logEvent("clicked_show_less_symbols")
            expandIcon.setImageDrawable(
                IconicsDrawable(context, GoogleMaterial.Icon.gmd_expand_more).apply {
                    colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                    sizeDp = 14

                },
            )
        }
        viewModel.setExpanded(!isExpanded)
    }

    /**
     * Only a key-down of Enter is consumed and starts symbol creation. The matching key-up and all
     * other keys return false, so the field still handles them.
     */
    private fun onSearchKey(category: Symbol.Category, v: View, keyCode: Int, event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // findViewTreeLifecycleOwner()!! throws if the view is not in a tree that has a
            // lifecycle owner. The text is read inside the coroutine, so it is the field's content
            // when the coroutine runs.
            findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
                val title = searchEditText.text.toString().trim()
                viewModel.createNewSymbol(title, category.name)
            }
            true
        } else {
            false
        }
    }

    /**
     * The dialog's title is the category description and its message is the category label. The OK
     * button has a null listener, so it only closes the dialog.
     */
    private fun onCategoryInfoClicked(category: Symbol.Category, v: View) {
        Analytics.logEvent("clicked_symbol_card_info_button")
        MaterialAlertDialogBuilder(context)
            .setTitle(category.getDescription(context))
            .setMessage(category.getLabel(context))
            // Add a button that dismisses the dialog
            .setPositiveButton(context.getString(R.string.ok), null)
            // Show the dialog
            .show()
    }

    /**
     * The copy gets the chosen emoji as iconId and iconType 1. It is written to the repository in
     * viewModelScope, so the write is tied to the view model rather than to this view. It is also
     * handed to the view model at once, without waiting for the write to finish.
     */
    private fun onEmojiSelected(symbol: Symbol, emoji: String) {
        val newSymbol = symbol.copy(iconId = emoji, iconType = 1)
        viewModel.viewModelScope.launch {
            RepoProvider.getRepo().updateModel(newSymbol)
        }
        viewModel.updateSymbol(newSymbol)
    }

    /**
     * The dialog and button arguments are not used. Only the symbol matters.
     */
    private fun onDeleteConfirmed(symbol: Symbol, d: DialogInterface, w: Int) {
        Analytics.logEvent("deleted_symbol_from_edit_dream_card")
        viewModel.deleteSymbol(symbol)
    }

    /**
     * Sets the category's drawable tinted with a color filter, and themed Iconics icons for help,
     * edit, search and expand. The expand icon starts as "expand more", the same icon
     * onExpandToggleClicked shows when collapsing.
     */
    private fun setIcons(@DrawableRes iconResId: Int) {
        categoryIcon.setImageDrawable(AppCompatResources.getDrawable(context, iconResId))
        categoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.symbol_category_icon_tint))

        helpButton.setImageDrawable(
            IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_help_outline).apply {
                colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                sizeDp = 18
            },
        )
        editButton.setImageDrawable(
            IconicsDrawable(context, MaterialDesignIconic.Icon.gmi_edit).apply {
                colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                sizeDp = 14
            },
        )
        searchIcon.setImageDrawable(
            IconicsDrawable(context, GoogleMaterial.Icon.gmd_search).apply {
                colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                sizeDp = 18
            },
        )
        expandIcon.setImageDrawable(
            IconicsDrawable(context, GoogleMaterial.Icon.gmd_expand_more).apply {
                colorInt = MiscUtils.run { context.resolveThemeInt(com.google.android.material.R.attr.colorOnSurface) }
                sizeDp = 14
            },
        )
    }

    /**
     * Setting "" fires the TextWatcher from setup, which sends an empty search term to the view
     * model.
     */
    fun clearSearchText() {
        searchEditText.setText("")
    }

    /**
     * Suspends while the view model confirms the extracted symbols for this card's category name.
     */
    suspend fun loadSymbols() {
        viewModel.confirmExtractedSymbol(symbolCategory.name)
    }

    /**
     * Same creation path as pressing Enter in the search field, but with a title and category
     * given by the caller.
     */
    fun createNewSymbol(title: String, category: String) {
        findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
            viewModel.createNewSymbol(title, category)
        }
    }

    fun selectSymbol(symbolId: String) {
        viewModel.selectSymbol(symbolId)
    }

    private fun showEmojiSelectorSheet(symbol: Symbol) {
        val modalBottomSheet = SymbolPickerSheet { onEmojiSelected(symbol, it) }
        (context as AppCompatActivity).supportFragmentManager.let { modalBottomSheet.show(it, "EmojiModalBottomSheet") }
    }

    private fun showDeleteConfirmation(symbol: Symbol) {
        MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.confirmation))
            .setMessage(ContextCompat.getString(context, R.string.delete_symbol_prompt))
            .setPositiveButton(ContextCompat.getString(context, R.string.ok)) { d: DialogInterface, w: Int ->
                onDeleteConfirmed(symbol, d, w)
            }
            .setNegativeButton(ContextCompat.getString(context, R.string.cancel), null)
            // Show the dialog
            .show()
    }

    /**
     * All symbols are replaced before the selected ids are added, so the new ids are checked
     * against the new list when the next state is partitioned.
     */
    fun updateSymbols(updatedSymbols: List<Symbol>, selectedSymbolIds: List<String>) {
        viewModel.setAllSymbols(updatedSymbols)
        viewModel.addSelectedSymbols(selectedSymbolIds)
    }

    /**
     * Passes the position straight to the selected adapter's selection mode.
     */
    fun notifySelectedItemChanged(position: Int) {
        selectedAdapter.setSelectionMode(position)
    }

    /**
     * Returns whatever index the view model's updateExtractedSymbols reports for the given
     * extracted terms.
     */
    fun findExtractedSymbolIndex(extractedSymbols: List<String>): Int {
        return viewModel.updateExtractedSymbols(extractedSymbols)
    }

    /**
     * Must run once per card before any other public method. It assigns the category, view model
     * and adapters that every other member relies on.
     */
    fun setup(category: Symbol.Category, viewModelStoreOwner: ViewModelStoreOwner) {
        symbolCategory = category
        if (this.isAttachedToWindow) {
            // Dispatched rather than started in place, so collection begins after setup has
            // assigned the view model and adapters.
            findViewTreeLifecycleOwner()!!.lifecycleScope.launch(Dispatchers.Main) {
                viewModel.uiStateFlow.collect(
                    ModelStateCollector(
                        this@SymbolsCardView,
                        category,
                    ),
                )
            }
        } else {
            // Not yet attached, so there is no view-tree lifecycle owner. Collection waits for the
            // first attach.
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself, so later re-attaches do not start another
                    // collector.
                    removeOnAttachStateChangeListener(this)
                    // Collection runs until the lifecycle owner's scope is cancelled. Detaching
                    // the view does not stop it.
                    findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
                        viewModel.uiStateFlow.collect(
                            ModelStateCollector(
                                this@SymbolsCardView,
                                category,
                            ),
                        )
                    }
                }

                // Detach is ignored, so the collector started on attach keeps running after the
                // view leaves the window.
                override fun onViewDetachedFromWindow(v: View) {
                    // Do nothing on detach
                }
            })
        }

        titleText.text = category.getDescription(context)
        // The key is the category name, so each category gets its own SymbolCardViewModel within
        // the same store owner. Two cards with one category would share a view model.
        viewModel = ViewModelProvider(viewModelStoreOwner)[category.name, SymbolCardViewModel::class.java]
        setIcons(category.iconRes)
        addItemDecorations()
        expandToggle.setOnClickListener { onExpandToggleClicked(it) }

        // Flexbox lays the chips out in wrapping rows.
        flexboxLayoutManager = FlexboxLayoutManager(context)
        unselectedRecycler.layoutManager = flexboxLayoutManager

        // Search text listener
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Sends the trimmed text to the view model, then swaps the trailing icon. An empty
            // term shows a search icon that cannot be clicked. Any other term shows a clear icon
            // whose click sends "" to the view model. The collector's emptiness check then empties
            // the field.
            override fun afterTextChanged(s: Editable?) {
                val trimmedSearchTerm = s.toString().trim()
                viewModel.setSearchTerm(trimmedSearchTerm)

                if (trimmedSearchTerm.isEmpty()) {
                    val icon = AppCompatResources.getDrawable(context, R.drawable.ic_search_unselected)
                    icon?.setTint(ContextCompat.getColor(context, R.color.cat_to_do))
                    searchIcon.setImageDrawable(icon)
                    searchIcon.isClickable = false
                    searchIcon.isFocusable = false
                } else {
                    val icon = AppCompatResources.getDrawable(context, R.drawable.ic_clear_unselected)
                    icon?.setTint(ContextCompat.getColor(context, R.color.cat_to_do))
                    searchIcon.setImageDrawable(icon)
                    searchIcon.isClickable = true
                    searchIcon.isFocusable = true
                    searchIcon.setOnClickListener {
                        viewModel.setSearchTerm("")
                    }
                }
            }
        })

        // Pointing down-focus at the field itself keeps focus in the field on downward navigation.
        searchEditText.nextFocusDownId = searchEditText.id

        searchEditText.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            onSearchKey(category, v, keyCode, event)
        }

        searchEditText.setOnClickListener {
            Analytics.logEvent("clicked_search_or_add_symbol")
        }

        helpButton.setOnClickListener {
            onCategoryInfoClicked(category, it)
        }

        // The edit button is hidden, and its click listener does nothing.
        editButton.visibility = GONE
        editButton.setOnClickListener {
        }

        // Selected symbols recycler view
        selectedRecycler.layoutManager = FlexboxLayoutManager(context)
        // With no item animator, adapter updates show at once, without change animations.
        selectedRecycler.itemAnimator = null
        selectedAdapter = SymbolAdapter().apply {
            setListener(object : SymbolAdapter.Listener {
                override fun onSymbolClicked(symbol: Symbol) {
                    Analytics.logEvent("unselected_symbol_in_edit_dream")
                    // Tapping a selected chip deselects it. The collector then moves it back to
                    // the unselected side.
                    viewModel.removeSelectedSymbol(symbol.documentId)
                }

                override fun onSymbolLongClicked(symbol: Symbol) {
                    showDeleteConfirmation(symbol)
                }

                // Opens the emoji sheet. A pick comes back through onEmojiSelected.
                override fun onSymbolActionClicked(symbol: Symbol) {
                    Analytics.logEvent("clicked_set_emoji_for_symbol")
                    showEmojiSelectorSheet(symbol)
                }

                override fun onExtractedSymbolClicked(extractedSymbol: ExtractedSymbol) {
                    viewModel.removeExtractedSymbol(extractedSymbol)
                }
            })
        }
        selectedRecycler.adapter = selectedAdapter

        unselectedAdapter = UnselectedSymbolAdapter().apply {
            setListener(object : UnselectedSymbolAdapter.SymbolListener {
                override fun onSymbolClick(symbol: Symbol) {
                    Analytics.logEvent("selected_symbol_in_edit_dream")
                    // The search term is read before selecting. If the user was searching, the
                    // keyboard is reopened so they can go on typing.
                    val searchTerm = viewModel.uiStateFlow.value.searchTerm
                    viewModel.selectSymbol(symbol.documentId)
                    if (searchTerm.isNotEmpty()) {
                        MiscUtils.showKeyboard(context, searchEditText)
                    }
                }

                override fun onSymbolLongClick(symbol: Symbol) {
                    showDeleteConfirmation(symbol)
                }
            })
        }
        unselectedRecycler.adapter = unselectedAdapter
        unselectedRecycler.itemAnimator = null
    }

    /**
     * Nested class, so it can reach the card's private views and adapters. Each emission is
     * handled in full, one after another, by the collecting coroutine.
     */
    private class ModelStateCollector(
        private val view: SymbolsCardView,
        private val category: Symbol.Category,
    ) : FlowCollector<SymbolCardViewModel.UiState> {

        override suspend fun emit(value: SymbolCardViewModel.UiState) {
            handleStateUpdate(value)
        }

        private suspend fun handleStateUpdate(state: SymbolCardViewModel.UiState) {
            // Split all symbols into selected and unselected
            val (selected, unselected) = state.allSymbols.partition {
                state.selectedSymbolIds.contains(it.documentId)
            }

            // Symbols that are already offered as recognized extracted symbols
            val recognizedSymbols = state.extractedSymbols
                .filterIsInstance<RecognizedExtractedSymbol>()
                .map { it.symbol }

            // Leave those out of the unselected symbols
            val unselectedSymbols = unselected.filter { it !in recognizedSymbols }

            // Filter out already selected extracted symbols
            val filteredExtractedSymbols = state.extractedSymbols.filter { extracted ->
                // Keep this extractedSymbol if its symbol is NOT in the selected list
                // (i.e. it's still "potential" / unselected)
                !(extracted is RecognizedExtractedSymbol && selected.contains(extracted.symbol))
            }

            // Update selected adapter, ordered like the selected ids
            view.selectedAdapter.updateSymbols(
                selected.sortedWith(SymbolIndexComparator(state.selectedSymbolIds.withIndex().associate { it.value to it.index })),
                state.latestAddedSymbolId,
                filteredExtractedSymbols,
            )

            // Handle expand toggle visibility
            if (unselectedSymbols.isNotEmpty()) {
                // The toggle shows only when there is something to expand.
                view.expandToggle.visibility = View.VISIBLE
            } else {
                view.expandToggle.visibility = View.GONE
            }

            // Update unselected based on expanded state
            if (state.isExpanded) {
                // When expanded, every unselected symbol is listed and the text offers to hide
                // them.
                view.unselectedAdapter.updateItems(unselectedSymbols)
                view.countText.text = view.context.getString(R.string.symbols_hide_results)
            } else {
                // When collapsed, the list is emptied and the count shows how many are hidden. For
                // example, 5 unselected symbols pass "5".
                view.unselectedAdapter.updateItems(emptyList())
                view.countText.text = view.context.getString(
                    R.string.symbols_show_count,
                    unselectedSymbols.size.toString(),
                )
            }
            // Unselected symbols whose title matches the search term, ignoring case and diacritics
            val searchFound = unselectedSymbols.filter {
                // Both sides go through removeDiacritics and are compared ignoring case. The whole
                // title must equal the term.
                it.title.removeDiacritics()
                    .equals(state.searchTerm.removeDiacritics(), ignoreCase = true)
            }

            view.mSearchFilteredUnselected = searchFound

            // Notify the listener
            view.selectedSymbolUpdatedListener?.onSymbolsUpdated(category, selected.map { it.documentId })
            // Setting LiveData.value needs the main thread. The collectors started in setup run in
            // lifecycleScope, launched there or explicitly on Dispatchers.Main.
            view.searchTermData.value = state.searchTerm

            // Only an empty term is written back. setText fires the TextWatcher, which sends ""
            // again, a no-op. Writing non-empty terms would replace text the user is typing.
            if (state.searchTerm.isEmpty()) {
                view.searchEditText.setText(state.searchTerm)
            }
        }

        /**
         * Orders symbols by their position in the map. compareValues puts a symbol with no entry
         * (null) before all others.
         */
        private class SymbolIndexComparator(private val indexes: Map<String, Int>) : Comparator<Symbol> {
            override fun compare(o1: Symbol, o2: Symbol): Int {
                return compareValues(indexes[o1.documentId], indexes[o2.documentId])
            }
        }
    }

    /**
     * A fun interface, so callers can pass a lambda. It receives the category and its selected ids
     * in selection order after every state emission.
     */
    fun interface SelectedSymbolUpdatedListener {
        fun onSymbolsUpdated(category: Symbol.Category, symbols: List<String>)
    }

    companion object
}
