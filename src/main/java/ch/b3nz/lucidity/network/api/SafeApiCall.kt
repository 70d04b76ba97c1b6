/*
 * Runs a Retrofit call and turns every outcome into an ApiResponse. A 2xx body becomes Success. A
 * failed response becomes an ErrorCode, read from the server's JSON error body or, if there is
 * none, from the HTTP status range. A thrown exception becomes Error with a short message. The
 * login check runs first unless requireLogin is false.
 */
package ch.b3nz.lucidity.network.api

import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.api.dao.ErrorResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response
import unnamed.AuthManager

/**
 * A plain Gson with no custom adapters, used here to parse error bodies.
 */
val gson = Gson()

suspend fun <T> safeApiCall(
    requireLogin: Boolean = true,
    apiCall: suspend () -> Response<T>
): ApiResponse<T> {
    // Check if the user is logged in
    if (requireLogin && AuthManager.firebaseUser == null) {
        // Returns before apiCall is invoked, so no request is sent.
        return ApiResponse.Error(ErrorCode.USER_NOT_LOGGED_IN)
    }

    return try {
        val response = apiCall()
        // A null body on success makes the !! throw, and the final catch turns that into
        // UNKNOWN_ERROR.
        if (response.isSuccessful) {
            // Retrofit wraps the body in a `Response` object.
            ApiResponse.Success(response.body()!!)
        } else {
            // The response was not successful, try to parse the error body
            val errorBodyString = response.errorBody()?.string()
            // Without a body, the status chooses the code: 404 gives HTTP_ERROR_CLIENT, 503 gives
            // HTTP_ERROR_SERVER, and 302 gives UNKNOWN_ERROR.
            if (errorBodyString != null) {
                // Parse the JSON error body into our ErrorResponse DAO
                val errorResponse = gson.fromJson(errorBodyString, ErrorResponse::class.java)

                // valueOf needs the server string to match an ErrorCode constant name exactly. Any
                // other value throws IllegalArgumentException, which the final catch maps to
                // UNKNOWN_ERROR.
                val errorCode = ErrorCode.valueOf(errorResponse.errorCode)
                ApiResponse.Error(errorCode)
            } else {
                // Fallback if there is no error body
                when(response.code()) {
                    in 400..499 -> ApiResponse.Error(ErrorCode.HTTP_ERROR_CLIENT)
                    in 500..599 -> ApiResponse.Error(ErrorCode.HTTP_ERROR_SERVER)
                    else -> ApiResponse.Error(ErrorCode.UNKNOWN_ERROR)
                }
            }
        }
    } catch (e: SocketTimeoutException) {
        ApiResponse.Error(ErrorCode.NETWORK_ERROR, "Timeout while attempting to connect to the server")
    } catch (e: ConnectException) {
        ApiResponse.Error(ErrorCode.NETWORK_ERROR, "Failed to connect to the server")
    } catch (e: UnknownHostException) {
        ApiResponse.Error(ErrorCode.NETWORK_ERROR, "Could not resolve the host")
    } catch (e: IOException) {
        // The three catches above handle IOException subclasses, so they must stay ahead of this
        // one to keep their specific messages.
        ApiResponse.Error(ErrorCode.NETWORK_ERROR, "An I/O error occurred during network communication")
    } catch (e: JsonSyntaxException) {
        // Thrown when a malformed error body fails gson.fromJson, or when the converter fails on a
        // body.
        ApiResponse.Error(ErrorCode.UNKNOWN_ERROR, "Failed to parse JSON response")
    } catch (e: Exception) {
        // Catches everything else; the message passed on may be null.
        ApiResponse.Error(ErrorCode.UNKNOWN_ERROR, e.message)
    }
}
