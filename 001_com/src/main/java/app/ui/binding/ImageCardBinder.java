package app.ui.binding;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.ui.holder.BindingCallback;
import app.ui.holder.ComponentHolder;
import app.ui.holder.ObservableBinder;

/**
 * Binds the cover drawable of an {@link ImageCard} (the focused background its style loads) to the
 * component's focus drawable; a null card unbinds it.
 */
public class ImageCardBinder<Component extends TVBaseComponent>
        extends ComponentHolder<Component> implements BindingCallback<CssNetworkDrawable> {

    private final ObservableBinder<CssNetworkDrawable> binder = new ObservableBinder<>(this);

    private ImageCardBinder() {
    }

    public static <Component extends TVBaseComponent> ImageCardBinder<Component> create() {
        return new ImageCardBinder<>();
    }

    public void bind(BaseViewModel<?> vm, ImageCard card) {
        binder.bindData(vm, card == null ? null : card.coverDrawable);
    }

    @Override
    public void onValueChanged(CssNetworkDrawable field, int fieldId) {
        if (field != null) {
            component.setFocusDrawable(field.getDrawable());
        }
    }
}
