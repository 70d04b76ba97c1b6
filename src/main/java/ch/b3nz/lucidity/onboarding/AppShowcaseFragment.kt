/*
 * Shows a swipeable onboarding showcase in a ViewPager2, with a continue button whose background
 * fills as the pager scrolls and a subtitle that cross-fades between pages. onCreateView binds the
 * views, then onViewCreated sets the widths, wires the buttons and calls setupViewPager, which
 * creates the adapter that goToNextPage relies on. Continuing past the last page, tapping back, or
 * opening the screen as a Pro user all call completeOnboarding, which marks the showcase as shown
 * and navigates to the get-pro screen in onboarding mode.
 */
package ch.b3nz.lucidity.onboarding

import BasePageTransformer
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import unnamed.DensityUtils
import ch.b3nz.lucidity.utils.ProgressBackgroundDrawable
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import unnamed.Analytics
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.abs
import kotlin.properties.Delegates

class AppShowcaseFragment : BaseFragment() {

  lateinit var backBtn: AppCompatImageView
  lateinit var continueBtn: AppCompatImageView
  lateinit var subtitleTextView: TextView
  lateinit var tabLayout: com.google.android.material.tabs.TabLayout
  lateinit var viewPager: ViewPager2
  lateinit var adapter: ShowcasePagerAdapter
  /**
   * Set in onViewCreated from 30 dp and 60 dp; reading either before then throws.
   */
  var defaultWidth: Int by Delegates.notNull()
  var stretchedWidth: Int by Delegates.notNull()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_appshowcase, container, false)
    backBtn = view.findViewById(R.id.backBtn)
    continueBtn = view.findViewById(R.id.continue_btn)
    subtitleTextView = view.findViewById(R.id.subtitle)
    tabLayout = view.findViewById(R.id.tab_layout)
    viewPager = view.findViewById(R.id.viewPager)

    return view
  }


  fun completeOnboarding() {
    AppPreferences.getInstance().showedAppShowcaseScreens = true


    findNavControllerForFragment(this, R.id.nav_host_fragment)
      ?.navigate(OnboardingFragmentDirections.actionToGetProFragment().apply {
        isOnboarding = true
      })

  }
  fun goToNextPage() {
      // Advances while a later page exists; on the last page, index itemCount - 1, the tap
      // finishes onboarding instead. This needs adapter, which setupViewPager assigns.
      if (viewPager.currentItem < adapter.itemCount - 1) {
        viewPager.setCurrentItem(viewPager.currentItem + 1);

      } else {
        completeOnboarding()

      }
  }

  private fun setupViewPager() {
    adapter = ShowcasePagerAdapter(childFragmentManager, lifecycle)
    viewPager.adapter = adapter

    TabLayoutMediator(tabLayout, viewPager) { _, _ ->
    }.attach()
    val progressColor = ContextCompat.getColor(requireContext(), R.color.base_100)

    val strokeWidth = DensityUtils.dpToPx(requireContext(), 3f)
    val cornerRadius = DensityUtils.dpToPx(requireContext(), 20f)
    val progressDrawable = ProgressBackgroundDrawable(progressColor, strokeWidth, cornerRadius)
    continueBtn.background = progressDrawable

    val viewedPages = mutableSetOf<Int>()

    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
      ) {
        // Maps the scroll position to a 0 to 100 scale that counts the current page as filled:
        // with 4 pages, resting on page 0 gives 25, halfway to page 1 gives 37.5, and the last
        // page gives 100.
        val pageProgress = (position + 1 + positionOffset) * (100f / adapter.itemCount)
        progressDrawable.setProgress(pageProgress) // Update progress
      }
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // viewedPages is local to setupViewPager, so each page's event fires once per pager setup;
        // positions above 3 log nothing.
        if (!viewedPages.contains(position)) {
          // User is seeing this page for the first time
          viewedPages.add(position)

          // Now you can log the event or perform the action only once
          when (position) {
            0 -> Analytics.logEvent("viewed_app_showcase_1")
            1 -> Analytics.logEvent("viewed_app_showcase_2")
            2 -> Analytics.logEvent("viewed_app_showcase_3")
            3 -> Analytics.logEvent("viewed_app_showcase_4")
          }
        }
      }
    })

    viewPager.offscreenPageLimit = 1

    // SubtitleTransformer indexes this list by page position, so it needs one entry per adapter
    // page.
    val subtitles = listOf(
      getString(R.string.splash_screen_subtitle_1),
      getString(R.string.splash_screen_subtitle_2),
      getString(R.string.splash_screen_subtitle_3),
      getString(R.string.splash_screen_subtitle_4)
    )
    viewPager.setPageTransformer(SubtitleTransformer(subtitleTextView, subtitles))

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    defaultWidth = DensityUtils.dpToPx(requireContext(), 30f).toInt()
    stretchedWidth = DensityUtils.dpToPx(requireContext(), 60f).toInt()
    requireActivity().window.statusBarColor = Color.TRANSPARENT

    // Pro users skip the showcase at once, though the rest of this setup still runs afterwards.
    if (PremiumManager.isPro()) {
      Analytics.logEvent("showed_app_showcase_when_already_pro")

      completeOnboarding()
    }

    backBtn.setOnClickListener {
      completeOnboarding()
    }
    continueBtn.setOnClickListener {
      goToNextPage()
    }


    setupViewPager()
    // Shows the first page's subtitle up front; SubtitleTransformer overwrites it as pages are
    // transformed.
    subtitleTextView.text = getString(R.string.splash_screen_subtitle_1)

  }



  override fun getScreenTitle(): String {
    return "App Showcase"
  }

  /**
   * Drives one shared subtitle TextView from page transforms, taking each page's index from its
   * adapter position in the RecyclerView that ViewPager2 hosts pages in.
   */
  class SubtitleTransformer(
    private val subtitleView: TextView,
    private val subtitles: List<String>
  ) : BasePageTransformer() {
    override fun transformPage(page: View, position: Float) {
      val recyclerView = page.parent as RecyclerView
      val pageIndex = recyclerView.getChildAdapterPosition(page)

      if (isPageVisible(position)) {
        when {
          position == 0f -> { // Current page
            subtitleView.text = subtitles[pageIndex]
            subtitleView.alpha = 1f
          }

          isPageTransitioning(position) -> {
            // Interpolate between current and previous page
            val offset = abs(position)
            // The text fades out over the first half of the offset and back in over the second: at
            // offset 0.25, alpha is 0.5 with this page's subtitle; at 0.75, alpha2 is 0.5 with the
            // subtitle of pageIndex - 1.
            val alpha = 1 - 2 * offset
            val alpha2 = 2 * offset - 1

            subtitleView.text = subtitles[pageIndex]
            when {
              offset < 0.5 -> {
                subtitleView.text = subtitles[pageIndex]
                subtitleView.alpha = alpha
              }

              else -> {
                // Change the text mid-transition on the previous page
                subtitleView.text = subtitles[pageIndex - 1]
                subtitleView.alpha = alpha2
              }
            }
          }
        }

      }
    }
  }


}
