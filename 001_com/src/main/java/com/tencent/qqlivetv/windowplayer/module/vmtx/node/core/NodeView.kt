/*
 * Provides the base for views that bind to a node view model. Before binding, a view must be
 * attached to one parent: another NodeView, a VisibilityAwareComponent or a
 * MultiTabPlaylistViewManager. Bind then checks that the view's context matches that parent. While
 * bound, the view acts as a CoroutineScope backed by its context's node scope. A context made by
 * wrapContext gives the view its own child scope, which unbind cancels so that a later bind starts
 * a fresh one. The expected order is attach, bind, unbind, then detach where a detach helper
 * exists.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.MultiTabPlaylistViewManager
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VisibilityAwareComponent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Base class for any node views (i.e., views for node models)
 */
abstract class NodeView<T : NodeViewModel>(
    private val parentCtx: DelegatingNodeContext,
) : CoroutineScope {
    /**
     * Node view has basic the same ctx as its view model
     */
    val scopedContext: DelegatingNodeContext = DelegatingNodeContext(parentCtx.delegate)
    /**
     * This throws until bind sets a view model and again after unbind, including inside onUnbind,
     * because the model is cleared first.
     */
    final override val coroutineContext: CoroutineContext
        get() {
            check(isBound) { "Not allow to access the CoroutineContext before this view binds to a view model" }
            return parentCtx.getNodeScope().coroutineContext
        }

    /**
     * Get nullable view model
     */
    var viewModel: T? = null
        private set

    val isBound: Boolean get() = viewModel != null

    private var parent: NodeParent? = null

    /**
     * Shares the wrapped context's implementation but overrides getNodeScope with a child scope,
     * so one view's coroutines can be cancelled without touching its parent's.
     */
    private class NodeScopeContext(
        parentCtx: DelegatingNodeContext,
    ) : DelegatingNodeContext(parentCtx.delegate) {

        val parentContext = parentCtx
        private var scope: CoroutineScope? = null

        override fun getNodeScope(): CoroutineScope {
            return scope ?: run {
                val parentScopeContext = parentContext.getNodeScope().coroutineContext
                // The SupervisorJob is a child of the parent scope's Job, so cancelling the parent
                // still reaches it, while failures inside it do not cancel the parent.
                CoroutineScope(parentScopeContext + SupervisorJob(parentScopeContext[Job])).also {
                    scope = it
                }
            }
        }

        fun cancelScope() {
            scope?.also {
                // Clearing the field first means the next getNodeScope builds a new scope instead
                // of returning a cancelled one.
                scope = null
                it.cancel()
            }
        }
    }

    @JvmInline
    private value class NodeViewParentImpl(private val view: NodeView<*>) : NodeParent {
        override fun isEqualTo(parent: NodeParent?): Boolean {
            val nodeViewParent = parent as? NodeViewParentImpl ?: return false
            return nodeViewParent.view === view
        }

        override fun isEqualTo(parent: NodeView<*>): Boolean {
            return parent === view
        }

        /**
         * Accepts the parent view's scopedContext or a wrapContext of it; a child built from any
         * other context makes bind throw.
         */
        override fun assertContext(context: DelegatingNodeContext) {
            if (context === view.scopedContext) {
                return
            }
            if (context is NodeScopeContext &&
                context.parentContext === view.scopedContext
            ) {
                return
            }
            throw IllegalStateException("Incorrect context!")
        }
    }

    @JvmInline
    private value class VMTXKTViewParentImpl(private val view: VisibilityAwareComponent<*>) : NodeParent {

        override fun isEqualTo(parent: NodeParent?): Boolean {
            val nodeViewParent = parent as? VMTXKTViewParentImpl ?: return false
            return nodeViewParent.view === view
        }

        /**
         * Parents that are not NodeViews never match a NodeView, and they keep the default
         * assertContext, which accepts any context.
         */
        override fun isEqualTo(parent: NodeView<*>): Boolean {
            return false
        }
    }

    @JvmInline
    private value class MultiTabPlaylistViewManagerParentImpl(
        private val view: MultiTabPlaylistViewManager
    ) : NodeParent {

        override fun isEqualTo(parent: NodeParent?): Boolean {
            val nodeViewParent = parent as? MultiTabPlaylistViewManagerParentImpl ?: return false
            return nodeViewParent.view === view
        }

        override fun isEqualTo(parent: NodeView<*>): Boolean {
            return false
        }
    }

    private sealed interface NodeParent {
        fun assertContext(context: DelegatingNodeContext) {}

        fun isEqualTo(parent: NodeParent?): Boolean

        fun isEqualTo(parent: NodeView<*>): Boolean
    }

    /**
     * Attach a view parent
     */
    private fun attachParent(parent: NodeParent) {
        if (parent.isEqualTo(this)) {
            throw IllegalStateException("Can not attach to itself")
        }
        // Attaching again to the same parent does nothing; attaching to a different parent while
        // already attached throws, so the view must be detached first.
        if (parent.isEqualTo(this.parent)) {
            return
        }
        if (this.parent != null) {
            throw IllegalStateException("Attached to another view parent")
        }
        this.parent = parent
    }

    /**
     * Detach a view parent
     */
    private fun detachParent(parent: NodeParent) {
        if (parent.isEqualTo(this)) {
            throw IllegalStateException("Can not attach to itself")
        }
        // Only the current parent may detach the view; after that the view can attach to another
        // parent.
        if (!parent.isEqualTo(this.parent)) {
            throw IllegalStateException("Incorrect view parent")
        }
        this.parent = null
    }

    /**
     * Bind this view to a view model, a non-bound view can only bind once, after that,
     * please create a new view or unbind this view first then call this func.
     */
    internal fun bind(viewModel: T) {
        // The parent check runs before the bound check, so a view that has been detached fails
        // with "Missing view parent" even if it is still bound.
        this.parent
            ?.also { it.assertContext(parentCtx) }
            ?: error("Missing view parent")
        if (this.viewModel != null) {
            error("Not allow to call bind on a bound view!")
        }
        this.viewModel = viewModel
        onBind(viewModel)
    }

    /**
     * Unbind this view from its view model and cancel the wrapped scope, if any
     */
    internal fun unbind() {
        // Unbinding a view that is not bound does nothing, so repeated calls are harmless.
        viewModel ?: return
        viewModel = null
        // Only a context from wrapContext owns its own scope; plain contexts share the parent's
        // scope, which stays active here.
        parentCtx.takeIf { it is NodeScopeContext }
            ?.let { it as NodeScopeContext }
            ?.cancelScope()
        onUnbind()
    }

    /**
     * Called by [bind]
     */
    protected abstract fun onBind(viewModel: T)

    /**
     * Called by [unbind]
     */
    protected abstract fun onUnbind()

    companion object {
        /**
         * Wrap this context to cancel scope when unbind is called
         */
        fun DelegatingNodeContext.wrapContext(): DelegatingNodeContext = NodeScopeContext(this)

        // Each helper returns the receiver, so attaching can be chained with construction.
        fun <T : NodeView<*>> T.attachToNodeView(view: NodeView<*>): T =
            apply { attachParent(NodeViewParentImpl(view)) }

        fun <T : NodeView<*>> T.detachFromNodeView(view: NodeView<*>): T =
            apply { detachParent(NodeViewParentImpl(view)) }

        fun <T : NodeView<*>> T.attachToVmtxView(view: VisibilityAwareComponent<*>): T =
            apply { attachParent(VMTXKTViewParentImpl(view)) }

        fun <T : NodeView<*>> T.attachToManager(view: MultiTabPlaylistViewManager): T =
            apply { attachParent(MultiTabPlaylistViewManagerParentImpl(view)) }
    }
}
