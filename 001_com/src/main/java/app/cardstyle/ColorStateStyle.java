/*
 * Adds a color state list driven by the card's secondaryTextFocusColor, on top of the description
 * style's cover and text binding.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;

import app.style.CardStyle;

public class ColorStateStyle extends DescriptionStyle {
    public final CssColorStateList colorStateList = new CssColorStateList(getColorValue(ResourceIds.text_color));

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void applyStyle(CardStyle w) {
        // The whole parent chain runs first, so this state list is set after the cover, the main
        // text color and the titles.
        super.applyStyle(w);
        applyColorStates(w);
    }

    protected void applyColorStates(CardStyle w) {
        if (w != null && CssColorHelper.isColorString(w.secondaryTextFocusColor)) {
            try {
                colorStateList.setColor(CssColorHelper.parseColor(w.secondaryTextFocusColor));
                return;
            } catch (Exception e) {
                // keep going
            }
        }
        // Reached when the value is absent, too long or throws; a staged color wins over the
        // ui-type text color resource.
        if (!colorStateList.applyStagedIfSet()) {
            colorStateList.setColor(getColorValue(
                    uiType.selectPair(
                            ResourceIds.text_color,
                            ResourceIds.secondary_text_color_alt)));
        }
    }
}
