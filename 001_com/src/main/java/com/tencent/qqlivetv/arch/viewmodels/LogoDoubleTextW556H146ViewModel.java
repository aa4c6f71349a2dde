/*
 * Fills a 556x146 card whose component shows a title, an optional subtitle and two corner images.
 * onUpdateUI first lets the superclass bind the data and then sets these fields itself. Focus
 * changes switch the title and subtitle colours through updateColors. The card grows by 5% when
 * focused.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoDoubleTextViewW556H146Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.ui.holder.LogoTextBinder;

public class LogoDoubleTextW556H146ViewModel extends LogoTextViewModel6<LogoDoubleTextViewW556H146Component,
        LogoTextBinder<LogoDoubleTextViewW556H146Component>> {

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    public boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        // Runs after the superclass update, so the values set here replace any the superclass
        // applied.
        bindLogoInfo(data);
        return true;
    }

    @Override
    public LogoDoubleTextViewW556H146Component createComponent() {
        return new LogoDoubleTextViewW556H146Component();
    }

    @Override
    protected LogoTextBinder<LogoDoubleTextViewW556H146Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The size is fixed here rather than taken from the data.
        AutoSizeUtils.setViewSize(view, 556, 146);
    }


    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
        updateColors(focus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    public float getFocusScale() {
        return 1.05f; // 5%焦点缩放比例
    }

    private void bindLogoInfo(LogoTextViewInfo logoInfo) {
        if (logoInfo == null) {
            return;
        }

        LogoDoubleTextViewW556H146Component component = getComponent();
        component.setTitle(logoInfo.mainText);
        // This white is only a starting value; updateColors below sets the colour again to match
        // the focus state.
        component.setTitleColor(DrawableGetter.getColor(R.color.ui_color_basic_white));
        component.setTitleSize(32);
        component.setFrameVisible(false);
        component.setTagVisible(false);

        // An empty secondary text hides and clears the subtitle, so a reused card does not show an
        // old subtitle.
        if (!TextUtils.isEmpty(logoInfo.secondaryText)) {
            component.setSubtitleVisible(true);
            component.setSubtitle(logoInfo.secondaryText);
        } else {
            component.setSubtitleVisible(false);
            component.setSubtitle("");
        }

        // The card may already hold focus when new data arrives, so the colours follow the current
        // focus state instead of staying unfocused.
        updateColors(getHiveView().hasFocus());

        // Both corner images are loaded at 108x97. An empty URL sets the image to null, so a
        // reused card does not keep an older logo.
        if (!TextUtils.isEmpty(logoInfo.logoPic)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(logoInfo.logoPic)
                    .override(108, 97);
            // The load receives the current corner image and a setter lambda, and the loaded
            // drawable reaches the component through that lambda.
            GlideServiceHelper.getGlideService().into(this, builder,
                    component.getCornerImage(),
                    drawable -> component.setCornerImage(drawable));
        } else {
            component.setCornerImage(null);
        }

        // The focus logo goes to the overlay slot and follows the same load-or-clear rule as the
        // normal logo.
        if (!TextUtils.isEmpty(logoInfo.focusLogoPic)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(logoInfo.focusLogoPic)
                    .override(108, 97);
            GlideServiceHelper.getGlideService().into(this, builder,
                    component.getCornerImageOverlay(),
                    drawable -> component.setCornerImageOverlay(drawable));
        } else {
            component.setCornerImageOverlay(null);
        }
    }

    private void updateColors(boolean focused) {
        LogoDoubleTextViewW556H146Component component = getComponent();
        // When focused, the title and subtitle switch to the film-focus white and black. When not
        // focused, both use the basic white.
        if (focused) {
            component.setTitleColor(DrawableGetter.getColor(R.color.ui_color_filmfocus_white));
            component.setSubtitleTextColor(DrawableGetter.getColor(R.color.ui_color_filmfocus_black));
        } else {
            component.setTitleColor(DrawableGetter.getColor(R.color.ui_color_basic_white));
            component.setSubtitleTextColor(DrawableGetter.getColor(R.color.ui_color_basic_white));
        }
    }
}
