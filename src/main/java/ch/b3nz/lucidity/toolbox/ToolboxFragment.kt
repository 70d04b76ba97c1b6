/*
 * Runs the toolbox screen: two tool cards, a night cockpit card with an evening reminder switch
 * and week streak, and a warning button that shows while ReminderScheduler reports alarms can't be
 * scheduled. onCreateView binds the views and presets the switch, onViewCreated fills the cards
 * and wires listeners and shared-element names, and onResume calls updateNotificationState to
 * resync the warning, the switch and the scheduled reminders. The switch and
 * AppPreferences.eveningEnabled share state: the touch handler and the checked-change listener
 * both write the preference. The warning button starts the permission flow, whose result returns
 * through permissionLauncher to updateNotificationState.
 */
package ch.b3nz.lucidity.toolbox

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.cockpit.CockpitViewModel
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.ui.CockpitWeekStreak
import ch.b3nz.lucidity.ui.DisabledNotificationButton
import ch.b3nz.lucidity.ui.ToolView
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import timber.log.Timber
import unnamed.Analytics
import androidx.core.content.ContextCompat
import unnamed.DateUtils
import unnamed.ToolboxFragmentDirections
import androidx.core.view.ViewCompat

class ToolboxFragment : BaseFragment() {
    /**
     * Also sent as the from_screen value of the analytics event in onDisabledNotificationClick.
     */
    override fun getScreenName(): String =
        "Toolbox"

    private lateinit var disabledNotificationButton: DisabledNotificationButton
    private lateinit var appBarLayout: AppBarLayout

    private lateinit var realityChecksTool: ToolView
    private lateinit var adaTool: ToolView

    private lateinit var cockpitCard: View
    private lateinit var cockpitReminderAtTextView: TextView
    private lateinit var cockpitReminderSwitch: MaterialSwitch
    private lateinit var weekStreakView: CockpitWeekStreak

    private val cockpitViewModel: CockpitViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_toolbox, container, false)

        appBarLayout = root.findViewById(R.id.appBarLayout)
        disabledNotificationButton = root.findViewById(R.id.disabledNotificationButton)

        realityChecksTool = root.findViewById(R.id.realityChecksTool)
        adaTool = root.findViewById(R.id.adaTool)

        cockpitCard = root.findViewById(R.id.cockpitCard)
        cockpitReminderAtTextView = root.findViewById(R.id.cockpitReminderAtTextView)
        cockpitReminderSwitch = root.findViewById(R.id.cockpitReminderSwitch)
        weekStreakView = root.findViewById(R.id.cockpitWeekStreak)
        root.findViewById<TextView>(R.id.cockpitTitle)

        cockpitReminderSwitch.apply {
            val isReminderEnabled = AppPreferences.Companion.instance.eveningEnabled
            Timber.d("Evening reminder switch checked: $isReminderEnabled")

            // Has the user enabled notifications?
            val areNotificationsEnabledOnDevice = ReminderScheduler.areNotificationsEnabled(
                requireContext()
            )
            Timber.d("Notifications enabled: $areNotificationsEnabledOnDevice")

            // The switch shows on only when the stored preference is on and alarms can be
            // scheduled; no listener is attached yet, so this assignment writes nothing back to
            // preferences.
            val isSwitchChecked = AppPreferences.Companion.instance.eveningEnabled &&
                    ReminderScheduler.canScheduleAlarms(requireContext())

            isChecked = isSwitchChecked
        }

        return root
    }

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches the created state; the result is routed to
     * onNotificationPermissionResult.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onNotificationPermissionResult(isGranted)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after the user comes back from a settings
        // screen opened by this fragment.
        updateNotificationState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enter transition waits until the view is about to draw its first frame, so the
        // shared tool images are laid out when it starts; OneShotPreDrawListener removes itself
        // after that first call.
        postponeEnterTransition()
        OneShotPreDrawListener.add(view, ViewReadyRunnable(view, this))

        appBarLayout.setExpanded(true)
        requireActivity().window.statusBarColor = Color.TRANSPARENT

        // Disabled notifications click listener
        disabledNotificationButton.setOnClickListener(this::onDisabledNotificationClick)

        cockpitCard.setOnClickListener(::onNightCockpitClick)


        val realityCheckTitle = getString(R.string.title_reality_check)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.eye)!!
        val prefsHolder = AppPreferences.Companion
        // The subtitle is the start and end times of the reality-check window, each passed through
        // DateUtils.formatTimeOfDay and joined by " - ".
        realityChecksTool.setup(
            realityCheckTitle,
            drawable,
            prefsHolder.instance.rcEnabled,
            "${DateUtils.formatTimeOfDay(prefsHolder.instance.rcTimeStart)} - ${
                DateUtils.formatTimeOfDay(
                    prefsHolder.instance.rcTimeEnd
                )
            }"
        )

        cockpitReminderAtTextView.text =
            getString(
                R.string.message_reflection_reminder,
                DateUtils.formatTimeOfDay(prefsHolder.instance.eveningTime)
            )

        cockpitReminderSwitch.apply {
            val isReminderEnabled = AppPreferences.Companion.instance.eveningEnabled
            Timber.d("2 Evening reminder switch checked: $isReminderEnabled")

            // Has the user enabled notifications?
            val areNotificationsEnabledOnDevice = ReminderScheduler.areNotificationsEnabled(
                requireContext()
            )
            Timber.d("2 Notifications enabled: $areNotificationsEnabledOnDevice")

            val isSwitchChecked = prefsHolder.instance.eveningEnabled &&
                    ReminderScheduler.canScheduleAlarms(requireContext())

            isChecked = isSwitchChecked

            // Listeners are attached only after isChecked is set above, so the initial state does
            // not fire onCockpitReminderToggled.
            setOnCheckedChangeListener(this@ToolboxFragment::onCockpitReminderToggled)

            // Touches are handled by onCockpitReminderTouch, which does the toggling itself on the
            // down event.
            setOnTouchListener(this@ToolboxFragment::onCockpitReminderTouch)
        }

        val adaTitle = getString(R.string.title_ada)
        val adaDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.eye_ad_brain)!!
        adaTool.setup(
            adaTitle,
            adaDrawable,
            prefsHolder.instance.adaNotifEnabled
        )

        // Listeners

        realityChecksTool.setOnClickListener(::onRealityChecksClick)
        adaTool.setOnClickListener(::onAdaClick)

        // Transition image names

        ViewCompat.setTransitionName(realityChecksTool.imageView, "realityCheckImage")
        ViewCompat.setTransitionName(adaTool.imageView, "adaImage")

        // Given the fragment's lifecycleScope, so any coroutine it launches there is cancelled
        // when the fragment is destroyed.
        weekStreakView.bind(lifecycleScope)
    }

    /**
     * Runs once from the pre-draw listener set in onViewCreated and releases the postponed enter
     * transition.
     */
    private class ViewReadyRunnable(
        private val view: View,
        private val fragment: ToolboxFragment
    ) :
        Runnable {
        override fun run() {
            fragment.startPostponedEnterTransition()
        }
    }

    /**
     * A denied permission sends the user to the app's system settings page; a granted one resyncs
     * the switch and reschedules reminders.
     */
    private fun onNotificationPermissionResult(isGranted: Boolean) {
        if (!isGranted) {
            openAppSettings()
        } else {
            updateNotificationState()
        }
    }

    /**
     * canScheduleAlarms decides both the warning button's visibility and whether the switch can
     * show as on.
     */
    private fun updateNotificationState() {
        val notificationsEnabled: Boolean =
            ReminderScheduler.canScheduleAlarms(requireContext())

        if (notificationsEnabled) {
            disabledNotificationButton.visibility = View.GONE
        } else {
            disabledNotificationButton.visibility = View.VISIBLE
        }

        cockpitReminderSwitch.apply {
            val holder = AppPreferences.Companion
            Timber.d("Notifications enabled on device: $notificationsEnabled --- ${holder.instance.eveningEnabled}")
            // The change listener is detached while the checked state is synced, so the stored
            // eveningEnabled value is left as it is.
            setOnCheckedChangeListener(null)
            // With eveningEnabled true but alarms not allowed, the switch shows off while the
            // preference stays true, so it comes back on once alarms are allowed again.
            isChecked = holder.instance.eveningEnabled && notificationsEnabled
            setOnCheckedChangeListener(this@ToolboxFragment::onCockpitReminderToggled)

            // Both reminders are rescheduled each time this runs with alarms allowed, which
            // includes every onResume.
            if (notificationsEnabled) {
                ReminderScheduler.scheduleMorningReminder(requireContext())
                ReminderScheduler.scheduleEveningReminder(requireContext())
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI is built from a fixed package name, so the settings page opened is
            // for that application id.
            data = Uri.fromParts("package", "ch.b3nz.lucidity", null)
        }
        startActivity(intent)
    }

    private fun onDisabledNotificationClick(view: View) {
        Analytics.logEvent(
            "clicked_notification_disabled_warning",
            mapOf(
                "from_screen" to getScreenName()
            )
        )
        requestNotificationPermission()
    }

    private fun onNightCockpitClick(view: View) {
        Analytics.logEvent("clicked_night_cockpit_card")
        // If no nav controller is found for nav_host_fragment, the safe call skips navigation and
        // the click only logs the event.
        findNavControllerForFragment(R.id.nav_host_fragment)?.navigate(R.id.actionToolboxToCockpit)
    }

    private fun onRealityChecksClick(view: View) {
        val action = ToolboxFragmentDirections.actionToolboxFragmentToRealityCheckFragment()
        // Pairs the card's image with the transition name set in onViewCreated so the destination
        // can animate it.
        val extras = FragmentNavigatorExtras(
            (realityChecksTool.imageView to "realityCheckImage")
        )
        findNavControllerForFragment(R.id.nav_host_fragment)?.navigate(
            action,
            extras
        )
    }

    private fun onAdaClick(view: View) {
        val action = ToolboxFragmentDirections.actionToolboxFragmentToAdaDayAwarenessFragment()
        val extras = FragmentNavigatorExtras(
            (adaTool.imageView to "adaImage")
        )
        findNavControllerForFragment(R.id.nav_host_fragment)?.navigate(
            action,
            extras
        )
    }

    /**
     * Four cases: notifications off on API 33 or later asks for POST_NOTIFICATIONS at runtime;
     * notifications off below 33 opens app settings; notifications on with API 31 or later opens
     * the exact alarm permission screen; notifications on below 31 does nothing.
     */
    private fun requestNotificationPermission() {
        val hasNotificationsEnabled = ReminderScheduler.areNotificationsEnabled(requireContext())
        if (!hasNotificationsEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // For pre-Tiramisu, open app settings
                openAppSettings()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            /*
            Notification are enabled, yet we can't schedule reminders:
            Redirect the user to grant permission from settings
             */
            val intent = Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
            requireContext().startActivity(intent)
        }
    }


    /**
     * Positive button of the dialog shown from onCockpitReminderTouch; the dialog and button index
     * are not used.
     */
    private fun onSettingsDialogConfirm(dialog: DialogInterface, i: Int) {
        requestNotificationPermission()
    }

    /**
     * Consumes only ACTION_DOWN by returning true, so the switch does not get the down event
     * through its own touch handling and the state change is made here; every other event returns
     * false.
     */
    private fun onCockpitReminderTouch(
        v: View,
        event: MotionEvent
    ): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val cockpitReminderSwitchState: Boolean = cockpitReminderSwitch.isChecked
            Timber.d("setOnTouchListener is checked: $cockpitReminderSwitchState")
            // Example: alarms not allowed shows the dialog and forces the switch off; if it was
            // on, the change fires onCockpitReminderToggled, which stores false and calls
            // scheduleEveningReminder.
            if (!ReminderScheduler.canScheduleAlarms(requireContext())) {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(requireContext().getString(R.string.title_enable_notifications))
                    .setMessage(
                        ContextCompat.getString(
                            requireContext(), R.string.message_enable_notifications_device
                        )
                    )
                    .setPositiveButton(
                        ContextCompat.getString(
                            requireContext(), R.string.btn_proceed_to_settings
                        )
                    ) { dialog, i ->
                        onSettingsDialogConfirm(dialog, i)
                    }
                    .setNegativeButton(
                        ContextCompat.getString(
                            requireContext(),
                            R.string.btn_cancel,
                        ),
                        null
                    )
                    .show()

                cockpitReminderSwitch.isChecked = false
            } else {
                Timber.d("Evening reminder switch checked: $cockpitReminderSwitchState")

                // Notifications are enabled, just toggle the switch state
                if (ReminderScheduler.canScheduleAlarms(requireContext())) {
                    // Example: switch on when pressed gives false; setting isChecked also fires
                    // onCockpitReminderToggled, so the preference is written there too and the
                    // evening reminder is rescheduled.
                    val localIsChecked = !cockpitReminderSwitchState
                    cockpitReminderSwitch.isChecked = localIsChecked
                    AppPreferences.Companion.instance.eveningEnabled = localIsChecked
                }
            }

            return true
        }

        return false
    }

    /**
     * Fires on any change of the checked state while attached, whether from the touch handler or
     * from code, storing the new value and rescheduling the evening reminder.
     */
    private fun onCockpitReminderToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        Timber.d("------------------------------ setOnCheckedChangeListener: $isChecked")
        AppPreferences.Companion.instance.eveningEnabled = isChecked
        ReminderScheduler.scheduleEveningReminder(requireContext())
    }
}
