/*
 * Sets a network drawable as an ImageHolder's VIP foreground; bind hands host and drawable to an
 * ObservableBinder, which reports each value through onValueChanged.
 */
package dradelin;

import uicomponent.ImageHolder;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

public class MaskDrawableBinder<Component extends ImageHolder>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder;

    /**
     * Only create() builds one, and the binder receives this object as its callback.
     */
    private MaskDrawableBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends ImageHolder>
    MaskDrawableBinder<Component> create() {
        return new MaskDrawableBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssNetworkDrawable cssNetworkDrawable) {
        binder.bindData(host, cssNetworkDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable cssNetworkDrawable, int sender) {
        // A null value is ignored, so the previous VIP foreground stays.
        if (cssNetworkDrawable == null) {
            return;
        }
        ImageHolder holder = this.getComponent();
        holder.applyVipForeground(cssNetworkDrawable.getDrawable());
    }
}
