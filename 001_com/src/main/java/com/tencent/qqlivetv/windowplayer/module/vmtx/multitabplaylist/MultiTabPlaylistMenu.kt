/*
 * Builds the panel's view as a MultiTabPlaylistNodeView and passes the view model to it.
 * createView makes the node view, attaches it to this component and returns its root view. Binding
 * hands the model's nodeViewModel to the node view, and unbinding releases it, each after the base
 * class has run.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.view.LayoutInflater
import android.view.View
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VisibilityAwareComponent
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.MultiTabPlaylistNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToVmtxView

/**
 * 多集面板
 */
class MultiTabPlaylistMenu : VisibilityAwareComponent<MultiTabPlaylistMenuVM>() {

    /**
     * Set in createView; onBindViewModel and onUnbindViewModel must only run after the view exists.
     */
    private lateinit var multiTabPlaylistNodeView: MultiTabPlaylistNodeView

    override fun createView(inflater: LayoutInflater): View {
        val npvInstance = MultiTabPlaylistNodeView(getNode(), inflater)
        // The node view is attached before it is stored and its root view is returned.
        npvInstance.attachToVmtxView(this)
        multiTabPlaylistNodeView = npvInstance
        return multiTabPlaylistNodeView.getRootView()
    }

    override fun onUnbindViewModel() {
        super.onUnbindViewModel()
        multiTabPlaylistNodeView.unbind()
    }

    override fun onBindViewModel(model: MultiTabPlaylistMenuVM) {
        super.onBindViewModel(model)
        multiTabPlaylistNodeView.bind(model.nodeViewModel)
    }
}
