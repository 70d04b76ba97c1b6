/*
 * Exposes the signed-in user's own referral code and referral stats to the UI through LiveData.
 * The code is read from app preferences first, and only when that cache is empty is it fetched
 * from the user's Firestore document, cached back, and published as Loading, then Success or
 * Error. The stats path reads the same document and merges the requested fields into the current
 * GetState with copy, so updating one field keeps the other. Both fetches run in viewModelScope
 * and are cancelled when the view model is cleared.
 */
package ch.b3nz.lucidity.referral

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.b3nz.lucidity.network.api.ErrorCode
import ch.b3nz.lucidity.preferences.AppPreferences
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import unnamed.UserSession

class ReferralProgramViewModel : ViewModel() {

    /***
     * Referral code logic
     */

    private val codeData = MutableLiveData<ReferralState>()
    private val codeState: LiveData<ReferralState> = codeData

    sealed class ReferralState {
        data class Error(val errorCode: ErrorCode) : ReferralState()
        data object Loading : ReferralState()
        data class Success(val code: String) : ReferralState()
    }

    /**
     * A cached code is published synchronously with no network call, and an empty cached string
     * counts as missing. Setting value directly means this must be called on the main thread.
     */
    fun loadReferralCode() {
        val referralCode = AppPreferences.getInstance().referralCode
        if (referralCode.isEmpty()) {
            codeData.value = ReferralState.Loading
            fetchReferralCode()
        } else {
            codeData.value = ReferralState.Success(referralCode)
        }
    }

    private fun fetchReferralCode() {
        viewModelScope.launch {
            val db = FirebaseFirestore.getInstance()
            // Without a user there is no document to read, so USER_NOT_LOGGED_IN is published at
            // once.
            val userId = UserSession.current()?.uid

            if (userId == null) {
                codeData.value = ReferralState.Error(ErrorCode.USER_NOT_LOGGED_IN)
                return@launch
            }

            try {
                val document = db.collection("users").document(userId).get().await()
                if (document != null && document.exists()) {
                    val referralCode = document.getString("referralCode")
                    // A document without the field is reported as UNKNOWN_ERROR, and nothing is
                    // cached.
                    if (referralCode == null) {
                        codeData.value = ReferralState.Error(ErrorCode.UNKNOWN_ERROR)
                        return@launch
                    }

                    // Caching before publishing makes later loadReferralCode calls take the
                    // synchronous branch.
                    AppPreferences.getInstance().referralCode = referralCode
                    codeData.value = ReferralState.Success(referralCode)
                } else {
                    codeData.value = ReferralState.Error(ErrorCode.UNKNOWN_ERROR)
                }
            } catch (exception: Exception) {
                "Error getting referral code: ${exception.message}".loge()
                // Any thrown failure, such as a network error, also ends as UNKNOWN_ERROR, so
                // observers never stay on Loading.
                codeData.value = ReferralState.Error(ErrorCode.UNKNOWN_ERROR)
            }
        }
    }

    fun getCode(): LiveData<ReferralState> {
        return codeState
    }

    /***
     * Referral stats logic
     */
    data class GetState(
        private val referredCount: Long? = null,
        private val referrerCode: String? = null
    ) {

        fun getReferredCount(): Long? {
            return referredCount
        }

        fun getReferrerCode(): String? {
            return referrerCode
        }

    }

    /**
     * Both fields start as null, which tells "not fetched yet" apart from a fetched count of 0 and
     * gives copy a value to merge into.
     */
    private val infoData = MutableLiveData(GetState())
    private val infoState: LiveData<GetState> = infoData

    fun getInfo(): LiveData<GetState> {
        return infoState
    }

    /***
     * Fetches the referred friends count and/or the referrer code, as requested, and publishes them
     */
    fun fetch(getReferrer: Boolean, getReferredFriendsCount: Boolean) {
        if (!getReferrer && !getReferredFriendsCount) return

        viewModelScope.launch {
            val db = FirebaseFirestore.getInstance()
            // Unlike the code path, a missing user here returns silently and leaves the info
            // unchanged.
            val userId = UserSession.current()?.uid ?: return@launch

            try {
                val document = db.collection("users").document(userId).get().await()
                if (document == null || !document.exists()) return@launch

                if (getReferredFriendsCount) {
                    // A user with no count stored is shown 0 rather than null.
                    val referredCount = document.getLong("referredCount") ?: 0L
                    infoData.value = infoData.value?.copy(referredCount = referredCount)
                }
                if (getReferrer) {
                    val referrerCode = document.getString("referrer") ?: ""
                    AppPreferences.getInstance().referrerCode = referrerCode
                    // This copy reads the value set just above, so when both flags are true the
                    // count and the referrer both survive.
                    infoData.value = infoData.value?.copy(referrerCode = referrerCode)
                }
            } catch (exception: Exception) {
                "Error getting referral code: ${exception.message}".loge()
            }
        }
    }



}
