/*
 * Shows the symbols of one category, taken from the navigation arguments, and lets the user add,
 * drag-reorder and sort them. onCreateView only binds views. onViewCreated then wires the toolbar,
 * hint, adapter, listeners and drag manager, and last loads the category's symbols into the
 * adapter in a coroutine. The adapter reports emptiness back through its listener, and
 * updateEmptyState swaps the list for the empty container. onPause saves the adapter's order, and
 * onDestroyView releases the drag manager and wrapped adapter, which are assigned only in
 * onViewCreated.
 */
package ch.b3nz.lucidity.managelabels

import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.utils.MiscUtils
import com.mikepenz.iconics.view.IconicsImageView
import kotlinx.coroutines.launch
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.EditSymbolsFragmentArgs
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import unnamed.RepoProvider
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

class EditSymbolsFragment : BaseFragment() {

  override fun getScreenTitle(): String =
    "Edit Symbols"

  // Views
  private lateinit var toolbar: Toolbar
  private lateinit var mRecyclerView: RecyclerView
  private lateinit var mEmptyContainer: LinearLayout
  private lateinit var addLabelContainer: ViewGroup
  private lateinit var addEdittext: EditText
  private lateinit var addIcon: IconicsImageView

  // Drag and Drop
  private lateinit var mRecyclerViewDragDropManager: RecyclerViewDragDropManager
  /**
   * The drag manager's wrapper around symbolsAdapter, which is the adapter the RecyclerView
   * actually uses and the one released in onDestroyView.
   */
  private lateinit var mWrappedAdapter: RecyclerView.Adapter<*>

  // Adapter
  private lateinit var symbolsAdapter: EditSymbolsAdapter

  /**
   * Read from the arguments bundle on every access; requireArguments throws when the fragment has
   * no arguments.
   */
  private val category: String get() = EditSymbolsFragmentArgs.fromBundle(requireArguments()).category

  private val categoryTitle: String
    get() {
      val category = category
      // Matches the raw argument against the five enum names; any other string, including a
      // differently cased one, throws, so an unknown category fails in onViewCreated.
      return when {
        category == Symbol.Category.CHARACTER.name -> getString(R.string.screen_title_edit_symbols_character)
        category == Symbol.Category.PLACE.name -> getString(R.string.screen_title_edit_symbols_place)
        category == Symbol.Category.OBJECT.name -> getString(R.string.screen_title_edit_symbols_object)
        category == Symbol.Category.EMOTION.name -> getString(R.string.screen_title_edit_symbols_emotion)
        category == Symbol.Category.OTHER.name -> getString(R.string.screen_title_edit_symbols_other)
        else -> throw IllegalArgumentException("Unknown symbol category: $category")
      }
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val view = inflater.inflate(R.layout.edit_symbols_fragment, container, false)

    toolbar = view.findViewById(R.id.toolbar)
    mRecyclerView = view.findViewById(R.id.edit_symbols_recycler_view)
    mEmptyContainer = view.findViewById(R.id.edit_symbols_empty_container)
    addLabelContainer = view.findViewById(R.id.edit_symbols_add_label_container)
    addEdittext = view.findViewById(R.id.edit_symbols_add_label_edit_text)
    addIcon = view.findViewById(R.id.edit_symbols_add_label_icon)

    return view
  }

  override fun onDestroyView() {
    // release the drag manager
    mRecyclerViewDragDropManager.release()
    // release the adapter
    WrapperAdapterUtils.releaseAll(mWrappedAdapter)
    super.onDestroyView()
  }

  /**
   * Blank or whitespace-only input clears nothing and reopens the keyboard instead. Otherwise the
   * field is cleared at once, before the save finishes, and the symbol is stored and then shown at
   * the top.
   */
  private fun createSymbol(title: String) {
    // Logged before the emptiness check, so blank submissions are counted too.
    Analytics.logEvent(
      "created_new_symbol_in_edit_symbols"
    )
    val trimmedTitle = title.trim()
    if (trimmedTitle.isNotEmpty()) {
      addEdittext.text.clear()

      val symbol = Symbol()
      symbol.title = trimmedTitle
      symbol.category = category
      // Placing the new symbol one below the current first order puts it ahead of every existing
      // item; for example, a first order of 3 gives the new symbol 2.
      symbol.order = symbolsAdapter.getFirstOrder() - 1
      // The prepend and the scroll run only after createModel returns, so the symbol enters the
      // list already carrying its documentId; the coroutine is bound to the fragment's lifecycle.
      lifecycleScope.launch {
        val repo = RepoProvider.instance
        symbol.documentId = repo.createModel(symbol)
        symbolsAdapter.prependSymbol(symbol)
        mRecyclerView.scrollToPosition(0)
      }
    } else {
      // Focus the edit text
      MiscUtils.showKeyboard(requireContext(), addEdittext)
    }
  }

  /**
   * Keeps exactly one of the list and the empty container visible.
   */
  private fun updateEmptyState(isEmpty: Boolean) {
    if (isEmpty) {
      mRecyclerView.visibility = View.GONE
      mEmptyContainer.visibility = View.VISIBLE
    } else {
      mRecyclerView.visibility = View.VISIBLE
      mEmptyContainer.visibility = View.GONE
    }
  }

  /**
   * Remembered so that a repeated registerMenuProvider call can remove the previous provider
   * first; otherwise the sort item would be inflated twice.
   */
  private var menuProvider: MenuProvider? = null

  private fun registerMenuProvider() =
    requireActivity().let {
      menuProvider?.run { it.removeMenuProvider(this) }

      val menuProvider =
        object : MenuProvider {
          override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_edit_labels_ffragment, menu)
          }

          // Only the sort item is consumed; returning false for other items leaves them to other
          // handlers.
          override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
              R.id.edit_symbols_menu_sort -> run {
                symbolsAdapter.sortSymbols()
                true
              }
              else -> false
            }
          }
        }

      this.menuProvider = menuProvider

      // Bound to the view lifecycle at RESUMED, so the menu appears only while the view is resumed
      // and is removed when the view is destroyed.
      it.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

  /**
   * The drag is cancelled before saving, so the saved order is the adapter's list without a drag
   * still in progress.
   */
  override fun onPause() {
    // Stop any pending drag
    mRecyclerViewDragDropManager.cancelDrag()

    // Save the current order of items
    symbolsAdapter.saveCurrentListOrder()
    super.onPause()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    // The order matters: symbolsAdapter and the drag manager must exist before setupDragAndDrop,
    // and the load comes last so that results go into an adapter already attached to the
    // RecyclerView.
    super.onViewCreated(view, savedInstanceState)
    // Set up the toolbar
    setupToolbar(toolbar, categoryTitle)

    // register Menu provider (sort)
    registerMenuProvider()

    // Set up the Edit text
    val editTextHint =
      when (category) {
        // Same mapping as categoryTitle, so an unknown category throws here as well.
        Symbol.Category.CHARACTER.name -> getString(R.string.edit_labels_character_edit_hint)
        Symbol.Category.PLACE.name -> getString(R.string.edit_labels_place_edit_hint)
        Symbol.Category.OBJECT.name -> getString(R.string.edit_labels_object_edit_hint)
        Symbol.Category.EMOTION.name -> getString(R.string.edit_labels_emotion_edit_hint)
        Symbol.Category.OTHER.name -> getString(R.string.edit_labels_other_edit_hint)
        else -> throw IllegalArgumentException("Unknown symbol category: $category")
      }
    addEdittext.hint = editTextHint

    // Create the list adapter
    symbolsAdapter =
      EditSymbolsAdapter(
        requireContext(),
        lifecycleScope
      ).apply {
        // The adapter calls this whenever its contents change between empty and non-empty; the
        // symbols are not passed through it.
        setListener { isEmpty -> updateEmptyState(isEmpty) }
      }

    // Elevation of the add container
    ViewCompat.setElevation(addLabelContainer, 3f)

    // Add symbol
    addIcon.setOnClickListener { createSymbol(addEdittext.text.toString().trim()) }

    // Create on the keyboard's action key
    addEdittext.setOnEditorActionListener { view, actionId, _ ->
      val imeDoneId = EditorInfo.IME_ACTION_DONE

      // Only the Done action creates a symbol; returning false lets the editor handle any other
      // action normally.
      if (actionId == imeDoneId) {
        createSymbol(view.text.toString())
        true
      } else {
        false
      }
    }

    // Drag and drop
    mRecyclerViewDragDropManager = RecyclerViewDragDropManager()

    // drag shadow
    mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
      ContextCompat.getDrawable(
          requireContext(),
          R.drawable.material_shadow_z3
        ) as NinePatchDrawable
    )

    // Drag and Drop
    setupDragAndDrop()

    // And lastly, load the symbols
    lifecycleScope.launch {
      // Runs after setupDragAndDrop, so replaceSymbols fills the adapter the list is already
      // displaying.
      val repo = RepoProvider.instance
      val symbols = repo.getSymbolsForCategory(category)
      symbolsAdapter.replaceSymbols(symbols)
    }
  }

  /**
   * Requires mRecyclerViewDragDropManager and symbolsAdapter to be assigned already.
   */
  private fun setupDragAndDrop() {
    // wrap for dragging
    mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(symbolsAdapter)

    mRecyclerView.layoutManager = LinearLayoutManager(activity)
    mRecyclerView.adapter = mWrappedAdapter
    // Attached after the adapter is set, so the manager works on the wrapped adapter.
    mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView)
  }
}
