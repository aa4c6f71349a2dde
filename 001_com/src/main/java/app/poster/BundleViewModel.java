/*
 * Hosts a BundleComponent that is set deferred and to which subclasses bind ViewNode trees.
 * attachNode binds a node to this model's HiveView under its lifecycle owner and asserts that the
 * view exists, so it needs the view to have been created. onUnbind releases whatever was bound to
 * the HiveView. The view size is set to -2 by -2 once the view is created.
 */
package app.poster;

import android.view.View;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.node.BundleComponent;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;

import app.viewmodel2.BaseComponentViewModel;

/**
 * nodes容器
 */
public abstract class BundleViewModel<Data> extends BaseComponentViewModel<Data, BundleComponent> {

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setViewSize(-2, -2);
    }

    @Override
    public BundleComponent createComponent() {
        BundleComponent component = new BundleComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    protected void attachNode(ViewNode node) {
        HiveView view = getHiveView();
        DevAssertion.must(view != null);
        ViewNode.bind(view, getLifecycleOwner(), node);
    }

    /**
     * Only passes the state to the superclass.
     */
    @Override
    protected void onStateChanged(int stateValue) {
        super.onStateChanged(stateValue);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        ViewNode.unbind(getHiveView());
    }
}
