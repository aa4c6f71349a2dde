/*
 * Keeps the parent W260H72 curve update, then forces text size 26 and logo height 35 on the H72
 * component when it exists, returning the parent's result.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;

public class LogoTextCurveH72Model extends CPLogoTextViewCurveW260H72Model {
    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        boolean handled = super.onUpdateUI(info);
        CPLogoTextCurveH72Component component = getComponent();
        if (component != null) {
            component.setTextSize(26);
            component.setLogoHeight(35);
        }
        return handled;
    }
}
