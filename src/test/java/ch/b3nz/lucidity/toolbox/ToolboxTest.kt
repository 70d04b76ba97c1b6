/*
 * Drives the techniques tab through Techniques.open and checks the alarms and notifications the
 * app sets, plus the scheduler's time arithmetic called directly. setUp fixes the default time
 * zone so local time is about 12:00:30, which makes every expected trigger time predictable, and
 * tearDown puts the original zone back. Alarms are found by their PendingIntent request code in a
 * ShadowAlarmManager and fired there, and the resulting notifications are read by id from the
 * shadow NotificationManager. Settings that must outlive a screen are checked through a fresh
 * AppPreferences instance.
 */
package ch.b3nz.lucidity.toolbox

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.Techniques.view
import ch.b3nz.lucidity.toolbox.notifications.ReminderScheduler
import ch.b3nz.lucidity.toolbox.notifications.evening.EveningReminderReceiver
import ch.b3nz.lucidity.toolbox.notifications.realitycheck.RealityChecksReceiver
import ch.b3nz.lucidity.waitUntil
import co.ceryle.radiorealbutton.RadioRealButtonGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.timepicker.MaterialTimePicker
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Techniques: reminders, reality checks and their alarms. */
@RunWith(RobolectricTestRunner::class)
class ToolboxTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks getInstance again and sees the instance that setCurrent(null)
     * replaced.
     */
    private val prefs get() = AppPreferences.getInstance()
    /**
     * Captured when the test instance is built, before setUp replaces the default.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Set before any screen opens or alarm is scheduled, so 22:00 and 13:00 lie later today
        // and 11:00 has already passed.
        TimeZone.setDefault(Techniques.middayZone())
        AppPreferences.setCurrent(null) // the one of this test's application
        // The notification assertions rely on this permission being granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Exact alarms are allowed by default; one test turns this off before opening the screen.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun tearDown() = TimeZone.setDefault(zone)

    /**
     * The one alarm in this context's list whose PendingIntent has this request code; singleOrNull
     * gives null for none and also for two or more.
     */
    private fun alarm(requestCode: Int, context: Context = app) =
        Techniques.alarms(context).scheduledAlarms.singleOrNull { shadowOf(it.operation).requestCode == requestCode }

    /** Today (local) at the given minutes of the day, in epoch millis. */
    private fun todayAt(minutes: Int, plusDays: Int = 0) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, minutes / 60); set(Calendar.MINUTE, minutes % 60)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0); add(Calendar.DATE, plusDays)
    }.timeInMillis

    @Test
    fun eveningSwitchSchedulesTheReminderAndItsAlarmPostsTheNotification() {
        // Starts with the reminder off, so no 1555 alarm exists before the tap.
        prefs.eveningEnabled = false
        val host = Techniques.open()
        // Checked on the activity's own alarm list, since the screen schedules through its
        // context.
        assertEquals(null, alarm(1555, host))

        // A tap on the switch turns the evening reminder on: alarm at 22:00 today.
        host.view<MaterialSwitch>(R.id.cockpitReminderSwitch)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Only a touch-down was dispatched, yet the stored preference is already on.
        assertTrue(prefs.eveningEnabled)
        val evening = alarm(1555, host)!!
        assertEquals(AlarmManager.RTC_WAKEUP, evening.type)
        // With now at about 12:00:30, 22:00 is still ahead today, so no day is added.
        assertEquals(todayAt(22 * 60), evening.triggerAtTime)
        assertEquals(EveningReminderReceiver::class.java.name, shadowOf(evening.operation).savedIntent.component?.className)

        // The alarm fires with no dream today: notification 134 opening the cockpit, next alarm queued.
        Techniques.alarms(host).fireAlarm(evening)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits for both the notification and the next 1555 alarm queued after firing.
        waitUntil { notifications.getNotification(134) != null && alarm(1555, host) != null }
        val notification = notifications.getNotification(134)
        // No dream was saved in this test, so the no-dream title is expected.
        assertEquals(app.getString(R.string.evening_reminder_notification_title_no_dream), notification.extras.getString(Notification.EXTRA_TITLE))
        val link = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, link.component?.className)
        // Navigation's deep-link extra; its last id is the destination, the evening reminder
        // screen.
        assertEquals(R.id.eveningReminderFragment, link.getIntArrayExtra("android-support-nav:controller:deepLinkIds")!!.last())
    }

    @Test
    fun withoutExactAlarmsTheToolboxWarnsAndShowsTheReminderOff() {
        // Turned off before the screen opens, so it sees no exact-alarm permission from the start.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val host = Techniques.open()
        // The warning shows and the switch reads off, though no preference was changed.
        assertEquals(View.VISIBLE, host.view<View>(R.id.disabledNotificationButton).visibility)
        assertEquals(false, host.view<MaterialSwitch>(R.id.cockpitReminderSwitch).isChecked)
    }

    @Test
    fun notificationsBlockedWhileAwayShowTheEveningReminderOffButKeepItOn() {
        prefs.eveningEnabled = true
        // The controller is kept to pause, stop and restart the same activity.
        val main = Techniques.openController()
        assertTrue(main.get().view<MaterialSwitch>(R.id.cockpitReminderSwitch).isChecked)

        // Away from the app, the user blocks its notifications, then comes back to the toolbox.
        main.pause().stop()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        main.restart().resume()
        // Waits for the resumed screen to show the warning.
        waitUntil { main.get().view<View>(R.id.disabledNotificationButton).visibility == View.VISIBLE }
        assertFalse(main.get().view<MaterialSwitch>(R.id.cockpitReminderSwitch).isChecked)
        // The switch only shows that reminders can't ring now; the user's choice stays stored.
        AppPreferences.setCurrent(null) // read back from the stored file
        assertTrue(prefs.eveningEnabled)
    }

    @Test
    fun realityCheckSettingsPersistAndScheduleTheChecks() {
        // A 24-hour clock, so the saved window later reads 09:00 - 21:30.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val host = Techniques.open(R.id.realityChecksTool)
        host.view<MaterialSwitch>(R.id.switch_button).performClick()
        host.view<EditText>(R.id.customTextEditText).setText("Look at your hands")
        host.view<RadioRealButtonGroup>(R.id.frequencyGroup).getChildAt(2).performClick() // about every 4 hours
        // The time row opens the start picker, whose OK opens the end picker.
        host.view<android.view.View>(R.id.timeLayout).performClick()
        // The first pass sets the start picker to 9:00, the second the end picker to 21:30.
        for ((hour, minute) in listOf(9 to 0, 21 to 30)) {
            // Both pickers use the same tag, so it is looked up anew on each pass.
            waitUntil { host.supportFragmentManager.findFragmentByTag("TimePickerDialog") != null }
            val picker = host.supportFragmentManager.findFragmentByTag("TimePickerDialog") as MaterialTimePicker
            picker.hour = hour; picker.minute = minute
            (picker as DialogFragment).requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
            // Waits until the confirmed picker leaves; otherwise the next pass could find it again
            // instead of the end picker.
            waitUntil { picker.isRemoving || !picker.isAdded }
        }
        waitUntil { alarm(1102, host) != null }

        AppPreferences.setCurrent(null) // read back from the stored file
        assertTrue(prefs.rcEnabled)
        assertEquals("Look at your hands", prefs.rcCustomText)
        // Child 2 of the frequency group is saved as 2.
        assertEquals(2, prefs.rcFrequency)
        // Times are stored as minutes of the day: 540 and 1290.
        assertEquals(9 * 60, prefs.rcTimeStart)
        assertEquals(21 * 60 + 30, prefs.rcTimeEnd)
        // An elapsed-time alarm, unlike the wall-clock RTC_WAKEUP of the evening reminder.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm(1102, host)!!.type)
        assertEquals(RealityChecksReceiver::class.java.name, shadowOf(alarm(1102, host)!!.operation).savedIntent.component?.className)
        // The check fires: the user's text shows.
        Techniques.alarms(host).fireAlarm(alarm(1102, host)!!)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { notifications.getNotification(1102) != null }
        assertEquals("Look at your hands", notifications.getNotification(1102).extras.getString(Notification.EXTRA_TEXT))

        // Opened again, the screen shows what was saved.
        val again = Techniques.open(R.id.realityChecksTool)
        // Waits for the reopened screen to fill the time text from the saved values.
        waitUntil { again.view<TextView>(R.id.timeTextview).text.isNotEmpty() }
        assertEquals("09:00 - 21:30", again.view<TextView>(R.id.timeTextview).text.toString())
        assertEquals("Look at your hands", again.view<EditText>(R.id.customTextEditText).text.toString())
        assertTrue(again.view<MaterialSwitch>(R.id.switch_button).isChecked)
        // In the stub group, setPosition marks only the button at that position as selected.
        assertTrue(again.view<RadioRealButtonGroup>(R.id.frequencyGroup).getChildAt(2).isSelected)
    }

    @Test
    fun allDayAwarenessKeepsItsNotificationWhileOn() {
        val host = Techniques.open(R.id.adaTool)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        host.view<MaterialSwitch>(R.id.switch_button).performClick()
        waitUntil { notifications.getNotification(135) != null }
        assertTrue(prefs.adaNotifEnabled)
        // An ongoing notification cannot be swiped away by the user while the feature is on.
        assertTrue(notifications.getNotification(135).flags and Notification.FLAG_ONGOING_EVENT != 0)
        host.view<MaterialSwitch>(R.id.switch_button).performClick()
        // Switching off removes notification 135.
        waitUntil { notifications.getNotification(135) == null }
    }

    @Test
    fun realityChecksWaitForTheTimeWindow() {
        // Now is 12:00 (720); the next check is 60 minutes away.
        fun delay(start: Int, end: Int): Int {
            prefs.rcTimeStart = start; prefs.rcTimeEnd = end
            // Sets the window before each call, then asks how a 60-minute delay is adjusted.
            return ReminderScheduler.adjustForQuietHours(60)
        }
        assertEquals(60, delay(8 * 60, 22 * 60))            // inside the window
        // 22:00 to 14:00 wraps midnight; 12:00 lies before the 14:00 end, so it is inside.
        assertEquals(60, delay(22 * 60, 14 * 60))           // window across midnight, inside
        // 15:00 is 180 minutes after 12:00, and that wait is added to the 60.
        assertEquals(60 + 180, delay(15 * 60, 20 * 60))     // later today: after the start
        // Tomorrow's 05:00 is 1440 - 720 + 300 = 1020 minutes away.
        assertEquals(60 + 1020, delay(5 * 60, 10 * 60))     // over for today: after tomorrow's start

        // Frequencies 0..3 average 60, 120, 240, 360 minutes, give or take a third.
        for ((frequency, base) in listOf(60, 120, 240, 360).withIndex()) {
            prefs.rcFrequency = frequency
            // Fifty random draws per frequency must fall within base ± base/3, e.g. 160..320 for
            // frequency 2 (240).
            repeat(50) { assertTrue(ReminderScheduler.randomRealityCheckInterval() in base - base / 3..base + base / 3) }
        }
    }

    @Test
    fun morningReminderFiresAtTheNextMorningTime() {
        // 13:00 is still ahead of 12:00:30, so the alarm is today.
        prefs.morningTime = 13 * 60
        ReminderScheduler.scheduleMorningReminder(app)
        // Looked up in the application's list, the context the scheduler was given.
        assertEquals(todayAt(13 * 60), alarm(4812)!!.triggerAtTime)
        prefs.morningTime = 11 * 60
        // 11:00 has passed, so the alarm moves to tomorrow and replaces the 13:00 one, since
        // alarm() needs a single match.
        ReminderScheduler.scheduleMorningReminder(app)
        assertEquals(todayAt(11 * 60, plusDays = 1), alarm(4812)!!.triggerAtTime)
        prefs.morningEnabled = false
        // Turned off, the same call leaves no 4812 alarm.
        ReminderScheduler.scheduleMorningReminder(app)
        assertEquals(null, alarm(4812))
    }
}
