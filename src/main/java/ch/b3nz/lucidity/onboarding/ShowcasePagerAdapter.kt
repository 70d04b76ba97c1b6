/*
 * Feeds a ViewPager2 with one fragment per showcase image. Each page gets its drawable id through
 * its arguments bundle, which the framework keeps when it recreates the fragment.
 */
package ch.b3nz.lucidity.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.b3nz.lucidity.R

/** The four showcase pages; their subtitles are shown by AppShowcaseFragment above the pager. */
class ShowcasePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val images = listOf(R.drawable.showcase_page_1, R.drawable.showcase_page_2, R.drawable.showcase_page_3, R.drawable.showcase_page_4)

    /**
     * Fixed at four, the size of images. A larger count would make images[position] throw.
     */
    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment =
        ShowcasePageFragment().apply { arguments = bundleOf("image" to images[position]) }

    class ShowcasePageFragment : Fragment(R.layout.item_showcase_page) {
        /**
         * The layout's root must be an ImageView, since the view is cast to one.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) =
            (view as ImageView).setImageResource(requireArguments().getInt("image"))
    }
}
