/*
 * Keeps its own list of backup files and shows each one as a two-line row on the given background.
 * replaceItems, addItem and removeItem change that list and send the matching RecyclerView
 * notification. getItem lets the listener look up the file behind a position it was given.
 */
package ch.b3nz.lucidity.settings.backup

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import unnamed.BackupFile
import unnamed.DateUtils

/**
 * The backup files, one row each (name; date and size) on the given background. Taps and long
 * presses go to the listener with the row's position.
 */
class BackupAdapter(
    private val context: Context,
    @DrawableRes private val backgroundRes: Int,
    private val listener: OnItemClickListener,
) : RecyclerView.Adapter<BackupAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onItemLongClick(view: View, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val details: TextView = view.findViewById(android.R.id.text2)
    }

    /**
     * Holds its own copy of the elements, so later changes to a list passed to replaceItems do not
     * reach the adapter.
     */
    private val items = mutableListOf<BackupFile>()

    fun replaceItems(backups: List<BackupFile>) {
        items.clear()
        items.addAll(backups)
        notifyDataSetChanged()
    }

    /** The newest backup goes on top. */
    fun addItem(backup: BackupFile) {
        // Inserting at index 0 shifts every other row down by one, e.g. the file that was at
        // position 0 is now at 1.
        items.add(0, backup)
        notifyItemInserted(0)
    }

    /**
     * position must lie in 0 until itemCount; removeAt throws otherwise.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun getItem(position: Int): BackupFile = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with the adapter's context rather than the parent's; every row gets
        // backgroundRes as its background.
        val view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        view.setBackgroundResource(backgroundRes)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val backup = items[position]
        holder.name.text = backup.fileName
        // The second line reads as the short date and time, a middle dot, then the size in the
        // locale's short units.
        holder.details.text = DateUtils.formatShortDateTime(backup.createdTime) + " · " +
            Formatter.formatShortFileSize(context, backup.size)
        // bindingAdapterPosition is read when the row is tapped, so the reported position accounts
        // for inserts and removals made since binding.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(it, holder.bindingAdapterPosition)
            // Returning true consumes the long press.
            true
        }
    }
}
