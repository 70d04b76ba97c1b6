/*
 * Shows one dream as a page inside the pager owned by the parent DisplayDreamsFragment: its date,
 * an optional color bar, and either a Details/Analysis tab pair or an analyze button. onCreate
 * obtains an activity-scoped DreamOverviewViewModel keyed by the dream id; onCreateView binds
 * views and starts loading; onViewCreated observes the dream and layout-status LiveData, builds
 * the tabs and arrows, and registers the page with the parent's shared view model. Selecting a tab
 * swaps tagged child fragments in one container by attaching one and detaching the other. Analysis
 * access passes through login, pro status or a credit dialog.
 */
package ch.b3nz.lucidity.displaydreams

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.cockpit.NightMetadataHelper
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.dreamjournal.SharedViewModel
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.ui.ProWallDialog
import com.google.android.material.tabs.TabLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.OutlinedGoogleMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import unnamed.Analytics
import unnamed.CreditsManager
import unnamed.DateFormatter
import unnamed.DreamColorHelper
import unnamed.UserSession
import unnamed.ViewModelFactory
import com.mikepenz.iconics.utils.sizeDp
import com.mikepenz.iconics.utils.colorInt

class DreamOverviewFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of that activity shares it; emitEvent is called on
     * each dream emission.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    private lateinit var dateTextView: TextView
    private lateinit var previousBtn : AppCompatImageButton
    private lateinit var nextBtn : AppCompatImageButton
    private lateinit var rootLayout: ViewGroup
    private lateinit var tabsContainer : View
    private lateinit var tabs: TabLayout
    private lateinit var fragmentContainer : FrameLayout
    private lateinit var analyzeDreamBtn : Button
    private lateinit var colorBar: View

    /**
     * Assigned in onCreate, which runs before onCreateView, so the loadDream call there can rely
     * on it.
     */
    private lateinit var viewModel : DreamOverviewViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_dream_overview, container, false)
        dateTextView = root.findViewById(R.id.text_view_dream_date)
        previousBtn = root.findViewById(R.id.previous_btn)
        nextBtn = root.findViewById(R.id.next_btn)
        rootLayout = root.findViewById(R.id.root_layout)
        tabsContainer = root.findViewById(R.id.tab_wrapper)
        tabs = root.findViewById(R.id.tabs)
        fragmentContainer = root.findViewById(R.id.fragment_container)
        analyzeDreamBtn = root.findViewById(R.id.analyze_btn)
        colorBar = root.findViewById(R.id.dream_color)

        // Stops visibility toggles of the tabs and analyze button inside root_layout from
        // animating the ancestor layouts as well.
        rootLayout.layoutTransition.setAnimateParentHierarchy(false)

        // Only starts the load; the result arrives through dreamLiveData, observed in
        // onViewCreated and onResume.
        viewModel.loadDream(dreamId)


        return root
    }

    /**
     * Every navigation call goes through this cast, so the fragment must be hosted as a child of
     * DisplayDreamsFragment or a ClassCastException follows.
     */
    private val requireDisplayDreamsFragment: DisplayDreamsFragment
        get() = parentFragment as DisplayDreamsFragment

    /**
     * Read from the arguments bundle on each access; the !! throws if newInstance was bypassed and
     * no id was stored.
     */
    private val dreamId : String
        get() = requireArguments().getString("dreamId")!!

    private val position : Int
        get() = requireArguments().getInt("position")

    /**
     * A missing query becomes the empty string before being passed to the child fragments.
     */
    private val searchQuery : String
        get() = requireArguments().getString("searchQuery") ?: ""

    private val showAnalysisTab : Boolean
        get() = requireArguments().getBoolean("showAnalysisTab")

    private val nItemsInPager : Int
        get() = requireArguments().getInt("nItemsInPager")

    /**
     * Null until the view model has delivered a loaded dream.
     */
    val dream : Dream?
        get() = viewModel.dreamLiveData.value

    override fun onDestroyView() {
        // Hands this page's position to the parent's shared view model before the view model is
        // reset and the view torn down.
        requireDisplayDreamsFragment.sharedViewModel.position = position
        viewModel.reset()
        super.onDestroyView()
    }

    /**
     * Checks run in order: a false checkAccess ends the call; a logged-out user is logged to
     * analytics and sent to the parent's navigateToOption; a pro user gets the tabs directly;
     * anyone else sees the pro wall dialog.
     */
    fun analyzeDream() {
        if(!viewModel.checkAccess(requireContext())) {
            return
        }

        if(!UserSession.isLoggedIn()) {
            Analytics.logEvent(
                "not_logged_in_for_feature", mapOf(
                "for_feature" to "dream_analysis")
            )
            requestAnalysis()
        }
        // user is logged in
        else if(PremiumManager.isPro()) {
            showAnalysisTabs()
        }
        else {
            showProWallDialog()
        }
    }


    /**
     * Selecting index 1 fires the tab listener, which adds or reattaches the analysis fragment
     * before the view model is told via showAnalysis.
     */
    private fun showAnalysisTabs() {
        tabsContainer.visibility = View.VISIBLE
        analyzeDreamBtn.visibility = View.GONE
        selectAnalysisTab()

        viewModel.showAnalysis()
    }


    override fun onResume() {
        super.onResume()

        // once the dream has been loaded, mark it as read and stop observing
        viewModel.dreamLiveData.observe(viewLifecycleOwner, object : Observer<Dream?> {
            override fun onChanged(value: Dream?) {
                if(value != null) {
                    lifecycleScope.launch(Dispatchers.Default) {
                        NightMetadataHelper.markDreamAsRead(value)
                    }
                    viewModel.dreamLiveData.removeObserver(this)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button stays wired even while hidden; applyLayoutState alone decides when it becomes
        // visible.
        analyzeDreamBtn.setOnClickListener(this::onAnalyzeClicked)
        // hidden until the layout state decides
        analyzeDreamBtn.visibility = View.GONE


        // Each emission refreshes the date text, emits the shared event and recolors the bar.
        viewModel.dreamLiveData.observe(viewLifecycleOwner) { dream ->
            dateTextView.text = DateFormatter.formatIntDateMedium(dream.date)

            lifecycleScope.launch {
                sharedViewModel.emitEvent()
            }

            val colorInt = dream.color
            // A color of 0 means the dream has no color, so the bar is hidden rather than painted.
            if(colorInt != 0) {
                val color = DreamColorHelper.toColor(dream.color)
                ((colorBar.background as GradientDrawable).mutate() as GradientDrawable).setColor(color)
                colorBar.visibility = View.VISIBLE
            } else {
                colorBar.visibility = View.GONE
            }
        }

        // layoutStatus decides whether the tabs or the analyze button are shown and which tab is
        // selected.
        viewModel.layoutStatus.observe(viewLifecycleOwner) { status ->
            applyLayoutState(status)
        }

        // setupTabs adds the tabs after registering the listener, so the first added tab is
        // auto-selected and the details fragment is placed immediately.
        setupTabs()
        setupPagerNavigation()

        // Registers this page under its pager position with the parent's shared view model.
        requireDisplayDreamsFragment.sharedViewModel.addPage(position, this)
    }

    private fun selectAnalysisTab() {
        // Index 1 is the analysis tab and index 0 the details tab, matching the order setupTabs
        // adds them; reselecting the current tab only reaches the empty onTabReselected.
        tabs.selectTab(tabs.getTabAt(1), true)
    }

    private fun selectDetailsTab() {
        tabs.selectTab(tabs.getTabAt(0), true)
    }

    private fun setupPagerNavigation() {
        previousBtn.setImageDrawable(IconicsDrawable(requireContext(), OutlinedGoogleMaterial.Icon.gmo_chevron_left).apply {
            colorInt = ContextCompat.getColor(requireContext(), R.color.text_color)
            sizeDp = 10
        })

        nextBtn.setImageDrawable(IconicsDrawable(requireContext(), OutlinedGoogleMaterial.Icon.gmo_chevron_right).apply {
            colorInt = ContextCompat.getColor(requireContext(), R.color.text_color)
            sizeDp = 10
        })


        previousBtn.visibility = View.VISIBLE
        nextBtn.visibility = View.VISIBLE

        // For nItemsInPager 5: position 0 hides previous, position 4 hides next, positions 1 to 3
        // show both; with 1 item both are hidden, and INVISIBLE keeps their layout space.
        previousBtn.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        nextBtn.visibility = if (position < nItemsInPager - 1) View.VISIBLE else View.INVISIBLE

        previousBtn.setOnClickListener(this::onPreviousClicked)
        nextBtn.setOnClickListener(this::onNextClicked)

    }


    private fun setupTabs() {
        val detailsTab = tabs.newTab().setText(getString(R.string.main_tab_details_title))
        val analysisTab = tabs.newTab().setText(getString(R.string.main_tab_analysis_title))

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val fm = childFragmentManager

                // Matches the selected tab against the two instances captured above; other tabs do
                // nothing.
                when(tab) {
                    detailsTab -> {

                        // A fragment already held under the tag is reused, so its state survives
                        // switching tabs.
                        var f : Fragment? = fm.findFragmentByTag(TAG_DREAM_DETAILS) as? DreamDetailsFragment
                        if(f == null) {
                            f = DreamDetailsFragment.newInstance(dreamId, position, searchQuery, nItemsInPager)
                        }

                        val ft = fm.beginTransaction()
                        ft.setCustomAnimations(
                            2130772019,  // enter
                            2130772020 // exit
                        )

                        // Added on first use, otherwise reattached; detaching the analysis
                        // fragment keeps its instance but removes its view, so only one child
                        // shows in the container.
                        if (fm.findFragmentByTag(TAG_DREAM_DETAILS) == null) {
                            ft.add(
                                R.id.fragment_container, f,
                                TAG_DREAM_DETAILS)
                        } else ft.attach(f)
                        fm.findFragmentByTag(TAG_DREAM_ANALYSIS)?.let {
                            ft.detach(it)
                        }
                        ft.show(f);
                        ft.commit()
                    }
                    analysisTab -> {
                        // Falls back to 0 if the dream has not loaded yet; the date is only passed
                        // when the analysis fragment is first created, so a reattached one keeps
                        // its original value.
                        val date = dream?.date ?: 0

                        var f : Fragment? = fm.findFragmentByTag(TAG_DREAM_ANALYSIS) as? DreamAnalysisFragment
                        val ft = fm.beginTransaction()
                        ft.setCustomAnimations(
                            2130772019,  // enter
                            2130772020 // exit
                        )


                        // Unlike the details branch, the existing fragment is found first and
                        // created only when absent, in one check.
                        if(f == null) {
                            f = DreamAnalysisFragment.newInstance(dreamId, position, searchQuery, nItemsInPager, date)

                            ft.add(
                                R.id.fragment_container, f,
                                TAG_DREAM_ANALYSIS
                            )
                        } else ft.attach(f)
                        fm.findFragmentByTag(TAG_DREAM_DETAILS)?.let {
                            ft.detach(it)
                        }
                        ft.show(f)
                        ft.commit()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })


        tabs.addTab(detailsTab)
        tabs.addTab(analysisTab)
    }


    /**
     * WITHOUT_ANALYSIS shows the analyze button only when CreditsManager.canAnalyze is true and
     * falls back to the details tab; the two WITH states hide the button and show the tabs.
     */
    private fun applyLayoutState(layoutState: DreamOverviewViewModel.LayoutState) {
        when(layoutState) {
            DreamOverviewViewModel.LayoutState.WITH_ANALYSIS -> {
                tabsContainer.visibility = View.VISIBLE
                analyzeDreamBtn.visibility = View.GONE
            }
            DreamOverviewViewModel.LayoutState.WITHOUT_ANALYSIS -> {
                tabsContainer.visibility = View.GONE
                analyzeDreamBtn.visibility =
                    if(CreditsManager.canAnalyze()) View.VISIBLE else View.GONE
                selectDetailsTab()
            }
            DreamOverviewViewModel.LayoutState.WITH_ANALYSIS_AND_SHOW -> {
                tabsContainer.visibility = View.VISIBLE
                analyzeDreamBtn.visibility = View.GONE
                selectAnalysisTab()

                // Passes false through the same setter that onCreate seeds from the
                // showAnalysisTab argument, after the analysis tab has been selected.
                viewModel.setShowAnalysis(false)
            }
            else -> {}
        }
    }



    /**
     * Used for logged-out users; the parent fragment handles the navigation.
     */
    private fun requestAnalysis() {
        requireDisplayDreamsFragment.navigateToOption()
    }


    /**
     * Get more credits navigates without dismissing the dialog, use credit dismisses and then
     * shows the tabs, and get pro navigates before dismissing.
     */
    private fun showProWallDialog() {
        Analytics.logEvent(
            "showed_get_pro_dialog", mapOf(
            "for_feature" to "dream_analysis")
        )
        val dialog =
            ProWallDialog.newInstance(CreditsManager.credits())
        dialog.setOnButtonClickListener(object : ProWallDialog.OnButtonClickListener {
            override fun onGetMoreCreditsClick() {
                Analytics.logEvent("clicked_get_more_credits", mapOf(
                    "for_feature" to "dream_analysis")
                )
                requireDisplayDreamsFragment.navigateToReferralProgram()
            }

            override fun onUseCreditClick() {
                Analytics.logEvent("clicked_use_credit", mapOf(
                    "for_feature" to "dream_analysis")
                )
                dialog.dismiss()
                showAnalysisTabs()
            }

            override fun onGetProClick() {
                Analytics.logEvent("clicked_get_pro", mapOf(
                    "for_feature" to "dream_analysis")
                )
                requireDisplayDreamsFragment.navigateToGetPro()
                dialog.dismiss()
            }

        })
        // Shown through the child fragment manager, so it is tied to this page fragment.
        dialog.show(childFragmentManager, "ProContentWallDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val apiService = ApiClient.apiService
        val apiHelper = ApiHelperImpl(apiService)

        // Keyed by dreamId and scoped to the activity, so pages for the same dream share one
        // instance that outlives this fragment; the factory supplies the API helper.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelFactory(apiHelper)
        )[dreamId, DreamOverviewViewModel::class.java]

        // Seeds the view model from the argument on every onCreate, including after recreation.
        viewModel.setShowAnalysis(showAnalysisTab)
    }


    private fun onAnalyzeClicked(v: View) {
        Analytics.trackEvent("clicked_analyze_dream")
        analyzeDream()
    }

    private fun onPreviousClicked(v: View) {
        requireDisplayDreamsFragment.goToPreviousPage()
    }

    private fun onNextClicked(v: View) {
        requireDisplayDreamsFragment.goToNextPage()
    }

    companion object {
        private val TAG_DREAM_DETAILS = "DreamDetails"
        private val TAG_DREAM_ANALYSIS = "DreamAnalysis"

        /**
         * The bundle keys here must match those read by the argument getters above.
         */
        fun newInstance(dreamId: String, position: Int, searchQuery: String, nItemsInPager: Int, showAnalysisTab: Boolean) =
            DreamOverviewFragment().apply {
                arguments = Bundle().apply {
                    putString("dreamId", dreamId)
                    putInt("position", position)
                    putString("searchQuery", searchQuery)
                    putInt("nItemsInPager", nItemsInPager)

                    putBoolean("showAnalysisTab", showAnalysisTab)
                }
            }
    }
}
