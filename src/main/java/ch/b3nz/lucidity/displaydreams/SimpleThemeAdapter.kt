/*
 * Shows a list of themes as plain text cards and reports taps to one callback. submitThemes
 * replaces the list and setStyle the style, and each redraws every card. setOnThemeClickListener
 * may be called before or after, because the click handler looks up the callback only when a card
 * is tapped.
 */
package ch.b3nz.lucidity.displaydreams

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.ui.FontTextView
import unnamed.SimpleTheme

/** Theme cards (name and count), in a grid or a row; a click reports the theme and its position. */
class SimpleThemeAdapter(private val itemCardSize: ItemCardSize = ItemCardSize.SMALL) :
    RecyclerView.Adapter<SimpleThemeAdapter.ThemeViewHolder>() {

    enum class ItemCardSize { SMALL, LARGE }

    sealed class Style {
        object Grid : Style()
    }

    class ThemeViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var themes: List<SimpleTheme> = emptyList()
    private var style: Style = Style.Grid
    private var onThemeClickListener: ((SimpleTheme, Int) -> Unit)? = null

    fun setStyle(style: Style) {
        this.style = style
        notifyDataSetChanged()
    }

    fun submitThemes(themes: List<SimpleTheme>) {
        this.themes = themes
        notifyDataSetChanged()
    }

    fun setOnThemeClickListener(listener: (SimpleTheme, Int) -> Unit) {
        onThemeClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val textView = FontTextView(parent.context).apply {
            // LARGE cards get 16 sp text and SMALL cards 12 sp. The size is fixed for the
            // adapter's whole lifetime.
            textSize = if (itemCardSize == ItemCardSize.LARGE) 16f else 12f
        }
        return ThemeViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val theme = themes[position]
        // The count goes through toInt(), so it shows as a whole number, for example "Flying (3)".
        holder.textView.text = "${theme.localizedName} (${theme.count.toInt()})"
        // The position is read when the card is tapped, so it follows later moves of the card
        // rather than the position it had when bound.
        holder.textView.setOnClickListener { onThemeClickListener?.invoke(theme, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = themes.size
}
