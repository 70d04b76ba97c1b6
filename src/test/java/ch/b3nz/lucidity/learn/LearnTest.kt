/*
 * Runs the learn screens inside Host, a bare activity with the app's navigation graph. It checks
 * what the blog list and an article show in three cases: the StandIns blog server up, the server
 * down with the list cached, and the server down with nothing cached. waitUntil advances the main
 * looper while real time passes so network calls can return. texts() reads the visible text in
 * view order. serverStopped() takes the server away for one block and brings it back on the same
 * port.
 */
package ch.b3nz.lucidity.learn

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.network.StandIns
import ch.b3nz.lucidity.network.blog.BlogApiClient
import ch.b3nz.lucidity.preferences.AppPreferences
import java.net.URI
import java.nio.file.Paths
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import servers.BlogServer

/** The learn list and articles, from the stand-in blog server and the cache. */
@RunWith(RobolectricTestRunner::class)
class LearnTest {

    /** A plain activity with the app's navigation graph, opened at the learn list. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val host = NavHostFragment()
            // commitNow makes the NavHostFragment and its navController usable on the next line.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
            // The graph's start destination is replaced, so navigation opens at
            // nav_dashboard_fragment.
            host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_nav_graph)
                .apply { setStartDestination(R.id.nav_dashboard_fragment) }
        }
    }

    @Before
    fun freshPreferences() = AppPreferences.setCurrent(null)

    private fun waitUntil(check: () -> Boolean) {
        // At most 300 rounds of 20 ms looper time plus a 20 ms sleep, then it fails with "timed
        // out".
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * A view that is not VISIBLE drops out with its whole subtree; TextViews give their text, and
     * groups recurse in child order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The eight texts expected in screen order: each category title followed by two lines for each
     * of its articles.
     */
    private val byCategory = listOf(
        "Dream basics", "Remembering your dreams", "Three habits for a better dream recall",
        "Finding your dream signs", "What keeps coming back in your dreams",
        "Lucid dreaming", "Reality checks", "Ask yourself whether you are dreaming",
    )

    /** Opens the learn list and waits until it shows its two categories. */
    private fun openList(): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.recyclerViewBlogArticles)
        // Two children are the two category sections; the text count also waits for their articles
        // to be bound.
        waitUntil { list.childCount == 2 && texts(list).size == byCategory.size }
        return host
    }

    /** Runs [block] with the blog server stopped, then serves the blog again on the same port. */
    private fun serverStopped(block: () -> Unit) {
        // After the first restart, blog holds the live server and StandIns.blog still refers to
        // the stopped one.
        val server = blog ?: StandIns.blog
        // The app closes its connections first, so the server's port is free again at once.
        BlogApiClient.httpClient.connectionPool.evictAll()
        server.stop()
        // The restart sits in finally, so a failing block still leaves a blog server on the port
        // taken from server.url() for later tests.
        try { block() } finally { blog = BlogServer(URI(server.url()).port, Paths.get("stubs/servers/blog")) }
    }

    companion object {
        /** The blog server serving again after a test stopped it. */
        var blog: BlogServer? = null
    }

    @Test
    fun articlesShowByCategory() {
        // Reads StandIns.blog first, so the blog server is up before the list opens.
        StandIns.blog
        val list = openList().findViewById<RecyclerView>(R.id.recyclerViewBlogArticles)
        assertEquals(byCategory, texts(list))
    }

    @Test
    fun articleOpensAndRendersMarkdown() {
        StandIns.blog
        val host = openList()
        // Child 1 is the second category section, whose first article is Reality checks.
        val lucid = host.findViewById<RecyclerView>(R.id.recyclerViewBlogArticles).getChildAt(1) as ArticleSection
        lucid.recyclerView.getChildAt(0).performClick()
        waitUntil { host.findViewById<TextView>(R.id.article_content)?.text?.isNotEmpty() == true }
        val content = host.findViewById<TextView>(R.id.article_content).text.toString()
        // The rendered text must begin with the article's title line and hold a phrase from its
        // body.
        assertTrue(content, content.startsWith("Reality checks\n") && content.contains("read a text twice"))
    }

    @Test
    fun cachedListShowsWithServerStopped() {
        StandIns.blog
        // The first open, with the server up, fills the cache.
        openList()
        // The last fetch time is set to 0 before the server stops; the list must still show the
        // cached texts, with the button hidden.
        AppPreferences.getInstance().blogContentLastFetch = 0L
        serverStopped {
            val host = openList()
            // Waits for the top progress bar to go away before reading the list.
            waitUntil { !host.findViewById<View>(R.id.progressBarTop).isShown }
            assertEquals(byCategory, texts(host.findViewById(R.id.recyclerViewBlogArticles)))
            assertEquals(View.GONE, host.findViewById<View>(R.id.button).visibility)
        }
    }

    @Test
    fun errorWithoutServerAndCache() = serverStopped {
        // No list was opened before in this test, so nothing is cached: the button must show and
        // the list must stay GONE.
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        waitUntil { host.findViewById<View>(R.id.button).isShown }
        assertEquals(View.GONE, host.findViewById<View>(R.id.recyclerViewBlogArticles).visibility)
    }
}
