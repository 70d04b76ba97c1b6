package ch.b3nz.lucidity.network.blog

import ch.b3nz.lucidity.data.dao.GetArticleListDao
import ch.b3nz.lucidity.data.dao.GetBlogMetadataData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Blog endpoints, relative to the blog client's base URL. */
interface BlogApiService {
  @GET("blog-metadata")
  suspend fun getBlogMetadata(): Response<GetBlogMetadataData>

  /** The articles in one language, with their cover image and category, in one page of 100. */
  @GET("articles?pageSize=100")
  suspend fun getArticles(@Query("locale") locale: String): Response<GetArticleListDao>
}
