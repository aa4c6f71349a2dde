package com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist

import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node.FunctionBtnListNodeViewModel
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel
import model.FunctionListModel

/**
 * 【功能】功能选项面板的ViewModel
 */
class FunctionListVM(module: VMTXBaseModule<*, *, *>) : VMTXBaseUIComponentViewModel(module) {
    /**
     * Binds this view model to FunctionListModel; the base class uses this class to pick its
     * model.
     */
    override fun getModelClass(): Class<FunctionListModel> {
        return FunctionListModel::class.java
    }

    /**
     * 功能选项的 楼层 节点vm
     */
    internal val buttonListNode = FunctionBtnListNodeViewModel()
}
