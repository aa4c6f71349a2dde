/*
 * Lays out a 56 px high logo-text card with three parts: a logo in the left image, a focus logo in
 * the right image, and a title. It uses DrawableStyle as its CSS data. onBindData records whether
 * a logo URL exists before the base bind runs. onDataApplied sets the insets and gaps, clamps the
 * text width, loads both images and sets the title. bindData loads both images again from the new
 * data.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoBgH56Component;

import app.cardstyle.DrawableStyle;
import app.cardstyle.ImageCard;

import app.glide.GlideUtils;

import app.ui.holder.LogoTextBinder;

import app.poster.LogoTextCard;

public class LogoTextLogoBgH56Presenter extends LogoTextCard<CPLogoTextLogoBgH56Component, LogoTextBinder<CPLogoTextLogoBgH56Component>> {

    @Override
    public ImageCard createCssData() {
        return new DrawableStyle();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setId(R.id.logoText);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the width follows the content and the
        // height is fixed at 56. applyLogoSize later sets the size to 220x56.
        setViewSize(-2, 56);
    }

    @Override
    public void onBindData(LogoTextViewInfo info) {
        // This is set before super.onBindData so the base bind already knows whether there is a
        // logo. Null info or an empty logoPic both count as no logo.
        setHasLogo(info != null && !TextUtils.isEmpty(info.logoPic));
        super.onBindData(info);
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo info) {
        super.onDataApplied(info);
        getBinding().setData(info);
        getComponent().setLeftInset(16);
        getComponent().setIconGap(12);
        getComponent().setTextGap(12);
        getComponent().setTrailingGap(24);
        // The title's width is kept between 0 and 206, so long titles cannot push the card past
        // that width.
        getComponent().clampTextWidth(0, 206);
        loadLogoPic(info.logoPic);
        loadFocusLogoPic(info.focusLogoPic);
        getComponent().setTitle(info.mainText);
    }

    @Override
    protected void applyLogoSize(int logoType) {
        super.applyLogoSize(logoType);
        // The base handling runs first, then the size is overridden, so every logo type ends at
        // 220x56.
        setViewSize(220, 56);
    }

    @Override
    public CPLogoTextLogoBgH56Component createComponent() {
        CPLogoTextLogoBgH56Component component = new CPLogoTextLogoBgH56Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextLogoBgH56Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        // The base result is discarded and true is always returned. Both pictures are requested
        // again from the data passed in.
        super.bindData(data);
        loadLogoPic(data.logoPic);
        loadFocusLogoPic(data.focusLogoPic);
        return true;
    }

    private void loadLogoPic(String logo) {
        // The loaded drawable goes through setLogoDrawable rather than straight into the
        // component, so a layout pass follows it.
        GlideUtils.loadUrlWithSetter(this, logo, getComponent().getLeftImage(), resource -> setLogoDrawable(resource));
    }

    private void loadFocusLogoPic(String focusLogoPic) {
        GlideUtils.loadUrlWithSetter(this, focusLogoPic, getComponent().getRightImage(), getComponent()::setFocusLogoDrawable);
    }

    private void setLogoDrawable(Drawable d) {
        getComponent().setLogoDrawable(d);
        // A layout is requested after the logo is set so that the component measures itself again
        // with the new logo in place.
        getComponent().requestLayout();
    }
}
