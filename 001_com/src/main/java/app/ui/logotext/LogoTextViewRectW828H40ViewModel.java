/*
 * Presents the W828H40 logo-text component with deferred drawing. The base presenter handles
 * binding, and the view sets a focus scale of 1.02 after the base view setup.
 */
package app.ui.logotext;

import android.view.View;

import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewRectW828H40Component;

public class LogoTextViewRectW828H40ViewModel extends BaseLogoTextViewPresenter<CPLogoTextViewRectW828H40Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScale(1.02f);
    }

    @Override
    public CPLogoTextViewRectW828H40Component createComponent() {
        CPLogoTextViewRectW828H40Component cp = new CPLogoTextViewRectW828H40Component();
        cp.setDeferred(true);
        return cp;
    }
}
