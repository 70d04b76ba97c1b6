/*
 * Robolectric tests of the cockpit card. One test saves dreams for recent nights and checks that
 * the week streak marks those days. It then taps the morning reminder switch and checks that an
 * alarm is scheduled and the choice is stored. The other test blocks notifications while the
 * activity is stopped, then checks that on return the switch shows off while the stored preference
 * stays on. Each test first grants the notification permission, allows exact alarms and resets
 * AppPreferences; the reset must come before any preference is written, so that getInstance serves
 * this application's preferences.
 */
package ch.b3nz.lucidity.cockpit

import android.Manifest
import android.app.NotificationManager
import android.view.View
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.toolbox.Techniques
import ch.b3nz.lucidity.toolbox.Techniques.view
import ch.b3nz.lucidity.toolbox.notifications.journaling.JournalingReminderReceiver
import ch.b3nz.lucidity.ui.CockpitWeekStreak
import ch.b3nz.lucidity.waitUntil
import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import unnamed.DateUtils
import unnamed.RepoProvider

/** The night cockpit. */
@RunWith(RobolectricTestRunner::class)
class NightCockpitTest {

    @Test
    fun cockpitShowsTheWeekStreakAndSwitchesTheMorningReminder() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppPreferences.setCurrent(null) // the one of this test's application
        AppPreferences.getInstance().morningEnabled = false
        // Dreams saved for the two nights before the current one.
        val night = NightMetadataHelper.effectiveDateTime()
        runBlocking {
            // Offsets 1, 2 and 2 store one dream on the night before the current one and two
            // dreams on the night two back.
            for (daysBack in listOf(1, 2, 2)) {
                RepoProvider.getRepo().createModel(Dream(title = "Flying", date = DateUtils.intDateOf(night.minusDays(daysBack))))
            }
        }

        val host = Techniques.open(R.id.cockpitCard)
        val streak = host.view<CockpitWeekStreak>(R.id.weekStreakView)
        // The streak is filled asynchronously, so the test waits for all seven day views before
        // reading any of them.
        waitUntil { streak.childCount == 7 }
        // Only children 0 to 5 are asserted, so child 6 is never checked. Indexes 5 and 4 come out
        // true, matching the nights one and two back that hold the saved dreams, and every earlier
        // child is false.
        assertEquals(listOf(false, false, false, false, true, true), (0..5).map { streak.getChildAt(it).isActivated })

        host.view<MaterialSwitch>(R.id.morningReminderSwitch).performClick()
        val alarms = Techniques.alarms(host).scheduledAlarms
        // single fails unless exactly one scheduled alarm carries request code 4812, so both a
        // missing and a duplicated morning alarm fail the test.
        val morning = alarms.single { shadowOf(it.operation).requestCode == 4812 }
        assertEquals(JournalingReminderReceiver::class.java.name, shadowOf(morning.operation).savedIntent.component?.className)
        assertEquals(true, AppPreferences.getInstance().morningEnabled)
    }

    @Test
    fun notificationsBlockedWhileAwayShowTheMorningReminderOffButKeepItOn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        AppPreferences.setCurrent(null) // the one of this test's application
        AppPreferences.getInstance().morningEnabled = true
        val main = Techniques.openController(R.id.cockpitCard)
        assertTrue(main.get().view<MaterialSwitch>(R.id.morningReminderSwitch).isChecked)

        // Away from the app, the user blocks its notifications, then comes back to the cockpit.
        main.pause().stop()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // Restarting and resuming reruns the lifecycle callbacks, which gives the cockpit the
        // chance to see the notification state changed while it was stopped.
        main.restart().resume()
        // The disabled-notification button turning visible marks the point where the cockpit has
        // taken in the blocked state, so the switch is read only after it.
        waitUntil { main.get().view<View>(R.id.cockpitDisabledNotificationButton).visibility == View.VISIBLE }
        assertFalse(main.get().view<MaterialSwitch>(R.id.morningReminderSwitch).isChecked)
        // The switch only shows that reminders can't ring now; the user's choice stays stored.
        AppPreferences.setCurrent(null) // read back from the stored file
        assertTrue(AppPreferences.getInstance().morningEnabled)
    }
}
