/*
 * Starts the app under Robolectric from its launcher intent or from a deep link given by a system
 * property. It follows each activity that starts the next one, then prints the last screen's
 * visible view tree and saves it as a PNG.
 */
package ch.b3nz.lucidity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The README's start command: starts the application and its launcher activity under Robolectric,
 * as the phone would, prints what the screen shows and writes a PNG screenshot
 * (`-Dstart.screenshot`, default target/screen.png). `-Dstart.uri` opens a deep link instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val uri = System.getProperty("start.uri")
        // An empty or unset start.uri uses the launcher intent; otherwise the VIEW intent is
        // limited to this package.
        val intent = if (uri.isNullOrEmpty()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.packageName)
        }
        // A deep link intent carries no component, so it is resolved to the activity the manifest
        // picks for it.
        val component = intent.component ?: context.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(component.className) as Class<Activity>, intent
        ).setup().get()
        // Follows the activities that the launcher starts, as the phone would.
        while (true) {
            // Runs pending main-looper work, which may start the next activity.
            ShadowLooper.idleMainLooper()
            val next = shadowOf(activity).nextStartedActivity ?: break
            // Stops at an implicit intent, as well as when nothing more was started.
            val name = next.component?.className ?: break
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, next).setup().get()
        }
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.name}:")
        dump(root, "  ")
        // createBitmap rejects a zero size, so a root that was never laid out still gets a 1x1
        // bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("start.screenshot") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun dump(view: View, indent: String) {
        // Hidden or gone views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        // runCatching covers ids that have no resource entry name, such as ones made at runtime;
        // those print no id.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
