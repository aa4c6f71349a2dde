/*
 * Binds a logo-and-text component by adding a text binder and a boolean-field binder to the base
 * binders.
 */
package app.ui.holder;

import com.lanvenex.video.data.jce.tvVideoSuper.BigVViewInfo;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.ui.binding.BooleanFieldBinder;
import app.ui.binding.TextBinder;

public class BigVLogoBinder<Component extends AbstractLogoTextComponent>
    extends BaseComponentBinder<Component, BigVViewInfo> {

    private final TextBinder<Component> textBinder = TextBinder.create();
    private final BooleanFieldBinder<Component> imageBinder = BooleanFieldBinder.create();


    @Override
    public void bind(BaseViewModel<?> vm, ImageCard cssInfo) {
        super.bind(vm, cssInfo);
        // The cast throws for an ImageCard that is not a TextStyleBase; a null cssInfo passes
        // through, and the text binder then gets null.
        TextStyleBase stylePack = (TextStyleBase) cssInfo;
        //文字颜色
        textBinder.bind(vm, stylePack == null ? null : stylePack.textColorStates);
    }

    /**
     * Base binders attach first, then the child binders take the same target.
     */
    @Override
    public void attachComponent(Component target) {
        super.attachComponent(target);
        textBinder.setComponent(target);
        imageBinder.setComponent(target);
    }

}
