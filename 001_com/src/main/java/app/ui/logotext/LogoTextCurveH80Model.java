/*
 * Drives a focusable logo-and-title card of custom width 280 that does not scale on focus.
 * bindData applies the logo size and loads logoBgPic into the component's logo image, and
 * onDataApplied then sets the title from mainText.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH80Component;

import app.ui.holder.LogoTextBinder;
import app.poster.LogoTextCurveCard;

public class LogoTextCurveH80Model extends LogoTextCurveCard<LogoTextCurveH80Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo logoTextViewInfo) {
        super.bindData(logoTextViewInfo);
        // bindData always returns true, so the caller always treats the bind as accepted once the
        // logo size is applied.
        applyLogoSize(logoTextViewInfo.logoTextType);
        loadLogoPic(logoTextViewInfo.logoBgPic, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        return true;
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo logoTextViewInfo) {
        super.onDataApplied(logoTextViewInfo);
        getComponent().setTitle(logoTextViewInfo.mainText);
    }

    @Override
    public LogoTextCurveH80Component createComponent() {
        LogoTextCurveH80Component component = new LogoTextCurveH80Component();
        component.setFocusEnabled(true);
        component.setCustomWidth(280);
        return component;
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH80Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public float getFocusScale() {
        return 1;
    }

    /**
     * A non-empty URL is loaded through the Glide service into the given target. An empty or null
     * URL cancels any load pending on that target and clears the drawable, so a late load cannot
     * overwrite the card and the previous logo is not left showing.
     */
    private void loadLogoPic(String logoPic, DrawableTagSetter tagSetter, DrawableSetter drawableSetter) {
        if (!TextUtils.isEmpty(logoPic)) {
            GlideServiceHelper.getGlideService().into(this, logoPic, tagSetter, drawableSetter);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), tagSetter);
            drawableSetter.setDrawable(null);
        }
    }
}
