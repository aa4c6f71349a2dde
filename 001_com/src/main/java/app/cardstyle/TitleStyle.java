/*
 * Binds a title text and a title color. The text comes only from a VipStyle's privilegeSmallPic.
 * The color comes from mainTextHighlightColor, falling back to applyFallback and then the ui-type
 * text color resource.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;

import app.style.CardStyle;
import app.style.VipStyle;

public class TitleStyle extends ImageCard {
    public final CssObservableField<String> titleText = new CssObservableField<>();
    public final CssObservableColor titleColor = new CssObservableColor();

    private void applyTitle(CardStyle w) {
        // Any other card style, including null, leaves titleText as it was, without even applying
        // its pending value.
        if (w instanceof VipStyle) {
            VipStyle v = (VipStyle) w;
            String v2Text = v.privilegeSmallPic;
            if (w == null || TextUtils.isEmpty(v2Text)) {
                titleText.applyPending();
            } else {
                titleText.update(v2Text);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Only the text is cleared here; titleColor is not.
        titleText.clear();
    }

    @Override
    public void applyStyle(CardStyle w) {
        super.applyStyle(w);
        applyTitle(w);
        applyColor(w);
    }

    protected void applyColor(CardStyle w) {
        // Uses the highlight color, not the focus color read by the other text styles, and values
        // over 10 characters skip parsing.
        if (w == null || !CssColorHelper.isColorString(w.mainTextHighlightColor)) {
            if (!titleColor.applyFallback()) {
                titleColor.update(getColorValue(uiType.selectPair(
                        ResourceIds.text_color,
                        ResourceIds.text_color_alt)));
            }
        } else {
            try {
                // A short string that still fails to parse takes the same fallback as a missing
                // one.
                titleColor.update((CssColorHelper.parseColor(w.mainTextHighlightColor)));
            } catch (Exception e) {
                if (!titleColor.applyFallback()) {
                    titleColor.update(getColorValue(uiType.selectPair(
                            ResourceIds.text_color,
                            ResourceIds.text_color_alt)));
                }
            }
        }
    }
}
