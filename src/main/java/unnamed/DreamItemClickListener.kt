package unnamed

import android.view.View

/** Clicks on a dream row of the journal list. */
interface DreamItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(documentId: String): Boolean
}
