package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

// Null when the main looper handler could not be created
@JvmField
val mainDispatcher: HandlerDispatcher? = runCatching {
    Looper.getMainLooper().asHandler(async = true).asCoroutineDispatcher()
}.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

/**
 * Create a handler for this looper, asynchronous if requested.
 */
fun Looper.asHandler(async: Boolean): Handler {
    // From API 28 the async handler comes from the createAsync factory, called via reflection.
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).run {
            invoke(null, this@asHandler) as Handler
        }
    }
    if (!async) {
        return Handler(this)
    }
    // Only a missing constructor falls back to a synchronous handler. Other reflection errors
    // propagate and leave mainDispatcher null.
    return try {
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        ).newInstance(this, null, true)
    } catch (ignored: NoSuchMethodException) {
        // Constructor not available: fall back to a plain handler
        Handler(this)
    }
}
