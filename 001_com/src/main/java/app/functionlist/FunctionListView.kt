package app.functionlist

import android.view.LayoutInflater
import android.view.View
import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.FunctionListVM
import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.node.FunctionBtnListNodeView
import com.tencent.qqlivetv.windowplayer.module.vmtx.ktx.VisibilityAwareComponent
import com.tencent.qqlivetv.windowplayer.module.vmtx.node.core.NodeView.Companion.attachToVmtxView

/**
 * 功能选项面板：一行功能按钮，数据来自 FunctionListVM 的按钮列表节点
 */
class FunctionListView : VisibilityAwareComponent<FunctionListVM>() {

    /**
     * Set in createView; binding and unbinding must only run after the view exists.
     */
    private lateinit var buttonListNodeView: FunctionBtnListNodeView

    override fun createView(inflater: LayoutInflater): View {
        // The node view is attached to this component before it is returned as the root view.
        buttonListNodeView = FunctionBtnListNodeView(getNode(), inflater).attachToVmtxView(this)
        return buttonListNodeView.rootView
    }

    override fun onBindViewModel(model: FunctionListVM) {
        super.onBindViewModel(model)
        buttonListNodeView.bind(model.buttonListNode)
    }

    override fun onUnbindViewModel() {
        super.onUnbindViewModel()
        // The node view is unbound after the base class has released its node scope.
        buttonListNodeView.unbind()
    }
}
