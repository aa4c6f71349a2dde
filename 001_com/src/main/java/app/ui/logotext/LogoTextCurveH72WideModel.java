/*
 * Wide variant of the H72 base card that uses a 40 by 376 logo and a text size of 26. These are
 * applied when the component is created and again after each data apply, because the base
 * onDataApplied sets the logo back to 48 by 420.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;

public class LogoTextCurveH72WideModel extends LogoTextCurveH72BaseModel {
    private void applyLayoutSize(CPLogoTextCurveH72Component component) {
        if (component == null) {
            return;
        }
        component.setLogoSize(40, 376);
        component.setTextSize(26);
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo data) {
        super.onDataApplied(data);
        applyLayoutSize(getComponent());
    }

    @Override
    public CPLogoTextCurveH72Component createComponent() {
        CPLogoTextCurveH72Component component = new CPLogoTextCurveH72Component();
        component.setFocusEnabled(true);
        applyLayoutSize(component);
        return component;
    }
}
