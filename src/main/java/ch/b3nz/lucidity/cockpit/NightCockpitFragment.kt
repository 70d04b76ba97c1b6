package ch.b3nz.lucidity.cockpit

import android.Manifest
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.displaydreams.DisplayDreamsFragmentArgs
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.ui.CockpitWeekStreak
import ch.b3nz.lucidity.ui.DisabledNotificationButton
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import com.google.android.material.materialswitch.MaterialSwitch
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DateUtils
import unnamed.RepoProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class NightCockpitFragment : BaseFragment() {
    private lateinit var weekStreakView: CockpitWeekStreak
    private lateinit var dreamInsightContainer: View
    private lateinit var dreamInsightTextView: TextView
    private lateinit var readPreviousNightContainer: View
    private lateinit var readPreviousNightTextView: TextView
    private lateinit var readPreviousNightSubtitleTextView: TextView
    private lateinit var readPreviousNightDoneIcon: AppCompatImageView

    private lateinit var morningReminderTextView: TextView
    private lateinit var morningReminderSwitch: MaterialSwitch
    private lateinit var disabledNotificationButton: DisabledNotificationButton
    private lateinit var toolbar: Toolbar

    private var menuProvider: MenuProvider? = null
    private var updatingSwitch = false
    private val viewModel: CockpitViewModel by viewModels()
    companion object {
        private const val CLICKED_COCKPIT_SETTINGS = "clicked_cockpit_settings"

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_night_cockpit, container, false).also { view ->
        toolbar = view.findViewById(R.id.toolbarCockpit)
        weekStreakView = view.findViewById(R.id.weekStreakView)
        dreamInsightContainer = view.findViewById(R.id.dreamInsightContainer)
        dreamInsightTextView = view.findViewById(R.id.dreamInsightText)
        readPreviousNightContainer = view.findViewById(R.id.readPreviousNightContainer)
        readPreviousNightTextView = view.findViewById(R.id.readPreviousNightText)
        readPreviousNightSubtitleTextView = view.findViewById(R.id.readPreviousNightTextSubtitle)
        readPreviousNightDoneIcon = view.findViewById(R.id.readPreviousNightDoneIcon)

        morningReminderTextView = view.findViewById(R.id.morningReminderText)
        morningReminderSwitch = view.findViewById(R.id.morningReminderSwitch)
        disabledNotificationButton = view.findViewById(R.id.cockpitDisabledNotificationButton)

        // Checked only when the preference is on and alarms can be scheduled. This runs before the
        // change listener is attached, so it never writes the preference.
        morningReminderSwitch.isChecked =
            AppPreferences.getInstance().morningEnabled && ReminderScheduler.canScheduleAlarms(requireContext())
    }


    /**
     * Called from onResume, so returning from a settings screen updates the warning button and the
     * switch. Both reminders are rescheduled only when alarms can be scheduled.
     */
    private fun refreshNotificationState() {
        val canSchedule = ReminderScheduler.canScheduleAlarms(requireContext())
        disabledNotificationButton.isVisible = !canSchedule
        updatingSwitch = true
        morningReminderSwitch.isChecked = AppPreferences.getInstance().morningEnabled && canSchedule
        updatingSwitch = false

        if (canSchedule) {
            ReminderScheduler.scheduleMorningReminder(requireContext())
            ReminderScheduler.scheduleEveningReminder(requireContext())
        }
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED. A denial sends the user to this app's settings page.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            if (!granted) openAppSettings() else refreshNotificationState()
        }

    /**
     * With notifications off, API 33+ asks for the POST_NOTIFICATIONS runtime permission, and
     * older versions have no such permission, so app settings open instead. With notifications on,
     * API 31+ opens the exact-alarm screen, which exists only from API 31. Below that, nothing
     * happens.
     */
    private fun requestNotificationPermission() {
        val ctx = requireContext()
        if (!ReminderScheduler.areNotificationsEnabled(ctx)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                openAppSettings()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = android.content.Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Top edge of the view in screen coordinates, not window coordinates.
     */
    private fun getViewScreenY(view: View): Float {
        val xy = IntArray(2)
        view.getLocationOnScreen(xy)
        return xy[1].toFloat()
    }

    private fun openAppSettings() {
        val intent = android.content.Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the app.
            data = Uri.fromParts("package", "ch.b3nz.lucidity", null)
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        refreshNotificationState()
    }

    private fun openDreamList(dreams: List<Dream>, openAnalysisTab: Boolean = false) {
        val bundle = Bundle().apply {
            putStringArray(
                "dreamIds",
                dreams.map { it.documentId }.toTypedArray()
            )
            putInt("initialPos", 0)
            putInt("startingYPos", getViewScreenY(readPreviousNightContainer).toInt())
            putString("searchQuery", "")
            putInt("clickedDreamColorRef", dreams[0].colorRef)
        }

        // dreams must not be empty because dreams[0] supplies the color. The start position is
        // always taken from readPreviousNightContainer, even when opened from the insight card.
        val dreamListArgs = DisplayDreamsFragmentArgs.Builder()
            .setDreamIds(dreams.map { it.documentId }.toTypedArray())
            .setInitialPos(0)
            .setStartingYPos(getViewScreenY(readPreviousNightContainer).toInt())
            .setSearchQuery("")
            .setClickedDreamColorRef(dreams[0].colorRef)
            .setOpenAnalysisTab(openAnalysisTab)
            .build()
            .toBundle()

        // With no nav controller found, the click does nothing.
        findNavControllerForFragment(R.id.nav_host_fragment)?.let { ctrl ->
            ctrl.navigate(R.id.action_dreamListFragment, dreamListArgs)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(toolbar, getString(R.string.dreaming_cockpit_title))
        setupMenu()
        setupStreakAndReadWidget()
        disabledNotificationButton.setOnClickListener {
            Analytics.logEventWithParams(
                "clicked_notification_disabled_warning",
                listOf(Pair("from_screen", getScreenName())),
            )
            requestNotificationPermission()
        }

        // Setting isChecked after this point here fires this listener again whenever the value
        // changes; refreshNotificationState skips it. The reset below therefore comes back with
        // false, which stores the preference as off.
        morningReminderSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked ->
            if (updatingSwitch) return@setOnCheckedChangeListener
            println("------- morningReminderSwitch: $isChecked")
            if (isChecked) {
                if (!ReminderScheduler.canScheduleAlarms(requireContext())) {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.reminders_disabled_title))
                        .setMessage(ContextCompat.getString(requireContext(), R.string.reminders_disabled_message))
                        .setPositiveButton(ContextCompat.getString(requireContext(), R.string.enable_in_settings)) { _, _ -> requestNotificationPermission() }
                        .setNegativeButton(ContextCompat.getString(requireContext(), R.string.cancel), null)
                        .show()
                    morningReminderSwitch.isChecked = false
                    return@setOnCheckedChangeListener
                }
            }
            // Runs for both on and off, so the scheduler sees the new preference either way.
            AppPreferences.getInstance().setMorningEnabled(isChecked)
            ReminderScheduler.scheduleMorningReminder(requireContext())
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            println("uiState: $state")
            // The time comes from preferences on every emission, not from the state object.
            morningReminderTextView.text =
                getString(
                    R.string.cockpit_morning_reminder_text,
                    DateUtils.formatTimeOfDay(AppPreferences.getInstance().getMorningTime())
                )
        }

        // Drawn at once, then redrawn only when markNightAsRead reports a change, so the streak
        // can show today's read night.
        weekStreakView.loadStreak(lifecycleScope)

        lifecycleScope.launch(Dispatchers.IO) {
            if (NightMetadataHelper.markNightAsRead()) {
                withContext(Dispatchers.Main) {
                    weekStreakView.loadStreak(lifecycleScope)
                }
            }
        }
    }

    /**
     * SRC_ATOP keeps the drawable's shape and alpha while replacing its color.
     * BlendModeColorFilter needs API 29, so older versions use the PorterDuff overload.
     */
    private fun tintReadIcon(color: Int) {
        val icon = ContextCompat.getDrawable(requireContext(), R.drawable.check_24)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            icon?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            icon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        readPreviousNightDoneIcon.setImageDrawable(icon)
    }

    /**
     * Must run off the main thread, because repository calls happen before the switch to Main.
     * Dreams with an empty analysisUuid, or with no stored analysis, are skipped. toMap keeps list
     * order, so the first dream with an analysis wins. For example, [A without uuid, B, C] shows
     * B. With no match, the container is left untouched.
     */
    private suspend fun loadDreamInsight(dreams: List<Dream>) {
        val paired = dreams.mapNotNull { dream ->
            dream.analysisUuid.takeIf { it.isNotEmpty() }
                ?.let { uuid ->
                    RepoProvider.getRepo().retrieveDreamAnalysis(uuid)?.let { analysis ->
                        dream to analysis
                    }
                }
        }.toMap()

        withContext(Dispatchers.Main) {
            paired.entries.firstOrNull()?.let { (dream, analysis) ->
                dreamInsightContainer.visibility = View.VISIBLE
                dreamInsightTextView.text = analysis.dreamInsight
                dreamInsightContainer.setOnClickListener {
                    openDreamList(dreams = listOf(dream), openAnalysisTab = true)
                }
            }
        }
    }

    /**
     * The previous provider is removed first, so a recreated view does not add the settings item
     * twice. It is bound to viewLifecycleOwner at RESUMED, so the menu exists only while resumed
     * and goes away with the view.
     */
    private fun setupMenu() {
        val host = requireActivity()
        menuProvider?.let { host.removeMenuProvider(it) }

        val provider = object : MenuProvider {
            override fun onCreateMenu(
                menu: Menu,
                menuInflater: MenuInflater,
            ) {
                menuInflater.inflate(R.menu.cockpit_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_settings -> {
                        Analytics.logEvent(CLICKED_COCKPIT_SETTINGS)
                        findNavControllerForFragment(R.id.nav_host_fragment)?.let { ctrl ->
                            ctrl.navigate(R.id.settingsFragment)
                        }

                        true
                    }

                    else -> false
                }
            }
        }

        menuProvider = provider
        host.addMenuProvider(provider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private suspend fun loadReadLastNightDreams(
        dreams: List<Dream>,
        today: Int,
    ) {
        // Called from setupStreakAndReadWidget only after checking that dreams is not empty.
        val unread = dreams.getUnread(today)
        withContext(Dispatchers.Main) {
            if (unread.isNotEmpty()) {
                val grey = ContextCompat.getColor(requireContext(), R.color.light_gray)

                readPreviousNightDoneIcon.setBackgroundDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.circle_white_border)
                )
                tintReadIcon(color = grey)

                readPreviousNightSubtitleTextView.visibility = View.VISIBLE

                // Some read and some not picks the "unread" wording, and none read picks the
                // "full" wording. For example, 1 of 3 unread uses the first and 3 of 3 the second.
                // Both take the unread count.
                if (unread.size < dreams.size) {
                    readPreviousNightTextView.text =
                        resources.getQuantityString(
                            R.plurals.dreams_unread_last_night,
                            unread.size,
                            unread.size,
                        )
                } else {
                    readPreviousNightTextView.text =
                        resources.getQuantityString(
                            R.plurals.dreams_full_unread_last_night,
                            unread.size,
                            unread.size,
                        )
                }

                readPreviousNightContainer.setOnClickListener {
                    // The time window is checked at click time, not when the widget was built.
                    if (NightMetadataHelper.isRightTimeToRead()) {
                        openDreamList(unread)
                    } else {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getString(R.string.error_too_early_to_read_title))
                            .setMessage(getString(R.string.error_too_early_to_read_message))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show()
                    }
                }
            } else {
                readPreviousNightTextView.text = getString(R.string.dreams_all_read_last_night)
                readPreviousNightDoneIcon.setBackgroundDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.circle_transparent_green)
                )
                val green = ContextCompat.getColor(requireContext(), R.color.translucent_green)
                tintReadIcon(color = green)

                readPreviousNightSubtitleTextView.visibility = View.GONE
                // Once everything is read, all dreams open with no time-of-day check.
                readPreviousNightContainer.setOnClickListener { openDreamList(dreams) }
            }
        }
    }

    /**
     * Repository reads run on IO and view updates switch to Main. The subtitle set here is
     * overwritten or hidden by loadReadLastNightDreams.
     */
    private fun setupStreakAndReadWidget() {
        lifecycleScope.launch(Dispatchers.IO) {
            val today = NightMetadataHelper.effectiveDateTime()
            // today is converted to an int date both here and in the unread check, so both use the
            // same day.
            val dreams = RepoProvider.getRepo().retrieveDreamsForDate(DateUtils.intDateOf(today))
            withContext(Dispatchers.Main) {
                if (dreams.isNotEmpty()) {
                    readPreviousNightSubtitleTextView.visibility = View.VISIBLE
                    if (NightMetadataHelper.isRightTimeToRead()) {
                        readPreviousNightSubtitleTextView.text = getString(R.string.time_to_read_dreams)
                    } else {
                        readPreviousNightSubtitleTextView.text = getString(R.string.too_early_to_read_dreams)
                    }
                } else {
                    readPreviousNightTextView.text = getString(R.string.no_dreams_last_night)

                    readPreviousNightDoneIcon.setBackgroundDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.circle_transparent_green)
                    )
                    val green = ContextCompat.getColor(requireContext(), R.color.translucent_green)
                    tintReadIcon(color = green)

                    readPreviousNightSubtitleTextView.visibility = View.GONE
                }
            }

            // An empty day stops after the "no dreams" state. The later loaders and openDreamList
            // index dreams[0] and expect at least one dream.
            if (dreams.isEmpty()) {
                return@launch
            }

            // Runs first, so the insight card appears before the unread summary updates. Each call
            // switches to Main by itself.
            loadDreamInsight(dreams)
            loadReadLastNightDreams(dreams, DateUtils.intDateOf(today))
        }
    }

    /**
     * Sent as "from_screen" with the notification warning analytics event.
     */
    override fun getScreenName(): String =
        "Dreaming Cockpit"
}
