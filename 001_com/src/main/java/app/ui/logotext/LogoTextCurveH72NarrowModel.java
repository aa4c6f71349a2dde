/*
 * Card model whose onDataApplied lets its parent run first, then sets the logo size to 40 by 200
 * and the text size to 26.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;

public class LogoTextCurveH72NarrowModel extends CPLogoTextViewCurveW260H72Model {
    @Override
    protected void onDataApplied(LogoTextViewInfo data) {
        // The parent runs first, so these sizes are the last ones set.
        super.onDataApplied(data);
        CPLogoTextCurveH72Component component = getComponent();
        if (component != null) {
            component.setLogoSize(40, 200);
            component.setTextSize(26);
        }
    }
}
