/*
 * Picks a nine-patch cover URL from the card style, keeping a pending value before falling back to
 * a color resource when neither URL is set.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

/**
 * The cover comes from the height-56 button background (titleText), then the focus background, then
 * the ui-type primary color.
 */
public class IconRectStyle extends BaseRectStyle {
    @Override
    protected void bindCover(CardStyle w) {
        // When w is null both conditions hold, so the null case lands in the resource branch; a
        // non-null w needs a non-null buttonBackground.
        if (w == null || w.buttonBackground.isEmpty()) {
            if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
                if (!coverDrawable.applyPending()) {
                    coverDrawable.showResource(UiTypeCompat.getPrimaryColorForType(uiType));
                }
                return;
            } else {
                coverDrawable.setNinePatchUrl(w.backgroundFocus, new Rect(50, 20, 50, 20), new Rect(50, 20, 110, 75));
                return;
            }
        }
        coverDrawable.setNinePatchUrl(w.buttonBackground.titleText, new Rect(50, 20, 50, 20), new Rect(50, 20, 110, 75));
    }
}
