/*
 * Module-level view model that defers its MultiTabPlaylistMenu view. It owns one node view model
 * for the playlist and looks up the container group inside the created view.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist

import android.view.ViewGroup
import com.lanvenex.video.R.id as ViewIds
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.multitabplaylist.node.MultiTabPlaylistNodeViewModel

/**
 * Module层的ViewModel
 */
class MultiTabPlaylistMenuVM(
    module: VMTXBaseModule<*, *, *>
) :
    VMTXBaseUIComponentViewModel(module) {
    override fun getDefaultViewClass(): Class<MultiTabPlaylistMenu> =
        MultiTabPlaylistMenu::class.java

    init {
        // defer() runs before nodeViewModel is initialised, because init blocks and property
        // initializers execute in declaration order.
        defer()
    }

    val nodeViewModel =
        MultiTabPlaylistNodeViewModel()

    fun getContainer(): ViewGroup? {
        // Returns null until the view exists. It also returns null when no child carries the
        // container id.
        val root = view ?: return null
        return root.findViewById<ViewGroup>(ViewIds.container)
    }
}
