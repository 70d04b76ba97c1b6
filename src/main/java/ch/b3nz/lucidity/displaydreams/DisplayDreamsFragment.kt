/*
 * Shows a set of dreams as a swipeable pager of child pages. The view opens with a vertical
 * scale-up from a Y position passed in the navigation arguments and closes by sliding off the
 * bottom of the screen. All inputs come from the arguments bundle, which is parsed again on each
 * read. Before navigating elsewhere, saveState rewrites those arguments so that coming back
 * restores the current page without the scale animation. The options menu reads the current dream
 * from whichever child page is resumed and is rebuilt when swiping settles, when the shared view
 * model first emits, and after a bookmark update.
 */
package ch.b3nz.lucidity.displaydreams

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.dreamjournal.SharedViewModel
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.ColorPalette2
import unnamed.DensityUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.HintSnackbar
import unnamed.RepoProvider

class DisplayDreamsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity; its events flow triggers the first menu rebuild.
     */
    val sharedViewModel by activityViewModels<SharedViewModel>()

    private lateinit var rootLayout: ViewGroup
    private lateinit var toolbar: Toolbar
    private lateinit var pager: ViewPager2
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pagerAdapter: DreamsPagerAdapter
        private set
    /**
     * Becomes true on the first event collected from the shared view model, so only that first
     * event rebuilds the menu.
     */
    private var pagerShown = false
    /**
     * Wall-clock millis of the last click accepted by checkClickDebounce; zero means no click has
     * been accepted yet.
     */
    private var lastClickTime = 0L

    /**
     * Created in onViewCreated and removed in onDestroyView, so it lives exactly as long as the
     * view.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Kept so that a later setupMenu call removes the earlier provider before adding a new one,
     * leaving only one registered.
     */
    private var menuProvider: MenuProvider? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_display_dreams, container, false)
        rootLayout = rootView.findViewById(R.id.rootLayout)
        toolbar = rootView.findViewById(R.id.toolbar)
        pager = rootView.findViewById(R.id.pager)

        toolbar.title = ""

        // Runs during onCreateView, before the pager exists, so the first menu build finds no
        // resumed page and shows the unbookmarked icon.
        setupMenu()

        // Symbols are requested again every time the view is created.
        sharedViewModel.fetchSymbols()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback.remove()
        // Detaches the adapter, which holds the child fragment manager and lifecycle, from the
        // pager of the destroyed view.
        pager.adapter = null
    }

    /**
     * Accepts a click only if at least 500 ms have passed since the last accepted one, e.g. last
     * 10000, click at 10300 gives false and keeps 10000, click at 10600 gives true and stores
     * 10600; rejected clicks never extend the window.
     */
    private fun checkClickDebounce() : Boolean {
        val now = System.currentTimeMillis()
        return if (now - lastClickTime < 500) {
            false
        } else {
            lastClickTime = now
            true
        }
    }

    fun getPaletteColor(colorId: Int) : Int {
        return ColorPalette2.INSTANCE.toColor(colorId)
    }

    fun getOverviewFragment() : DreamOverviewFragment? {
        // Returns the first resumed child fragment (the current page), cast to
        // DreamOverviewFragment, or null when none matches.
        return childFragmentManager.fragments.find { it.isResumed } as DreamOverviewFragment?
    }

    /**
     * Null when no page is resumed, e.g. before the first page settles.
     */
    private fun getCurrentDreamFromOverview() : Dream? {
        return getOverviewFragment()?.dream
    }

    /**
     * Like the other argument getters, this reflects saveState's values once it has run.
     */
    private fun getClickedDreamColorRef() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).clickedDreamColorRef

    private fun getInitialPageIndex() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).initialPos

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An enabled callback takes over the system back action so the closing slide runs before
        // navigation.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                animateClosing()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val navigationBarDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)
        navigationBarDrawable?.setTint(ContextCompat.getColor(requireContext(), R.color.global_content))
        (activity as AppCompatActivity).supportActionBar!!.setHomeAsUpIndicator(navigationBarDrawable)

        // Up in the toolbar goes through the same callback, so both exits animate identically.
        toolbar.setNavigationOnClickListener {
            onBackPressedCallback.handleOnBackPressed()
        }

        // dreamIds must be present in the arguments here; the !! throws otherwise.
        pagerAdapter = DreamsPagerAdapter(
            childFragmentManager, lifecycle, getDreamIds()!!, getThemeKey(), shouldAnimatePager()
        )

        pager.adapter = pagerAdapter
        // Keeps one page on each side of the visible one created and attached.
        pager.offscreenPageLimit = 1
        // Passing false jumps straight to the saved or clicked page without a scroll animation.
        pager.setCurrentItem(getInitialPageIndex(), false)

        // Fires once after layout, when sizes are known; it unregisters itself first so later
        // frames do not restart the opening. The pager stays hidden until showPager fades it in.
        rootLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rootLayout.viewTreeObserver.removeOnPreDrawListener(this)
                pager.visibility = View.GONE
                animateOpening(getStartingYPos(), getClickedDreamColorRef())
                return true
            }
        })

        // Refresh the menu once scrolling has settled on a page
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // The rebuilt menu picks up the bookmark state of the dream now on screen.
                if (state == ViewPager2.SCROLL_STATE_IDLE) activity?.invalidateOptionsMenu()
            }
        })

        // Collected only while the view exists; pagerShown turns every event after the first into
        // a no-op.
        viewLifecycleOwner.lifecycleScope.launch {
            sharedViewModel.events.collect {
                if (!pagerShown) {
                    activity?.invalidateOptionsMenu()
                    pagerShown = true
                }
            }
        }

        // Show hint if fromEditDream is true
        if (shouldShowHint()) {
            val opacitySnackbar = HintSnackbar(requireActivity(), rootLayout)
            opacitySnackbar.show(getString(R.string.opacity_snackbar_message), -1)
        }

        // dream_count is logged as -1 when the dream id argument is null.
        Analytics.logEventWithParams("showed_display_dreams_pager", mapOf(
            "dream_count" to (getDreamIds()?.size ?: -1)
        ))
    }

    fun getDreamIds() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).dreamIds

    fun shouldShowHint() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).fromEditDream

    /**
     * Falls back to an empty string when no search query was passed.
     */
    fun getThemeKey() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).searchQuery ?: ""

    /**
     * Passed to the pager adapter as its last constructor argument.
     */
    fun shouldAnimatePager() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).openAnalysisTab

    private fun getStartingYPos() = DisplayDreamsFragmentArgs.fromBundle(requireArguments()).startingYPos

    /**
     * Guards the upper bound, e.g. with itemCount 3 and currentItem 2 nothing happens.
     */
    fun goToNextPage() {
        if (pager.currentItem < pagerAdapter.itemCount - 1) {
            pager.setCurrentItem(pager.currentItem + 1, true)
        }
    }

    /**
     * No-op on the first page.
     */
    fun goToPreviousPage() {
        if (pager.currentItem > 0) {
            pager.setCurrentItem(pager.currentItem - 1, true)
        }
    }

    override fun getScreenName() = "Display Dreams"

    /**
     * Slides the root view down by one screen height over 200 ms, then pops the back stack, or
     * navigates to home when the parent manager has no entries. The IllegalStateException from
     * either call is swallowed.
     */
    private fun animateClosing(delete: Boolean = false) {
        rootLayout.animate()
            .translationY(MiscUtils.getScreenHeight(requireActivity().windowManager).toFloat())
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The dream is read at animation end but before navigating, while its page is
                    // still the resumed child.
                    val dreamToDelete = if (delete) getCurrentDreamFromOverview() else null
                    // The activity scope is captured before navigation. After this fragment
                    // leaves, activity may return null, and the delete must not be tied to this
                    // fragment's lifecycle.
                    val activityScope = activity?.lifecycleScope
                    try {
                        if (parentFragmentManager.backStackEntryCount > 0) {
                            findNavControllerForFragment(
                                this@DisplayDreamsFragment,
                                R.id.nav_host_fragment
                            )?.popBackStack()
                        } else {
                            findNavControllerForFragment(
                                this@DisplayDreamsFragment,
                                R.id.nav_host_fragment
                            )?.navigate(R.id.home)
                        }
                    } catch (e: IllegalStateException) {

                    }
                    if (delete) {
                        activityScope?.launch {
                            dreamToDelete?.let {
                                RepoProvider.getRepo().deleteModel(it)
                            }
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            .start()
    }

    /**
     * Every navigate method calls saveState first, so returning here reopens the same page with no
     * scale animation and no hint.
     */
    fun navigateToGetPro() {
        saveState()
        val direction = DisplayDreamsDirections.toGetProFragment()
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    fun navigateToOption() {
        saveState()
        val direction = DisplayDreamsDirections.toLoginFragment().apply {
            setPopOnLoginSuccess(true)
        }
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    fun navigateToReferralProgram() {
        saveState()
        val direction = DisplayDreamsDirections.toReferralProgramFragment()
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    fun navigateToStatistics() {
        saveState()
        val direction = DisplayDreamsDirections.toDreamsOverview()
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    fun navigateToSymbolInsight(symbol: Symbol) {
        saveState()
        val direction = DisplayDreamsDirections.toSymbolInsightFragment(symbol)
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    fun navigateToThemeDetails(themeKey: String) {
        saveState()
        val direction = DisplayDreamsDirections.toThemeDetailsFragment(themeKey)
        findNavControllerForFragment(this@DisplayDreamsFragment, R.id.nav_host_fragment)?.navigate(direction)
    }

    /**
     * Starts fully transparent so that becoming visible does not flash; it then fades to opaque
     * over 150 ms.
     */
    fun showPager() {
        pager.visibility = View.VISIBLE
        pager.alpha = 0f
        pager.animate()
            .alpha(1f)
            .setDuration(150)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Rebuilds the arguments from the current page and the original ids, color and query. Setting
     * the starting Y to 0 makes animateOpening skip straight to showPager, and clearing
     * fromEditDream stops the hint from showing again.
     */
    private fun saveState() {
        val state = DisplayDreamsFragmentArgs.Builder()
            .setInitialPos(pager.currentItem)
            .setStartingYPos(0)
            .setDreamIds(DisplayDreamsFragmentArgs.fromBundle(requireArguments()).dreamIds)
            .setClickedDreamColorRef(DisplayDreamsFragmentArgs.fromBundle(requireArguments()).clickedDreamColorRef)
            .setSearchQuery(DisplayDreamsFragmentArgs.fromBundle(requireArguments()).searchQuery)
            .setFromEditDream(false)
            .build()

        arguments = state.toBundle()
    }

    /**
     * Scales the root vertically from 10% to full over 150 ms around a pivot at startingYPos. For
     * example, with 400 a point at y 900 first appears at 400 + (900 − 400) × 0.1 = 450, so the
     * view grows out of a thin band near y 400.
     */
    private fun animateOpening(startingYPos: Int, @ColorInt color: Int) {
        if (startingYPos == 0) {
            showPager()
            return
        }

        val paletteColor = getPaletteColor(Color.TRANSPARENT)

        rootLayout.scaleY = 0.1f
        rootLayout.pivotY = startingYPos.toFloat()
        rootLayout.setBackgroundColor(paletteColor)
        rootLayout.animate()
            .scaleY(1.0f)
            .setDuration(150)
            .setInterpolator(AccelerateInterpolator())
            .withStartAction {
                // The status bar and action bar take the palette color as the scale animation
                // begins, not after it.
                setStatusColor(paletteColor)
            }
            .withEndAction {
                showPager()
            }
            .start()
    }

    /**
     * Colors the window status bar and the support action bar background the same.
     */
    fun setStatusColor(@ColorInt color: Int) {
        requireActivity().window.statusBarColor = color
        (activity as AppCompatActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
    }

    /**
     * The provider is bound to the view lifecycle at RESUMED, so its items appear only while
     * resumed and it is dropped when the view is destroyed. onCreateMenu runs again on every
     * invalidateOptionsMenu, which lets the bookmark icon follow the current page.
     */
    private fun setupMenu() {
        val jp = requireActivity()

        menuProvider?.let { providerToRemove ->
            jp.removeMenuProvider(providerToRemove)
        }

        val provider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.display_dreams_menu, menu)
                // A null dream, meaning no resumed page, falls through to the outlined icon.
                val dream = getCurrentDreamFromOverview()
                if (dream != null && dream.isBookmarked) {
                    menu.findItem(R.id.toggleBookmark).icon =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_bookmark_primary_24dp)?.apply {
                            setTint(ContextCompat.getColor(requireContext(), R.color.global_content_lighter))
                        }
                } else {
                    menu.findItem(R.id.toggleBookmark).icon =
                        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_bookmark_border_24dp)?.apply {
                            setTint(ContextCompat.getColor(requireContext(), R.color.global_content))
                        }
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.editDream -> {
                        // A rapid repeat tap is consumed with true but does nothing.
                        if (!checkClickDebounce()) return true
                        Analytics.logEvent("clicked_edit_dream_in_display_dreams")
                        val dream = getCurrentDreamFromOverview()
                        if (dream != null) {
                            val screenArgs = intArrayOf(DensityUtils.getScreenWidth(activity), 0)

                            (activity as MainActivity).startRevealAnimation(
                                screenArgs,
                                object : Animator.AnimatorListener {

                                    // Navigation to the editor waits for the activity's reveal
                                    // animation to end. The captured dream and the current page
                                    // index are passed along, and the arguments are saved first so
                                    // back returns to this page.
                                    override fun onAnimationEnd(animation: Animator) {
                                        saveState()
                                        val editDream = DisplayDreamsDirections.toEditDreamFragment()
                                        editDream.dream = dream
                                        editDream.draftDream = null
                                        editDream.positionInAdapter = pager.currentItem
                                        findNavControllerForFragment(
                                            this@DisplayDreamsFragment, R.id.nav_host_fragment)
                                            ?.navigate(editDream)
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationRepeat(animation: Animator) {}
                                    override fun onAnimationStart(animation: Animator) {}
                                }
                            )
                        }
                    }
                    R.id.copyDream -> {
                        shareDream()
                        return false
                    }
                    R.id.toggleBookmark -> {
                        val dream = getCurrentDreamFromOverview()
                        if (dream != null) {
                            // The flag is flipped in memory at once; the menu is rebuilt only
                            // after the repository update finishes, so the icon shows the stored
                            // state.
                            dream.isBookmarked = !dream.isBookmarked
                            lifecycleScope.launch {
                                RepoProvider.getRepo().updateModel(dream)
                                activity?.invalidateOptionsMenu()
                            }
                        }
                    }
                    // Nothing is deleted here; deletion happens only through the dialog's positive
                    // button.
                    R.id.deleteDream -> showDeleteConfirmation()
                    else -> return false
                }
                return true
            }
        }
        menuProvider = provider
        jp.addMenuProvider(provider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }


    /**
     * Sends the current dream's title, a blank line and its description as plain text through a
     * system chooser.
     */
    private fun shareDream() {
        Analytics.logEvent("clicked_share_dream")
        var shareText = getCurrentDreamFromOverview()?.title + "\n\n"
        shareText += getCurrentDreamFromOverview()?.description
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        val shareIntent = Intent.createChooser(sendIntent, resources.getText(R.string.dream_share_chooser))
        startActivity(shareIntent)
    }

    /**
     * The positive button logs the event and then runs animateClosing with delete set. The
     * negative button has a null listener, so it only dismisses the dialog.
     */
    private fun showDeleteConfirmation() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(R.string.are_you_sure_you_want_to_delete))
            .setMessage(ContextCompat.getString(requireContext(), R.string.cancel))
            .setPositiveButton(ContextCompat.getString(requireContext(), R.string.delete)) { _, _ ->
                Analytics.logEventWithParams("deleted_dream", mapOf("from_screen" to getScreenName()))
                animateClosing(true)
            }.setNegativeButton(ContextCompat.getString(requireContext(), R.string.bc_skip), null)
            .show()
    }

    companion object
}
