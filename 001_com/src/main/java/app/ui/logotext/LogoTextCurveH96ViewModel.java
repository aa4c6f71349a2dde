/*
 * Pairs its component type with LogoTextBinder and a TallRectStyle, turning on focus and marquee
 * when the component is created. Everything else, including reserve handling, comes from
 * LogoTextReserveBaseViewModel.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH96Component;

import app.ui.holder.LogoTextBinder;
import app.cardstyle.BaseRectStyle;
import app.cardstyle.TallRectStyle;

public class LogoTextCurveH96ViewModel extends LogoTextReserveBaseViewModel<CPLogoTextCurveH96Component> {
    @Override
    public CPLogoTextCurveH96Component createComponent() {
        CPLogoTextCurveH96Component component = new CPLogoTextCurveH96Component();
        component.setFocusEnabled(true);
        component.setMarquee(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH96Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new TallRectStyle();
    }
}
