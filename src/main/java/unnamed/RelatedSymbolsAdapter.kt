/*
 * Binds symbol and share pairs to text rows; updateData and updateBlur replace the state and
 * redraw every row, and each bind decides the blur from the row's position.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.statistics.views.drawBlurred
import kotlin.math.roundToInt

/**
 * Rows of symbol and the share of the dreams with the shown symbol that also hold it; with blur
 * on, rows from position nFirstUnblurred are drawn blurred.
 */
class RelatedSymbolsAdapter : RecyclerView.Adapter<RelatedSymbolsAdapter.ViewHolder>() {

    interface OnSymbolClickListener {
        fun onSymbolClick(symbol: Symbol, isSelected: Boolean)
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var listener: OnSymbolClickListener? = null
    private var items: List<Pair<Symbol, Float>> = emptyList()
    /**
     * With these defaults every row is drawn blurred until updateBlur sets another count.
     */
    private var doBlur = true
    private var nFirstUnblurred = 0

    fun setOnItemClickListener(listener: OnSymbolClickListener) {
        this.listener = listener
    }

    fun updateBlur(doBlur: Boolean, nFirstUnblurred: Int) {
        this.doBlur = doBlur
        this.nFirstUnblurred = nFirstUnblurred
        notifyDataSetChanged()
    }

    fun updateData(symbolShares: Map<Symbol, Float>) {
        // Rows follow the map's iteration order; the adapter does not sort them.
        items = symbolShares.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_symbol, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (symbol, share) = items[position]
        // E.g. with nFirstUnblurred 3, positions 0 to 2 are clear and 3 onward blurred; with
        // doBlur false no row is.
        val blurred = doBlur && position >= nFirstUnblurred
        // A share of 0.237 shows as 24.
        holder.textView.text = holder.textView.context.getString(R.string.stats_symbol_share, symbol.title, (share * 100).roundToInt())
        holder.textView.drawBlurred(blurred)
        // The blur state is passed on as isSelected; with no listener set, a tap does nothing.
        holder.textView.setOnClickListener { listener?.onSymbolClick(symbol, blurred) }
    }
}
