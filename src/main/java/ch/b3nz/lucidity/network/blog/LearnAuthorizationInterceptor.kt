package ch.b3nz.lucidity.network.blog

import ch.b3nz.lucidity.network.api.AuthorizationInterceptor
import okhttp3.Interceptor
import okhttp3.Response
import unnamed.AuthManager

/**
 * The blog can be read without an account: a signed-in user's ID token is sent as a Bearer
 * token, otherwise the request goes out as it is.
 */
object LearnAuthorizationInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val token = AuthManager.getCurrentUser()?.let { AuthorizationInterceptor.INSTANCE.fetchIdToken(it) }
    val request = if (token == null) chain.request() else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
    return chain.proceed(request)
  }
}
