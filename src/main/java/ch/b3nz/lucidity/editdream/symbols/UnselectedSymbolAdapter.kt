/*
 * Shows a list of symbols as compact cards and forwards taps and long presses to one listener.
 * updateItems replaces the list and redraws all cards. setListener can come at any time, because
 * each handler reads the listener when the card is touched, and touches before it is set do
 * nothing.
 */
package ch.b3nz.lucidity.editdream.symbols

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView
import com.google.android.material.card.MaterialCardView

/** The symbols of a category that the dream does not have yet, as chips to tap or long-press. */
internal class UnselectedSymbolAdapter : RecyclerView.Adapter<UnselectedSymbolAdapter.ViewHolder>() {

    interface SymbolListener {
        fun onSymbolClick(symbol: Symbol)
        fun onSymbolLongClick(symbol: Symbol)
    }

    private var items: List<Symbol> = emptyList()
    private var listener: SymbolListener? = null

    fun setListener(listener: SymbolListener) {
        this.listener = listener
    }

    fun updateItems(symbols: List<Symbol>) {
        items = symbols
        // The list is kept as given and every card is rebound, with no tracking of changes per
        // item.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_symbol_compact, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val symbol = items[position]
        holder.title.text = symbol.title
        holder.icon.setSymbol(symbol, false)
        holder.card.setOnClickListener { listener?.onSymbolClick(symbol) }
        holder.card.setOnLongClickListener {
            listener?.onSymbolLongClick(symbol)
            // Returning true marks the long press as handled, so no click is delivered after it.
            true
        }
    }

    /**
     * Holds the card, icon and title found in item_symbol_compact, looked up once for each created
     * view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: MaterialCardView = view.findViewById(R.id.symbol_card)
        val icon: AdaptableSymbolIconView = view.findViewById(R.id.symbol_icon)
        val title: TextView = view.findViewById(R.id.title)
    }
}
