/*
 * Binds the cover to the card's shadow image URL. Without one it keeps a pending value or shows
 * one of four tag cover resources selected by uiType.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;

import app.style.CardStyle;

public class TagTextStyle extends TextColorStyle {
    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.shadow)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(
                        uiType.selectQuad(
                                R.drawable.tag_cover_bg, R.drawable.tag_cover_bg_alt,
                                R.drawable.tag_cover_bg_third, R.drawable.tag_cover_bg_extra));
            }
        } else {
            coverDrawable.setImageUrl(w.shadow);
        }
    }
}
