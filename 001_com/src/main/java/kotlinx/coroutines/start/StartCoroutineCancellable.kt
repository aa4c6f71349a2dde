/*
 * Starts suspend lambdas through their interceptor with cancellable resumption. Any exception from
 * creating or first resuming them is reported to a completion continuation and then rethrown.
 */
package kotlinx.coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Delivers the failure to this continuation first, then rethrows it, so the starting caller also
 * sees the exception.
 */
private fun Continuation<*>.resumeWithFailure(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}

internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}

/**
 * onCancellation is passed to resumeCancellableWith unchanged; null means no handler.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        val coroutine = createCoroutineUnintercepted(receiver, completion).intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithFailure(e)
    }
}

/**
 * Resumes an already created continuation; a failure goes to fatalCompletion, which may differ
 * from the continuation being resumed.
 */
internal fun Continuation<Unit>.resumeCancellableFatal(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        fatalCompletion.resumeWithFailure(e)
    }
}
