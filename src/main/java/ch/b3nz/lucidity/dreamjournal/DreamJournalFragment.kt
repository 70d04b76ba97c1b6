/*
 * Shows the user's dream journal as an expandable list, and sends taps on dreams, menu items, the
 * FAB and welcome items to other screens through the navigation controller. onCreateView finds the
 * views and builds a fresh expandable item manager and adapter. onViewCreated gives the wrapped
 * adapter to the RecyclerView and wires the FAB, menu, app bar and empty-journal callbacks. It
 * also observes the adapter's LiveData to switch between the empty view and the list and to toggle
 * a fast scroller. Each onResume asks the repository for draft dreams and offers to open or delete
 * them in a snackbar.
 */
package ch.b3nz.lucidity.dreamjournal

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.data.database.DummyRepo
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.ui.EmptyDreamJournalView
import ch.b3nz.lucidity.ui.FontTextView
import ch.b3nz.lucidity.utils.MiscUtils
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.OutlinedGoogleMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import kotlinx.coroutines.launch
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.CustomSnackbar
import unnamed.DensityUtils
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import unnamed.FastScroller
import unnamed.OnboardingState
import unnamed.RepoHolder
import com.google.firebase.auth.FirebaseUser
import unnamed.WindowUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Journal list screen. The adapter and expandable manager are built again with the views on every
 * onCreateView, and the manager is released in onDestroyView.
 */
class DreamJournalFragment : BaseFragment() {

    /**
     * Created again in each setupAdapter call and released in onDestroyView, so it always belongs
     * to the current view.
     */
    private lateinit var mRecyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    /**
     * The expandable wrapper around mDreamAdapter; this, not mDreamAdapter, is what the
     * RecyclerView is given in onViewCreated.
     */
    private lateinit var itemManager: RecyclerView.Adapter<*>
    /**
     * The inner adapter that holds the dreams and exposes emptyLiveData and filteredDreams, which
     * onViewCreated observes.
     */
    private lateinit var mDreamAdapter: DreamJournalAdapter

    /**
     * Kept so setupMenu can remove the previous provider before adding a new one.
     */
    private var menuProvider: MenuProvider? = null

    // whether the recycler view has already been attached to the expandable item manager
    private var managerAttached = false

    // views
    private lateinit var mRootView: ViewGroup
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolBarTitle: FontTextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var emptyJournalViewContainer: View
    private lateinit var emptyJournalView: EmptyDreamJournalView
    private lateinit var fab: ExtendedFloatingActionButton

    /**
     * Stays null until a list of more than 50 dreams first arrives; afterwards it holds the last
     * FastScroller built, so it can be removed before another is added.
     */
    private var fastScrollDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity and
     * outlives this fragment's views.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_dream_journal, container, false)
        mRootView = view.findViewById(R.id.rootView)
        appBarLayout = view.findViewById(R.id.appbar)
        toolbar = view.findViewById(R.id.toolbar)
        toolBarTitle = view.findViewById(R.id.toolbar_title)
        mRecyclerView = view.findViewById(R.id.dream_journal_recycler_view)
        emptyJournalViewContainer = view.findViewById(R.id.empty_dream_journal)
        emptyJournalView = view.findViewById(R.id.empty_dream_journal_view)
        fab = view.findViewById(R.id.write_dream_fab)

        // Must run before setRecyclerView and the attach below, because it assigns mDreamAdapter
        // and mRecyclerViewExpandableItemManager.
        setupAdapter(savedInstanceState)
        mDreamAdapter.setRecyclerView(mRecyclerView)

        // attach recyclerView here
        if (!managerAttached) {
            // The flag is reset in onDestroyView, so each new view is attached to its new manager.
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView)
            managerAttached = true
        }
        // Each new view starts with the app bar fully expanded, which the margin listener in
        // onViewCreated relies on for its first offset of 0.
        appBarLayout.setExpanded(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the attach in onCreateView; the next onCreateView builds a new manager
        // rather than reusing this released one.
        mRecyclerViewExpandableItemManager.release()
        managerAttached = false
    }

    private fun checkForDraftDreams() {
        // Runs on the fragment's lifecycleScope, so the query and the snackbar are cancelled with
        // the fragment, not with its view.
        lifecycleScope.launch {
            val draftDreams = RepoHolder.getRepo().retrieveAllDraftDreams()
            // With no drafts nothing is shown; with any, the snackbar stays until the user acts or
            // dismisses it, because it uses LENGTH_INDEFINITE.
            if (draftDreams.size != 0) {
                Analytics.logEventWithParams("showed_draft_dream_message", mapOf("draft_dream_count" to draftDreams.size))
                val countDrafts =
                    resources.getQuantityString(R.plurals.want_to_try_saving_dream_draft, draftDreams.size, draftDreams.size)
                CustomSnackbar.make(mRootView, Snackbar.LENGTH_INDEFINITE).setText2(countDrafts)
                    .setAction(getString(R.string.yes_try_them)) {
                        Analytics.logEvent("clicked_open_draft_dream")
                        // Only the first draft in the returned list is opened, even when there are
                        // several.
                        navigateToDraftDream(draftDreams[0])
                    }
                    .setSecondaryAction(
                        getString(R.string.delete_them), ContextCompat.getColor(requireContext(), R.color.red1)
                    ) {
                        Analytics.logEvent("clicked_delete_draft_dream")
                        // Each draft is deleted in turn inside one coroutine; nothing here
                        // refreshes the snackbar or the list afterwards.
                        lifecycleScope.launch {
                            for (it in draftDreams) {
                                RepoHolder.getRepo().deleteModel(it)
                            }
                        }
                    }
                    .show()
            }
        }
    }

    override fun getScreenName(): String = "My Dream Journal"

    private fun setupAdapter(savedInstanceState: Bundle?) {
        // Built in onCreateView with the saved bundle, which is null on first creation, so the
        // manager is handed any state saved before recreation.
        mRecyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(savedInstanceState)
        // The adapter is given the fragment's lifecycleScope and the view lifecycle owner, and the
        // same manager that wraps it below.
        mDreamAdapter = DreamJournalAdapter(requireContext(), mRecyclerViewExpandableItemManager, lifecycleScope, viewLifecycleOwner)

        mDreamAdapter.setClickListener(object : DreamJournalAdapter.DreamClickListener {
            // Deletion waits for the dialog's positive button; the negative button has no
            // listener, so it only closes the dialog.
            override fun onDreamLongClick(dreamId: String) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(requireContext().getString(R.string.delete_dream_dialog_title))
                    .setMessage(ContextCompat.getString(requireContext(), R.string.delete_dream_dialog_body))
                    .setPositiveButton(
                        ContextCompat.getString(
                            requireContext(),
                            R.string.delete_dream_dialog_positive_button
                        )
                    ) { _, _ ->
                        Analytics.logEventWithParams("deleted_dream", mapOf("from_screen" to getScreenName()))
                        lifecycleScope.launch {
                            // Deletes by id only; the list is not updated from here.
                            RepoHolder.getRepo().deleteModel(dreamId)
                        }
                    }
                    .setNegativeButton(
                        ContextCompat.getString(
                            requireContext(),
                            R.string.delete_dream_dialog_negative_button
                        ), null
                    )
                    .show()
            }

            override fun onDreamClick(
                dreamIds: Array<String>,
                initialPos: Int,
                startingYPos: Int,
                clickedDreamColorRef: Int
            ) {
                // The ids, position, y position and color reference come from the adapter
                // unchanged and are passed on as navigation arguments.
                navigateToDream(dreamIds, initialPos, startingYPos, clickedDreamColorRef)
            }
        })

        // wrap for expanding
        itemManager = mRecyclerViewExpandableItemManager.createWrappedAdapter(mDreamAdapter)
        // The new adapter gets its dreams only after the view state is restored, so the list waits
        // for them before going back to its scroll position.
        itemManager.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun onUserUpdated(user: FirebaseUser?) {
        if (user != null) {
            // Only the first space-separated word of the display name goes into the title, so a
            // display name with several words gives just its first word.
            toolBarTitle.text = getString(R.string.dream_journal_title, user.displayName?.split(" ")?.get(0))
        } else {
            toolBarTitle.text = getString(R.string.dream_another_world)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both onboarding branches apply only while showedAppShowcaseScreens is false, and login
        // is checked before the showcase; once neither applies, the flag is set so later visits
        // skip the checks.
        if (!AppPreferences.getInstance().showedAppShowcaseScreens && OnboardingState.shouldShowLogin()) {
            // show the login
            val navController = findNavControllerForFragment(this, R.id.nav_host_fragment)
            navController?.navigate(R.id.onboardingLoginFragment)
        } else if (!AppPreferences.getInstance().showedAppShowcaseScreens && OnboardingState.shouldShowShowcase()) {
            // go to showcase
            val navController = findNavControllerForFragment(this, R.id.nav_host_fragment)
            navController?.navigate(R.id.appShowcaseFragment)
        } else {
            // we already showed or just don't need to
            AppPreferences.getInstance().showedAppShowcaseScreens = true
        }
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.title = ""
        // Makes the status bar transparent for the whole activity, not only this screen.
        requireActivity().window.statusBarColor = Color.TRANSPARENT

        mRecyclerView.adapter = itemManager // requires *wrapped* adapter
        // A grid with one span lays dreams out as a single column.
        mRecyclerView.layoutManager = GridLayoutManager(activity, 1)
        // Tells the RecyclerView that adapter changes do not alter its own size, so they do not
        // force a relayout of the parent.
        mRecyclerView.setHasFixedSize(true)

        // disable change animations
        val animator: RecyclerView.ItemAnimator? = mRecyclerView.itemAnimator
        if (animator is SimpleItemAnimator) {
            // Changed items are rebound in place rather than crossfaded, so expanding or updating
            // a dream does not flash.
            animator.supportsChangeAnimations = false
        }

        mRecyclerView.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val dy = scrollY - oldScrollY
            if (dy > 0) {
                if (fab.isExtended) fab.shrink()
            }
            if (dy < 0) {
                if (!fab.isExtended) fab.extend()
            }
        }
        val dividerItemDecoration = DividerItemDecoration(mRecyclerView.context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mRecyclerView.context, R.drawable.divider)!!)
        mRecyclerView.addItemDecoration(dividerItemDecoration)
        fab.setOnClickListener {
            Analytics.logEvent("clicked_write_dream_fab")

            // Turned off until the reveal animation ends, so repeated taps cannot start several
            // animations or navigations.
            fab.isEnabled = false

            val coordinates = IntArray(2)
            it.getLocationOnScreen(coordinates)
            // Moves x to the FAB's horizontal centre while y stays at its top edge: a FAB at x 900
            // that is 160 px wide gives 980.
            coordinates[0] += it.width / 2
            (activity as MainActivity?)!!.startRevealAnimation(coordinates, object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Enabled again before navigating, so the FAB works if the user returns to
                    // this screen.
                    fab.isEnabled = true
                    val navController = findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)
                    navController?.navigate(R.id.action_to_writeDreamFragment)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        setupMenu()

        // observe for changes
        mDreamAdapter.emptyLiveData.observe(viewLifecycleOwner, this::setEmptyViewVisible)
        mDreamAdapter.filteredDreams.observe(viewLifecycleOwner) {
            // just enable it after 50 items in the list
            setFastScroller(it.size > 50)
        }
        emptyJournalView.setOnItemClickListener {
            when (it) {
                EmptyDreamJournalView.WelcomeMessageItemType.LEARN_LUCID_DREAMING -> {
                    Analytics.logEvent("clicked_welcome_item_learn_ld")
                    val directions = DreamJournalDirections
                        .articleAction()
                        .apply { articleSlug = "how-to-lucid-dream" }
                    findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)?.navigate(directions)
                }
                EmptyDreamJournalView.WelcomeMessageItemType.LEARN_DREAM_ANALYSIS -> {
                    Analytics.logEvent("clicked_welcome_item_learn_analysis")
                    val directions = DreamJournalDirections
                        .articleAction()
                        .apply { articleSlug = "introducing-dream-analysis" }
                    findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)?.navigate(directions)
                }
                EmptyDreamJournalView.WelcomeMessageItemType.DREAM_COCKPIT -> {
                    Analytics.logEvent("clicked_welcome_item_dream_cockpit")
                    findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)?.navigate(DreamJournalDirections.toAnalysisAction())
                }
            }
        }
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val params: ViewGroup.MarginLayoutParams = mRecyclerView.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin follows the app bar: its measured height plus verticalOffset,
            // which is 0 when fully expanded and negative while it collapses, so 168 px with an
            // offset of -56 gives 112 px.
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, appBarLayout.measuredHeight + verticalOffset)
            // Needed so the new margin is applied immediately instead of at the next layout pass.
            mRecyclerView.requestLayout()
        }

        WindowUtils.setupWindow(requireActivity())
        // Only when MiscUtils.isDisabled() is true does tapping the title open settings.
        if (MiscUtils.isDisabled()) {
            toolBarTitle.setOnClickListener {
                findNavControllerForFragment(this, R.id.nav_host_fragment)?.navigate(R.id.action_to_settings)
            }
        }
    }

    // toggles between the empty journal view and the dream list
    fun setEmptyViewVisible(isEmpty: Boolean) {
        if (isEmpty) {
            emptyJournalViewContainer.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            emptyJournalViewContainer.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        fab.show()
        checkForDraftDreams() // see if there are draft dreams to write first
    }

    private fun setupMenu() {
        val existing = this.menuProvider
        val host = requireActivity()

        // Remove an existing provider
        if (existing != null) {
            // Without this removal, each call would leave an extra provider on the activity and
            // duplicate the menu items.
            host.removeMenuProvider(existing)
        }

        val menuProvider = object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                R.id.searchMenuItem -> {
                    Analytics.logEvent("clicked_search")
                    findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)?.navigate(DreamJournalDirections.toSearchAction())
                    true
                }

                R.id.calendarMenuItem -> {
                    Analytics.logEvent("clicked_calendar")
                    findNavControllerForFragment(this@DreamJournalFragment, R.id.nav_host_fragment)?.navigate(DreamJournalDirections.toCalendarAction())
                    true
                }

                // Adds dummy dreams through DummyRepo; this item is made visible below only when
                // MiscUtils.isDisabled() is true.
                R.id.toggleAddMenuItem -> {
                    DummyRepo.addDummyDreams(requireContext(), lifecycleScope)
                    true
                }

                else -> false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_dream_journal, menu)
                if (MiscUtils.isDisabled()) {
                    // Swaps in an outlined add icon 14 dp in size, tinted with the theme's
                    // colorSecondary.
                    menu.findItem(R.id.toggleAddMenuItem).icon = IconicsDrawable(
                        requireActivity(),
                        OutlinedGoogleMaterial.Icon.gmo_add
                    ).apply {
                        sizeDp = 14
                        MiscUtils.run { requireContext().resolveThemeInt(R.attr.colorSecondary) }.also { colorInt = it }
                    }

                    menu.findItem(R.id.toggleAddMenuItem).isVisible = true
                }
            }
        }

        this.menuProvider = menuProvider

        // Tied to viewLifecycleOwner and RESUMED, so the menu shows only while the view is resumed
        // and the provider is removed when the view is destroyed.
        host.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

    }

    private fun navigateToDream(dreamIds: Array<String>, initialPos: Int, startingYPos: Int, clickedDreamColorRef: Int) {
        // The event records this screen's name as its source, as the delete handler above does.
        Analytics.logEventWithParams("clicked_dream", mapOf("from_screen" to getScreenName()))
        findNavControllerForFragment(this, R.id.nav_host_fragment)?.navigate(
            DreamJournalDirections.displayDreamsAction().apply {
                this.dreamIds = dreamIds
                this.initialPos = initialPos
                this.startingYPos = startingYPos
                this.clickedDreamColorRef = clickedDreamColorRef
            }
        )
    }

    private fun setFastScroller(show: Boolean) {
        if (show) {
            // Clear any attached scroller if needed (avoid stacking)
            fastScrollDecoration?.let { mRecyclerView.removeItemDecoration(it) }

            // Load the StateListDrawable
            val handleDrawable = ContextCompat
                .getDrawable(requireContext(), R.drawable.fast_scroller_handle) as StateListDrawable
            val trackDrawable = ContextCompat
                .getDrawable(requireContext(), R.drawable.fast_scroller_track)!!

            // The sizes are given in dp and turned into whole pixels with toInt, so the scroller
            // looks the same size on every screen density.
            val scrollbarWidth = DensityUtils.dpToPx(requireContext(), 10f).toInt()
            val handleHeight = DensityUtils.dpToPx(requireContext(), 48f).toInt()
            val trackWidth = DensityUtils.dpToPx(requireContext(), 8f).toInt()
            val trackHeight = DensityUtils.dpToPx(requireContext(), 40f).toInt()

            // Pass the same drawables twice
            fastScrollDecoration = FastScroller(
                mRecyclerView,
                handleDrawable, trackDrawable,
                handleDrawable, trackDrawable,
                scrollbarWidth,
                handleHeight,
                trackWidth,
                false,
                trackHeight
            )
        } else {
            // Removes the last decoration, if there is one, when the list drops to 50 dreams or
            // fewer.
            fastScrollDecoration?.let { mRecyclerView.removeItemDecoration(it) }
        }
    }

    private fun navigateToDraftDream(dream: DraftDream) {
        findNavControllerForFragment(this, R.id.nav_host_fragment)?.navigate(
            DreamJournalDirections.editDreamAction().apply {
                // The whole DraftDream object is passed as the edit action's argument, not an id.
                this.draftDream = dream
            }
        )
    }
}
