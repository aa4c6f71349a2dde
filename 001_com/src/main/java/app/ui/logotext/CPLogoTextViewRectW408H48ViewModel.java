/*
 * Supplies the W408H48 rect component, with focus enabled, to the shared logo-text presenter,
 * which handles all binding.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectW408H48Component;

public class CPLogoTextViewRectW408H48ViewModel extends BaseLogoTextViewPresenter<CPLogoTextViewRectW408H48Component> {
    @Override
    public CPLogoTextViewRectW408H48Component createComponent() {
        CPLogoTextViewRectW408H48Component component = new CPLogoTextViewRectW408H48Component();
        component.setFocusEnabled(true);
        return component;
    }
}
