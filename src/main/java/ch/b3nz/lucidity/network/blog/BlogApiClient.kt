/*
 * Builds one shared OkHttp client, then lazily builds Retrofit and the BlogApiService proxy on
 * first use of apiService.
 */
package ch.b3nz.lucidity.network.blog

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object BlogApiClient {
  val httpClient = OkHttpClient().newBuilder()
    .apply {
      addInterceptor(LearnAuthorizationInterceptor)

      val unit = TimeUnit.SECONDS
      connectTimeout(30, unit)
      readTimeout(30, unit)
    }.build()

  private val retrofit by lazy {
    Retrofit.Builder()
      .baseUrl(System.getProperty("lucidity.blog.url", "https://blog.sample.example/api/"))
      .client(httpClient)
      .addConverterFactory(GsonConverterFactory.create())
      .build()
  }

  val apiService: BlogApiService by lazy {
    retrofit.create(BlogApiService::class.java)
  }

}
