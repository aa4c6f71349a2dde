/*
 * Supplies a CPLogoTextViewRectW324H48Component to BaseLogoTextViewPresenter and creates it with
 * focus enabled. All other behaviour comes from the base presenter.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectW324H48Component;

public class LogoTextViewRectW324H48Presenter extends BaseLogoTextViewPresenter<CPLogoTextViewRectW324H48Component> {
    @Override
    public CPLogoTextViewRectW324H48Component createComponent() {
        CPLogoTextViewRectW324H48Component component = new CPLogoTextViewRectW324H48Component();
        component.setFocusEnabled(true);
        return component;
    }
}
