/*
 * When w is present with a button background or a focus background, the cover gets an empty
 * nine-patch URL with zero Rects; otherwise the cover is left as it was.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;

public class EmptyRectStyle extends BaseRectStyle {
    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || w.buttonBackground.isEmpty()) {
            if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
                // leave the cover untouched
            } else {
                coverDrawable.setNinePatchUrl("", new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0));
            }
        } else {
            coverDrawable.setNinePatchUrl("", new Rect(0, 0, 0, 0), new Rect(0, 0, 0, 0));
        }
    }
}
