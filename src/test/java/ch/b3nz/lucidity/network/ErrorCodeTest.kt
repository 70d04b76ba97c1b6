/*
 * Checks how failed API calls end as an ErrorCode: a server rejection through ApiHelperImpl, an
 * unknown error name in an error body and a thrown ConnectException through safeApiCall, a null
 * code, and a call made after signing out. The helper code() casts each result to
 * ApiResponse.Error, so a call that unexpectedly succeeds fails the test with a ClassCastException
 * rather than an assertion message.
 */
package ch.b3nz.lucidity.network

import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.network.api.ApiClient
import ch.b3nz.lucidity.network.api.ApiHelperImpl
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.network.api.getErrorMessage
import ch.b3nz.lucidity.network.api.safeApiCall
import com.google.firebase.auth.FirebaseAuth
import java.net.ConnectException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** How failed calls end as an ErrorCode, and the message shown for it. */
@RunWith(RobolectricTestRunner::class)
class ErrorCodeTest {
    /**
     * A getter, so each use builds a new ApiHelperImpl over the shared ApiClient.apiService.
     */
    private val api get() = ApiHelperImpl(ApiClient.apiService)

    private fun code(response: ApiResponse<*>) = (response as ApiResponse.Error).errorCode

    @Test
    fun serverAndDeviceErrorsMapToCodes() = runBlocking {
        StandIns.signIn()
        // The five-character text is what the test expects the server to reject as
        // DREAM_TOO_SHORT.
        val tooShort = api.analyzeDream("Dark.", "2024-05-01")
        assertEquals(ErrorCode.DREAM_TOO_SHORT, code(tooShort))
        // The shown message must be the app's own string resource for that code.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_dream_too_short),
            getErrorMessage(code(tooShort), RuntimeEnvironment.getApplication()))

        // A 409 whose error_code names no ErrorCode entry must fall back to UNKNOWN_ERROR instead
        // of failing.
        val unknownName = safeApiCall(false) { Response.error<Unit>(409, """{"error_code":"NEW_CODE","message":"x"}""".toResponseBody()) }
        assertEquals(ErrorCode.UNKNOWN_ERROR, code(unknownName))
        // The whole Error is compared by equals, so both the NETWORK_ERROR code and this exact
        // message must match.
        assertEquals(ApiResponse.Error<Unit>(ErrorCode.NETWORK_ERROR, "Failed to connect to the server"),
            safeApiCall<Unit>(false) { throw ConnectException() })
        assertEquals(ErrorCode.UNKNOWN_ERROR, ErrorCode.fromCode(null))

        // With no user signed in, the symbol extraction must end as USER_NOT_LOGGED_IN, even with
        // text long enough to pass.
        FirebaseAuth.getInstance().signOut()
        assertEquals(ErrorCode.USER_NOT_LOGGED_IN, code(api.extractSymbols("A long enough dream text", ch.b3nz.lucidity.data.models.DreamSymbols(listOf<String>(), listOf<String>(), listOf<String>(), listOf<String>(), listOf<String>()))))
    }
}
