/*
 * Colors the logo presenter's text from the card style. It tries mainTextFocusColor first, then,
 * only in UI_NORMAL, the fallbackColor string, and last applyFallback or the status color resource
 * for the ui type.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.uikit.UiType;

import app.style.CardStyle;

public class StatusTextStyle extends LogoPresenter {
    private String fallbackColor = "";

    @Override
    protected void bindCover(CardStyle w) {
        super.bindCover(w);
    }

    @Override
    protected void updateColor(final CardStyle w) {
        // A color-string value that fails to parse goes straight to applyFallback and the
        // resource, without trying fallbackColor.
        if (CssColorHelper.isColorString(w == null ? null : w.mainTextFocusColor)) {
            try {
                int c = CssColorHelper.parseColor(w.mainTextFocusColor);
                color.update(c);
                return;
            } catch (Exception e) {
                // keep going
            }
            if (!color.applyFallback()) {
                color.update(getColorValue(uiType.selectPair(ResourceIds.status_text_color, ResourceIds.secondary_text_color_alt)));
            }
            return;
        } else if (uiType == UiType.UI_NORMAL) {
            // fallbackColor starts empty, which isColorString rejects, so that case takes the
            // applyFallback path below.
            if (CssColorHelper.isColorString(fallbackColor)) {
                try {
                    int c = CssColorHelper.parseColor(fallbackColor);
                    color.update(c);
                    return;
                } catch (Exception e) {
                    // keep going
                }
                if (!color.applyFallback()) {
                    color.update(getColorValue(uiType.selectPair(ResourceIds.status_text_color, ResourceIds.secondary_text_color_alt)));
                }
                return;
            } else if (!color.applyFallback()) {
                color.update(getColorValue(uiType.selectPair(ResourceIds.status_text_color, ResourceIds.secondary_text_color_alt)));
            }
        } else if (!color.applyFallback()) {
            color.update(getColorValue(uiType.selectPair(ResourceIds.status_text_color, ResourceIds.secondary_text_color_alt)));
        }
    }
}
