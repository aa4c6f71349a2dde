/*
 * Logo card whose focused and normal logo URLs are replaced by an ExtendedStyle's leftText and
 * suffixText. A replacement is used only when the style is an ExtendedStyle, the field is
 * non-empty and the item also has a logo URL.
 */
package app.cardstyle;

import app.style.CardStyle;
import app.style.ExtendedStyle;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class TitleLogoPresenter extends LogoPresenter {

    @Override
    protected String getFocusedLogoUrl(CardStyle style) {
        ExtendedStyle extended = TvVideoUtils.castIfInstance(style, ExtendedStyle.class);
        return extended == null ? null : extended.leftText;
    }

    @Override
    protected String getNormalLogoUrl(CardStyle style) {
        ExtendedStyle extended = TvVideoUtils.castIfInstance(style, ExtendedStyle.class);
        return extended == null ? null : extended.suffixText;
    }
}
