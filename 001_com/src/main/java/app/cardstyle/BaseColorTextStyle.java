/*
 * Sets textColorStates from the card's mainTextFocusColor. If that value is absent, too long or
 * unparsable, a staged color is kept, or else the label color resource picked by uiType is used.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;

import app.style.CardStyle;

public abstract class BaseColorTextStyle extends TextStyleBase {

    @Override
    protected void applyColorValue(CardStyle w) {
        if (w == null || !CssColorHelper.isColorString(w.mainTextFocusColor)) {
            // The fallback here never goes through applyDefaultColor, so overriding
            // applyDefaultColor has no effect on this subclass.
            if (!textColorStates.applyStagedIfSet()) {
                textColorStates.setColor(getColorValue(uiType.selectPair(
                        ResourceIds.label_color,
                        ResourceIds.label_color_alt)));
            }
            return;
        }
        try {
            int clr = CssColorHelper.parseColor(w.mainTextFocusColor);
            textColorStates.setColor(clr);
        } catch (Exception e) {
            if (!textColorStates.applyStagedIfSet()) {
                textColorStates.setColor(getColorValue(uiType.selectPair(
                        ResourceIds.label_color,
                        ResourceIds.label_color_alt)));
            }
        }
    }
}
