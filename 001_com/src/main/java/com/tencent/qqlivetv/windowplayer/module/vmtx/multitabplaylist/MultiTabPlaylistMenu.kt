package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.view.LayoutInflater
import android.view.View
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VisibilityAwareComponent
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.MultiTabPlaylistNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView

/**
 * 多集面板
 */
class MultiTabPlaylistMenu : VisibilityAwareComponent<MultiTabPlaylistMenuVM>() {

    /**
     * Set in createView; onBind and onUnbindViewModel must only run after the view exists.
     */
    private lateinit var multiTabPlaylistNodeView: MultiTabPlaylistNodeView

    override fun createView(inflater: LayoutInflater): View {
        val npvInstance = MultiTabPlaylistNodeView(this.node, inflater)
        // The node view is attached to this component before it is returned as the root view.
        NodeView.attach(npvInstance, this)
        multiTabPlaylistNodeView = npvInstance
        return multiTabPlaylistNodeView.rootView
    }

    override fun onUnbindViewModel() {
        super.onUnbindViewModel()
        // The node view is unbound after the base class has unbound the view model.
        multiTabPlaylistNodeView.unbind()
    }

    override fun onBind(model: MultiTabPlaylistMenuVM) {
        super.onBind(model)
        multiTabPlaylistNodeView.bind(model.nodeViewModel)
    }
}
