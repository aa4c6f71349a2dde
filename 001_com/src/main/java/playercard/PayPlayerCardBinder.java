package playercard;

import app.lordato.LordaTo;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.tencent.qqlivetv.arch.asyncmodel.component.other.BasePayPlayerCardComponent;

/**
 * The images, texts and tag lists of the pay player card are pooled for the time the component is
 * attached and returned on detach. The player node and the placeholder are made by the component
 * itself.
 */
public class PayPlayerCardBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        BasePayPlayerCardComponent component = (BasePayPlayerCardComponent) data;
        component.focusBorder = ImageComponent.obtain();
        component.rightBackground = ImageComponent.obtain();
        component.leftBackground = ImageComponent.obtain();
        component.logoImage = ImageComponent.obtain();
        component.titleText = MarqueeTextDrawable.obtain();
        component.subtitleText = MarqueeTextDrawable.obtain();
        component.firstTagList = ScoreTextCanvas.obtain();
        component.secondTagList = ScoreTextCanvas.obtain();
        component.descriptionText = MarqueeTextDrawable.obtain();
        component.bottomMask = ImageComponent.obtain();
        component.playIcon = ImageComponent.obtain();
        component.noteText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        BasePayPlayerCardComponent component = (BasePayPlayerCardComponent) data;
        ImageComponent.release(component.focusBorder);
        ImageComponent.release(component.rightBackground);
        ImageComponent.release(component.leftBackground);
        ImageComponent.release(component.logoImage);
        MarqueeTextDrawable.reinitialize(component.titleText);
        MarqueeTextDrawable.reinitialize(component.subtitleText);
        ScoreTextCanvas.recycleStatic(component.firstTagList);
        ScoreTextCanvas.recycleStatic(component.secondTagList);
        MarqueeTextDrawable.reinitialize(component.descriptionText);
        ImageComponent.release(component.bottomMask);
        ImageComponent.release(component.playIcon);
        MarqueeTextDrawable.reinitialize(component.noteText);
    }
}
