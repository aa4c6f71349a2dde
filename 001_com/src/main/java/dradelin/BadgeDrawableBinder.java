/*
 * Pushes a network drawable into a component's bottom icon: bind hands host and value to an
 * ObservableBinder, which calls onValueChanged back with each value.
 */
package dradelin;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import uicomponent.IconAware;

public class BadgeDrawableBinder<Component extends IconAware>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder;

    /**
     * The private constructor forces creation through create(), which infers the component type;
     * the binder gets this object as its callback.
     */
    private BadgeDrawableBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends IconAware>
    BadgeDrawableBinder<Component> create() {
        return new BadgeDrawableBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssNetworkDrawable cssNetworkDrawable) {
        binder.bindData(host, cssNetworkDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable cssNetworkDrawable, int sender) {
        // A null value leaves the current icon untouched.
        if (cssNetworkDrawable == null) {
            return;
        }
        IconAware holder = this.component;
        holder.applyBottomIcon(cssNetworkDrawable.getDrawable());
    }
}
