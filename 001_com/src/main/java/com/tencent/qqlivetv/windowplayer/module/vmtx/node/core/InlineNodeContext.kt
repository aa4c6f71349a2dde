/*
 * Zero-cost wrapper around an INodeContext, which DelegatingNodeContext unwraps for delegation.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core

@JvmInline
internal value class InlineNodeContext(val impl: INodeContext)
