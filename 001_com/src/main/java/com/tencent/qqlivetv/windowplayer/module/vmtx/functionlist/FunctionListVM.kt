/*
 * Backs the function options panel. It reports FunctionListView as its view class and owns one
 * FunctionBtnListNodeViewModel, created together with it, which holds the button row's data and
 * click callback.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist

import app.functionlist.FunctionListView
import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node.FunctionBtnListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel

/**
 * 【功能】功能选项面板的ViewModel
 */
class FunctionListVM(module: VMTXBaseModule<*, *, *>) : VMTXBaseUIComponentViewModel(module) {
    /**
     * The function list panel is shown by FunctionListView.
     */
    override fun getDefaultViewClass(): Class<FunctionListView> {
        return FunctionListView::class.java
    }

    /**
     * 功能选项的 楼层 节点vm
     */
    val buttonListNode = FunctionBtnListNodeViewModel()
}
