/*
 * Lists the dreams of one calendar day with the journal's view holders, which report taps back
 * through this adapter as its DreamItemClickListener. updateDreams replaces the whole backing
 * list. A tap becomes a call on the registered DreamClickListener with every id of the day's
 * dreams, the tapped position, a screen y and that dream's colour; a long press passes the
 * document id on. With no listener set, both are dropped.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.dreamjournal.DreamJournalAdapter

/**
 * The calendar's list of one day's dreams, in the journal's row layout.
 */
class DreamAdapter(
    private val context: Context,
    private val scope: LifecycleCoroutineScope,
    private val dreams: ArrayList<Dream>
) : RecyclerView.Adapter<DreamJournalAdapter.DreamViewHolder>(), DreamItemClickListener {

    private var clickListener: DreamJournalAdapter.DreamClickListener? = null

    fun setClickListener(listener: DreamJournalAdapter.DreamClickListener) {
        clickListener = listener
    }

    fun updateDreams(newDreams: List<Dream>) {
        dreams.clear()
        dreams.addAll(newDreams)
        // No per-item diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DreamJournalAdapter.DreamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dream, parent, false)
        return DreamJournalAdapter.DreamViewHolder(view, context, scope, this)
    }

    override fun onBindViewHolder(holder: DreamJournalAdapter.DreamViewHolder, position: Int) {
        holder.bind(dreams[position])
    }

    override fun getItemCount(): Int = dreams.size

    override fun onItemClick(view: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // The y passed on is the row's top on screen minus half its height: a row at y 800 that is
        // 200 tall gives 700.
        clickListener?.onDreamClick(
            dreams.map { it.id }.toTypedArray(),
            position,
            location[1] - view.height / 2,
            dreams[position].color
        )
    }

    override fun onItemLongClick(documentId: String): Boolean {
        clickListener?.onDreamLongClick(documentId)
        return true
    }
}
