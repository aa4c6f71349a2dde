/*
 * Adds a compact flag that changes which fallback tag resource is shown. The last bound template
 * is remembered so that changing the flag rebinds it at once.
 */
package app.cardstyle;

import android.text.TextUtils;

import app.style.CardStyle;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

public class FocusImageCard extends BindableStyle {
    private boolean compact = false;

    private CardStyle lastItem;

    @Override
    public void reset() {
        super.reset();
        // lastItem is dropped first, so setCompact rebinds no template and the cleared state is
        // drawn.
        lastItem = null;
        setCompact(false);
    }

    @Override
    public void bind(CardStyle value) {
        super.bind(value);
        // Stored after binding so that setCompact can replay it. reset clears it.
        lastItem = value;
    }

    @Override
    public void bindTag(CardStyle cardStyle) {
        if (cardStyle == null || TextUtils.isEmpty(cardStyle.playIcon)) {
            if (!tagDrawable.applyPending()) {
                // Compact mode swaps getLegacyValue for getLegacyValueAlt. A template with a
                // playIcon URL ignores the flag.
                if (isCompact()) {
                    tagDrawable.showResource(UiTypeCompat.getLegacyValueAlt(uiType));
                } else {
                    tagDrawable.showResource(UiTypeCompat.getLegacyValue(uiType));
                }
            }
            return;
        }
        tagDrawable.setImageUrl(cardStyle.playIcon);
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * 设置紧凑模式并重新绑定最近的数据
     *
     * @param value 是否紧凑
     */
    public void setCompact(boolean value) {
        compact = value;
        // Rebinds even when the value is unchanged. With lastItem null, both cover and tag take
        // their fallback paths.
        bind(lastItem);
    }
}
