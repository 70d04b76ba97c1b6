/*
 * Runs the launcher under Robolectric from different stored update markers. A first install goes
 * straight to the main screen. An older marker goes through the migration screen, which must carry
 * colours, legacy SQL rows and old preferences into the repository.
 */
package ch.b3nz.lucidity.activities

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import ch.b3nz.lucidity.data.migration.MigrationActivity
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.LegacyDatabase
import unnamed.RepoProvider

/** The launcher's update check: first install and version change. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * A getter, so each use fetches the current AppPreferences instance rather than keeping one.
     */
    private val prefs get() = AppPreferences.getInstance()
    private val repo = RepoProvider.getRepo()

    /** Starts the launcher as the phone would and returns the activity it hands on to. */
    private fun launch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The launcher must have finished itself; the intent it started is returned for the tests
        // to inspect.
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    private fun waitUntil(done: () -> Boolean) {
        // Idles the main looper up to 200 times, 25 ms apart (about five seconds of sleep), so
        // background work can finish.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** Launches after an app update and runs the migration screen the launcher opens to its end. */
    private fun migrate() {
        val migration = launch()
        assertEquals(MigrationActivity::class.java.name, migration.component?.className)
        val activity: Activity = Robolectric.buildActivity(MigrationActivity::class.java, migration).setup().get()
        // The migration screen finishes when it is done, and it must then have started the main
        // screen.
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun updateFrom46RemapsColoursStepByStepInOrder() {
        // Marker 46 before the update; the dream stored with colorIndex 5 must read back 3 after
        // migration.
        prefs.sharedPrefsAppUpdated = 46
        val id = runBlocking { repo.createModel(Dream(title = "Red", date = 20200101, colorIndex = 5)) }
        migrate()
        assertEquals(3, runBlocking { repo.retrieveDream(id) }!!.colorIndex)
    }

    @Test
    fun firstInstallSetsDefaultsAndFetchesArticles() {
        StandIns.blog
        // On a first install the launcher goes straight to the main screen, with no migration
        // screen in between.
        assertEquals(MainActivity::class.java.name, launch().component?.className)
        assertEquals(90, prefs.sharedPrefsAppUpdated)
        assertTrue(prefs.morningEnabled && prefs.eveningEnabled)
        assertEquals("en", prefs.localeString)
        // The article fetch runs in the background, so the test waits for its timestamp to be set.
        waitUntil { prefs.blogContentLastFetch > 0 }
    }

    @Test
    fun versionChangeMigratesTheOldSqlDatabase() {
        val context = RuntimeEnvironment.getApplication()
        prefs.sharedPrefsAppUpdated = 13
        // Old settings live in a separate shared preferences file under their legacy keys; the
        // migration must carry the PIN and the morning switch into AppPreferences.
        context.getSharedPreferences("com.example.lucidity", Context.MODE_PRIVATE).edit()
            .putBoolean("sharedPrefsSwitchMorningNotif", true).putString("sharedPrefsPinCode", "4321").commit()
        LegacyDatabase(context).writableDatabase.apply {
            // The dream's labels column holds a JSON array naming the two label rows.
            for (label in listOf("Lucid", "Flying")) insert("labels", null, ContentValues().apply { put("name", label) })
            insert("dream_signs", null, ContentValues().apply { put("title", "Teeth falling out") })
            // The returned row id links the dream to this dates row.
            val day = insert("dates", null, ContentValues().apply { put("timestamp", 1614942000000L); put("color", -1) })
            insert("dreams", null, ContentValues().apply {
                put("date_id", day); put("title", "Over the lake"); put("text", "I flew"); put("labels", "[\"Lucid\",\"Flying\"]")
            })
            close()
        }

        migrate()
        val dream = runBlocking { repo.retrieveAllDreams() }.single()
        assertEquals("Over the lake" to "I flew", dream.title to dream.description)
        assertEquals(20210305, dream.date)
        assertTrue(dream.isLucid)
        val symbols = runBlocking { repo.getSymbols() }
        // Each label named in the dream must become a stored symbol that the dream references by
        // document id.
        assertEquals(setOf("Lucid", "Flying"), symbols.filter { it.documentId in dream.symbols }.map { it.title }.toSet())
        assertEquals("4321", prefs.pin)
        assertTrue(prefs.morningEnabled)
        assertEquals(90, prefs.sharedPrefsAppUpdated)
        assertTrue(prefs.showedAppShowcaseScreens)
    }
}
