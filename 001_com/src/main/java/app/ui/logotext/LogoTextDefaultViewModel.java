/*
 * Reuses the rect-logo presenter in its compact form, styled with a TextStyleBase.
 */
package app.ui.logotext;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;

public class LogoTextDefaultViewModel extends LogoTextRectLogoPresenter {
    @Override
    protected boolean isCompact() {
        return true;
    }

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }
}
