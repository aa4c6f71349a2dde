/*
 * Supplies the logo URLs for the logo presenter: hint for the normal state and footer for the
 * focused state. Both are null when the card style is not an ExtendedStyle.
 */
package app.cardstyle;

import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.style.CardStyle;
import app.style.ExtendedStyle;

public class ExtraTextStyle extends LogoPresenter {
    @Override
    protected String getNormalLogoUrl(CardStyle w) {
        ExtendedStyle extendedStyle = TvVideoUtils.castIfInstance(w, ExtendedStyle.class);
        return extendedStyle == null ? null : extendedStyle.hint;
    }

    @Override
    protected String getFocusedLogoUrl(CardStyle w) {
        ExtendedStyle extendedStyle = TvVideoUtils.castIfInstance(w, ExtendedStyle.class);
        return extendedStyle == null ? null : extendedStyle.footer;
    }
}
