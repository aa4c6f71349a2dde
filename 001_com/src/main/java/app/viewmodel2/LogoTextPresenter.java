/*
 * Presents a logo-and-text cell. It sets the title, loads a normal logo and a focused logo through
 * Glide into the component, and then sizes the cell by logoTextType. A subclass hook, onResetLogo,
 * runs before any image is requested.
 */
package app.viewmodel2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.viewmodels.LogoTextViewModel6;
import com.tencent.qqlivetv.arch.yjview.LogoTextLogoW40H40RectH72Component;

import app.ui.holder.LogoTextBinder;

public class LogoTextPresenter extends LogoTextViewModel6<LogoTextLogoW40H40RectH72Component, LogoTextBinder<LogoTextLogoW40H40RectH72Component>> {

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        // data is used without a null check, so bindData must receive a non-null item.
        getComponent().setTitle(data.mainText);

        // logo的处理
        onResetLogo();
        String url = data.logoPic;
        if (!TextUtils.isEmpty(url)) {
            // sizeMultiplier(1f) loads at the full target size; an empty logoPic skips the normal
            // logo load.
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(url).sizeMultiplier(1f);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        }

        // The focused logo falls back to the normal logo URL; with only logoPic "a" set, both
        // loads use "a", and with neither set no focused load happens.
        url = TextUtils.isEmpty(data.focusLogoPic) ? data.logoPic : data.focusLogoPic;
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(url).sizeMultiplier(1f);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getLogoHighlightImage(), getComponent()::setFocusLogoDrawable);
        }

        // The cell size is applied after the image requests have started, based on logoTextType.
        applyCellSize(data.logoTextType);
        return true;
    }

    /** 加载 logo 前调用，默认不处理，供子类重置 logo **/
    protected void onResetLogo() {
    }

    @Override
    public LogoTextLogoW40H40RectH72Component createComponent() {
        return new LogoTextLogoW40H40RectH72Component();
    }

    @Override
    protected LogoTextBinder<LogoTextLogoW40H40RectH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

}
