/*
 * Generic logo-text card base that binds a logo-text component through its binder and styles its
 * text with a new DescriptionStyle.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.TextStyleBase;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

public abstract class LogoTextViewModel2<Component extends AbstractLogoTextComponent,
        Binding extends LogoTextBinder<Component>>
        extends LogoTextCard<Component, Binding> {
    @Override
    public TextStyleBase createCssData() {
        return new DescriptionStyle();
    }
}
