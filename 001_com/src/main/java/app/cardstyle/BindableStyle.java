/*
 * Binds a CardStyle template to the card's cover and tag drawables. A template URL is loaded when
 * present. A null template or empty URL field falls back to a bundled resource chosen by uiType,
 * but only when applyPending() returns false.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

/**
 * 可绑定数据的基类
 */
public class BindableStyle extends ImageCard {

    /**
     * The cover and the tag drawable are ImageCard's, registered there; the tag follows the cover.
     */
    @Override
    public void bind(CardStyle value) {
        super.bind(value);
        bindTag(value);
    }

    /**
     * 绑定封面
     *
     * @param cardStyle 模板
     */
    @Override
    protected void bindCover(CardStyle cardStyle) {
        // A null template or empty shadow URL takes the fallback path. The early return keeps
        // setNinePatchUrl from running with an empty URL.
        if (cardStyle == null || TextUtils.isEmpty(cardStyle.shadow)) {
            if (!coverDrawable.applyPending()) {
                // selectQuad maps the current uiType to one of four shadow drawables.
                coverDrawable.showResource(uiType.selectQuad(R.drawable.cover_shadow_primary, R.drawable.cover_shadow_secondary,
                        R.drawable.cover_shadow_tertiary, R.drawable.cover_shadow_quaternary));
            }
            return;
        }
        // The URL is handed over with two fixed Rects. No fallback resource is shown on this path.
        coverDrawable.setNinePatchUrl(cardStyle.shadow, new Rect(60, 60, 60, 60), new Rect(70, 70, 90, 90));
    }

    /**
     * 绑定标签图标
     *
     * @param cardStyle 模板
     */
    public void bindTag(CardStyle cardStyle) {
        // Follows the same fallback rule as bindCover, but the single fallback resource comes from
        // UiTypeCompat.getLegacyValue.
        if (cardStyle == null || TextUtils.isEmpty(cardStyle.playIcon)) {
            if (!tagDrawable.applyPending()) {
                tagDrawable.showResource(UiTypeCompat.getLegacyValue(uiType));
            }
            return;
        }
        tagDrawable.setImageUrl(cardStyle.playIcon);
    }
}
