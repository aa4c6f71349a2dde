/*
 * Concrete W260H48 variant of the base logo-text presenter; its only change is creating a W260H48
 * component marked deferred.
 */
package app.ui.logotext;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectW260H48Component;

public class CPLogoTextViewRectW260H48Presenter extends BaseLogoTextViewPresenter<CPLogoTextViewRectW260H48Component> {

    @Override
    public CPLogoTextViewRectW260H48Component createComponent() {
        CPLogoTextViewRectW260H48Component component = new CPLogoTextViewRectW260H48Component();
        component.setDeferred(true);
        return component;
    }
}
