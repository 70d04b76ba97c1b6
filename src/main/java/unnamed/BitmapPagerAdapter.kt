/*
 * Shows one page per bitmap of the given list in a ViewPager2: each page is an image view built in
 * code to fill the pager, and binding only sets that position's bitmap on a recycled view.
 */
package unnamed

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

/** Pages of a ViewPager2, one full-size image per bitmap. */
class BitmapPagerAdapter(private val bitmaps: List<Bitmap>) : RecyclerView.Adapter<BitmapPagerAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = AppCompatImageView(parent.context).apply {
            // ViewPager2 requires each page to match its parent in both directions and throws
            // otherwise.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.imageView.setImageBitmap(bitmaps[position])
    }

    override fun getItemCount() = bitmaps.size
}
