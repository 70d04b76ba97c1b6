/*
 * Builds one shared ApiService: a Gson with a custom TaskStatusResponse deserializer backs the
 * JSON converter, and an OkHttp client adds the authorization interceptor plus 30-second connect
 * and read timeouts. The Retrofit instance and the service are created lazily, on the first read
 * of apiService.
 */
package ch.b3nz.lucidity.network.api

import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(TaskStatusResponse::class.java, TaskStatusResponseDeserializer())
        .create()

    private val okHttpClient: OkHttpClient = OkHttpClient()
        .newBuilder()
        .addInterceptor(AuthorizationInterceptor.INSTANCE)
        .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("lucidity.api.url", "https://api.luciditydreams.com/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }
}
