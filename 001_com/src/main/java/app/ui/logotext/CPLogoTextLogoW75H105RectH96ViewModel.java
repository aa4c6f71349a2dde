/*
 * Drives a focusable logo-and-title card: it creates the component, binds a LogoTextViewInfo and
 * loads up to two logo images through Glide. bindData records whether a logo URL exists before the
 * base card binds. It then sizes the logo from logoTextType and starts the image loads.
 * onRefreshData copies mainText into the title. The normal logo goes to the component's left image
 * slot and the focused logo to the right slot; the focused one falls back to the normal URL when
 * no focus URL is given.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextLogoW75H105RectH96Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.DescriptionStyle;
import app.glide.GlideUtils;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

/**
 * 带图标标题组件
 */
public class CPLogoTextLogoW75H105RectH96ViewModel extends LogoTextCard<CPLogoTextLogoW75H105RectH96Component, LogoTextBinder<CPLogoTextLogoW75H105RectH96Component>> {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public CPLogoTextLogoW75H105RectH96Component createComponent() {
        CPLogoTextLogoW75H105RectH96Component component =  new CPLogoTextLogoW75H105RectH96Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextLogoW75H105RectH96Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo viewInfo) {
        // TextUtils.isEmpty treats null and "" alike, so either means no logo; the flag is set
        // before the base bind runs.
        boolean hasLogo = !TextUtils.isEmpty(viewInfo.logoPic);
        setHasLogo(hasLogo);
        super.bindData(viewInfo);
        applyLogoSize(viewInfo.logoTextType);
        updateLogo(viewInfo);
        // The bind reports success for every input, including one with no logo.
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo viewInfo) {
        super.onRefreshData(viewInfo);
        getComponent().setTitle(viewInfo.mainText);
    }


    /**
     * Setter handed to the loader for the unfocused logo; the layout request lets the component
     * re-measure once the drawable arrives.
     */
    private void setLogoDrawable(Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        getComponent().requestLayout();
    }

    private void updateLogo(LogoTextViewInfo info) {
        if (!TextUtils.isEmpty(info.logoPic)) {
            final RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(info.logoPic)
                    .sizeMultiplier(1.0f);
            GlideUtils.loadPictureWithSetter(this, requestBuilder, getComponent().getLeftImage(), this::setLogoDrawable);
        }

        // Runs when either URL is present. Example: logoPic "a" and focusLogoPic empty loads "a"
        // into the right slot; with both empty, neither slot is loaded.
        if (!TextUtils.isEmpty(info.focusLogoPic ) || !TextUtils.isEmpty(info.logoPic)) {
            final String focusLogoPic = TextUtils.isEmpty(info.focusLogoPic) ? info.logoPic : info.focusLogoPic;
            final RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(focusLogoPic)
                    .sizeMultiplier(1.0f);
            GlideUtils.loadPictureWithSetter(this, requestBuilder, getComponent().getRightImage(), getComponent()::setFocusLogoDrawable);
        }

    }

    /**
     * 绑定生命周期
     *
     * @param owner TV生命周期持有者的实例
     */
    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    /**
     * 释放生命周期
     *
     * @param owner TV生命周期持有者的实例
     */
    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
    }


    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public DescriptionStyle createCssData() {
        return new DescriptionStyle();
    }
}
