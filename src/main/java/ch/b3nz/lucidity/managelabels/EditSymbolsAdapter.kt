/*
 * Backs an editable list of symbols in a RecyclerView. Each row shows a title and an icon, and has
 * buttons for changing the icon, the category or deleting the symbol. Every change updates the
 * `symbols` list in memory and the repository, which is written from coroutines launched on
 * `coroutineScope`. Dragging the handle reorders only the in-memory list, so
 * `saveCurrentListOrder` must run afterwards to persist the new order. An optional listener is
 * told whenever the list becomes empty or non-empty.
 */
package ch.b3nz.lucidity.managelabels

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.editdream.symbols.SymbolPickerSheet
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView
import ch.b3nz.lucidity.utils.MiscUtils

import ch.b3nz.lucidity.R
import com.mikepenz.iconics.view.IconicsImageView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.Locale

import unnamed.Analytics
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import unnamed.RepoProvider
import unnamed.ViewTouchUtils

/**
 * The adapter changes `symbols` directly, so a list passed in by the caller is changed as well;
 * row positions always index into this one list.
 */
class EditSymbolsAdapter(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val symbols: MutableList<Symbol> = mutableListOf()
) : RecyclerView.Adapter<EditSymbolsAdapter.LabelsViewHolder>(),
    DraggableItemAdapter<EditSymbolsAdapter.LabelsViewHolder> {

    /**
     * The listener is still null when `init` runs, so that first `notifyEmptyState` reports
     * nothing. A caller that needs the starting state must call it again after `setListener`.
     */
    private var listener: EmptyStateListener? = null

    init {
        // Stable ids come from hashing `documentId`, so two symbols with the same `documentId`
        // would get the same id.
        setHasStableIds(true)
        notifyEmptyState()
    }

    /**
     * Changes the symbol object in memory right away, but the row is only redrawn once
     * `updateModel` has returned. `position` is the adapter position at the moment of the call.
     */
    fun updateSymbolIcon(symbol: Symbol, iconId: String, position: Int) {
        symbol.iconId = iconId
        symbol.iconType = 1
        coroutineScope.launch {
            val dreamsRepository = RepoProvider.getRepo()
            dreamsRepository.updateModel(symbol)
            notifyItemChanged(position)
        }
    }

    /**
     * The symbol is read before the sheet opens, so the picked emoji goes to that object. The
     * position passed on is still the one from when the sheet opened.
     */
    fun showEmojiPicker(adapterPosition: Int) {
        Analytics.logEvent("clicked_edit_emoji_for_symbol")
        val symbol = symbols[adapterPosition]
        val bottomSheet = SymbolPickerSheet(
            { emoji ->
                updateSymbolIcon(symbol, emoji, adapterPosition)
            }
        )
        // Throws `ClassCastException` unless `context` is an `AppCompatActivity`.
        bottomSheet.show(
            (context as AppCompatActivity).supportFragmentManager,
            "EmojiModalBottomSheet"
        )
    }

    /**
     * The row is read, deleted and removed inside the coroutine, after the launch. If
     * `deleteModel` throws, the list and the view stay unchanged.
     */
    fun removeSymbol(adapterPosition: Int) {
        coroutineScope.launch {
            Analytics.logEvent("deleted_symbol_in_edit_symbols")
            val dreamsRepository = RepoProvider.getRepo()
            val symbolToRemove: Symbol = symbols[adapterPosition]
            dreamsRepository.deleteModel(symbolToRemove)
            symbols.removeAt(adapterPosition)
            notifyItemRemoved(adapterPosition)
            notifyEmptyState()
        }
    }

    /**
     * Captures the symbol itself rather than its index, because rows can move while the dialog is
     * open.
     */
    fun confirmRemoveSymbol(adapterPosition: Int) {
        val symbol = symbols[adapterPosition]
        MaterialAlertDialogBuilder(context)
            .setTitle(symbol.title)
            .setMessage(context.resources.getString(R.string.msg_confirm_remove_symbol))
            .setPositiveButton(context.resources.getString(R.string.remove)) { dialog, which ->
                val position = symbols.indexOfFirst { it === symbol }
                if (position != -1) removeSymbol(
                    position
                )
            }
            .setNegativeButton(ContextCompat.getString(context, R.string.cancel), null)
            .show()
    }

    fun notifyEmptyState() {
        listener?.onEmptyStateChanged(itemCount == 0)
    }

    fun setListener(listener: EmptyStateListener) {
        this.listener = listener
    }

    fun interface EmptyStateListener {
        fun onEmptyStateChanged(isEmpty: Boolean)
    }

    /**
     * Puts the symbol in row 0 without touching its `order`.
     */
    fun prependSymbol(label: Symbol) {
        symbols.add(0, label)
        notifyItemInserted(0)
        notifyEmptyState()
    }

    fun getFirstOrder(): Int {
        // Returns the `order` of whatever is in row 0, or 0 when the list is empty.
        return if (symbols.isNotEmpty()) symbols[0].order else 0
    }

    fun sortSymbols() {
        // Lowercasing with `Locale.ROOT` makes the sort ignore case, so "apple" comes before
        // "Banana". `sortBy` is stable, so equal titles keep their relative order. The new order
        // is not persisted.
        symbols.sortBy { it.title.lowercase(Locale.ROOT) }
        notifyDataSetChanged()
    }

    fun replaceSymbols(list: List<Symbol>?) {
        symbols.clear()
        // A null `list` throws `NullPointerException` after the list has already been cleared.
        symbols.addAll(list!!)
        notifyDataSetChanged()
        notifyEmptyState()
    }

    override fun getItemCount(): Int {
        return symbols.size
    }

    override fun getItemId(position: Int): Long {
        return computeHash(symbols[position].documentId)
    }

    /**
     * Declared `inner` so that it can use the adapter's `context`, its scope and its methods. The
     * holder is reused, so `bind` must reset every listener and the edit state.
     */
    inner class LabelsViewHolder(v: View) : AbstractDraggableItemViewHolder(v) {
        var rowLayout: LinearLayout = v.findViewById(R.id.symbol_row)
        var titleEdit: EditText = v.findViewById(R.id.title)
        var symbolIcon: AdaptableSymbolIconView = v.findViewById(R.id.label_icon)
        var iconImage: IconicsImageView = v.findViewById(R.id.image_icon)
        var dragHandle: View = v.findViewById(R.id.drag_handle)
        var emojiButton: View = v.findViewById(R.id.emoji_button)
        var focusButton: View = v.findViewById(R.id.focus_button)
        var confirmButton: View = v.findViewById(R.id.confirm_button)
        var deleteButton: View = v.findViewById(R.id.delete_button)
        val categoryButton: View = v.findViewById(R.id.category_button)

        /**
         * Resolves the theme's `selectableItemBackground` with a fresh lookup on each call, and
         * recycles the `TypedArray` before returning.
         */
        private fun selectableBackground(): Drawable? {
            val attrs = intArrayOf(android.R.attr.selectableItemBackground)
            val ta = context.obtainStyledAttributes(attrs)
            val d = ta.getDrawable(0)
            ta.recycle()
            return d
        }

        fun bind(symbol: Symbol) {
            titleEdit.setText(symbol.title)
            symbolIcon.setSymbol(symbol, true)
            titleEdit.isEnabled = true
            titleEdit.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            titleEdit.background = selectableBackground()

            // Gaining focus switches the row into edit mode, where only confirm and delete are
            // shown. Losing focus restores the normal row and saves the title.
            titleEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    val shape = GradientDrawable()
                    shape.setColor(ContextCompat.getColor(context, R.color.theme_card_border))
                    shape.cornerRadius = 5f
                    shape.setStroke(1, ContextCompat.getColor(context, R.color.stroke))
                    rowLayout.background = shape
                    emojiButton.visibility = View.GONE
                    // The buttons are disabled as well as hidden. This keeps them from reacting
                    // while the title is being edited.
                    emojiButton.setEnabled(false)
                    focusButton.visibility = View.GONE
                    focusButton.setEnabled(false)
                    confirmButton.visibility = View.VISIBLE
                    deleteButton.visibility = View.VISIBLE
                    categoryButton.visibility = View.GONE

                    // Long-press-to-delete is turned off while the title is being edited. The blur
                    // branch turns it back on.
                    titleEdit.setOnLongClickListener(null)
                    titleEdit.background = null
                } else {
                    rowLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        )
                    )

                    // normal look when not focused
                    titleEdit.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    confirmButton.visibility = View.GONE
                    deleteButton.visibility = View.GONE
                    emojiButton.visibility = View.VISIBLE
                    focusButton.visibility = View.VISIBLE
                    categoryButton.visibility = View.VISIBLE
                    // The buttons are re-enabled through a posted message rather than at once, so
                    // this runs after the current event has been handled.
                    emojiButton.postDelayed({ emojiButton.isEnabled = true }, 1L)
                    focusButton.postDelayed({ focusButton.isEnabled = true }, 1L)

                    titleEdit.setOnLongClickListener {
                        confirmRemoveSymbol(adapterPosition)
                        true
                    }

                    // restore the selectable item background
                    titleEdit.post { titleEdit.background = selectableBackground() }

                    // persist only if row still exists
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Saves the trimmed title on every blur, even if it did not change; for
                        // example "  Cat " is saved as "Cat". A holder without a position
                        // (`NO_POSITION`) is skipped.
                        symbol.title = titleEdit.text.toString().trim()
                        coroutineScope.launch {
                            val repo = RepoProvider.getRepo()
                            repo.updateModel(symbol)
                        }
                    }
                }
            }

            focusButton.setOnClickListener { v: View? ->
                titleEdit.requestFocus()
                // Puts the caret after the last character before showing the keyboard.
                titleEdit.setSelection(titleEdit.text.length)
                MiscUtils.showKeyboard(context, titleEdit)
            }
            titleEdit.setOnLongClickListener {
                confirmRemoveSymbol(adapterPosition)
                true
            }
            titleEdit.setOnKeyListener(View.OnKeyListener { _: View, _: Int, event: KeyEvent ->
                if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    MiscUtils.hideKeyboard(context as Activity)
                    titleEdit.clearFocus()
                    return@OnKeyListener true
                }
                false
            })
            emojiButton.setOnClickListener { v: View? ->
                showEmojiPicker(adapterPosition)
            }
            emojiButton.setOnLongClickListener { v: View? ->
                updateSymbolIcon(symbol, "", adapterPosition)
                true
            }
            categoryButton.setOnClickListener { v: View? -> showCategoryPicker(symbol) }
            deleteButton.setOnClickListener { v: View? ->
                confirmRemoveSymbol(adapterPosition)
            }
        }

        private fun showCategoryPicker(symbol: Symbol) {
            val categories = Symbol.Category.all
            // The names are built from `categories` in the same order, so `which` indexes both
            // lists the same way.
            val categoryNames = categories.map { it.getDescription(context) }.toTypedArray()
            MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.choose_category))
                .setItems(categoryNames) { _, which ->
                    onCategoryPicked(symbol, categories, which)
                }
                .setNegativeButton(ContextCompat.getString(context, R.string.cancel), null)
                .show()
        }

        private fun onCategoryPicked(
            symbol: Symbol,
            categories: List<Symbol.Category>,
            which: Int,
        ) {
            moveSymbolToCategory(symbol, categories[which])
            // The toast is shown at once, before the repository update has finished.
            Toast.makeText(
                context,
                ContextCompat.getString(context, R.string.moved_confirm),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LabelsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_edit_label, parent, false)
        return LabelsViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: LabelsViewHolder,
        position: Int
    ) {
        holder.bind(symbols[position])
    }


    /**
     * The category is stored by its `name`. The symbol leaves this list only after `updateModel`
     * returns. `remove` matches it with `equals`, and the whole list is redrawn.
     */
    fun moveSymbolToCategory(symbol: Symbol, category: Symbol.Category) {
        symbol.category = category.name
        coroutineScope.launch {
            val dreamsRepository = RepoProvider.getRepo()
            dreamsRepository.updateModel(symbol)
            symbols.remove(symbol)
            notifyDataSetChanged()
            notifyEmptyState()
        }
    }

    /**
     * Moves the item in memory only. The `order` fields are not touched until
     * `saveCurrentListOrder` runs.
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) return
        val moved = symbols.removeAt(fromPosition)
        symbols.add(toPosition, moved)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDragStarted(position: Int) {}
    override fun onCheckCanDrop(fromPosition: Int, toPosition: Int): Boolean = false
    /**
     * A drag can start only when the touch point falls inside the row's drag handle.
     */
    override fun onCheckCanStartDrag(holder: LabelsViewHolder, position: Int, x: Int, y: Int): Boolean {
        return ViewTouchUtils.hitTest(
            holder.dragHandle,
            x,
            y
        )
    }

    override fun onItemDragFinished(
        fromPosition: Int,
        toPosition: Int,
        isSelected: Boolean,
    ) {
    }

    override fun onGetItemDraggableRange(
        holder: LabelsViewHolder,
        position: Int,
    ): ItemDraggableRange? {
        return null
    }

    companion object {
        /**
         * A 64-bit polynomial hash over the key's characters. Overflow wraps around silently. For
         * "a": 31 × 1125899906842597 + 97 = 34902897112120604.
         */
        private fun computeHash(key: String): Long {
            var h = 1125899906842597L // use a large prime number
            for (element in key) {
                h = 31 * h + element.code
            }
            return h
        }
    }

    /**
     * Makes the `order` values strictly increase down the list while changing as few of them as
     * possible. Only symbols that break the rule are changed and persisted, each in its own
     * coroutine. For example, orders [5, 3, 7, 7] become [5, 6, 7, 8], with two writes.
     */
    fun saveCurrentListOrder() {
        var lastOrder = Int.MIN_VALUE
        for (i in symbols.indices) {
            val m = symbols[i]
            if (m.order <= lastOrder) {
                // `m` is a fresh `val` on each pass, so each coroutine saves its own symbol. If
                // `lastOrder` is `Int.MAX_VALUE`, the increment wraps around to `Int.MIN_VALUE`.
                m.order = ++lastOrder
                coroutineScope.launch {
                    val dreamsRepository = RepoProvider.getRepo()
                    dreamsRepository.updateModel(m)
                }
            } else {
                lastOrder = m.order
            }
        }
    }
}
