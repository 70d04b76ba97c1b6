/*
 * Calls BlogApiService through safeApiCall and maps the raw responses into domain models, passing
 * errors through with their code and message unchanged. Articles are returned together with the
 * distinct categories they reference, so callers get both lists from one request.
 */
package ch.b3nz.lucidity.network.blog

import ch.b3nz.lucidity.data.models.BlogMetadata
import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.toArticle
import ch.b3nz.lucidity.network.toArticleCategory
import ch.b3nz.lucidity.network.toBlogMetadata
import ch.b3nz.lucidity.network.api.safeApiCall

class BlogApiHelperImpl(private val apiService: BlogApiService) : BlogApiHelper {

  override suspend fun loadBlogMetadata(): ApiResponse<BlogMetadata> {
    return with(
      safeApiCall(false) { apiService.getBlogMetadata() }
    ) {
      when (this) {
        is ApiResponse.Success -> {
          // The metadata body is nested two data levels deep, and only the innermost one is
          // mapped.
          ApiResponse.Success(toBlogMetadata(data = this.data.data))
        }

        is ApiResponse.Error -> ApiResponse.Error(errorCode, message)
      }
    }
  }

  override suspend fun loadArticles(): ApiResponse<ArticlesAndTheirCategories> {

    val FETCH_POLICY = "en"
    return with(
      safeApiCall(false) {
        apiService.getArticles(FETCH_POLICY)
      }
    ) {
      when (this) {
        is ApiResponse.Success -> {
          val articleResponses = data.data
          val articles = articleResponses.map { it.toArticle() }

          // Categories are deduplicated by equality of the raw category objects before mapping, so
          // two articles sharing a category yield one entry. Articles without a category give
          // null, which distinct collapses to a single null that mapNotNull then drops.
          val articleCategories = articleResponses
            .map { it.attributes?.category?.data }
            .distinct()
            .mapNotNull { it?.toArticleCategory() }

          ApiResponse.Success(
            ArticlesAndTheirCategories(
              articles,
              articleCategories
            )
          )
        }

        is ApiResponse.Error -> ApiResponse.Error(errorCode, message)
      }
    }
  }
}
