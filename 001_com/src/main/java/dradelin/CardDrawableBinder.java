/*
 * Applies a network drawable as a component's normal background; bind passes host and value to an
 * ObservableBinder that reports each value to onValueChanged.
 */
package dradelin;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import uicomponent.BackgroundAware;

public class CardDrawableBinder<Component extends BackgroundAware>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder;

    /**
     * Reached only through create(); registering this object with the binder is what routes values
     * to onValueChanged.
     */
    private CardDrawableBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends BackgroundAware>
    CardDrawableBinder<Component> create() {
        return new CardDrawableBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssNetworkDrawable cssNetworkDrawable) {
        binder.bindData(host, cssNetworkDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable cssNetworkDrawable, int sender) {
        // Null values are ignored, keeping the existing background.
        if (cssNetworkDrawable == null) {
            return;
        }
        Component component = this.getComponent();
        component.applyNormalBackground(cssNetworkDrawable.getDrawable());
    }
}
