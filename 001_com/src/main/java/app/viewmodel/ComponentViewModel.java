/*
 * Wraps a TVBaseComponent in a HiveView root and defers data refreshes that arrive before the
 * component can show them. Each shouldUpdate call marks data as pending and allows the update only
 * once the component is prepared. onDataChanged clears the mark, and onBind replays onDataChanged
 * if the mark is still set, so an update skipped earlier is applied at bind time. onStop2 drops
 * any pending mark so a stopped model replays nothing.
 */
package app.viewmodel;

import android.view.View;
import android.view.ViewGroup;


import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.viewmodels.BaseItemViewModel;
import com.tencent.qqlivetv.uikit.UiType;

public abstract class ComponentViewModel<Component extends TVBaseComponent, Data> extends BaseItemViewModel<Data>
        implements app.ui.component.ComponentHolder {
    private Component component;
    private boolean dataPending;

    /**
     * createComponent runs from the constructor, before subclass fields are initialized, so an
     * override must not read them.
     */
    public ComponentViewModel() {
        component = createComponent();
    }

    @Override
    public void onDataChanged(String oldData, UiType uiType, String change, String changeValue) {
        dataPending = false;
        super.onDataChanged(oldData, uiType, change, changeValue);
    }

    @Override
    protected boolean shouldUpdate() {
        dataPending = true;
        return getComponent() != null && getComponent().isPrepared();
    }

    public abstract Component createComponent();

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public void onViewCreated(View view) {
        // Unbinds the component from the previous root HiveView first, so it is not bound to two
        // views at once.
        if (getRootView() != null) {
            ((HiveView) getRootView()).bind(null, null);
        }

        super.onViewCreated(view);
        if (view != null) {
            ((HiveView)view).bind(component, getLifecycleOwner());
        }
    }

    @Override
    public void initView(View view) {
        // The base initView takes the view as root and calls onViewCreated, which binds the
        // component to the HiveView.
        super.initView(view);
    }

    @Override
    public final void createView(ViewGroup parent) {
        ViewGroup view = HiveView.createWithLifecycle(parent.getContext(), null, getLifecycleOwner());
        view.setId(R.id.hiveRoot);
        initView(view);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected void onBind() {
        super.onBind();

        if (dataPending) {
            dataPending = false;
            // Replays with the current data key, UI type, style id and view type.
            onDataChanged(getDataKey(), getUiType(), getStyleId(), getViewType());
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        dataPending = false;
    }
}
