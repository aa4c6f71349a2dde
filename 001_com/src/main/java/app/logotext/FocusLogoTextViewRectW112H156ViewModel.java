package app.logotext;

import android.view.View;

/**
 * 聚焦按钮相关VM
 */
public class FocusLogoTextViewRectW112H156ViewModel extends LogoTextViewRectW112H156ViewModel {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Applied after the parent init; only this subclass narrows the component to 102.
        getComponent().setWidth(102);
    }

}
