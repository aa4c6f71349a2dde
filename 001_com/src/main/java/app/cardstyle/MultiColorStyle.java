/*
 * Extends the text color style with a second color, an icon and a tag cover, each falling back to
 * one of four resources picked by uiType. Its steps run after TextColorStyle's own text color
 * step. reset clears the fallbacks of both colors and clears the icon.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;

import app.style.CardStyle;

public class MultiColorStyle extends TextColorStyle {
    private void applyTextColor(CardStyle w) {
        // Ignores w and runs after the parent's private text color step, so textColor ends with
        // applyFallback's result or this selectQuad resource, whatever the parent set.
        if (!textColor.applyFallback()) {
            textColor.update(getColorValue(uiType.selectQuad(
                    ResourceIds.multi_text_color, ResourceIds.multi_text_color_alt,
                    ResourceIds.multi_text_color, ResourceIds.text_color)));
        }
    }

    private void applySecondaryColor(CardStyle w) {
        // backgroundColor reads the same mainTextFocusColor as the text color. Absent, too long or
        // unparsable values all lead to applyFallback and then the quad resource.
        if (w == null || !CssColorHelper.isColorString(w.mainTextFocusColor)) {
            if (!backgroundColor.applyFallback()) {
                backgroundColor.update(getColorValue(uiType.selectQuad(
                        ResourceIds.text_color, ResourceIds.text_color_alt,
                        ResourceIds.text_color, ResourceIds.text_color_extra)));
            }
        } else {
            try {
                backgroundColor.update(CssColorHelper.parseColor(w.mainTextFocusColor));
            } catch (Exception e) {
                if (!backgroundColor.applyFallback()) {
                    backgroundColor.update(getColorValue(uiType.selectQuad(
                            ResourceIds.text_color, ResourceIds.text_color_alt,
                            ResourceIds.text_color, ResourceIds.text_color_extra)));
                }
            }
        }
    }

    protected void applyIconDrawable(CardStyle w) {
        // Ignores w, so the icon is always a pending value or the ui-type icon resource.
        if (!iconDrawable.applyPending()) {
            iconDrawable.showResource(uiType.selectQuad(
                    R.drawable.multi_icon_bg, R.drawable.multi_icon_bg_alt,
                    R.drawable.multi_icon_bg, R.drawable.multi_icon_bg_extra));
        }
    }

    @Override
    public void reset() {
        super.reset();
        textColor.clearFallback();
        backgroundColor.clearFallback();
        iconDrawable.clear();
    }

    @Override
    public void applyStyle(CardStyle w) {
        super.applyStyle(w);
        applyTextColor(w);
        applySecondaryColor(w);
        applyIconDrawable(w);
    }

    @Override
    protected void bindCover(CardStyle w) {
        // Same cover rule as TagTextStyle: the shadow URL, then a pending value, then the ui-type
        // tag cover.
        if (w == null || TextUtils.isEmpty(w.shadow)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(
                        uiType.selectQuad(
                                R.drawable.tag_cover_bg, R.drawable.tag_cover_bg_alt,
                                R.drawable.tag_cover_bg_third, R.drawable.tag_cover_bg_extra));
            }
        } else {
            coverDrawable.setImageUrl(w.shadow);
        }
    }
}
