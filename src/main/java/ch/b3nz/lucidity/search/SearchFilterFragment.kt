/*
 * Provides the search filter screen that edits the search parameters held in a SearchViewModel
 * shared across the activity. Current parameters flow from the view model into the filter views,
 * and each view's LiveData is observed so that user changes go back to the view model. The scroll
 * position is kept in the view model, and the expanded state of four cards is kept in
 * AppPreferences. Symbol typing shows a Balloon dropdown of matching unselected symbols. The
 * results button reflects the filtered dream count and either goes back or navigates elsewhere
 * when the user has no entitlement.
 */
package ch.b3nz.lucidity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumListener
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import ch.b3nz.lucidity.utils.removeDiacritics
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import unnamed.Analytics
import unnamed.ColorPalette2
import androidx.core.content.ContextCompat
import unnamed.DateUtils
import unnamed.SearchParameters
import java.util.Calendar
import java.util.TimeZone

class SearchFilterFragment : BaseFragment(), PremiumListener {

    /**
     * Scoped to the activity, so the parameters and scroll index outlive this fragment's view and
     * are shared with any other fragment using the same view model.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    lateinit var toolbar: Toolbar
    lateinit var scrollView: NestedScrollView
    lateinit var favoriteFilterView: FavoriteFilterView
    lateinit var colorFilterView: ColorFilterView
    lateinit var symbolFilterView: SymbolFilterView
    lateinit var dreamCharacteristicFilterView: DreamCharacteristicFilterView
    lateinit var lucidityFilterView: LucidityFilterView
    lateinit var dateFilterView: DateFilterView
    lateinit var seeResultsBtn: MaterialButton


    lateinit var balloon: Balloon
    lateinit var balloonListView: SymbolSearchListView

    /**
     * Kept across view recreation so setupMenu can remove the previous provider before adding a
     * new one.
     */
    private var menuProvider: MenuProvider? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Every lateinit view field is bound here and must be set before onViewCreated and the
        // lifecycle callbacks touch them.
        return inflater.inflate(R.layout.fragment_search_filter, container, false).apply {
            toolbar = findViewById(R.id.toolbar)
            scrollView = findViewById(R.id.scrollView)
            favoriteFilterView = findViewById(R.id.filterFavoriteView)
            colorFilterView = findViewById(R.id.filterColorView)
            symbolFilterView = findViewById(R.id.filterSymbolsView)
            dreamCharacteristicFilterView = findViewById(R.id.filterDreamCharacteristicsView)
            lucidityFilterView = findViewById(R.id.filterLucidityView)
            dateFilterView = findViewById(R.id.filterDateView)
            seeResultsBtn = findViewById(R.id.seeResultsButton)
        }
    }

    override fun onPause() {
        // Stores the scroll offset before the view can be destroyed. The selectedIndexLiveData
        // observer in onViewCreated writes it back when the view is recreated.
        viewModel.setSelectedIndex(scrollView.scrollY)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        saveFilterState()
    }

    /**
     * Only the lucidity, characteristic, color and symbol cards are stored. The favorite and date
     * views are not part of the map.
     */
    private fun saveFilterState() {
        AppPreferences.getInstance().setExpandedCardsMap(
            mapOf(
                LUCIDITY_LEVEL to lucidityFilterView.isExpanded,
                DREAM_CHARACTERISTIC to dreamCharacteristicFilterView.isExpanded,
                COLOR to colorFilterView.isExpanded,
                SYMBOLS to symbolFilterView.isExpanded
            )
        )
    }

    private fun restoreFilterState() {
        // Keys missing from the stored map leave that card as the layout created it, so a first
        // launch with an empty map changes nothing.
        AppPreferences.getInstance().getExpandedCardsMap().also { map ->
            map[LUCIDITY_LEVEL]?.let {
                lucidityFilterView.setExpanded(it, false)
            }
            map[DREAM_CHARACTERISTIC]?.let {
                dreamCharacteristicFilterView.setExpanded(it, false)
            }
            map[COLOR]?.let {
                colorFilterView.setExpanded(it, false)
            }
            map[SYMBOLS]?.let {
                symbolFilterView.setExpanded(it, false)
            }
        }
    }

    /**
     * Pushes one SearchParameters snapshot into every filter view except the date view, which the
     * date flow in onViewCreated handles.
     */
    private fun applyState(params: SearchParameters) {
        favoriteFilterView.setFavorite(params.isFavorite)
        colorFilterView.setSelectedColor(params.color)
        val state = DreamCharacteristicFilterView.SelectedCharacteristics(
            params.characteristics.nightmare,
            params.characteristics.recurrent,
            params.characteristics.sleepParalysis,
            params.characteristics.falseAwakening
        )
        dreamCharacteristicFilterView.setState(state)
        lucidityFilterView.setLucidityLevel(params.lucidityLevel)
        symbolFilterView.setSymbolList(params.symbols)
    }

    /**
     * Opens a single-date picker preselected at existingDate and passes the chosen UTC millisecond
     * value to callback only on confirmation. A cancelled dialog calls nothing.
     */
    private fun showDatePicker(
        existingDate: Long,
        callback: (Long) -> Unit
    ) {
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        // Get a calendar instance set to UTC timezone
        val calendar =
            Calendar.getInstance(
                TimeZone.getTimeZone(
                    "UTC"
                )
            )
        // The range start is today's calendar day with its year replaced by 1985. For example, a
        // UTC "today" of 10 March gives 10 March 1985. Calendar is lenient by default, so a 29
        // February today rolls to 1 March 1985.
        calendar.timeInMillis = today
        calendar[Calendar.YEAR] = 1985
        val maxDateYear100 = calendar.timeInMillis

        val constraints =
            CalendarConstraints
                .Builder()
                .setStart(maxDateYear100)
                .setEnd(today)
                .build()
        val dateRangePicker = MaterialDatePicker.Builder.datePicker()
            .setSelection(existingDate)
            .setCalendarConstraints(constraints)
            .build()
        dateRangePicker.show(requireActivity().supportFragmentManager, "DatePickerDialog")
        dateRangePicker.addOnPositiveButtonClickListener {
            callback(it)
        }
    }

    private fun setupMenu() {

        val activity = requireActivity()
        // Without this removal, every onViewCreated would stack another provider and inflate the
        // reset item twice.
        menuProvider?.let { activity.removeMenuProvider(it) }

        menuProvider = object : MenuProvider {

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.menuReset -> {
                        Analytics.logEvent("clicked_reset_search_filter")
                        // The views are reset straight to a default SearchParameters so they show
                        // defaults immediately, in addition to resetting the view model.
                        viewModel.resetSearchParameters(true)
                        applyState(SearchParameters())
                        true
                    }
                    else -> false
                }
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_search_filter, menu)
            }
        }.also {
            // Binding to viewLifecycleOwner with RESUMED shows the menu only while the view is
            // resumed and drops it when the view is destroyed.
            activity.addMenuProvider(it, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    private fun setupBalloon() {
        balloonListView = SymbolSearchListView(requireContext())
        // Picking a suggestion adds it to the parameters, empties the search field and closes the
        // dropdown.
        balloonListView.setOnSymbolClickListener {
            viewModel.addSymbol(it)
            symbolFilterView.clearSearch()
            balloon.dismiss()
        }

        // Not dismissed on outside touch and not focusable, so the symbol text field keeps input
        // and only the search-term logic closes the balloon. It is tied to the view lifecycle.
        balloon = Balloon.Builder(requireContext())
            .setLayout(balloonListView)
            .setWidth(Int.MIN_VALUE)
            .setHeight(250)
            .setMaxWidthRatio(0.7f)
            .setIsVisibleArrow(true)
            .setArrowSize(10)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowPosition(0.5f)
            .setWidthRatio(0.55f)
            .setCornerRadius(4f)
            .setFocusable(false)
            .setDismissWhenTouchOutside(false)
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorSurface))
            .setBalloonAnimation(BalloonAnimation.NONE)
            .setLifecycleOwner(viewLifecycleOwner)
            .build()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(toolbar, getString(R.string.filter_title))

        // Expanded states are restored before any parameter is applied, so the cards open without
        // waiting for data.
        restoreFilterState()
        setupMenu()

        viewModel.selectedIndexLiveData.observe(viewLifecycleOwner) {
            scrollView.scrollY = it
        }

        // Applied once from the current value rather than observed. Later updates reach the views
        // only through the symbol and date flows below or through the reset action.
        viewModel.searchParametersLiveData.value?.let {
            applyState(it)
        }

        viewModel.filteredDreamsLiveData.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                seeResultsBtn.text = getString(R.string.dream_list_empty)
                seeResultsBtn.isEnabled = false
                seeResultsBtn.icon = null
            } else {
                seeResultsBtn.isEnabled = true
                // The comparison with false means the premium icon is added only when entitlements
                // are known and grant no access. A null value leaves the icon as it was.
                val shouldBeDisabled = entitlementsLiveData.value?.hasAnyAccess() == false
                if (shouldBeDisabled) {
                    seeResultsBtn.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_lucidity_premium)
                }
                // The count chooses the plural form and fills the placeholder. For example, 3
                // dreams passes 3 for both.
                seeResultsBtn.text = resources.getQuantityString(
                    R.plurals.see_results, list.size, list.size
                )
            }
        }

        // distinctUntilChanged refreshes the symbol chips only when the symbol list changes, not
        // on every parameter edit. launchIn on the view lifecycle scope cancels collection when
        // the view is destroyed.
        viewModel.searchParametersLiveData
            .asFlow()
            .map { it.symbols }
            .distinctUntilChanged()
            .onEach {
                symbolFilterView.setSymbolList(it)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.searchParametersLiveData
            .asFlow()
            .onEach { sp ->
                "searchParametersLiveData: $sp"
            }
            .map { sp -> sp.fromDate to sp.toDate }
            .distinctUntilChanged()
            .onEach { (fromDate, toDate) ->
                dateFilterView.setDateRange(fromDate,
                    toDate
                )
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)




        viewModel.fetchSymbols()

        seeResultsBtn.setOnClickListener {
            Analytics.logEvent("clicked_show_result_in_search_filter")
            // Users without any entitlement never leave with results. The click is logged and
            // navigation follows the builder direction instead.
            if (!PremiumManager.hasAnyEntitlement()) {
                Analytics.logEvent("showed_get_pro_wall", mapOf("for_action" to "search_filter"))
                findNavControllerForFragment(this, R.id.searchFilterFragment)?.navigate(
                    SearchFilterFragmentDirections.builder()
                )
            } else {
                val params = viewModel.searchParametersLiveData.value
                // Non-empty parameters are saved to history before going back. Both branches then
                // pop this screen.
                if (params != null && !params.isEmpty()) {
                    viewModel.saveCurrentSearchParamsToHistory()
                    findNavControllerForFragment(this, R.id.searchFilterFragment)?.popBackStack()
                } else {
                    findNavControllerForFragment(this, R.id.searchFilterFragment)?.popBackStack()
                }
            }
        }
        favoriteFilterView.favoriteLiveData.observe(viewLifecycleOwner) { isFav ->
            viewModel.setFavorite(isFav)
        }

        colorFilterView.selectedColorLiveData.observe(viewLifecycleOwner) { color ->
            viewModel.setPageIndex(color?.let { ColorPalette2.INSTANCE.indexOfColor(it) } ?: -1)
        }

        dreamCharacteristicFilterView.stateLiveData.observe(viewLifecycleOwner) { state ->
            viewModel.setCharacteristics(state)
        }

        lucidityFilterView.lucidityLevelLiveData.observe(viewLifecycleOwner) { level ->
            viewModel.setSortMode(level)
        }

        symbolFilterView.searchTermLiveData.observe(viewLifecycleOwner) { term ->
            if (term.isNotEmpty()) {
                // Flattens every symbol group in the map and keeps the titles that contain the
                // term, case-insensitively, after removeDiacritics is applied to both sides. If
                // symbols are not loaded yet, filtered is null and the balloon is left untouched.
                val filtered = viewModel.symbolsLiveData.value?.values?.flatten()
                    ?.filter {
                        it.title.removeDiacritics().contains(term.removeDiacritics(), ignoreCase = true)
                    }
                val selectedSymbolIds = viewModel.searchParametersLiveData.value?.symbols?.map { it.documentId } ?: emptyList()
                // Symbols already in the parameters are matched by documentId and left out, so a
                // chosen symbol cannot be suggested again.
                val newFilteredList = filtered?.filter { !selectedSymbolIds.contains(it.documentId) }
                newFilteredList?.let { list ->
                    if(list.isNotEmpty()) {
                        balloonListView.setSymbols(list)
                        if(!balloon.isShowing) {
                            // The balloon is only shown when not already showing. While it is
                            // open, new matches just replace its list.
                            balloon.showAsDropDown(symbolFilterView.viewForDropDown)
                        }
                    } else if (balloon.isShowing) {
                        balloon.dismiss()
                    }
                }

            } else if (balloon.isShowing) {
                balloon.dismiss()
            }
        }

        symbolFilterView.setOnRemoveSymbolListener {
            viewModel.removeSymbol(it)
        }

        dateFilterView.setOnDateClickListener(object : DateFilterView.OnDateClickListener {
            override fun onAllTimeClick() {
                // The from date becomes the earliest date among the currently filtered dreams.
                // With no dreams, only the to date is set, to today.
                viewModel.filteredDreamsLiveData.value?.minByOrNull { it.date }?.also {
                    val minDate = it.date
                    "minDate: $minDate"
                    viewModel.setFromDateFilter(DateUtils.toMillis(minDate))
                }
                viewModel.setToDateFilter(DateUtils.toMillis(DateUtils.todayIntDate()))
            }

            override fun onClearClick() { // Clear
                viewModel.clearFilters()
            }

            override fun onDateToClick() { // To
                // With no stored date, the picker opens at the current time.
                val existingDate = viewModel.searchParametersLiveData.value?.toDate ?: System.currentTimeMillis()
                showDatePicker(existingDate) {
                    viewModel.setToDateFilter(it)
                }
            }

            override fun onDateFromClick() { // From
                val existingDate = viewModel.searchParametersLiveData.value?.fromDate ?: System.currentTimeMillis()
                showDatePicker(existingDate) {
                    viewModel.setFromDateFilter(it)
                    // A to date of 0 counts as unset, so picking only a from date still gives a
                    // closed range ending today.
                    if(viewModel.searchParametersLiveData.value?.toDate == 0L) {
                        viewModel.setToDateFilter(DateUtils.toMillis(DateUtils.todayIntDate()))
                    }
                }
            }

        })

        // Must run before the search-term observer first fires, because that observer reads the
        // lateinit balloon and balloonListView.
        setupBalloon()
    }

    override fun getScreenName(): String {
        return "Search Filter"
    }

    /**
     * Updates the results button icon when entitlements change: no icon with any access, the
     * premium icon otherwise.
     */
    override fun onPremiumChanged(entitlements: PremiumManager.Entitlements) {
        if(entitlements.hasAnyAccess()) {
            seeResultsBtn.icon = null
        } else {
            seeResultsBtn.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_lucidity_premium)
        }
    }

    companion object {
        // Keys of the expanded-state map stored in the preferences
        private const val LUCIDITY_LEVEL = "lucidity_level"
        private const val DREAM_CHARACTERISTIC = "dream_characteristic"
        private const val COLOR = "color"
        private const val SYMBOLS = "symbols"
    }
}
