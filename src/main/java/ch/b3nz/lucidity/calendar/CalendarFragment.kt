/*
 * Shows the dream journal as a calendar: a scrollable month grid, a drawn year overview and a list
 * of the dreams on the chosen day, with a tab row that switches how days are styled. onCreateView
 * binds the views. onViewCreated then wires the listeners and subscribes to CalendarViewModel,
 * which holds the selected date, view type, emotion filter, day binder and year style. Data flows
 * one way: the view model emits dreams, binders, year styles and view state, and the fragment
 * rebuilds the month calendar, redraws the year view and swaps the list, empty and no-analysis
 * panels in updateViewState. User input goes back through setSelectedDate, setViewType, setOption
 * and setEmotionFilter. Users without any entitlement see a pro overlay over older months when the
 * view model's showProWall allows it.
 */
package ch.b3nz.lucidity.calendar

import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.dreamjournal.DreamJournalAdapter
import ch.b3nz.lucidity.statistics.views.EmotionSelectionView
import ch.b3nz.lucidity.ui.EmotionWheelView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import com.whiteelephant.monthpicker.MonthPickerDialog
import hirondelle.date4j.DateTime
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.DateUtils
import unnamed.DayViewBinder
import unnamed.DensityUtils
import unnamed.DreamAdapter
import unnamed.FontProvider

/**
 * Host screen for the calendar. Every lateinit view field below is assigned in onCreateView, and
 * onViewCreated and all listeners assume that has already happened.
 */
class CalendarFragment : BaseFragment() {

    /**
     * Fragment-scoped view model. It survives configuration changes, so selectedDate() can still
     * hold the previously chosen day when the view is rebuilt.
     */
    private val viewModel: CalendarViewModel by viewModels()

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var emotionSelectorView: EmotionSelectionView
    private lateinit var calendarMonthView: CalendarView
    /**
     * Overlay covering the month grid for users without entitlement. Both monthScrollListener and
     * onMonthScrolled write its visibility, and the year branch of updateViewState hides it.
     */
    private lateinit var monthProOnlyLayer: View
    private lateinit var getProBtn: TextView

    /**
     * Year overview. It draws its own day dots through the DayDrawCallback set in onViewCreated
     * and reports month taps through MonthGestureListener.
     */
    private lateinit var calendarYearView: YearView

    // Footer controls
    private lateinit var previousBtn: AppCompatImageView
    private lateinit var nextBtn: AppCompatImageView
    /**
     * Shared title label. It shows "Month Year" in month view and only the year in year view, and
     * tapping it opens the month picker.
     */
    private lateinit var currentMonthYear: TextView
    private lateinit var monthCalendarBtn: AppCompatImageView
    private lateinit var yearCalendarBtn: AppCompatImageView

    /**
     * Captured once when the fragment is constructed, so a fragment kept across midnight still
     * treats the previous day as today for default selection and the calendar's end month.
     */
    private val today = LocalDate.now()

    /**
     * Monday-first week order. It is assigned in onViewCreated before any observer that calls
     * configureBinders is registered, which that lateinit read needs.
     */
    private lateinit var daysOfWeek: List<DayOfWeek>

    // Dreams
    private lateinit var dreamRecyclerView: RecyclerView
    private lateinit var emptyListView: View
    /**
     * Created in onViewCreated with an empty list and filled later by updateViewState via
     * updateDreams.
     */
    private lateinit var dreamAdapter: DreamAdapter

    private lateinit var noAnalysisDataView: View
    private lateinit var analyzeDreamBtn: TextView
    private lateinit var addDreamBtn: TextView
    private lateinit var yearViewProGemIcon: AppCompatImageView

    /**
     * Inflates the layout and only looks up views. No listeners or data are touched here, so every
     * lateinit field is ready before onViewCreated runs.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131558508, container, false).apply {
            toolbar = findViewById(R.id.toolbar)
            tabLayout = findViewById(R.id.tl_calendar_options)
            emotionSelectorView = findViewById(R.id.emotion_selector)
            calendarMonthView = findViewById(R.id.cal_month_calendar)
            monthProOnlyLayer = findViewById(R.id.ll_premium_left_wall_on_monthly_view)
            getProBtn = findViewById(R.id.tv_get_pro_btn)
            calendarYearView = findViewById(R.id.cal_year_calendar)
            currentMonthYear = findViewById(R.id.tv_current_month_year)
            previousBtn = findViewById(R.id.btn_previous)
            nextBtn = findViewById(R.id.btn_next)
            monthCalendarBtn = findViewById(R.id.btn_month_view_calendar)
            yearCalendarBtn = findViewById(R.id.btn_year_view_calendar)

            // Dreams
            dreamRecyclerView = findViewById(R.id.dreams_recycler_view)
            emptyListView = findViewById(R.id.empty_list_view)

            // No data
            noAnalysisDataView = findViewById(R.id.empty_list_no_analysed_data)
            addDreamBtn = findViewById(R.id.tv_add_dream_from_calendar_empty)
            analyzeDreamBtn = findViewById(R.id.tv_analyze_dream_from_calendar_empty)
            yearViewProGemIcon = findViewById(R.id.iv_gem_icon_year_view)
        }
    }

    /**
     * Sets up everything in a fixed order: tabs before the adapter and listeners, daysOfWeek
     * before the observers that read it, and setOption(DREAMS) last, once all observers are
     * attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar, getString(2132020507))

        // Starts loading dreams, then sets view type NONE. updateViewState hides both calendars
        // until the dreamsByDate observer calls setupCalendar, which switches to MONTH.
        viewModel.loadDreams()
        viewModel.setViewType(CalendarViewModel.CalendarViewType.NONE)

        /** Setup tabs, dreams recycler, etc **/
        setupTabs()
        // The dream list adapter. A tap opens the dream pager with every id the adapter passes
        // plus position and animation hints, and a long press asks to delete that one dream.
        dreamAdapter = DreamAdapter(requireContext(), lifecycleScope, ArrayList()).apply {
            setClickListener(object : DreamJournalAdapter.DreamClickListener {
                override fun onDreamClick(
                    dreamIds: Array<String>,
                    initialPos: Int,
                    startingYPos: Int,
                    clickedDreamColorRef: Int
                ) {
                    Analytics.logEventWithProperties(
                        "clicked_dream",
                        listOf("from_screen" to getScreenName())
                    )
                    // The click position, vertical offset and color reference are copied unchanged
                    // into the navigation arguments.
                    val action = CalendarDirections.displayDreamsAction().apply {
                        this.dreamIds = dreamIds
                        this.initialPos = initialPos
                        this.startingYPos = startingYPos
                        this.clickedDreamColorRef = clickedDreamColorRef
                    }
                    // The nav controller is looked up by a fixed id. When none is found, the safe
                    // call skips navigation without error.
                    findNavControllerForFragment(2131362097)?.navigate(action)
                }

                override fun onDreamLongClick(dreamId: String) {
                    showDeleteDreamDialog(dreamId)
                }
            })
        }
        // Vertical list with a drawable divider between items.
        dreamRecyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = dreamAdapter
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                ).apply {
                    setDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            2131231011
                        )!!
                    )
                }
            )
        }

        /** Footer button listeners **/
        daysOfWeek = daysOfWeek(DayOfWeek.MONDAY)
        monthCalendarBtn.setOnClickListener(::onMonthViewClick)
        yearCalendarBtn.setOnClickListener(::onYearViewClick)
        yearViewProGemIcon.setOnClickListener(::onYearViewProClick)
        currentMonthYear.setOnClickListener(::onMonthYearSelectorClick)
        addDreamBtn.setOnClickListener(::onAddDreamClick)
        previousBtn.setOnClickListener(::onPreviousClick)
        nextBtn.setOnClickListener(::onNextClick)
        // Raw scroll listener used only for the pro wall while scrolling. Month title updates come
        // from monthScrollListener below.
        calendarMonthView.setOnScrollChangeListener(::onMonthScrolled)
        // Runs when the calendar settles on a month. The wall shows only for users without
        // entitlement, with showProWall() true, for months strictly before two months ago. If the
        // current month is June, April shows freely and March gets the wall. The same callback
        // also rewrites the title as the full localized month name plus the year.
        calendarMonthView.monthScrollListener = {
            val hasAnyEntitlement = PremiumManager.hasAnyEntitlement()
            if (!hasAnyEntitlement && viewModel.showProWall() &&
                it.yearMonth.isBefore(YearMonth.now().minusMonths(2))
            ) {
                monthProOnlyLayer.isVisible = true
            } else {
                monthProOnlyLayer.isVisible = false
            }

            currentMonthYear.text =
                "${it.yearMonth.month.getDisplayName(
                    TextStyle.FULL,
                    Locale.getDefault()
                )} ${it.yearMonth.year}"
        }
        getProBtn.setOnClickListener(::onGetProClick)

        /** Data - subscribe **/
        viewModel.dreamsByDate().observe(viewLifecycleOwner) { dreamsByDate ->
            val minDate: Int? =
                dreamsByDate.filter { it.key > 0 }.minOfOrNull { it.key }

            setupCalendar(minDate?.let { DateUtils.toLocalDate(it) } ?: today)
        }

        viewModel.heatmapData().observe(viewLifecycleOwner) { }
        // A new day binder means a new cell layout. The layout resource must be set before
        // configureBinders, so the fresh MonthDayBinder creates containers from the right layout.
        viewModel.dayBinder().observe(viewLifecycleOwner) {
            // Layout of each day cell
            calendarMonthView.dayViewResource = it.dayViewResource

            // Configure binders for month view
            configureBinders(daysOfWeek)

            // The emotion selector only makes sense for the DayViewBinder style, so it is shown
            // only when that binder type is active.
            if (it is DayViewBinder) {
                emotionSelectorView.isVisible = true
            } else {
                emotionSelectorView.isVisible = false
            }

            // Re-announces the current selection, or today, so the dream list below follows the
            // newly chosen style.
            viewModel.onDateSelected(viewModel.selectedDate() ?: today)
        }
        // The year view reads yearStyle().value while drawing, so invalidating is enough to apply
        // a new style.
        viewModel.yearStyle().observe(viewLifecycleOwner) {
            calendarYearView.invalidate()
        }
        viewModel.viewState().observe(viewLifecycleOwner, ::updateViewState)

        // Single-selection mode with JOY preselected, so the observer below starts with a concrete
        // emotion.
        emotionSelectorView.singleSelection = true
        emotionSelectorView.selectEmotion(EmotionType.JOY)
        emotionSelectorView.selectedEmotions
            .observe(viewLifecycleOwner) {
                // Picks the first emotion flagged true. If none is flagged, for example after a
                // deselect, it falls back to JOY so the filter is never empty.
                val firstEmotion =
                    it.filter { emotionPair -> emotionPair.value }.keys.firstOrNull()
                        ?: EmotionType.JOY
                viewModel.setEmotionFilter(firstEmotion)

                // Month bindings
                configureBinders(daysOfWeek)

                calendarYearView.invalidate()

                // Only the heatmap tab names the emotion in the toolbar, so the title is refreshed
                // only while that tab is selected.
                if (tabLayout.selectedTabPosition == TabOption.EmotionHeatmap.index) {
                    setToolbarSubtitle(
                        getString(2132017273,
                            getEmotionLabel(viewModel.currentEmotion()))
                    )
                }
            }


        // Year view
        setYear(YearMonth.now().year)
        calendarYearView.apply {
            val baseApp = requireContext()
            setMonthNameFontTypeFace(FontProvider.loadTypeface(baseApp, "Urbanist-Bold.ttf"))
            setTodayMonthNameFontTypeFace(FontProvider.loadTypeface(baseApp, "Urbanist-Bold.ttf"))
            setSimpleDayFontTypeFace(FontProvider.loadTypeface(baseApp, "Urbanist-Regular.ttf"))

            // Taps and long presses both jump to that month in month view. Release is ignored.
            setMonthGestureListener(object : YearView.MonthGestureListener {
                override fun onMonthClick(monthStart: Long) {
                    handleMonthSelection(monthStart)
                }

                override fun onMonthLongClick(monthStart: Long) {
                    handleMonthSelection(monthStart)
                }

                override fun onMonthReleased(monthStart: Long) {}

                // monthStart is an instant in milliseconds. It is converted in the device time
                // zone, so the month matches the local calendar. The date4j month is 1..12, which
                // is what YearMonth.of requires. The month view is scrolled first, then the view
                // type switches, so it opens on the chosen month.
                private fun handleMonthSelection(monthStart: Long) {
                    Analytics.logEvent("clicked_calendar_month_in_year_view")
                    val dateTime = DateTime.forInstant(monthStart, TimeZone.getDefault())
                    val year = dateTime.year.toInt()
                    val month = dateTime.month.toInt()

                    val yearMonth = YearMonth.of(year, month)
                    calendarMonthView.scrollToMonth(yearMonth)
                    viewModel.setViewType(CalendarViewModel.CalendarViewType.MONTH)
                }
            })

            // Listen to dot drawing events
            setDayDrawCallback(object : YearView.DayDrawCallback {
                // Called for every day dot. The month here is zero-based, hence month.inc(). The
                // date is built in the year currently shown by the year view and passed as an
                // integer date to the current year style. If no style has been emitted yet, the
                // safe call draws nothing.
                override fun onDayDraw(
                    canvas: Canvas,
                    cx: Int,
                    y: Int,
                    diameter: Int,
                    offset: Int,
                    month: Int,
                    day: Int
                ) {
                    val dateForCurrentDot =
                        DateUtils.toIntDate(
                            DateUtils.fromLocalDate(
                                LocalDate.of(
                                    calendarYearView.year,
                                    month.inc(),
                                    day
                                )
                            )
                        )
                    val style = viewModel.yearStyle().value
                    style?.draw(
                        canvas,
                        cx,
                        y,
                        diameter,
                        offset,
                        dateForCurrentDot
                    )
                }
            })
        }

        // Selects the Dreams option as the starting content. It comes last so every observer above
        // already sees its result.
        viewModel.setOption(CalendarViewModel.CalendarOption.DREAMS, requireContext())
    }

    /**
     * Installs a new day binder and a weekday header. Each bind reads dayBinder().value at bind
     * time, so cells always use the latest style. If the value is still null, cells are left
     * unbound.
     */
    private fun configureBinders(daysOfWeek: List<DayOfWeek>) {
        calendarMonthView.apply {
            dayBinder = object : MonthDayBinder<DayViewContainer> {
                override fun create(view: View) = DayViewContainer(view)
                override fun bind(container: DayViewContainer, data: CalendarDay) {
                    container.day = data
                    viewModel.dayBinder().value?.bindDayView(container.view, data)
                }
            }
            monthHeaderBinder = DaysOfWeekHeaderBinder(daysOfWeek)
        }
    }

    override fun getScreenName(): String = "Calendar"

    /**
     * Holds one day cell. Its day is set in bind before the cell can be tapped.
     */
    inner class DayViewContainer(view: View) : ViewContainer(view) {
        lateinit var day: CalendarDay

        init {
            view.setOnClickListener(::onDayClick)
        }

        /**
         * Only days of the shown month are selectable. The in-dates and out-dates of neighbouring
         * months that fill the grid are ignored.
         */
        private fun onDayClick(v: View) {
            Analytics.logEventWithParams("clicked_calendar_day_cell")

            if (day.position == DayPosition.MonthDate) {
                selectDate(day.date)
            }
        }
    }

    /**
     * Builds the month range from 12 months before startMonth up to the current month, with the
     * week starting Monday. If the earliest dream is in May of some year, the range starts at May
     * of the year before. It then scrolls to the month of the remembered selection, or of today,
     * and selects that date.
     */
    private fun setupCalendar(startMonth: LocalDate) {
        val selectedDate = viewModel.selectedDate() ?: today
        val currentMonth = YearMonth.from(selectedDate)
        calendarMonthView.apply {
            setup(
                YearMonth.from(startMonth.minusMonths(12)),
                YearMonth.from(today.plusMonths(0)),
                daysOfWeek.first()
            )
            scrollToMonth(currentMonth)
        }
        viewModel.setViewType(CalendarViewModel.CalendarViewType.MONTH)
        selectDate(selectedDate)
    }

    /**
     * Only when the date actually changes are the old and new cells notified, so exactly those two
     * rebind to move the highlight. onDateSelected still runs every time, so re-selecting the same
     * day refreshes the list.
     */
    private fun selectDate(date: LocalDate) {
        if (viewModel.selectedDate() != date) {
            val oldDate = viewModel.selectedDate()
            viewModel.setSelectedDate(date)
            oldDate?.let { calendarMonthView.notifyDateChanged(it) }
            calendarMonthView.notifyDateChanged(date)
        }

        viewModel.onDateSelected(date)
    }

    private fun setYear(year: Int) {
        calendarYearView.year = year
        currentMonthYear.text = year.toString()
    }

    /**
     * A null subtitle leaves the plain screen title. Otherwise the result is "title - subtitle".
     */
    private fun setToolbarSubtitle(subtitle: String?) {
        val title =
            subtitle?.let { "${getString(2132020507)} - $subtitle" }
                ?: getString(2132020507)
        updateToolbar(toolbar, title)
    }

    /**
     * Tabs are added in TabOption.options order, so a tab's position equals its option's index.
     * onTabSelected relies on this when indexing options by position. Every tab starts hidden
     * until updateViewState decides which ones fit the current view type.
     */
    private fun setupTabs() {
        TabOption.options.forEach { tabOption ->
            val newTab = tabLayout.newTab()
            if (tabOption.iconRes != 0) {
                newTab.setIcon(tabOption.iconRes)
            }
            tabLayout.addTab(newTab)
            newTab.view.isVisible = false // hide the whole tab
        }

        // Zero saturation renders the petal tab's wheel in greys, like the other icon tabs.
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)

        val emotionSize = DensityUtils.dpToPx(requireContext(), 24f).toInt()
        // The petals tab has no icon resource, so a small 24dp wheel with all eight scores at 1
        // serves as its icon. It is not clickable, so taps reach the tab.
        tabLayout.getTabAt(TabOption.EmotionPetals.index)?.customView =
            EmotionWheelView(requireContext(), null).apply {
                layoutParams = ViewGroup.LayoutParams(emotionSize, emotionSize)
                setEmotionScores(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f)
                setIsClickable(false)
                setOptions(
                    drawEmotionName = false,
                    drawEmotionIcon = false,
                    drawBackground = false,
                    drawSpine = false,
                    drawCenterCircle = true,
                    drawWhiteBackground = false,
                    drawPetalOutline = true
                )
                setColorFilter(filter)
            }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab logs its option name, pushes the matching CalendarOption to the view
                // model and updates the toolbar. Dreams has no label, so its title falls back to
                // the plain screen title.
                when (val option = TabOption.options[tab.position]) {
                    TabOption.Dreams -> {
                        Analytics.logEventWithParams(
                            "selected_calendar_option_tab",
                            mapOf("calendar_tab_name" to CalendarViewModel.CalendarOption.DREAMS.name)
                        )
                        viewModel.setOption(
                            CalendarViewModel.CalendarOption.DREAMS,
                            requireContext()
                        )
                        setToolbarSubtitle(option.labelRes?.let { getString(it) })
                    }

                    TabOption.EmotionHeatmap -> {
                        Analytics.logEventWithParams(
                            "selected_calendar_option_tab",
                            mapOf("calendar_tab_name" to CalendarViewModel.CalendarOption.EMOTION_HEATMAP.name)
                        )
                        viewModel.setOption(
                            CalendarViewModel.CalendarOption.EMOTION_HEATMAP,
                            requireContext()
                        )
                        // The heatmap subtitle is formatted with the label of the currently
                        // filtered emotion rather than a fixed tab label.
                        setToolbarSubtitle(
                            getString(2132017273,
                                getEmotionLabel(viewModel.currentEmotion()))
                        )
                    }

                    TabOption.TopEmotionsColor -> {
                        Analytics.logEventWithParams(
                            "selected_calendar_option_tab",
                            mapOf("calendar_tab_name" to CalendarViewModel.CalendarOption.TOP_EMOTIONS_COLOR.name)
                        )
                        viewModel.setOption(
                            CalendarViewModel.CalendarOption.TOP_EMOTIONS_COLOR,
                            requireContext()
                        )
                        setToolbarSubtitle(option.labelRes?.let { getString(it) })
                    }

                    TabOption.EmotionPetals -> {
                        Analytics.logEventWithParams(
                            "selected_calendar_option_tab",
                            mapOf("calendar_tab_name" to CalendarViewModel.CalendarOption.EMOTION_PETALS.name)
                        )
                        viewModel.setOption(
                            CalendarViewModel.CalendarOption.EMOTION_PETALS,
                            requireContext()
                        )
                        setToolbarSubtitle(option.labelRes?.let { getString(it) })
                    }

                    TabOption.TopEmotionsEmoji -> {
                        Analytics.logEventWithParams(
                            "selected_calendar_option_tab",
                            mapOf("calendar_tab_name" to CalendarViewModel.CalendarOption.TOP_EMOTIONS_EMOJI.name)
                        )
                        viewModel.setOption(
                            CalendarViewModel.CalendarOption.TOP_EMOTIONS_EMOJI,
                            requireContext()
                        )
                        setToolbarSubtitle(option.labelRes?.let { getString(it) })
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Asks for confirmation before deleting. A null listener on the negative button just closes
     * the dialog.
     */
    private fun showDeleteDreamDialog(dreamId: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(requireContext().getString(2132020492))
            .setMessage(
                ContextCompat.getString(
                    requireContext(),
                    2132017578
                )
            )
            .setPositiveButton(
                ContextCompat.getString(
                    requireContext(),
                    2132020491
                )
            ) { dialog, which ->
                onDeleteDreamConfirmed(dreamId, dialog, which)
            }
            .setNegativeButton(
                ContextCompat.getString(
                    requireContext(),
                    2132020487
                ), null
            )
            .show()
    }

    /**
     * The delete runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
     * destroyed first. The list refreshes through the view model's observed data, not here.
     */
    private fun onDeleteDreamConfirmed(dreamId: String, dialog: DialogInterface, which: Int) {
        Analytics.logEventWithParams("deleted_dream", mapOf("from_screen" to getScreenName()))
        lifecycleScope.launch {
            viewModel.deleteDream(dreamId)
        }
    }

    /**
     * Opens the pager on just this one dream, at position zero.
     */
    private fun onAnalyzeDreamClick(dream: Dream, it: View) {
        Analytics.logEvent("clicked_calendar_analyze_dream")
        val action = CalendarDirections.displayDreamsAction().apply {
            this.dreamIds = arrayOf(dream.id)
            this.initialPos = 0
        }
        findNavControllerForFragment(2131362097)?.navigate(action)
    }

    /**
     * The single place that applies view state. MONTH shows the grid and the list panel chosen by
     * contentState. YEAR hides both and shows the year overview. NONE hides the calendars and the
     * list. Each branch also recolors the two footer buttons and adjusts which tabs are visible.
     */
    private fun updateViewState(viewState: CalendarViewModel.ViewState) {
        val calendarView = viewState.viewType
        if (calendarView == CalendarViewModel.CalendarViewType.MONTH) {
            calendarMonthView.isVisible = true
            calendarYearView.isVisible = false
            monthCalendarBtn.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    2131099717
                )
            )
            yearCalendarBtn.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    2131099732
                )
            )

            // Exactly one of the list, empty and no-analysis panels is made visible. A new dream
            // list is scrolled back to the top.
            when (val contentState = viewState.contentState) {
                is CalendarViewModel.ContentState.DreamList -> {
                    dreamRecyclerView.isVisible = true
                    emptyListView.isVisible = false
                    noAnalysisDataView.isVisible = false

                    dreamAdapter.updateDreams(contentState.dreams)
                    dreamRecyclerView.scrollToPosition(0)
                }

                CalendarViewModel.ContentState.Empty -> {
                    dreamRecyclerView.isVisible = false
                    emptyListView.isVisible = true
                    noAnalysisDataView.isVisible = false
                }

                CalendarViewModel.ContentState.NoAnalysis -> {
                    dreamRecyclerView.isVisible = false
                    emptyListView.isVisible = false
                    noAnalysisDataView.isVisible = true

                    // Find latest dream
                    val dreams = viewModel.dreamsByDate().value
                    val latestDream = dreams?.values?.flatten()?.maxByOrNull { it.dateInt }
                    if (latestDream != null) {
                        analyzeDreamBtn.text = getString(2132017216)
                        analyzeDreamBtn.setOnClickListener { onAnalyzeDreamClick(latestDream, it) }
                    } else {
                        analyzeDreamBtn.text = getString(2132017207)
                        analyzeDreamBtn.setOnClickListener(::onAddDreamFromEmptyClick)
                    }
                }
            }

            // The gem icon belongs only to the year view.
            yearViewProGemIcon.isVisible = false

            // Posted so the title is read from the month actually on screen once the just-shown
            // calendar has been laid out.
            calendarMonthView.post(::updateMonthTitle)

            // Enable month tabs
            if (tabLayout.selectedTabPosition == TabOption.TopEmotionsColor.index) {
                tabLayout.selectTab(tabLayout.getTabAt(TabOption.EmotionPetals.index))
            }

            TabOption.options.forEach { option ->
                tabLayout.getTabAt(option.index)?.view?.isVisible = true
            }

            tabLayout.getTabAt(TabOption.TopEmotionsColor.index)?.view?.isVisible = false

        } else if (calendarView == CalendarViewModel.CalendarViewType.YEAR) {
            calendarMonthView.isVisible = false
            calendarYearView.isVisible = true
            dreamRecyclerView.isVisible = false
            emptyListView.isVisible = false
            noAnalysisDataView.isVisible = false
            yearCalendarBtn.setColorFilter(ContextCompat.getColor(requireContext(), 2131099717))
            monthCalendarBtn.setColorFilter(ContextCompat.getColor(requireContext(), 2131099732))

            // The title switches to just the year shown in the overview.
            currentMonthYear.text = calendarYearView.year.toString()

            // Shows the gem only under the same conditions as the month wall: showProWall() is
            // true and the user has no entitlement.
            yearViewProGemIcon.isVisible = viewModel.showProWall() && !PremiumManager.hasAnyEntitlement()

            // Disable month tabs
            if (tabLayout.selectedTabPosition == TabOption.EmotionPetals.index) {
                tabLayout.selectTab(tabLayout.getTabAt(TabOption.TopEmotionsColor.index))
            }
            TabOption.options.forEach { option ->
                tabLayout.getTabAt(option.index)?.view?.isVisible = true
            }
            tabLayout.getTabAt(TabOption.EmotionPetals.index)?.view?.isVisible = false
            monthProOnlyLayer.isVisible = false

        } else /* NONE */ {
            calendarMonthView.isVisible = false
            calendarYearView.isVisible = false
            dreamRecyclerView.isVisible = false
            emptyListView.isVisible = false
        }
    }

    /**
     * Reads the first visible month once for the name and once for the year, and writes "Month
     * Year" in the default locale.
     */
    private fun updateMonthTitle() {
        currentMonthYear.text =
            "${calendarMonthView.findFirstVisibleMonth()?.yearMonth?.month?.getDisplayName(
                TextStyle.FULL,
                Locale.getDefault()
            )} ${calendarMonthView.findFirstVisibleMonth()?.yearMonth?.year}"
    }

    /**
     * The picker's month is zero-based, so 0 maps to January via inc(). In year view only the year
     * matters.
     */
    private fun onYearMonthPicked(month: Int, year: Int) {
        if (viewModel.viewState().value?.viewType == CalendarViewModel.CalendarViewType.YEAR) {
            setYear(year)
        } else {
            val monthSelected = YearMonth.of(year, month.inc())
            calendarMonthView.scrollToMonth(monthSelected)
        }
    }

    /**
     * Nothing happens until a view state exists. Month view smooth-scrolls one month back from the
     * first visible month. Year view steps back one year.
     */
    private fun onPreviousClick(v: View) {
        Analytics.logEvent("clicked_calendar_previous_btn")
        val viewState = viewModel.viewState().value
        val viewType = viewState?.viewType ?: return
        if (viewType == CalendarViewModel.CalendarViewType.MONTH) {
            calendarMonthView.findFirstVisibleMonth()?.let { month ->
                calendarMonthView.smoothScrollToMonth(month.yearMonth.minusMonths(1))
            }
        } else if (viewType == CalendarViewModel.CalendarViewType.YEAR) {
            setYear(calendarYearView.year.dec())
        }
    }

    /**
     * Mirror of onPreviousClick: one month or one year forward.
     */
    private fun onNextClick(v: View) {
        Analytics.logEvent("clicked_calendar_next_btn")
        val viewState = viewModel.viewState().value
        val viewType = viewState?.viewType ?: return
        if (viewType == CalendarViewModel.CalendarViewType.MONTH) {
            calendarMonthView.findFirstVisibleMonth()?.let { month ->
                calendarMonthView.smoothScrollToMonth(month.yearMonth.plusMonths(1))
            }
        } else if (viewType == CalendarViewModel.CalendarViewType.YEAR) {
            setYear(calendarYearView.year.inc())
        }
    }

    /**
     * Compares the scroll offsets: oldX > x is a move toward earlier months. Both directions
     * measure from the view model's reference month R. Moving back, the wall appears once the last
     * visible month minus one is before R-3, so a last visible month of R-4 gives R-5 and shows
     * it. Moving forward, the last visible month plus one must be before R-1, so R-3 gives R-2 and
     * keeps the wall, while R-2 gives R-1 and hides it.
     */
    private fun onMonthScrolled(v: View, x: Int, y: Int, oldX: Int, oldY: Int) {
        if (oldX > x) { // left/negative scroll
            val minPossibleYear =
                YearMonth.from(viewModel.referenceDate())
            val someMonthOnScreen =
                calendarMonthView.findLastVisibleMonth()?.yearMonth?.minusMonths(1)
            if (!PremiumManager.hasAnyEntitlement() && viewModel.showProWall() && someMonthOnScreen?.isBefore(
                    minPossibleYear.minusMonths(3)
                ) == true
            ) {
                // The wall event is logged only on the hidden-to-visible change, not on every
                // scroll step.
                if (!monthProOnlyLayer.isVisible) {
                    Analytics.logEventWithProperties(
                        "showed_premium_wall",
                        listOf("for_action" to "calendar")
                    )
                }
                monthProOnlyLayer.isVisible = true
            } else {
                monthProOnlyLayer.isVisible = false
            }
        } else { // right/positive scroll
            val minYear =
                YearMonth.from(viewModel.referenceDate())
            val someMonthMore =
                calendarMonthView.findLastVisibleMonth()?.yearMonth?.plusMonths(1)
            if (!PremiumManager.hasAnyEntitlement() && viewModel.showProWall() && someMonthMore?.isBefore(
                    minYear.minusMonths(1)
                ) == true
            ) {
                monthProOnlyLayer.isVisible = true
            } else {
                monthProOnlyLayer.isVisible = false
            }
        }
    }

    /**
     * Opens the subscription screen for the month wall.
     */
    private fun onGetProClick(v: View) {
        Analytics.logEventWithProperties("clicked_get_pro", listOf("for_feature" to "full_calendar"))
        findNavControllerForFragment(2131362097)?.let {
            val action = CalendarDirections.subscriptionAction()
            it.navigate(action)
        }
    }

    /**
     * Tapping the active month button jumps back to the current month. Otherwise it switches to
     * month view through the view model, and updateViewState does the rest.
     */
    private fun onMonthViewClick(v: View) {
        Analytics.logEvent("clicked_calendar_month_view_btn")
        val viewState = viewModel.viewState().value
        if (viewState?.viewType == CalendarViewModel.CalendarViewType.MONTH) {
            // Scroll to current month
            val today = YearMonth.now()
            calendarMonthView.scrollToMonth(today)
        } else {
            viewModel.setViewType(CalendarViewModel.CalendarViewType.MONTH)
        }
    }

    /**
     * Tapping the active year button jumps back to the current year. Otherwise it switches to year
     * view.
     */
    private fun onYearViewClick(v: View) {
        Analytics.logEvent("clicked_calendar_year_view_btn")
        val viewState = viewModel.viewState().value
        if (viewState?.viewType == CalendarViewModel.CalendarViewType.YEAR) {
            // Scroll to current year
            val today = YearMonth.now().year
            setYear(today)
        } else {
            viewModel.setViewType(CalendarViewModel.CalendarViewType.YEAR)
        }
    }

    /**
     * Opens the same subscription screen as the month wall, with a year-view feature tag in the
     * event.
     */
    private fun onYearViewProClick(v: View) {
        Analytics.logEventWithParams(
            "clicked_get_pro",
            mapOf("for_feature" to "full_calendar_year")
        )

        findNavControllerForFragment(2131362097)?.let {
            val action = CalendarDirections.subscriptionAction()
            it.navigate(action)
        }
    }

    private fun onMonthYearSelectorClick(v: View) {
        Analytics.logEvent("clicked_calendar_year_month_selector")
        showMonthPicker()
    }

    /**
     * Opens the dream editor prefilled with the selected day, or today when nothing is selected.
     */
    private fun onAddDreamClick(v: View) {
        Analytics.logEvent("clicked_calendar_add_dream")
        val action = CalendarDirections.editDreamAction().apply {
            initialDateInt = DateUtils.toIntDate(DateUtils.fromLocalDate(viewModel.selectedDate() ?: today))
        }
        findNavControllerForFragment(2131362097)?.navigate(action)
    }

    private fun onAddDreamFromEmptyClick(v: View) {
        Analytics.logEvent("clicked_calendar_add_dream")
        val action = CalendarDirections.editDreamAction().apply {
            initialDateInt = DateUtils.toIntDate(DateUtils.fromLocalDate(viewModel.selectedDate() ?: today))
        }
        findNavControllerForFragment(2131362097)?.navigate(action)
    }

    /**
     * The picker spans from the year of the earliest positive dream date to the current year, or
     * only the current year when there are no dreams. In year view the starting year is clamped
     * into that span: if the first dream is three years back and the overview shows five years
     * back, it opens three years back. In year view only years are offered. Otherwise it opens on
     * the first visible month, converted to the picker's zero-based form, so March becomes 2.
     */
    private fun showMonthPicker() {
        val minDate =
            viewModel.dreamsByDate().value?.filter { it.key > 0 }?.minOfOrNull { it.key }
                ?: DateUtils.todayIntDate()

        val viewState = viewModel.viewState().value
        val initialYear: Int =
            if (viewState?.viewType == CalendarViewModel.CalendarViewType.YEAR) {
                val now = YearMonth.now().year
                // Keep the shown year between the first dream year and now
                max(
                    DateUtils.yearOfDreamInt(minDate),
                    min(
                        calendarYearView.year,
                        now
                    )
                )
            } else {
                val firstVisibleMonth = calendarMonthView.findFirstVisibleMonth()?.yearMonth
                    ?: YearMonth.now()
                firstVisibleMonth.year
            }

        val initialMonth: Int =
            if (viewModel.viewState().value?.viewType == CalendarViewModel.CalendarViewType.YEAR) {
                0
            } else {
                val firstVisibleMonth = calendarMonthView.findFirstVisibleMonth()?.yearMonth
                firstVisibleMonth?.monthValue?.minus(1) ?: YearMonth.now().monthValue.minus(1)
            }

        val builder = MonthPickerDialog.Builder(
            requireContext(),
            { month, year -> onYearMonthPicked(month, year) },
            initialYear,
            initialMonth // initialMonth is ZERO based in this picker
        )
        if (viewModel.viewState().value?.viewType == CalendarViewModel.CalendarViewType.YEAR) {
            builder.showYearOnly()
        }

        builder
            .setMonthCount(6)
            .setMinYear(DateUtils.yearOfDreamInt(minDate))
            .setActivatedYear(initialYear)
            .setMaxYear(YearMonth.now().year)
            .build()
            .show()
    }

    /**
     * Maps each emotion to its display label. The when is exhaustive, so a new EmotionType
     * constant will not compile until it gets a label here.
     */
    private fun getEmotionLabel(emotion: EmotionType): String {
        return when(emotion) {
            EmotionType.JOY -> getString(2132020355)
            EmotionType.SADNESS -> getString(2132020356)
            EmotionType.ANGER -> getString(2132020351)
            EmotionType.FEAR -> getString(2132020354)
            EmotionType.TRUST -> getString(2132020358)
            EmotionType.DISGUST -> getString(2132020353)
            EmotionType.SURPRISE -> getString(2132020357)
            EmotionType.ANTICIPATION -> getString(2132020352)
        }
    }

    /**
     * A tab's index must equal its position in options and the order the tabs were added. An
     * iconRes of 0 means no icon, and a null labelRes means no toolbar subtitle.
     */
    sealed class TabOption(
        val index: Int,
        @DrawableRes val iconRes: Int,
        @StringRes val labelRes: Int?
    ) {
        data object TopEmotionsColor : TabOption(3, 2131231200, 2132017272)
        data object TopEmotionsEmoji : TabOption(1, 2131231198, 2132017272)
        data object Dreams : TabOption(0, 2131231177, null)
        data object EmotionHeatmap : TabOption(2, 2131231176, 2132017271)
        data object EmotionPetals : TabOption(4, 0, 2132017270)

        companion object {
            /**
             * This list order sets the tab order, and updateViewState walks it to show or hide
             * tabs.
             */
            val options = listOf(
                Dreams,
                TopEmotionsEmoji,
                EmotionHeatmap,
                TopEmotionsColor,
                EmotionPetals
            )
        }
    }

    companion object
}
