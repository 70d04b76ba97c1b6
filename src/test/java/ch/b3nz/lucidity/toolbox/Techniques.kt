package ch.b3nz.lucidity.toolbox

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.activities.MainActivity
import ch.b3nz.lucidity.preferences.AppPreferences
import ch.b3nz.lucidity.waitUntil
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlarmManager

/** The techniques tab, reached from the main screen as a user would, and what its tests share. */
object Techniques {

    /** Starts the main screen of an onboarded user, presses the techniques tab, then the toolbox's [tool] if given. */
    fun open(tool: Int? = null): MainActivity = openController(tool).get()

    /** As [open], keeping the controller, so a test can leave the app and come back. */
    fun openController(tool: Int? = null): ActivityController<MainActivity> {
        AppPreferences.getInstance().setShowedAppShowcaseScreens(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.nav_techniques_fragment).performClick()
        waitUntil { main.findViewById<View>(R.id.cockpitCard) != null }
        if (tool != null) {
            main.findViewById<View>(tool).performClick()
            waitUntil { main.navController.currentDestination?.id != R.id.nav_techniques_fragment }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /**
     * The alarms set through [context]. Robolectric keeps one list per AlarmManager (a phone has one
     * alarm service): the screens' locale-wrapped context has its own, and a fired alarm's receiver
     * is given the context that set it.
     */
    fun alarms(context: Context): ShadowAlarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))

    /** A time zone in which the local time now is about 12:00:30, so the day's times are fixed. */
    fun middayZone(): TimeZone {
        val utcSeconds = (System.currentTimeMillis() / 1000) % 86400
        var offset = ((12 * 3600 + 30 - utcSeconds) % 86400 + 86400) % 86400
        if (offset > 43200) offset -= 86400
        return SimpleTimeZone((offset * 1000).toInt(), "Midday")
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)
}
