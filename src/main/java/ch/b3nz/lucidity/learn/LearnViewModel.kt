/*
 * Loads blog articles for the learn screen, showing the local BlogRepo cache first and letting the
 * server's metadata version decide whether to download again. loadArticles publishes cached data
 * and checks the time since the last fetch. It then asks for metadata and, when the server version
 * is newer or the cache is empty, starts fetchArticles, which downloads, stores and publishes the
 * result. The stored metadata version and last-fetch time in AppPreferences are the shared state
 * that ties runs together. Every outcome reaches the UI as a UiState through the read-only state
 * LiveData.
 */
package ch.b3nz.lucidity.learn

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.data.database.blog.BlogRepo
import ch.b3nz.lucidity.data.models.BlogMetadata
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.blog.ArticlesAndTheirCategories
import ch.b3nz.lucidity.network.blog.BlogApiHelper
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.BlogSyncConfig
import androidx.lifecycle.MutableLiveData

// ── ViewModel ─────────────────────────────────────────────────────────────────

class LearnViewModel(
    private val blogApiHelper: BlogApiHelper,
) : ViewModel() {

    /**
     * Only this class writes states; observers see it through the read-only state property.
     */
    private val mutableState = MutableLiveData<UiState>()
    val state: LiveData<UiState> = mutableState

    /**
     * HTTP ➜ DB ➜ expose.
     */
    private fun fetchArticles(
        serverBlogMetaDataVersion: BlogMetadata,
        cacheIsEmpty: Boolean,
    ) = viewModelScope.launch {
        // Published again even though loadArticles already set Loading, because fetchArticles runs
        // in its own coroutine launched from there.
        mutableState.value = UiState.Loading
        when (val articlesResponse = blogApiHelper.loadArticles()) {
            is ApiResponse.Success -> {
                Analytics.logEvent("fetched_articles_from_server")
                logi(TAG) {
                    "Fetched articles from server: ${articlesResponse.data}"
                }
                var articlesSaved = true
                // A failed save is reported and becomes an empty article list, so the Success
                // below carries no articles while the categories are still saved.
                val insertedArticles = try {
                    BlogRepo.saveArticles(
                        articles = articlesResponse.data.articles,
                        fresh = true
                    )
                } catch (e: Exception) {
                    Analytics.logException(e)
                    articlesSaved = false
                    emptyList()
                }
                val insertedCategories =
                    BlogRepo.saveArticleCategories(
                        categories = articlesResponse.data.categories,
                    )
                // Version and fetch time are written only on a successful response whose articles
                // were saved, so a failed request or save leaves them as they were and the next
                // load checks again.
                if (articlesSaved) {
                    AppPreferences.getInstance().blogMetadata = serverBlogMetaDataVersion
                    // This timestamp is what loadArticles compares against the check interval on
                    // the next call.
                    AppPreferences.getInstance().blogContentLastFetch = System.currentTimeMillis()
                }
                mutableState.value = UiState.Success(
                    ArticlesAndTheirCategories(
                        articles = insertedArticles,
                        categories = insertedCategories
                    )
                )
            }

            is ApiResponse.Error -> {
                loge(TAG) { "Error fetching articles $articlesResponse" }
                // With nothing cached, Empty lets the UI show its error screen; otherwise Error
                // keeps the cached list on screen.
                if (cacheIsEmpty) {
                    mutableState.value = UiState.Empty
                } else {
                    mutableState.value = UiState.Error(articlesResponse.errorCode)
                }
            }
        }
    }

    /**
     * Null results from the repository become empty lists, so callers never receive null.
     */
    suspend fun getArticlesFromCache(): ArticlesAndTheirCategories {
        val cachedArticles = BlogRepo.getArticles() ?: emptyList()
        val cachedCategories = BlogRepo.getArticleCategories() ?: emptyList()
        logi(TAG) { "Fetched articles from cache: $cachedArticles" }
        logi(TAG) { "Fetched categories from cache: $cachedCategories" }
        Analytics.logEvent("fetched_articles_from_cache")
        return ArticlesAndTheirCategories(
            articles = cachedArticles,
            categories = cachedCategories,
        )
    }

    /**
     * Shows the cached articles, then checks the server version and fetches if needed.
     */
    fun loadArticles(forceRefresh: Boolean = false) = viewModelScope.launch {

        // ── 1. Fill UI from cache FIRST ──────────────────────────────────────
        val cached = getArticlesFromCache()

        // Emptiness is judged by articles alone; cached categories without any articles still
        // count as empty.
        val cacheIsEmpty = cached.articles.isEmpty()
        if (cacheIsEmpty) {
            Analytics.logEvent("articles_cache_size_was_zero")
        } else {
            // With a non-empty cache, the UI gets this list before any network call is made.
            mutableState.value = UiState.Success(cached)
        }

        // ── 2. Decide whether a network round-trip is needed ─────────────────
        val needsCheck = System.currentTimeMillis() -
            AppPreferences.getInstance().blogContentLastFetch >
            // The interval is in seconds and the timestamps are in milliseconds. Example: an
            // interval of 3600 gives 3,600,000 ms, so a fetch 2,000,000 ms ago means no check,
            // while one 4,000,000 ms ago means a check.
            BlogSyncConfig.checkIntervalSeconds() * 1_000

        if (cacheIsEmpty || needsCheck || forceRefresh) {

            // Loading state
            mutableState.value = UiState.Loading
            // Only the metadata is requested here; the article download waits for the version
            // comparison.
            val articlesVersionResponse = blogApiHelper.loadBlogMetadata()

            when (articlesVersionResponse) {
                is ApiResponse.Success -> {
                    val serverVersion = AppPreferences.getInstance()
                        .blogMetadata?.version ?: 0          // 0 → “never fetched before”

                    val serverBlogMetaDataVersion = articlesVersionResponse.data
                    // Example: a server version of 5 against a stored 4 fetches; 4 against 4
                    // fetches only if the cache is empty.
                    val fetchIsNeeded =
                        serverBlogMetaDataVersion.version > serverVersion ||
                            cacheIsEmpty          // ← empty cache forces fetch
                    logi(TAG) {
                        "Server articles version: $serverBlogMetaDataVersion, " +
                            "stored version: $serverVersion"
                    }

                    Analytics.logEventWithParams(
                        event = "checked_if_should_fetch_articles",
                        params = mapOf("should_fetch_articles" to fetchIsNeeded)
                    )

                    if (fetchIsNeeded) {
                        // Launches a separate coroutine; the server metadata is passed along so it
                        // is stored only after the articles are saved.
                        fetchArticles(
                            serverBlogMetaDataVersion = serverBlogMetaDataVersion,
                            cacheIsEmpty = cacheIsEmpty
                        )
                    } else {
                        // Data is already up-to-date → tell the UI & record timestamp
                        mutableState.value = UiState.Success()
                        // Only the fetch time moves forward, which postpones the next check by a
                        // full interval; the stored version stays as it was.
                        AppPreferences.getInstance().blogContentLastFetch =
                            System.currentTimeMillis()
                    }
                }

                is ApiResponse.Error -> {
                    loge(TAG) { "Error loading articles $articlesVersionResponse" }
                    // Same rule as in fetchArticles: Empty only when there is no cache to fall
                    // back on.
                    if (cacheIsEmpty) {
                        mutableState.value = UiState.Empty
                    } else {
                        mutableState.value = UiState.Error(articlesVersionResponse.errorCode)
                    }
                }
            }
        } else {
            // No new state is published, so the cached Success set above stays current.
            Analytics.logEvent("showing_articles_without_check")
        }
    }

    // ── UI states sealed class ────────────────────────────────────────────────
    sealed class UiState {
        data object Loading : UiState()

        /**
         *  *articles* is *null* when the stored articles are already up to date.
         */
        data class Success(val articles: ArticlesAndTheirCategories? = null) : UiState()

        /**
         * Emitted only when cached articles are already on screen, so the UI can keep showing
         * them.
         */
        data class Error(val errorCode: ErrorCode) : UiState()

        data object Empty : UiState()          // cache is empty and the server request failed
    }
}
