/*
 * Base for view models whose component is a bundle component. Subclasses build a view node tree,
 * attach it to the hive view with bindBundle, and detach it with clearBundleView or on stop.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.node.BundleComponent;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;

public abstract class BundlePresenter<Data> extends BaseComponentViewModel<Data, BundleComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so both dimensions wrap content.
        setViewSize(-2, -2);
    }

    @Override
    public BundleComponent createComponent() {
        return new BundleComponent();
    }

    protected void bindBundle(ViewNode node) {
        HiveView hiveView = getHiveView();
        // A hive view must exist before a node is bound; the node is tied to this model's
        // lifecycle owner.
        DevAssertion.must(hiveView != null);
        ViewNode.bind(hiveView, getLifecycleOwner(), node);
    }

    protected void clearBundleView() {
        HiveView hiveView = getHiveView();
        if (hiveView != null) {
            // When there is no hive view, unbinding is skipped.
            DevAssertion.must(hiveView.getComponent() instanceof BundleComponent);
            ViewNode.unbind(hiveView);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        ViewNode.unbind(getHiveView());
    }
}
