package ch.b3nz.lucidity.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.b3nz.lucidity.R

/** The four showcase pages; their subtitles are shown by AppShowcaseFragment above the pager. */
class ShowcasePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment = ShowcasePageFragment()

    class ShowcasePageFragment : Fragment(R.layout.item_showcase_page)
}
