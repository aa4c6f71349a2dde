/*
 * Sets a network drawable as a component's normal foreground: bind gives host and drawable to an
 * ObservableBinder, which calls onValueChanged back whenever a value arrives.
 */
package dradelin;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import uicomponent.ForegroundAware;

public class CornerDrawableBinder<Component extends ForegroundAware>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder;

    /**
     * Construction goes through create(); the binder is given this object so its updates land in
     * onValueChanged.
     */
    private CornerDrawableBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends ForegroundAware>
    CornerDrawableBinder<Component> create() {
        return new CornerDrawableBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssNetworkDrawable cssNetworkDrawable) {
        binder.bindData(host, cssNetworkDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable cssNetworkDrawable, int sender) {
        // Null values change nothing, keeping the existing foreground.
        if (cssNetworkDrawable == null) {
            return;
        }
        Component component = this.getComponent();
        component.applyNormalForeground(cssNetworkDrawable.getDrawable());
    }
}
