/*
 * Fills a DetailTicketComponent from a SinglePayTicketPanelInfo. It first cancels image loads tied
 * to the root view. Then it loads ticketBackground into the poster image, and ticketImage as a
 * rounded bitmap of 196 by 274 into the rotatable image. Finally it sets the three texts and the
 * image rotation. Null info leaves the component untouched and returns false.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableRectTagSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelInfo;

import app.viewmodel2.BaseComponentViewModel;

/**
 * 票据公用部分
 */
public class DetailTicketViewModel extends BaseComponentViewModel<SinglePayTicketPanelInfo, DetailTicketComponent> {

    public DetailTicketViewModel() {
    }

    @Override
    protected Class<SinglePayTicketPanelInfo> getDataClass() {
        return SinglePayTicketPanelInfo.class;
    }

    @Override
    public DetailTicketComponent createComponent() {
        return new DetailTicketComponent();
    }

    @Override
    protected boolean onUpdateUI(@Nullable SinglePayTicketPanelInfo panelInfo) {
        if (panelInfo == null) {
            return false;
        }
        GlideServiceHelper.getGlideService().cancel(getRootView());
        //检票背景，不需要尺寸
        if (!TextUtils.isEmpty(panelInfo.ticketBackground)) {
            // The loaded drawable goes to setPosterDrawable, which requests a layout so that
            // onMeasure can use the drawable's size.
            GlideServiceHelper.getGlideService().into(
                this,
                panelInfo.ticketBackground,
                new NoSizeTagSetterWrapper(getComponent().getPosterView()),
                getComponent()::setPosterDrawable
            );
        }
        if (!TextUtils.isEmpty(panelInfo.ticketImage)) {
            //金色背景
            GlideServiceHelper.getGlideService().with(this)
                    .asBitmap()
                    .load(panelInfo.ticketImage)
                    .override(//宽度
                            AutoDesignUtils.designpx2px(196.0F),
                            //高度
                            AutoDesignUtils.designpx2px(274.0F))
                    .sizeMultiplier(1.0f)
                    .transform(new RoundedCorners(AutoDesignUtils.designpx2px(8.0F)))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            // The bitmap goes to setBackgroundBitmap, which only applies it once
                            // the component is created.
                            getComponent().setBackgroundBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            //do nothing
                        }
                    });
        }
        //主标题
        getComponent().setTitleText(panelInfo.mainTitle);
        //辅助标题
        getComponent().setInfoText(panelInfo.mainContent);
        //底部备注
        getComponent().setFooterText(panelInfo.subContent);
        //设置旋转角度
        applyStatusTransform(panelInfo);
        return true;
    }

    /**
     * 调整金色背景的旋转角度和旋转中心
     */
    private void applyStatusTransform(@NonNull SinglePayTicketPanelInfo panelInfo) {
        //旋转角度
        float rotate = 360f - panelInfo.rotateDegree;
        //中点x
        float centerX = 0;
        //中点y
        float centerY = 0;

        // rotateCenter 0 to 3 picks a corner, clockwise from top left; for example, rotateCenter 2
        // gives the pivot (1, 1). Any other value keeps the top-left defaults of (0, 0).
        switch (panelInfo.rotateCenter) {
            //左上角
            case 0 -> {
                centerX = 0;
                centerY = 0;
            }
            //右上角
            case 1 -> {
                centerX = 1;
                centerY = 0;
            }
            //右下角
            case 2 -> {
                centerX = 1;
                centerY = 1;
            }
            //左下角
            case 3 -> {
                centerX = 0;
                centerY = 1;
            }
        }
        // 360 - rotateDegree equals -rotateDegree modulo 360, so the image turns against the given
        // angle; for example, 15 gives 345, and 0 gives 360.
        getComponent().setBackgroundTransform(rotate, centerX, centerY);
    }

    /**
     * Forwards tag and drawable calls to the wrapped setter, but reports an empty Rect where a
     * size would be.
     */
    public static class NoSizeTagSetterWrapper implements DrawableRectTagSetter {
        private final DrawableTagSetter delegate;

        public NoSizeTagSetterWrapper(DrawableTagSetter delegate) {
            this.delegate = delegate;
        }

        @Override
        public Rect getRect() {
            //海报不需要裁切
            return new Rect(0, 0, 0, 0);
        }

        @Override
        public Object getTag(int key) {
            // Tags live on the delegate, so a new wrapper around the same poster view sees the
            // tags set earlier.
            return delegate.getTag(key);
        }

        @Override
        public void setDrawable(Drawable drawable) {
            delegate.setDrawable(drawable);
        }

        @Override
        public void setTag(int key, Object tag) {
            delegate.setTag(key, tag);
        }

    }

}
