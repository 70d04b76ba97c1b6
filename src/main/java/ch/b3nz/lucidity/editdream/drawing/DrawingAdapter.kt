/*
 * Shows a dream's drawings in a RecyclerView as a mix of image rows and placeholder rows, and maps
 * each item kind to its own view type, layout and holder. Image holders load their bitmap from
 * Repo in a coroutine on the given lifecycle scope and pass delete clicks on with the bound
 * drawing id. updateDrawingIds replaces the contents of the shared items list in place and lets
 * DiffUtil send the row changes.
 */
package ch.b3nz.lucidity.editdream.drawing

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.database.Repo
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.RoundedGoogleMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class DrawingAdapter(
    private val mContext: Context,
    private val dreamId: String,
    private val items: MutableList<Item>,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val mDeleteListener: OnDeleteListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Item {
        open class ImageItem(val drawingId: String) : Item()
        open class PlaceholderItem : Item()
    }

    fun interface OnDeleteListener {
        fun onDelete(drawingId: String)
    }

    private val imageViewType = 1
    private val placeholderViewType = 2


    /**
     * The when covers every subclass of the sealed Item, so no else branch is needed.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Item.ImageItem -> imageViewType
            is Item.PlaceholderItem -> placeholderViewType
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DrawingViewHolder) {
            // The cast holds because a DrawingViewHolder is only created for imageViewType, and
            // that type is returned only for an ImageItem.
            holder.bind((items[position] as Item.ImageItem).drawingId)
        } else if (holder is PlaceholderViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == imageViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_drawing, parent, false)
            DrawingViewHolder(view)
        } else if (viewType == placeholderViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_drawing_placeholder, parent, false)
            PlaceholderViewHolder(view)
        } else {
            throw IllegalStateException("Unknown view type")
        }
    }

    inner class DrawingViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val container: View = v.findViewById(R.id.drawingContainer)
        private val thumbnail: ImageView = v.findViewById(R.id.dreamDrawing)
        private val deleteButton: AppCompatImageButton = v.findViewById(R.id.deleteDrawing)
        /**
         * Holds the most recent load, so that rebinding a recycled holder can cancel the load for
         * its previous drawing.
         */
        private var loadJob: Job? = null

        init {
            deleteButton.setImageDrawable(IconicsDrawable(mContext, RoundedGoogleMaterial.Icon.gmr_close).apply {
                colorInt = Color.WHITE
                sizeDp = 12
            })

            deleteButton.visibility = View.VISIBLE
        }

        fun bind(drawingId: String) {
            // Without this cancel, a slower earlier load could finish after the new one and put
            // the previous drawing into this row.
            loadJob?.cancel()
            loadJob = lifecycleCoroutineScope.launch {
                val bitmap = Repo.getDrawing(dreamId, drawingId).let {
                    if (it is Repo.BlobResult.BlobSuccess) {
                        it.bitmap
                    } else {
                        null
                    }
                }

                // Throws CancellationException if bind cancelled this job while getDrawing ran, so
                // a stale bitmap never reaches the views.
                ensureActive()

                // Hide the whole container when the drawing could not be loaded
                if (bitmap != null) {
                    container.visibility = View.VISIBLE
                    thumbnail.setImageBitmap(bitmap)
                } else {
                    container.visibility = View.GONE
                }
            }

            // The listener is set again on each bind so that a click reports the drawing currently
            // shown, not the one this holder first held.
            deleteButton.setOnClickListener { mDeleteListener.onDelete(drawingId) }
        }
    }


    inner class PlaceholderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind() {

        }
    }

    fun updateDrawingIds(newDrawingIds: List<Item>) {
        // calculateDiff runs synchronously, and DiffCallback holds items by reference, so it must
        // finish before items is cleared below.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(items, newDrawingIds))
        items.clear()
        items.addAll(newDrawingIds)
        diffResult.dispatchUpdatesTo(this)
    }

    class DiffCallback(
        private val oldList: List<Item>,
        private val newList: List<Item>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two items count as the same when they share a concrete class, so any two ImageItems
            // match whatever their ids. With old [Image(a), Placeholder] and new [Image(b),
            // Placeholder], row 0 is reported as changed and rebound rather than removed and
            // inserted.
            return oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newItem = newList[newItemPosition]
            return if (newItem is Item.ImageItem) {
                // This cast relies on DiffUtil asking about contents only for pairs that
                // areItemsTheSame matched, and those pairs have the same class. Placeholders
                // always have equal contents.
                val oldItem = oldList[oldItemPosition] as Item.ImageItem
                oldItem.drawingId == (newList[newItemPosition] as Item.ImageItem).drawingId

            } else true
        }
    }
}
