package ch.b3nz.lucidity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Base64
import java.util.concurrent.TimeUnit

/** What the screen tests share: the views below a view, the texts a screen shows, and waiting for them. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

fun shownTexts(activity: Activity): List<String> =
    activity.window.decorView.allViews().filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

/** Lets the database, servers, animations and the main looper run until the shown texts pass [done]. */
fun waitFor(activity: Activity, done: (List<String>) -> Boolean): List<String> {
    repeat(150) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val texts = shownTexts(activity)
        if (runCatching { done(texts) }.getOrDefault(false)) return texts
        Thread.sleep(30)
    }
    throw AssertionError("the screen never got there: " + shownTexts(activity))
}

/** Runs the main looper until [done] holds, while background work finishes. */
fun waitUntil(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

/** Answers the Google sign-in screen that [activity] opened as that screen would, with Ann's account (her ID token, a JWT, names her). */
fun answerGoogleSignIn(activity: Activity) {
    val token = "e30." + Base64.getUrlEncoder().encodeToString("""{"name":"Ann Lee"}""".toByteArray()) + ".sig"
    val account = GoogleSignInAccount.zaa("1", token, "ann@example.com", "Ann Lee", null, null, null, 4102444800L, "ann", emptySet<Scope>())
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
        Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
    ShadowLooper.idleMainLooper()
}
