/*
 * Binds the cover as a nine-patch from the card's backgroundFocus URL with two fixed Rects.
 * Without a URL a pending value is kept, or else the ui-type text color resource is shown.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

public class DescriptionStyle extends TextStyleBase {

    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(
                        UiTypeCompat.getTextColorForType(uiType));
            }
        } else {
            coverDrawable.setNinePatchUrl(w.backgroundFocus, new Rect(20, 20, 20, 20), new Rect(32, 32, 50, 50));
        }
    }
}
