package ch.b3nz.lucidity.network

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import java.nio.file.Paths
import servers.ApiServer
import servers.BlogServer
import servers.DriveServer

/** The stand-in API and blog servers, started once, and the Drive server once a test asks for it; the app's clients are pointed at them. */
object StandIns {
    val api = ApiServer(0, 300).also { System.setProperty("lucidity.api.url", it.url()) }
    val blog = BlogServer(0, Paths.get("stubs/servers/blog")).also { System.setProperty("lucidity.blog.url", it.url()) }
    val drive by lazy { DriveServer(0).also { System.setProperty("lucidity.drive.url", it.url()) } }

    fun signIn() {
        api
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-of-test-user", null))
    }
}
