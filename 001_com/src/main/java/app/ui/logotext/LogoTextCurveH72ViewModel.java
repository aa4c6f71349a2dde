/*
 * Ties a logo-text card to its component type, the shared LogoTextBinder and a WideRectStyle.
 * Focus and marquee are switched on when the component is created, and all data and reserve
 * handling is inherited from LogoTextReserveBaseViewModel.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;

import app.cardstyle.BaseRectStyle;
import app.cardstyle.WideRectStyle;
import app.ui.holder.LogoTextBinder;

public class LogoTextCurveH72ViewModel extends LogoTextReserveBaseViewModel<CPLogoTextCurveH72Component> {
    @Override
    public CPLogoTextCurveH72Component createComponent() {
        CPLogoTextCurveH72Component component = new CPLogoTextCurveH72Component();
        component.setFocusEnabled(true);
        component.setMarquee(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new WideRectStyle();
    }
}
