/*
 * Binds a TVBaseComponent, built once in the constructor by createComponent, to a HiveView root
 * that createView makes with this item's lifecycle owner. When shouldUpdate refuses an update
 * because the component is not yet created, needsRebind stays set, and the next onResumeRefresh
 * replays the update as a fresh onDataChanged call; onDataChanged and onStop2 clear the flag.
 */
package app.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.statusbar.base.StatusBarItem;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.component.ComponentHolder;

public abstract class BaseComponentViewModel<Component extends TVBaseComponent> extends StatusBarItem implements ComponentHolder {

    private Component component;
    private boolean needsRebind;

    /**
     * createComponent runs inside this constructor, before any subclass field initializers, so an
     * override must not rely on subclass fields.
     */
    public BaseComponentViewModel() {
        component = createComponent();
    }

    public abstract Component createComponent();

    @Override
    public void onDataChanged(String methodName, UiType uiType, String id, String viewType) {
        // Reset on every incoming update, so a flag left by an earlier refusal does not cause a
        // second replay.
        needsRebind = false;
        super.onDataChanged(methodName, uiType, id, viewType);
    }

    @Override
    protected boolean shouldUpdate()  {
        // Set when an update is refused (component not yet created), so it is retried from
        // onResumeRefresh.
        boolean canUpdate = getComponent() != null && getComponent().isCreated();
        if (!canUpdate) {
            needsRebind = true;
        }
        return canUpdate;
    }

    @Override
    public void onViewCreated(final View rootView) {
        // The previous root view is unbound (null component and owner) before the new one is
        // bound, so the component is not left attached to a replaced view.
        if (getRootView() != null) {
            ((HiveView) getRootView()).bind(null, null);
        }
        super.onViewCreated(rootView);
        if (rootView != null) {
            ((HiveView) rootView).bind(component, getLifecycleOwner());
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        onViewCreated(rootView);
    }

    @Override
    public final void createView(ViewGroup parent) {
        // initView then calls onViewCreated, which binds the component to this new root.
        ViewGroup rootView = HiveView.createWithLifecycle(parent.getContext(), null, getLifecycleOwner());
        rootView.setId(R.id.vm);
        initView(rootView);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        // 如果最近更新了数据,但是没有bind up,这里执行bindUp方法
        if (needsRebind) {
            needsRebind = false;
            // Replays with the item's current key, UI type, style id and view type.
            onDataChanged(getDataKey(), getUiType(), getStyleId(), getViewType());
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        needsRebind = false;
    }
}
