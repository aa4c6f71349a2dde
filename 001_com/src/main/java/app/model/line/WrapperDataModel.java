/*
 * Single-child group that builds its child from a data value and waits until it is attached to do
 * so. setData records the value and a pending flag; the child is created on the next attach, or at
 * once if already attached. It is built through createAltDataModel when the root is a
 * UnitListPresenter and through createDataModel otherwise.
 */
package app.model.line;

import app.data.DataGroup;
import app.data.DataNode;
import app.refresh.UnitListPresenter;
import datamodel.SingleDataModelGroup;

/**
 * 模型节点类
 * 当有对应事件触发的时候，该节点会被调用对应的方法<br/>
 * <h3>关键名词</h3>
 * 1、model: 模型，节点在树中的对应的方位。<br/>
 * 2、event: 事件，当前节点可处理的事件。<br/>
 */
public abstract class WrapperDataModel<Data> extends SingleDataModelGroup<DataNode> {

    private Data data;
    private boolean pendingUpdate = false;

    protected WrapperDataModel(String name) {
        super(name);
    }

    private void applyPendingData() {
        if (!hasParent()) return; // 没有挂载不能执行
        Data data = this.data;
        if (data == null) return; // 没有数据时，不继续执行
        if (!pendingUpdate) return; // 没有新数据
        pendingUpdate = false;

        DataNode model;
        DataNode root = getRoot();
        if (root instanceof UnitListPresenter) {
            // The current child, which may be null, is passed as the parent argument.
            model = createAltDataModel(getModel(), data);
        } else {
            model = createDataModel(getModel(), data);
        }
        setModel(model);
    }

    @Override
    protected void onAttach(DataGroup group) {
        super.onAttach(group);
        applyPendingData();
    }

    public void setData(final Data data) {
        // Clearing takes effect at once, even while detached, and cancels any pending build.
        if (data == null) { // 设置为null时必须更新
            this.data = null;
            pendingUpdate = false;
            setModel(null);
            return;
        }
        this.data = data;
        pendingUpdate = true;
        applyPendingData();
    }

    protected abstract DataNode createAltDataModel(DataNode parent, Data data);

    protected abstract DataNode createDataModel(DataNode parent, Data data);

}
