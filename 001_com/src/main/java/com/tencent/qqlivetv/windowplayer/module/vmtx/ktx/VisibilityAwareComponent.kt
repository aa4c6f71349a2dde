/*
 * Base view that feeds one ShowableLifecycleOwner from two signals. Window attach and detach drive
 * setVisible. The shown state drives setShowed and comes from setVisibility for plain views or
 * from IVisibilityWatcher callbacks for widgets. A RootNodeContext is built lazily in getNode from
 * that owner and its observers. On unbind it is cancelled and dropped, and the data helper's
 * observers are removed.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.ktx

import android.view.View
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.DelegatingNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.RootNodeContext
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ObservableHelper
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.ShowableLifecycleOwner
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.IVMTXWidget
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.IVisibilityWatcher

abstract class VisibilityAwareComponent<ViewModel : VMTXBaseViewModel> : VMTXBaseView<ViewModel>(),
    IVisibilityWatcher {

    private var dataHelper: ObservableHelper? = null // 数据观察辅助类

    // 负责UI节点的管理
    private var nodeCore: RootNodeContext? = null

    /**
     * Holds two separate flags fed below: setVisible tracks window attachment and setShowed tracks
     * the view's shown state.
     */
    val visibility = ShowableLifecycleOwner()

    /**
     * 释放节点资源
     */
    private fun releaseNode() {
        // The scope is cancelled before the reference is cleared, so the next getNode builds a
        // fresh context instead of reusing a cancelled one.
        nodeCore?.let {
            it.cancelScope()
        }
        nodeCore = null
    }

    /**
     * 释放数据帮助类
     */
    private fun releaseDataHelper() {
        dataHelper?.removeAll()
    }

    protected override fun onBindViewModel(model: ViewModel) {
    }

    /**
     * The node is released first, then the data helper. After this, getNode creates a new
     * RootNodeContext.
     */
    override fun onUnbindViewModel() {
        releaseNode()
        releaseDataHelper()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Attachment is tracked separately from visibility, so a VISIBLE view that is detached
        // still reports not visible.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                visibility.setVisible(true)
            }

            override fun onViewDetachedFromWindow(view: View) {
                visibility.setVisible(false)
            }
        })
        // Widgets report their shown state through onVisibilityChanged, so setVisibility only
        // feeds it for plain views.
        if (view is IVMTXWidget) {
            view.addVisibilityWatcher(this)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Checks the created view, not the argument. For example, setVisibility(View.INVISIBLE) on
        // a plain view marks it not shown, while widgets are skipped here so their watcher
        // callback stays the only source.
        if (view !is IVMTXWidget) {
            this.visibility.setShowed(visibility == View.VISIBLE)
        }
    }


    /**
     * Reached only through the watcher registered in onViewCreated for IVMTXWidget views.
     */
    override fun onVisibilityChanged(visibility: Boolean) {
        this.visibility.setShowed(visibility)
    }

    /**
     * Returns the cached child context when a root exists. Otherwise it builds a root bound to
     * visibility and its observers, and caches it until releaseNode.
     */
    protected fun getNode(): DelegatingNodeContext {
        nodeCore?.childContext?.let {
            return it
        }
        val core = RootNodeContext(
            visibility,
            visibility.observers
        )
        nodeCore = core
        return core.childContext
    }
}
