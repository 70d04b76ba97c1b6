/*
 * Resumes a suspended task's continuation in one of three ways. It can hand the task to the
 * continuation's dispatcher, run it on a thread-local event loop, or resume it directly. The
 * resume function turns the task's state into a success or failure Result. On the undispatched
 * path it also swaps the coroutine's thread context in before resuming and restores it afterwards.
 */
package unnamed

import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.g
import kotlinx.coroutines.internal.ThreadContextKt

@PublishedApi
internal fun <T> g<T>.dispatch(mode: Int) {
    val delegate = d()
    // The value 4 marks an undispatched resume, which skips the dispatcher and resumes in place
    // through resume.
    val undispatched = (mode == 4)
    // The dispatcher path is taken only when the delegate is a DispatchedContinuation and both
    // modes fall in the same dispatched group, that is, 1 or 2 on both sides, or neither.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isDispatchedMode == c.isDispatchedMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.d
        val context = delegate.context
        if (dispatcher.l1(context))
            dispatcher.j1(context, this)
        else
            resumeUnconfined()
    } else {
        resume(this, delegate, undispatched)
    }
}

@PublishedApi
internal val Int.isReusableMode: Boolean inline get() = this == 2

@PublishedApi
internal val Int.isDispatchedMode: Boolean inline get() = this == 1 || this == 2

@PublishedApi
internal fun <T> g<T>.resumeUnconfined() {
    val eventLoop = LocalEventLoop.current()
    // If an unconfined task is already running on this thread, the work is queued rather than run
    // nested, which keeps the stack from growing.
    if (eventLoop.isUnconfinedLoopActive()) { // When unconfined task is already running, just enqueue it
        eventLoop.dispatchUnconfined(this)
    } else {
        // The use count is raised before resuming and lowered in finally, so it stays balanced
        // even when resuming throws.
        eventLoop.incrementUseCount(true)
        try {
            resume(this, d(), true)
            // Drains any unconfined events queued while resuming.
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (e: Throwable) {
            // or we have failed with exception, handle it properly
            h(e, null)
        } finally {
            eventLoop.decrementUseCount(true)
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> resume(taskSource: g<T>, delegate: ResumableContinuation<T>, undispatched: Boolean) {
    val state = taskSource.i()
    val exception = taskSource.e(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(taskSource.g(state))
    if (undispatched) {
        // Resuming undispatched relies on the delegate being a DispatchedContinuation.
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.e
        val threadElement = dispatched.n
        val context = continuation.context
        val oldValue = ThreadContextKt.c(context, threadElement)
        val completion = if (oldValue !== ThreadContextKt.a) CoroutineContextKt.g(continuation, context, oldValue) else null
        try {
            dispatched.e.resumeWith(result)
        } finally {
            // The previous thread context is restored unless a completion object exists and
            // reports that it must not be cleared yet.
            if (completion == null || completion.clearThreadContext()) {
                ThreadContextKt.a(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}
