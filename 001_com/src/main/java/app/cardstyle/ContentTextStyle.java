/*
 * Binds the cover to the card's backgroundFocus image URL. Without one it keeps a pending value or
 * shows the content cover resource, while the text color comes from the parent's label color flow.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;

import app.style.CardStyle;

public class ContentTextStyle extends BaseColorTextStyle {
    @Override
    protected void bindCover(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(R.drawable.content_cover_bg);
            }
        } else {
            coverDrawable.setImageUrl(w.backgroundFocus);
        }
    }
}
