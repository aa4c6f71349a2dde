/*
 * Picks the cover as the button background's subtitleText, then the card's backgroundFocus, then a
 * pending value, then the ui-type title color resource.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

/**
 * The wide variant uses the height-72 button background (subtitleText) and larger insets, with the
 * title color as its placeholder.
 */
public class WideRectStyle extends BaseRectStyle {
    @Override
    protected void bindCover(CardStyle w) {
        // Uses the same Rects as the tall style, (60,20,60,20) and (60,20,140,90), for both URLs,
        // and a non-null w needs a non-null buttonBackground.
        if (w == null || w.buttonBackground.isEmpty()) {
            if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
                if (!coverDrawable.applyPending()) {
                    coverDrawable.showResource(UiTypeCompat.getTitleColorForType(uiType));
                }
                return;
            } else {
                coverDrawable.setNinePatchUrl(w.backgroundFocus, new Rect(60, 20, 60, 20), new Rect(60, 20, 140, 90));
                return;
            }
        }
        coverDrawable.setNinePatchUrl(w.buttonBackground.subtitleText, new Rect(60, 20, 60, 20), new Rect(60, 20, 140, 90));
    }
}
