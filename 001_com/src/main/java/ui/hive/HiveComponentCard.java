/*
 * Presenter whose data is shown by a single component, created once per card and bound into a
 * HiveView root together with the card's lifecycle owner.
 */
package ui.hive;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;

import app.ui.component.ComponentHolder;

/**
 * 以视图组件作为数据成员的CardPresenter绑定类.
 * 
 * 子类需要指定一个组件以作为数据成员.
 */
public abstract class HiveComponentCard<Data, Component extends BaseComponent>
        extends BaseCardPresenter<Data> implements ComponentHolder {

    private Component component;

    public HiveComponentCard() {
        // createComponent runs inside this constructor, before subclass field initializers, so an
        // override must not depend on subclass fields.
        component = createComponent();
    }

    @Override
    public void attachView(View v) {
        HiveView oldHiveView = getHiveView();
        // Unbinding the previous HiveView first keeps one component from staying bound to two
        // views.
        if (oldHiveView != null) {
            oldHiveView.bind(null, null);
        }
        super.attachView(v);

        if (v != null) {
            // v must be a HiveView; any other view type fails this cast.
            HiveView hiveView = (HiveView)v;
            hiveView.bind(component, getLifecycleOwner());
        }
    }

    /**
     * 创建HiveView视图结构.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        ViewGroup v = HiveView.createWithLifecycle(parent.getContext(), null, getLifecycleOwner());
        // The root itself takes no focus.
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
        onViewCreated(v);
    }

    /**
     * 创建组件成员，子类覆写以绑定到组件类.
     */
    public abstract Component createComponent();

    @Override
    public Component getComponent() {
        return component;
    }
    
    /**
     * 小方法，获取视图.
     */
    public HiveView getHiveView() {
        return (HiveView)getRootView();
    }
}
