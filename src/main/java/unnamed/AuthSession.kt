package unnamed

import com.google.firebase.auth.FirebaseUser

/** The signed-in user of AuthManager. */
object AuthSession {

    fun getCurrentUser(): FirebaseUser? = AuthManager.getCurrentUser()
}
