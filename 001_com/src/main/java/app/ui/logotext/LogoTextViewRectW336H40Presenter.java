/*
 * Supplies a CPLogoTextViewRectW336H40Component to BaseLogoTextViewPresenter and creates it with
 * focus enabled. All other behaviour comes from the base presenter.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectW336H40Component;

public class LogoTextViewRectW336H40Presenter extends BaseLogoTextViewPresenter<CPLogoTextViewRectW336H40Component> {

    @Override
    public CPLogoTextViewRectW336H40Component createComponent() {
        CPLogoTextViewRectW336H40Component component = new CPLogoTextViewRectW336H40Component();
        component.setFocusEnabled(true);
        return component;
    }
}
