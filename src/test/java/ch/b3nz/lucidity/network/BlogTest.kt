/*
 * Fetches blog metadata, articles and categories through BlogApiHelperImpl from the StandIns blog
 * server. It then saves them with BlogRepo and reads them back as lists and by slug.
 */
package ch.b3nz.lucidity.network

import ch.b3nz.lucidity.data.database.blog.BlogRepo
import ch.b3nz.lucidity.data.models.BlogMetadata
import ch.b3nz.lucidity.network.blog.BlogApiClient
import ch.b3nz.lucidity.network.blog.BlogApiHelperImpl
import ch.b3nz.lucidity.network.blog.ArticlesAndTheirCategories
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Blog articles come from the stand-in blog server in the app's language and are cached by BlogRepo. */
@RunWith(RobolectricTestRunner::class)
class BlogTest {

    @Test
    fun articlesAreFetchedAndCached() = runBlocking {
        StandIns.blog
        val helper = BlogApiHelperImpl(BlogApiClient.apiService)
        // Success is cast directly, so an error response fails the test with a ClassCastException.
        assertEquals(BlogMetadata(5, 6), (helper.loadBlogMetadata() as ApiResponse.Success).data)
        val fetched = (helper.loadArticles() as ApiResponse.Success<ArticlesAndTheirCategories>).data
        assertEquals(listOf("Remembering your dreams", "Finding your dream signs", "Reality checks"), fetched.articles.map { it.title })
        // Articles point to categories by id: the first two are under basics, the third under
        // lucid.
        assertEquals(listOf("basics", "basics", "lucid"), fetched.articles.map { it.categoryId })
        assertEquals(listOf("Dream basics", "Lucid dreaming"), fetched.categories.map { it.title })

        BlogRepo.saveArticles(fetched.articles, true)
        BlogRepo.saveArticleCategories(fetched.categories)
        assertEquals(fetched.articles.map { it.articleId }.toSet(), BlogRepo.getArticles()!!.map { it.articleId }.toSet())
        assertEquals(2, BlogRepo.getArticleCategories()!!.size)
        // A lookup by slug returns the article's full markdown body.
        assertTrue(BlogRepo.getArticleBySlug("reality-checks")!!.contentMd.contains("read a text twice"))
    }
}
