/*
 * Binds a logo-text card with a logo background. After the base binder handles the card, the text
 * binder gets the style's press drawable and the logo binder its focus drawable; attachComponent
 * hands the same component to all three binders.
 */
package poster;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoBgH56Component;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.DrawableStyle;
import app.cardstyle.ImageCard;

import app.ui.holder.LogoTextBinder;

import binder.LogoImageBinder;
import binder.TextBinder;

public class LogoTextLogoBgH56Presenter extends LogoTextBinder<CPLogoTextLogoBgH56Component> {
    private final LogoImageBinder<CPLogoTextLogoBgH56Component> logoPresenter = LogoImageBinder.create();
    private final TextBinder<CPLogoTextLogoBgH56Component> textPresenter = TextBinder.create();

    @Override
    public void bind( BaseViewModel<?> vm, ImageCard h56LogoBg) {
        super.bind(vm, h56LogoBg);
        // The cast throws ClassCastException for an ImageCard that is not a DrawableStyle. A null
        // card passes through, and each sub-binder receives null.
        final DrawableStyle img = (DrawableStyle) h56LogoBg;
        textPresenter.bind(vm, img == null? null:img.pressDrawable);
        logoPresenter.bind(vm, img == null ? null : img.focusDrawable);
    }

    @Override
    public void attachComponent(CPLogoTextLogoBgH56Component component) {
        super.attachComponent(component);
        textPresenter.attachComponent(component);
        logoPresenter.attachComponent(component);
    }
}
