package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core;

import app.uikit.model.ModelCollection;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies a node with its model container, its lifecycle owner and its coroutine scope.
 */
public interface INodeContext {

    /**
     * 提供 node 层级的 ModelContainer。
     *
     * @return {@link ModelCollection}
     */
    ModelCollection<?> getModelContainer();

    /**
     * Node 所关联的 {@link TVLifecycleOwner}
     */
    TVLifecycleOwner getTvLifecycleOwner();

    /**
     * Node 所关联的 {@link CoroutineScope}，用于启动协程。
     */
    CoroutineScope getNodeScope();
}
