/*
 * Binds a logo-and-text component. bind adds the style's text color states to the base binding,
 * while a selection flag is bound separately through bindObservable. All binders share the
 * component given to attachComponent.
 */
package app.ui.holder;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.ui.binding.BooleanFieldBinder;
import app.ui.binding.TextBinder;

/**
 * logoText icon text
 *
 */
public class LogoTextBinder<Component extends AbstractLogoTextComponent>
    extends BaseComponentBinder<Component, LogoTextViewInfo> {

    private final TextBinder<Component> textBinder = TextBinder.create();
    private final BooleanFieldBinder<Component> imageBinder = BooleanFieldBinder.create();


    @Override
    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        super.bind(vm, cssInfo);
        // An ImageCard that is not a TextStyleBase makes this cast throw; a null cssInfo yields a
        // null text color.
        TextStyleBase stylePack = (TextStyleBase) cssInfo;
        //文字颜色
        textBinder.bind(vm, stylePack == null ? null : stylePack.textColorStates);
    }

    /**
     * 绑定observableField 到component
     */
    public void bindObservable(BaseViewModel<?> vm, ObservableBoolean selectField) {
        // Kept apart from bind, so the selection flag is bound independently of the style fields.
        imageBinder.bind(vm, selectField);
    }

    @Override
    public void attachComponent(Component target) {
        super.attachComponent(target);
        textBinder.setComponent(target);
        imageBinder.setComponent(target);
    }

}
