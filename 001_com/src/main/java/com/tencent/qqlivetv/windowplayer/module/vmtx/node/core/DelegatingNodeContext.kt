package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

/**
 * Delegating node ctx, force callers to use this node ctx type to share same impl in INodeContext
 */
open class DelegatingNodeContext internal constructor(impl: InlineNodeContext) : INodeContext by impl.impl {
    /**
     * Kept so child contexts can share the same INodeContext implementation through the value
     * class.
     */
    internal val delegate: InlineNodeContext = impl

    constructor(env: RootNodeContext) : this(
        InlineNodeContext(env),
    )
}
