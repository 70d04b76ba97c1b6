/*
 * One grid cell per bitmap: the position serves as both item id and list index, and each cell is
 * inflated from the drawing item layout or reused and given its bitmap.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import ch.b3nz.lucidity.R

/** Grid cells of a dream's drawings after the cover, one image each. */
class DrawingsGridAdapter(private val drawings: List<Bitmap>, private val context: Context) : BaseAdapter() {
    override fun getCount() = drawings.size

    override fun getItem(position: Int): Bitmap = drawings[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell already has this layout, so only its image needs resetting.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.display_dream_drawing_item, parent, false)
        view.findViewById<ImageView>(R.id.drawing_image_view).setImageBitmap(drawings[position])
        return view
    }
}
