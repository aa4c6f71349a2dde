/*
 * Adds a text color bound from the card's mainTextFocusColor, plus a background color and an icon
 * drawable that subclasses fill. reset also clears the text color's fallback.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;

import app.style.CardStyle;

public class TextColorStyle extends ImageCard {
    public final CssObservableColor textColor = new CssObservableColor();
    public final CssObservableColor backgroundColor = new CssObservableColor();
    public final CssNetworkDrawable iconDrawable = new CssNetworkDrawable();

    private void applyTextColor(CardStyle w) {
        // A null style, an empty or over-10-character value, and a string whose parse throws all
        // end the same way: applyFallback, and if that reports false, the ui-type text color
        // resource.
        if (w == null || !CssColorHelper.isColorString(w.mainTextFocusColor)) {
            if (!textColor.applyFallback()) {
                textColor.update(getColorValue(
                        uiType.selectPair(
                                ResourceIds.text_color,
                                ResourceIds.text_color_alt)));
            }
            return;
        }
        try {
            textColor.update((CssColorHelper.parseColor(w.mainTextFocusColor)));
        } catch (Exception e) {
            if (!textColor.applyFallback()) {
                textColor.update(getColorValue(
                        uiType.selectPair(
                                ResourceIds.text_color,
                                ResourceIds.text_color_alt)));
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        textColor.clearFallback();
    }

    @Override
    public void applyStyle(CardStyle w) {
        // Runs after the parent chain, so subclasses that extend applyStyle see textColor already
        // set when their own steps run.
        super.applyStyle(w);
        applyTextColor(w);
    }
}
