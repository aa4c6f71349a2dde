/*
 * Picks the cover in order: the button background's tagText, the card's backgroundFocus, a pending
 * value, then the ui-type border color resource.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

/**
 * The tall variant uses the height-96 button background (tagText), with the border color as its
 * placeholder.
 */
public class TallRectStyle extends BaseRectStyle {
    @Override
    protected void bindCover(CardStyle w) {
        // Both URL cases share the Rects (60,20,60,20) and (60,20,140,90), and a non-null w needs
        // a non-null buttonBackground for isEmpty.
        if (w == null || w.buttonBackground.isEmpty()) {
            if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
                if (!coverDrawable.applyPending()) {
                    coverDrawable.showResource(UiTypeCompat.getBorderColorForType(uiType));
                }
                return;
            } else {
                coverDrawable.setNinePatchUrl(w.backgroundFocus, new Rect(60, 20, 60, 20), new Rect(60, 20, 140, 90));
                return;
            }
        }
        coverDrawable.setNinePatchUrl(w.buttonBackground.tagText, new Rect(60, 20, 60, 20), new Rect(60, 20, 140, 90));
    }
}
