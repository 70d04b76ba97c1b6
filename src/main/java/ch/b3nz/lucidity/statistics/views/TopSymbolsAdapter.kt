/*
 * Lists symbol and count pairs in a RecyclerView and blurs the rows past a threshold. updateData
 * and updateBlur replace their state and redraw every row. Each bind works out the blur again from
 * the row's position, so a recycled row never keeps an old blur.
 */
package ch.b3nz.lucidity.statistics.views

import android.graphics.BlurMaskFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol

/** Draws the row's text blurred (a locked row) or plain. */
fun TextView.drawBlurred(blurred: Boolean) {
    // The mask filter is drawn through a software layer. The plain case restores the none layer
    // type, so unblurred rows keep normal rendering.
    setLayerType(if (blurred) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_NONE, null)
    // The blur radius scales with the text: a 42 px text gets a 14 px blur.
    paint.maskFilter = if (blurred) BlurMaskFilter(textSize / 3, BlurMaskFilter.Blur.NORMAL) else null
}

/** Rows of symbol and count; with blur on, rows from position nFirstUnblurred are drawn blurred. */
class TopSymbolsAdapter : RecyclerView.Adapter<TopSymbolsAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    var listener: ((Symbol, Boolean) -> Unit)? = null
    private var items: List<Pair<Symbol, Int>> = emptyList()
    private var doBlur = true
    private var nFirstUnblurred = 0

    fun updateBlur(doBlur: Boolean, nFirstUnblurred: Int) {
        this.doBlur = doBlur
        this.nFirstUnblurred = nFirstUnblurred
        notifyDataSetChanged()
    }

    fun updateData(symbolCounts: Map<Symbol, Int>) {
        items = symbolCounts.toList()
        notifyDataSetChanged()
    }

    /**
     * With blur on and nFirstUnblurred 3, positions 0 to 2 are plain and 3 onward are blurred;
     * with blur off no row is blurred.
     */
    fun isBlurred(position: Int) = doBlur && position >= nFirstUnblurred

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_symbol, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (symbol, count) = items[position]
        val blurred = isBlurred(position)
        holder.textView.text = holder.textView.context.getString(R.string.stats_symbol_count, symbol.title, count)
        holder.textView.drawBlurred(blurred)
        // The click reports the row's blur state, so the listener can treat a locked symbol
        // differently.
        holder.textView.setOnClickListener { listener?.invoke(symbol, blurred) }
    }
}
