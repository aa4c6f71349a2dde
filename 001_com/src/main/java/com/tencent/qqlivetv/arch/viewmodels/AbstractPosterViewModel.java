/*
 * Base for poster view models: the subtitle and highlight setters do nothing unless a subclass
 * overrides them, and text styling comes from a new DescriptionStyle.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.TextStyleBase;

public abstract class AbstractPosterViewModel extends LogoTextViewModel5 {

    public void setSubtitle(String text) {};

    public void setHighlight(boolean hightlight) {}


    @Override
    public TextStyleBase createCssData() {
        return new DescriptionStyle();
    }
}
