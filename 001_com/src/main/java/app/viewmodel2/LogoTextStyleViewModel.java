/*
 * Restyles the W260H72 logo-text model. After the parent's `onUpdateUI` it sets the title color,
 * text size 28 and bold, so these win over the parent's settings, and it returns the parent's
 * result unchanged.
 */
package app.viewmodel2;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextStyleViewModel extends LogoTextCurveW260H72Model{

    public LogoTextStyleViewModel() {
        super();
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo logoTextViewInfo) {
        boolean ret = super.onUpdateUI(logoTextViewInfo);
        getComponent().setTitleColor(DrawableGetter.getColor(R.color.logoText));
        getComponent().setTextSize(28);
        getComponent().setBold(true);
        return ret;
    }
}
