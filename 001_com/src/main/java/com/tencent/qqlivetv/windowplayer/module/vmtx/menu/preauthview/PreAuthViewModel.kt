/*
 * View model for the pre-auth view container. It can hide the view outright, and it shows the view
 * only when enabled and a PreAuthViewPresenter is found through MediaPlayerLifecycleManager.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.preauthview

import android.view.View
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel

class PreAuthViewModel(
    module: VMTXBaseModule<*, *, *>
) : VMTXBaseUIComponentViewModel(module) {
    override fun getDefaultViewClass(): Class<out VMTXBaseView<out VMTXBaseViewModel>> =
        PreAuthViewContainer::class.java

    fun hideView() =
        updateVisibility(View.GONE)

    /**
     * Lazily fixed at false, so isEnable returns false and showIfEnabled stops at its first check.
     */
    private val enableFlag by lazy {
        false
    }

    fun isEnable(): Boolean =
        enableFlag

    fun showIfEnabled() {
        if (!isEnable()) return

        // A null presenter lookup returns early and leaves visibility as it was.
        MediaPlayerLifecycleManager.getInstance().findModulePresenter(PreAuthViewPresenter::class.java) ?: return
        updateVisibility(View.VISIBLE)
    }
}
