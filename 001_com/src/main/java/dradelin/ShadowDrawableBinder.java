/*
 * Sets a network drawable as a ScaleTypeAware component's VIP background; bind passes host and
 * drawable to an ObservableBinder, which calls onValueChanged back with each value.
 */
package dradelin;

import uicomponent.ScaleTypeAware;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

public class ShadowDrawableBinder<Component extends ScaleTypeAware>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder;

    /**
     * Built only through create(); the binder is wired to this object so values reach
     * onValueChanged.
     */
    private ShadowDrawableBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends ScaleTypeAware>
    ShadowDrawableBinder<Component> create() {
        return new ShadowDrawableBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssNetworkDrawable cssNetworkDrawable) {
        binder.bindData(host, cssNetworkDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable cssNetworkDrawable, int sender) {
        // Null values are dropped, leaving the VIP background as it was.
        if (cssNetworkDrawable == null) {
            return;
        }
        ScaleTypeAware holder = this.getComponent();
        holder.applyVipBackground(cssNetworkDrawable.getDrawable());
    }
}
