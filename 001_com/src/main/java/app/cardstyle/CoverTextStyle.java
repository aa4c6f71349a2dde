/*
 * Binds the cover to the card's shadow image URL, falling back to a pending value and then to the
 * cover placeholder resource.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;

import app.style.CardStyle;

public class CoverTextStyle extends TextColorStyle {

    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.shadow)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(R.drawable.cover_placeholder);
            }
        } else {
            coverDrawable.setImageUrl(w.shadow);
        }
    }
}
