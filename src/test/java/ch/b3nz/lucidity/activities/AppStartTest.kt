package ch.b3nz.lucidity.activities

import android.widget.TextView
import ch.b3nz.lucidity.LucidityApplication
import ch.b3nz.lucidity.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The jobs of the app start (issue 5), from the application and the launcher on. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The flag lives for the process; the next test starts as a new process would. */
    @After
    fun newProcess() {
        LucidityApplication::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, true)
    }

    @Test
    fun databaseFailureShowsErrorScreen() {
        val app = LucidityApplication.getInstance()
        // The database file turns into a folder, so the database cannot be opened any more.
        File(app.filesDir, "lucidity.cblite").apply { delete(); mkdirs() }
        app.initCouchbase()

        // Finishing in onCreate, the screen goes no further than created (as on a phone).
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, next.component?.className)
        assertTrue(main.isFinishing)
        val error = Robolectric.buildActivity(ErrorActivity::class.java, next).setup().get()
        assertEquals("support@journal.example", error.findViewById<TextView>(R.id.textView_support_email).text.toString())
    }
}
