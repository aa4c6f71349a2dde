/*
 * Chooses the cover in priority order: the button background's titleText, then backgroundFocus,
 * then a pending value, then the ui-type primary color resource. Both URLs use the same nine-patch
 * Rects.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

public class IconRectFallbackStyle extends BaseRectStyle {
    @Override
    protected void bindCover(CardStyle w) {
        // A non-null w must carry a non-null buttonBackground, since isEmpty is called on it.
        if (w == null || w.buttonBackground.isEmpty()) {
            if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
                if (!coverDrawable.applyPending()) {
                    coverDrawable.showResource(UiTypeCompat.getPrimaryColorForType(getUiType()));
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
