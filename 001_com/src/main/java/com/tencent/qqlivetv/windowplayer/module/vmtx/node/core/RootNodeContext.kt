/*
 * Acts as the root node context: it supplies the lifecycle owner and model container and lazily
 * owns the coroutine scope that childContext reaches through delegation.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

import app.uikit.model.ModelCollection
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class RootNodeContext(
    private val lifecycleOwner: TVLifecycleOwner,
    private val container: ModelCollection<*>,

    ) : INodeContext {
    private var nodeScope: CoroutineScope? = null
    val childContext: DelegatingNodeContext = DelegatingNodeContext(this)
    override fun getTvLifecycleOwner(): TVLifecycleOwner = lifecycleOwner
    override fun getModelContainer(): ModelCollection<*> = container
    fun cancelScope() {
        nodeScope?.also { nodeScope = null }?.cancel()
    }

    override fun getNodeScope(): CoroutineScope {
        return nodeScope ?: run {
            // The SupervisorJob keeps one failed child from cancelling the rest, and
            // Main.immediate dispatches on the main thread; after cancelScope, the next call
            // creates a new scope.
            CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { nodeScope = it }
        }
    }
}
