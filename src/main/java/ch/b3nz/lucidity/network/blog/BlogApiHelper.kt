package ch.b3nz.lucidity.network.blog

import ch.b3nz.lucidity.data.models.BlogMetadata
import ch.b3nz.lucidity.network.ApiResponse

/** Reads the blog: its versions and its articles with their categories. */
interface BlogApiHelper {
  suspend fun loadBlogMetadata(): ApiResponse<BlogMetadata>

  suspend fun loadArticles(): ApiResponse<ArticlesAndTheirCategories>
}
