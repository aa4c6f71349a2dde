package playercard;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.ReservePlayerCardComponent;

/**
 * The poster, gradient, extra-info background and mask images and the five texts of the
 * reservation card are pooled for the time the component is attached. Each one is returned on
 * detach. The player node is made by the component itself.
 */
public class ReservePlayerCardBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        ReservePlayerCardComponent component = (ReservePlayerCardComponent) data;
        component.posterView = ImageComponent.obtain();
        component.bgGradientView = ImageComponent.obtain();
        component.extraInfoBg = ImageComponent.obtain();
        component.titleView = MarqueeTextDrawable.obtain();
        component.subtitleView = MarqueeTextDrawable.obtain();
        component.tagView = MarqueeTextDrawable.obtain();
        component.descView = MarqueeTextDrawable.obtain();
        component.extraInfoView = MarqueeTextDrawable.obtain();
        component.maskView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        ReservePlayerCardComponent component = (ReservePlayerCardComponent) data;
        ImageComponent.release(component.posterView);
        ImageComponent.release(component.bgGradientView);
        ImageComponent.release(component.extraInfoBg);
        MarqueeTextDrawable.reinitialize(component.titleView);
        MarqueeTextDrawable.reinitialize(component.subtitleView);
        MarqueeTextDrawable.reinitialize(component.tagView);
        MarqueeTextDrawable.reinitialize(component.descView);
        MarqueeTextDrawable.reinitialize(component.extraInfoView);
        ImageComponent.release(component.maskView);
    }
}
