package unnamed

import com.google.firebase.auth.FirebaseUser

/** The signed-in user of AuthManager, for the screens that need a login. */
object UserSession {

    fun isLoggedIn(): Boolean = AuthManager.isLoggedIn()

    fun current(): FirebaseUser? = AuthManager.getCurrentUser()
}
