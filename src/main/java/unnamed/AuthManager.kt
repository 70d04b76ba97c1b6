/*
 * Signing in takes two calls. signIn starts Google's sign-in screen from the fragment with request
 * code 9001, and the result data handed back to that fragment must be passed to
 * handleSignInResult. handleSignInResult exchanges the account's id token for a Firebase
 * credential and reports the outcome to the listener. The current user and the login state are
 * read from FirebaseAuth on each call.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider

/**
 * The signed-in user: Google sign-in (result to request 9001 of the calling fragment), then
 * Firebase Auth with the Google id token.
 */
object AuthManager {

    interface Listener {
        fun onSuccess(user: FirebaseUser?)
        fun onFailure(e: Exception)
    }

    private val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

    fun getCurrentUser(): FirebaseUser? = auth.currentUser

    /**
     * The JvmName gives Java a currentUser() method, since the name getCurrentUser is already
     * taken by the function above.
     */
    val currentUser: FirebaseUser?
        @JvmName("currentUser") get() = getCurrentUser()

    val firebaseUser: FirebaseUser?
        get() = getCurrentUser()

    fun isLoggedIn(): Boolean = getCurrentUser() != null

    /**
     * The web client id makes Google return an id token, which the Firebase credential in
     * handleSignInResult needs.
     */
    private fun googleOptions(activity: Activity): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(ch.b3nz.lucidity.R.string.default_web_client_id))
            .requestEmail()
            .build()

    fun signIn(activity: Activity, fragment: Fragment) {
        val signInIntent = GoogleSignIn.getClient(activity, googleOptions(activity)).signInIntent
        fragment.startActivityForResult(signInIntent, 9001)
    }

    fun handleSignInResult(data: Intent?, listener: Listener) {
        try {
            // getResult throws ApiException when Google sign-in did not succeed, and the catch
            // below passes it to onFailure.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            auth.signInWithCredential(credential).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    listener.onSuccess(auth.currentUser)
                } else {
                    // A failed task without an exception still reaches onFailure, with a generic
                    // one.
                    listener.onFailure(task.exception ?: Exception("Firebase sign-in failed"))
                }
            }
        } catch (e: ApiException) {
            listener.onFailure(e)
        }
    }

    fun signOut() {
        auth.signOut()
    }
}
