package ch.b3nz.lucidity.toolbox

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import ch.b3nz.lucidity.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Hosts one screen of the main navigation graph (the app start does not reach the techniques tab
 * yet): the graph starts at the destination given in the intent.
 */
class FragmentHost : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.nav_host_fragment })
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.main_nav_graph)
        graph.setStartDestination(intent.getIntExtra("start", 0))
        host.navController.graph = graph
    }

    companion object {
        fun open(destination: Int): FragmentHost = Robolectric.buildActivity(
            FragmentHost::class.java,
            Intent(RuntimeEnvironment.getApplication(), FragmentHost::class.java).putExtra("start", destination)
        ).setup().get()

        /** Runs the main looper until [done] holds, while background work finishes. */
        fun waitFor(done: () -> Boolean) {
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(25)
            }
            throw AssertionError("timed out")
        }

        /** A time zone in which the local time now is about 12:00:30, so the day's times are fixed. */
        fun middayZone(): TimeZone {
            val utcSeconds = (System.currentTimeMillis() / 1000) % 86400
            var offset = ((12 * 3600 + 30 - utcSeconds) % 86400 + 86400) % 86400
            if (offset > 43200) offset -= 86400
            return SimpleTimeZone((offset * 1000).toInt(), "Midday")
        }

        fun <T : View> FragmentHost.view(id: Int): T = findViewById(id)
    }
}
