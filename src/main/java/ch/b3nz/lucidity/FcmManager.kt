package ch.b3nz.lucidity

import ch.b3nz.lucidity.network.ApiResponse
import ch.b3nz.lucidity.network.api.ApiHelper
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers this installation's messaging token with the app's API once; the flag in the
 * preferences is cleared for a new token and on logout.
 */
object FcmManager {

    fun setTokenRegistered(registered: Boolean) {
        AppPreferences.getInstance().registeredFcmToken = registered
    }

    fun registerToken(apiHelper: ApiHelper, scope: CoroutineScope, token: String) {
        if (AppPreferences.getInstance().registeredFcmToken) return
        scope.launch {
            if (apiHelper.registerFcmToken(token) is ApiResponse.Success<*>) {
                setTokenRegistered(true)
            }
        }
    }
}
