/*
 * Runs a suspend block at once in the calling thread, without a dispatcher, until it first
 * suspends. The start functions pass a finished or thrown result straight to the completion.
 * withContextResult and withContextOrTimeout complete a ScopeCoroutine and return either
 * COROUTINE_SUSPENDED or the value for the caller to return.
 */
package kotlinx.coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Installs the completion context's thread context only while the synchronous part runs, and
 * restores it in finally even if the block throws.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    // The returned wrapper is used in place of completion for every resume below.
    val completionWrapper = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Update ThreadContext
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, completionWrapper)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw is delivered as a failure and the function returns, so the exception
        // is not rethrown to the caller.
        completionWrapper.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later; any other value
    // is the finished result and is delivered here.
    if (result != COROUTINE_SUSPENDED) {
        completionWrapper.resumeWith( Result.success( result as T) )
    }
}

internal fun <T> (suspend () -> T).startUndispatched(completion: Continuation<T>) {
    val completionWrapper = probeCoroutineCreated(completion)
    val result = try {
        startCoroutineUninterceptedOrReturn(completionWrapper)
    } catch (e: Throwable) {
        completionWrapper.resumeWith(Result.failure(e))
        return
    }

    if (result !== COROUTINE_SUSPENDED) {
        completionWrapper.resumeWith( Result.success( result as T) )
    }
}


/**
 * Same as startUndispatchedWithReceiver, but the thread context is left unchanged.
 */
internal fun <R, T> (suspend R.() -> T).startUndispatchedWithReceiverNoContext(receiver: R, completion: Continuation<T>) {
    val completionWrapper = probeCoroutineCreated(completion)
    val result = try {
        startCoroutineUninterceptedOrReturn(receiver, completionWrapper)
    } catch (e: Throwable) {
        completionWrapper.resumeWith(Result.failure(e))
        return
    }

    if (result != COROUTINE_SUSPENDED) {
        completionWrapper.resumeWith( Result.success( result as T))
    }
}

internal fun <T, R> ScopeCoroutine<in T>.withContextResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // A throw from the block becomes CompletedExceptionally, so it passes through
    // makeCompletingOnce like a normal result.
    val value = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // COMPLETING_WAITING_CHILDREN means children are still active and the coroutine finishes
    // later, so the caller is told it suspended.
    return when (val state = makeCompletingOnce(value)) {
        COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
        is CompletedExceptionally -> throw state.cause.let {
            // When stack-trace recovery is on and uCont is a stack frame, the exception is rebuilt
            // against the caller's frame before it is thrown.
            if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame)
                recoverFromStackFrame(it, uCont)
            else it
        }
        else -> state.unboxState()
    }
}

/**
 * Like withContextResult, except that a TimeoutCancellationException raised for this coroutine
 * itself yields the block's own outcome instead of the timeout.
 */
internal fun <T, R> ScopeCoroutine<in T>.withContextOrTimeout(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val value = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    val result = when {
        value === COROUTINE_SUSPENDED -> return COROUTINE_SUSPENDED
        else -> makeCompletingOnce(value)
    }
    when {
        result === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
        result is CompletedExceptionally -> {
            val cause = result.cause
            // A timeout raised for this very coroutine is not rethrown; the block's own outcome is used instead
            if (cause is TimeoutCancellationException && cause.coroutine === this) {
                // For example, if the timeout fired but the block returned 5, the call returns 5;
                // if the block threw, that exception is thrown.
                if (value is CompletedExceptionally) {
                    throw value.cause.let {
                        if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(it, uCont) else it
                    }
                }
                return value
            }
            // A timeout raised for another coroutine, or any other failure, is thrown.
            throw cause.let {
                if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(
                    it,
                    uCont
                ) else it
            }
        }
        else -> return result.unboxState()
    }
}
