/*
 * Binds the cover to the card's backgroundFocus image URL, else a pending value, else the
 * secondary cover resource for the ui type. The text color comes from the parent's label color
 * flow.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;

import app.style.CardStyle;

public class SecondaryTextStyle extends BaseColorTextStyle {
    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(
                        uiType.selectPair(
                                R.drawable.secondary_cover_bg,
                                R.drawable.secondary_cover_bg_alt));
            }
        } else {
            coverDrawable.setImageUrl(w.backgroundFocus);
        }
    }
}
