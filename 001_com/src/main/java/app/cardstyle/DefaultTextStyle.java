/*
 * Replaces the last-resort text color with the default label color resource picked by uiType.
 * applyColorValue only delegates, so the base parsing flow is unchanged.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;

import app.style.CardStyle;

public class DefaultTextStyle extends TextStyleBase {
    @Override
    protected void applyDefaultColor() {
        textColorStates.setColor(getColorValue(uiType.selectPair(
                ResourceIds.default_label_color, ResourceIds.default_label_color_alt)));
    }

    @Override
    protected void applyColorValue(CardStyle w) {
        super.applyColorValue(w);
    }
}
