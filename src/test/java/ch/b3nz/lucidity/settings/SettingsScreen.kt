package ch.b3nz.lucidity.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.waitUntil
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Hosts one settings screen in an activity, as the settings destination does. */
object SettingsScreen {
    fun open(fragment: Fragment): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).setPrimaryNavigationFragment(fragment).commitNow()
        return activity
    }

    /** Opens [destination] of the main navigation graph, in a nav host as the main activity has. */
    fun openInGraph(destination: Int): AppCompatActivity {
        val host = NavHostFragment()
        val activity = open(host)
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_nav_graph).apply { setStartDestination(destination) }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Presses [button] and answers the document picker it opens with [file]; returns the picker's intent. */
    fun pick(activity: AppCompatActivity, button: Int, file: File): Intent {
        activity.findViewById<View>(button).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return request.intent
    }
}
