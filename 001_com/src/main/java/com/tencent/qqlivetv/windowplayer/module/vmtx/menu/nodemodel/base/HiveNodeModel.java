/*
 * Base node holder that draws its data through a HiveView bound to one component. createView
 * creates and keeps the HiveView. onBindView binds the component to the view after the parent's
 * own binding.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.base;

import android.content.Context;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;

import node.NodeHolder;

public abstract class HiveNodeModel<Data, Component extends BaseComponent> extends NodeHolder<Data, HiveView> {


    public abstract Component createComponent();

    protected Component component;
    protected HiveView view;

    /**
     * createComponent runs from this constructor, before a subclass's field initializers have run.
     * Subclass overrides therefore cannot rely on their own fields.
     */
    public HiveNodeModel(){
        this.component = createComponent();
    }

    @Override
    public void onBindView(ViewGroup container) {
        super.onBindView(container);
        // Binds the component made in the constructor to the view from getView, passing null as
        // the second argument.
        getView().bind(component, null);
    }

    @Override
    public HiveView createView(Context context) {
        this.view = HiveView.createWithLifecycle(context, null, null);
        return view;
    }

    public Component getComponent() {
        return component;
    }


    public interface OnClickListener{
        void onClick(Action action);
    }
}
