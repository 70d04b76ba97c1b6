/*
 * Fetches the signed-in user's credit count from the Firestore users collection and publishes
 * progress as UiState through state, which the dialog observes. Each load sets Loading first. It
 * then sets Success or Error when the request resolves, or Error at once when no user is signed
 * in. Successful counts are also written to AppPreferences, where the dialog reads them as its
 * cached value next time.
 */
package ch.b3nz.lucidity.ui

import androidx.lifecycle.LiveData
import ch.b3nz.lucidity.preferences.AppPreferences
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import unnamed.AuthManager
import androidx.lifecycle.ViewModel as BaseViewModel
import unnamed.MutableScoresLiveData

class ProWallDialogViewModel : BaseViewModel() {
    private val mutableState = MutableScoresLiveData<UiState>()

    /**
     * Exposed read-only so only this class changes the state.
     */
    val state: LiveData<UiState> = mutableState

    fun loadRemainingCredits() {
        this.mutableState.value = UiState.Loading
        val db = FirebaseFirestore.getInstance()
        val maybeUserId = AuthManager.currentUser?.uid

        // Without a user id there is no document path, so Error is reported and no query is sent.
        if (maybeUserId == null) {
            this.mutableState.value = UiState.Error(Exception("User not logged in"))
            return
        }

        // Task listeners registered without an executor run on the main thread, so the callbacks
        // may set value directly.
        db.collection("users").document(maybeUserId).get()
            .addOnSuccessListener { this.callSuccessListener(it) }
            .addOnFailureListener { this.handleCreditsError(it) }
    }

    private fun callSuccessListener(document: DocumentSnapshot?) {
        val credits: Number
        if (document != null) {
            // A document without a credits field counts as 0 credits.
            credits = document.getLong("credits") ?: 0L
            this.mutableState.value = UiState.Success(credits.toLong())
            AppPreferences.getInstance().cachedNumberUserCredits = credits.toLong()

        } else {
            this.mutableState.value = UiState.Error(Exception("User document not found"))
        }
    }

    private fun handleCreditsError(exception: Exception) {
        this.mutableState.value = UiState.Error(exception)
    }

    sealed class UiState {
        data object Loading : UiState()
        data class Success(val credits: Long) : UiState()
        data class Error(val error: Throwable) : UiState()
    }
}
