/*
 * Runs the screen for adding or editing a dream: a toolbar with a date button, tabbed pages in a
 * ViewPager2 and a banner ad, all backed by EditDreamViewModel. Before any view exists, onCreate
 * chooses the starting state from one of four sources: saved state, a draft, an existing dream, or
 * a fresh entry with a date and a time. onViewCreated then wires the toolbar, pager, menu and back
 * handling, and collects the view model's state and events to update the date button and the ad
 * container. Saving and discarding both end in animateOut, which slides the layout down and then
 * pops the navigation stack or finishes the activity.
 */
package ch.b3nz.lucidity.editdream

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2

import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.ui.RevealBackgroundView
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.findNavControllerForView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import io.codetail.widget.RevealFrameLayout

import java.io.File
import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.Analytics
import unnamed.DateUtils
import unnamed.DraftDreamArgs
import unnamed.EventTracker
import unnamed.RepoProvider
import unnamed.BadgeStyler

class EditDreamFragment : BaseFragment(), RevealBackgroundView.OnRevealListener, PremiumListener {

    private val viewModel: EditDreamViewModel by viewModels()
    private lateinit var revealLayout: RevealFrameLayout
    private lateinit var rootLayout: RelativeLayout
    private lateinit var toolbar: Toolbar
    private lateinit var tabs: TabLayout
    private lateinit var pager: ViewPager2
    private lateinit var linearLayout: LinearLayout
    private lateinit var adView: AdView
    private lateinit var toolbarDateBtn: MaterialButton
    /**
     * Held so the pager keeps the same adapter instance that setupPager created; it stays null
     * until the view is set up.
     */
    private var pagerAdapter: EditDreamPagerAdapter? = null
    /**
     * Set when save is first chosen so repeated taps on the save item do not start a second save.
     */
    private var saving = false
    /**
     * Kept so setupMenu can remove the previous provider before adding a new one.
     */
    private var menuProvider: MenuProvider? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_edit_dream, container, false)
        revealLayout = view.findViewById(R.id.vReveal) as RevealFrameLayout
        rootLayout = view.findViewById(R.id.clRoot) as RelativeLayout
        toolbar = view.findViewById(R.id.toolbar) as Toolbar
        tabs = view.findViewById(R.id.tabs) as TabLayout
        pager = view.findViewById(R.id.addDreamViewPager) as ViewPager2
        linearLayout = view.findViewById(R.id.llAdContainer) as LinearLayout
        adView = view.findViewById(R.id.adView) as AdView
        toolbarDateBtn = view.findViewById(R.id.mbToolbarDate) as MaterialButton
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback.remove()
    }

    /**
     * Hides the keyboard, then slides the whole layout down by its own height over 200 ms.
     * setAnimationListener keeps only one listener, so a passed listener replaces the default one
     * that calls navigateUp. Callers that pass their own listener must navigate themselves.
     */
    private fun animateOut(listener: Animation.AnimationListener? = null) {
        activity?.let { MiscUtils.hideKeyboard(it) }
        // The Y values run from 0 to 1 relative to the view itself, which moves it down by exactly
        // its height. For example, a 1600 px tall layout ends 1600 px lower, off the bottom of the
        // screen.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        translateAnimation.duration = 200
        // Keeps the layout in its off-screen end position until navigation removes the screen;
        // otherwise it would snap back for a frame.
        translateAnimation.fillAfter = true
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                navigateUp()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        if (listener != null) {
            translateAnimation.setAnimationListener(listener)
        }
        rootLayout.startAnimation(translateAnimation)
    }

    private fun animateTabsIn() {
        // Moves the tabs and the toolbar up by the tabs' bottom edge so both start hidden above
        // the screen. For example, with tabs.y at 56 and a height of 48, both start at -104 px and
        // then decelerate to 0 over 300 ms while the pager fades in.
        val offset = -(tabs.y + tabs.height).toFloat()
        tabs.translationY = offset
        toolbar.translationY = offset
        tabs.animate().translationY(0f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        toolbar.animate().translationY(0f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
        pager.alpha = 0f
        pager.animate().alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
    }

    private fun navigateUp() {
        // if we aren't root of fragment stack
        if (parentFragmentManager.backStackEntryCount > 0) {
            findNavControllerForView(this, R.id.nav_host_fragment)?.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    /**
     * Each of these getters parses the fragment arguments again on every access. requireArguments
     * throws if the fragment was created without arguments.
     */
    private val draftDream: DraftDream?
        get() = DraftDreamArgs.fromBundle(requireArguments()).draftDream
    private val existingDream: Dream?
        get() = DraftDreamArgs.fromBundle(requireArguments()).existingDream
    private val initialDateInt: Int
        get() = DraftDreamArgs.fromBundle(requireArguments()).initialDateInt

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the id of the current state under TAG_STATE; setup reads it back after the
        // fragment is recreated.
        outState.putString(TAG_STATE, viewModel.state.value.id)
        super.onSaveInstanceState(outState)
    }

    fun onEntranceAnimationDone() {
        animateTabsIn()
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so back presses go to confirmClose only while the view
        // exists.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            confirmClose()
        }
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar!!.run {
            title = ""
            setDisplayHomeAsUpEnabled(true)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_outline_close)
            if (drawable != null) {
                drawable.setTint(ContextCompat.getColor(requireContext(), R.color.secondary_text))
            }
            setHomeAsUpIndicator(drawable)
            if (draftDream != null) {
                setHomeAsUpIndicator(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_arrow_back_24))
            }
        }
        // Pushes the toolbar below the status bar by using the system-bar top inset as its top
        // margin. Returning CONSUMED stops these insets from also reaching the toolbar's children.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = systemBars.top
            }

            WindowInsetsCompat.CONSUMED
        }
        setupPager()
        rootLayout.addOnLayoutChangeListener(View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int -> })
        toolbarDateBtn.setOnClickListener {
            EventTracker.logEvent("clicked_change_dream_date")
            showDatePicker()
        }

        // Calls onPageChanged(0) each time the view lifecycle reaches STARTED.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                onPageChanged(0)
            }
        }

        // Each event from the view model makes the ad container visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect {
                linearLayout.visibility = View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The toolbar's date button shows the dream's night, also after the date picker changes it.
            viewModel.state.map { it.date }.distinctUntilChanged().collect { toolbarDateBtn.text = DateUtils.formatIntDateMedium(it) }
        }
        // Called after the collectors above are launched.
        viewModel.load()
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.background_color)
        toolbarDateBtn.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.background_color))
        setupMenu()
    }

    /**
     * Waits for the view model's save to finish before the slide-out animation starts, so the
     * screen closes only after saving. The listener passed here replaces animateOut's default one
     * and navigates up itself.
     */
    private fun saveDreamAndClose() {
        lifecycleScope.launch {
            viewModel.save()
            animateOut(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    navigateUp()
                }

                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        }
    }

    /**
     * Chooses where the initial state comes from, in this order of priority: saved instance state
     * first, then a draft from the arguments, then an existing dream, and otherwise a new entry.
     * Runs from onCreate, so only view-model state is touched here, never views.
     */
    private fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // getString returns null if nothing was saved under TAG_STATE, and that null is passed
            // on to restoreDraft unchanged.
            val draftDreamId = savedInstanceState.getString(TAG_STATE)
            lifecycleScope.launch { viewModel.restoreDraft(draftDreamId) }
            viewModel.restore()
        } else if (draftDream != null) {
            viewModel.loadDraft(draftDream!!)
        } else if (existingDream != null) {
            viewModel.loadDream(existingDream!!)
        } else {
            viewModel.restore()
            // An initialDateInt of 0 means no date was passed in, so today's int date is used; any
            // other value is used directly as the date.
            val today = if (initialDateInt == 0) {
                DateUtils.toIntDate(DateUtils.currentTimestamp())
            } else {
                initialDateInt
            }
            viewModel.setDate(today)
            viewModel.setTimestamp(System.currentTimeMillis())
            // The repository lookup runs in a coroutine, so the time may be set after the first
            // frame is drawn. Until then the view model's state holds whatever time it had before.
            lifecycleScope.launch {
                // The time comes from the first dream stored for the chosen date. With no dream,
                // the time is set to the current hour and minute.
                val dreamsForDate = RepoProvider.getRepo().retrieveDreamsForDate(today)
                val existingDream = dreamsForDate.firstOrNull()
                if (existingDream != null) {
                    viewModel.setTime(existingDream.time)
                } else {
                    val time = DateUtils.now()
                    viewModel.setTime(DateUtils.combineTime(
                        time.hour,
                        time.minute
                    ))
                }

            }
        }
    }

    /**
     * Only position 2 triggers the tab entrance animation and shows the ad container; every other
     * position does nothing.
     */
    override fun onPageChanged(position: Int) {
        if (position == 2) {
            onEntranceAnimationDone()
        }
        if (2 == position) {
            linearLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The picker's range runs from today's month and day in 1985 up to today. The selection starts
     * at the dream's current date, converted to milliseconds at UTC midnight.
     */
    private fun showDatePicker() {
        val timestamp = MaterialDatePicker.todayInUtcMilliseconds()


        val instance = Calendar.getInstance(TimeZone.getDefault())
        instance.timeInMillis = timestamp
        instance[Calendar.YEAR] = 1985
        val start = instance.timeInMillis
        // Resets the calendar to today so the same timestamp gives the end of the range.
        instance.timeInMillis = timestamp

        val constraintsBuilder =
            CalendarConstraints.Builder()
                .setStart(start)
                .setEnd(instance.timeInMillis)
                .build()

        val dateMillis = DateUtils.fromIntDate(viewModel.state.value.date).getMilliseconds(TimeZone.getTimeZone("UTC"))
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setSelection(dateMillis)
            .setCalendarConstraints(constraintsBuilder)
            .build()

        datePicker.show(requireActivity().supportFragmentManager, "DatePickerDialog")
        // The picked UTC milliseconds are turned back into an int date. The date button then
        // updates through the state collector in onViewCreated.
        datePicker.addOnPositiveButtonClickListener { selection ->
            viewModel.setDate(DateUtils.fromMillisToIntDate(selection))
        }
    }

    override fun getTitle(): String {
        return "Add Dream"
    }

    /**
     * Used by the back press and the home button. If all six text and list fields are empty,
     * nothing would be lost, so the dream is discarded without asking. Otherwise a dialog asks
     * first; its title says new dream only when neither a dream nor a draft was passed in.
     */
    private fun confirmClose() {
        val state = viewModel.state.value

        if (state.title.isEmpty() &&
            state.content.isEmpty() &&
            state.notes.isEmpty() &&
            state.tags.isEmpty() &&
            state.emotions.isEmpty() &&
            state.themes.isEmpty()
        ) {
            EventTracker.logEvent("clicked_close_edit_dream")
            discardAndClose()
        } else {
            val alertTitle = if (existingDream == null && draftDream == null) {
                R.string.title_new_dream
            } else {
                R.string.title_edit_dream
            }
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.are_you_sure_discard_dream))
                .setTitle(alertTitle)
                .setPositiveButton(getString(R.string.discard)) { _: DialogInterface, _: Int ->
                    EventTracker.logEvent("clicked_close_edit_dream")
                    discardAndClose()
                }
                .setNegativeButton(getString(R.string.cancel)) { _: DialogInterface, _: Int -> }
                .show()
        }
    }


    /**
     * Discards in the view model, then runs the default slide-out, whose listener calls
     * navigateUp.
     */
    private fun discardAndClose() {
        viewModel.discard()
        animateOut()
    }

    /**
     * Any kind of access hides the ad view. Without access, a new ad request is loaded and the
     * screen is logged each time this is called.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if (entitlements.hasAnyAccess()) {
            adView.visibility = View.GONE
        } else {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            EventTracker.logScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup(savedInstanceState)
    }

    /**
     * Adds the menu to the activity and ties it to the view lifecycle at RESUMED, so the items
     * appear only while this screen is resumed and are dropped when its view is destroyed. The
     * earlier provider is removed first so two menus are never added.
     */
    private fun setupMenu() {
        val menuHost = requireActivity()
        menuProvider?.let { menuHost.removeMenuProvider(it) }
        menuProvider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_edit_dreams, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_save -> {
                        if (saving) {
                            return true
                        }
                        saving = true
                        EventTracker.logEvent("clicked_save_dream")
                        lifecycleScope.launch {
                            saveDreamAndClose()
                        }
                    }

                    // The home button opens the same discard check as a back press.
                    android.R.id.home -> {
                        confirmClose()
                    }

                    else -> return false
                }
                return true
            }
        }
        menuHost.addMenuProvider(menuProvider!!, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupPager() {
        // The adapter gets childFragmentManager and the fragment's lifecycle, so the page
        // fragments belong to this fragment.
        pagerAdapter = EditDreamPagerAdapter(childFragmentManager, lifecycle)
        pager.adapter = pagerAdapter
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        val tabTitles = resources.getStringArray(R.array.add_dreams_tab_titles)
        // tabTitles is indexed by page position, so the string array needs an entry for every page
        // the adapter reports.
        TabLayoutMediator(tabs, pager) { tab: TabLayout.Tab, position: Int ->
            tab.text = tabTitles[position]
        }
            .attach()
        // Must run after the mediator is attached, because only then do tabs exist for getTabAt to
        // return.
        setupBadge()
    }

    private fun setupBadge() {
        if (Analytics.isEnabled()) {
            // getTabAt(2) with !! throws unless at least three tabs exist.
            val badge = tabs.getTabAt(2)!!.orCreateBadge
            BadgeStyler.style(requireContext(), badge)
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    badge.isVisible = true
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    companion object {
        /**
         * Bundle key for the state id saved in onSaveInstanceState and read in setup.
         */
        private const val TAG_STATE = "draftDreamDocIdArg"

        /**
         * Decodes the file on the IO dispatcher, so the calling coroutine's thread is not blocked
         * while the file is read.
         */
        suspend fun getBitmapDrawingFromFile(file: File): Bitmap {
            return withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(file.absolutePath)
            }
        }
    }
}
