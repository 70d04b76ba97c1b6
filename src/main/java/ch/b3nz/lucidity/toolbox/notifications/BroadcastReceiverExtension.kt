/*
 * Lets a broadcast receiver run suspend work in GlobalScope while goAsync keeps the broadcast open
 * until that work ends.
 */
package ch.b3nz.lucidity.toolbox.notifications

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    val pendingResult = goAsync()
    @OptIn(DelicateCoroutinesApi::class)
    GlobalScope.launch(context) {
        try {
            block()
        } finally {
            // Runs in finally so the broadcast is released even when the block throws or is
            // cancelled.
            pendingResult.finish()
        }
    }
}
