/*
 * Applies an observable color as a component's subtitle color: bind passes host and color to an
 * ObservableBinder, which calls onValueChanged with each value.
 */
package dradelin;

import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

import uicomponent.TextAware;

public class ColorBinder<Component extends TextAware>
        extends ComponentHolder<Component> implements BindingCallback<CssObservableColor> {

    private final ObservableBinder<CssObservableColor> binder;

    /**
     * Only create() can build one, and the binder is wired to this object as its callback.
     */
    private ColorBinder() {
        binder = new ObservableBinder<>(this);
    }

    public static <Component extends TextAware>
    ColorBinder<Component> create() {
        return new ColorBinder<>();
    }

    public void bind(BaseViewModel<?> host,
            CssObservableColor cssObservableColor) {
        binder.bindData(host, cssObservableColor);
    }

    @Override
    public void onValueChanged(CssObservableColor cssObservableColor, int sender) {
        // A null color is skipped, so the subtitle keeps its previous color.
        if (cssObservableColor == null) {
            return;
        }
        Component component = this.getComponent();
        component.applySubtitleColor(cssObservableColor.get());
    }
}
