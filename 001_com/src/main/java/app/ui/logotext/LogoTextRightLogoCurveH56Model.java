/*
 * Builds a 180 by 56 card with a title, a left logo from logoPic and a right logo from
 * focusLogoPic, both loaded through the Glide service. Focus scaling is turned off twice over: by
 * setFocusScaleEnabled(false) and by a focus scale of 1.0. The root view is made focusable and
 * clickable.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextRightLogoCurveH56Component;

import app.cardstyle.IconRectFallbackStyle;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

public class LogoTextRightLogoCurveH56Model extends LogoTextCard<LogoTextRightLogoCurveH56Component, LogoTextBinder<LogoTextRightLogoCurveH56Component>> {



    @Override
    public IconRectFallbackStyle createCssData() {
        return new IconRectFallbackStyle();
    }

    //region override
    @Override
    public LogoTextRightLogoCurveH56Component createComponent() {
        return new LogoTextRightLogoCurveH56Component();
    }

    @Override
    protected LogoTextBinder<LogoTextRightLogoCurveH56Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);

        setViewSize(180, 56);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo info) {
        // A null info or an empty logoPic marks the card as having no logo before the base class
        // updates the UI.
        boolean hasLogo = info != null && !TextUtils.isEmpty(info.logoPic);
        setHasLogo(hasLogo);
        return super.onUpdateUI(info);
    }

    @Override
    protected void onBindData(LogoTextViewInfo info) {
        super.onBindData(info);

        getComponent().setTitle(info.mainText);
    }

    private void applyLogoDrawable(Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        // notifyContentChanged follows only the left logo; the right logo's setter is handed to
        // the loader without it.
        getComponent().notifyContentChanged();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo info) {
        super.bindData(info);

        // Each request passes this model as its first argument and a setter that receives the
        // loaded drawable for its slot.
        GlideServiceHelper.getGlideService().into(
                this,
                info.logoPic,
                getComponent().getLeftLogo(),
                this::applyLogoDrawable);

        GlideServiceHelper.getGlideService().into(
                this,
                info.focusLogoPic,
                getComponent().getRightLogo(),
                getComponent()::setFocusLogoDrawable);
        return true;
    }

    @Override
    public float getFocusScale() {
        return 1.0f;
    }
    //endregion
}
