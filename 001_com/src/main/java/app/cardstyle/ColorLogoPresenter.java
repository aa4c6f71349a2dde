/*
 * Text-style card that binds no title and no subtitle and sets its two color states from fixed
 * resources. The style passed to applyColorValue is not read.
 */
package app.cardstyle;

import app.style.CardStyle;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

public class ColorLogoPresenter extends TextStyleBase {

    @Override
    protected void applyTitle(CardStyle style) {
    }

    @Override
    protected void applySubtitle(CardStyle style) {
    }

    /**
     * 设置颜色
     */
    @Override
    protected void applyColorValue(CardStyle style) {
        textColorStates.setColors(DrawableGetter.getColor(ResourceIds.resourceIdG2),
                DrawableGetter.getColor(ResourceIds.resourceIdX2));
    }
}
