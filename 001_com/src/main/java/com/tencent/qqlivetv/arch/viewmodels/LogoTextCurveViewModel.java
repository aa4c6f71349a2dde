/*
 * Presents a focusable logo-and-title item with wrap-content width and a fixed height, using a
 * component that draws a title, a normal logo and a focus logo. Each data update sets fixed
 * focused and normal text colours and the title. It then applies an optional logo size taken from
 * the item's extra data. Finally it loads both logo images through the Glide service into the
 * component's drawable setters.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveCenterH56LogoW48H48Component;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.cardstyle.ImageCard;
import app.cardstyle.IconRectFallbackStyle;
import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

public class LogoTextCurveViewModel extends GenericBindingPresenter<LogoTextViewInfo,
        LogoTextCurveCenterH56LogoW48H48Component,
        BaseComponentBinder<LogoTextCurveCenterH56LogoW48H48Component, LogoTextViewInfo>> {

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void initView(View view){
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Width wraps the content while height is fixed at 56; the view is made focusable in both
        // key and touch modes.
        setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<LogoTextCurveCenterH56LogoW48H48Component, LogoTextViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public LogoTextCurveCenterH56LogoW48H48Component createComponent() {
        return new LogoTextCurveCenterH56LogoW48H48Component();
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo logoTextInfo){
        super.onUpdateUI(logoTextInfo);
        getComponent().setFocusTextColor(DrawableGetter.getColor(R.color.text_focused));
        getComponent().setNormalTextColor(DrawableGetter.getColor(R.color.text_normal));
        getComponent().setTitle(logoTextInfo.mainText);

        //设置图标大小
        int size = (int) CommonUtils2.getLongExtra(getItemInfo(), "extra_data.logo_size", 0L);
        if (size > 0) {
            getComponent().setLogoSize(size);
        }

        // Load logo image
        if(!TextUtils.isEmpty(logoTextInfo.logoPic)) {
            GlideServiceHelper.getGlideService().into(this,
                    GlideServiceHelper.getGlideService().with(this).asDrawable().load(logoTextInfo.logoPic),
                    getComponent().getLogoImage(),
                    getComponent()::setLogoDrawable
            );
        }


        // The focus logo uses focusLogoPic when set and falls back to logoPic otherwise. For
        // example, an empty focusLogoPic with logoPic set loads the same image for both states.
        // When both are empty, no focus image is loaded.
        final String logoPic;
        if(!TextUtils.isEmpty(logoTextInfo.focusLogoPic)){
            logoPic = logoTextInfo.focusLogoPic;
        }else{
            logoPic = logoTextInfo.logoPic;
        }
        // Load logo highlight image
        if(!TextUtils.isEmpty(logoPic)) {
            GlideServiceHelper.getGlideService().into(this,
                    GlideServiceHelper.getGlideService().with(this).asDrawable().load(logoPic),
                    getComponent().getLogoHighlightImage(),
                    getComponent()::setFocusLogoDrawable
            );
        }
        // Reports the update as handled whether or not any image was requested.
        return true;
    }


}
