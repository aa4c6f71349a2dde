/*
 * Gates a flow on a TV lifecycle, so that upstream values pass only while the lifecycle is at
 * least the given state. Lifecycle events become a stream of booleans with repeats dropped.
 * flatMapLatest then starts collecting the source on true and cancels that collection on false, so
 * a cold source restarts each time the lifecycle becomes active again.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle.State
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

internal suspend fun <T> Flow<T>.collectOnLifecycle(
    lifecycle: TVLifecycle,
    minActiveState: State,
    collector: FlowCollector<T>,
) {
    flowOnLifecycle(lifecycle, minActiveState).collect(collector)
}

internal suspend fun <T> Flow<T>.collectOnLifecycleOwner(
    owner: TVLifecycleOwner,
    minActiveState: State,
    collector: FlowCollector<T>,
) {
    collectOnLifecycle(owner.tvLifecycle, minActiveState, collector)
}

internal fun <T> Flow<T>.flowOnLifecycle(
    lifecycle: TVLifecycle,
    minActiveState: State,
): Flow<T> {
    return channelFlow {
        // Sending the current state up front opens the gate without waiting for a lifecycle event.
        trySend(lifecycle.currentState.isAtLeast(minActiveState))
        val cb = TvLifecycleObserver { _, _ ->
            trySend(lifecycle.currentState.isAtLeast(minActiveState))
        }
        lifecycle.addObserver(cb)
        // The observer stays registered only while downstream collects.
        awaitClose { lifecycle.removeObserver(cb) }
    }.distinctUntilChanged().flatMapLatest { isActive ->
        if (isActive) {
            this
        } else {
            emptyFlow()
        }
    }
}
