/*
 * Binds a button data model to a panel-button component. Title, subtitle and footer become colored
 * spannables whose main color depends on the data's layout style, and the data's tag is passed
 * through unchanged. Poster and poster-mask images are fetched as bitmaps and handed to the
 * component when ready. The view is made focusable on creation, and setFocusIndex later changes
 * the component's layout style independently of the bound data.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.VipPanelButtonComponent;

import jq.ColorParser;
import app.viewmodel2.BaseComponentViewModel;
import com.bumptech.glide.request.transition.Transition;
import model.ButtonData;

public class VipPanelButtonViewModel3 extends BaseComponentViewModel<ButtonData, VipPanelButtonComponent> {

    /**
     * Passes the same color to both color slots, so the text is one tone.
     */
    private SpannableStringBuilder createColoredText(String text, int colorRes) {
        return ColorParser.createSpannable(text,
                DrawableGetter.getColor(colorRes),
                DrawableGetter.getColor(colorRes));
    }


    /**
     * Style 2 maps to L2; style 1 and any other value fall back to J2.
     */
    private int getTextColor(int layoutStyle) {
        //标题及文案字体显示
        int txtColor = ResourceIds.resourceIdJ2;
        if (1 == layoutStyle) {
            txtColor = ResourceIds.resourceIdJ2;
        } else if (2 == layoutStyle) {
            txtColor = ResourceIds.resourceIdLowerL2;
        }
        return txtColor;
    }

    private SpannableStringBuilder createTwoToneText(String text, int color1, int color2) {
        return ColorParser.createSpannable(text,
                DrawableGetter.getColor(color1),
                DrawableGetter.getColor(color2));
    }

    /**
     * Requests a bitmap sized width by height in screen pixels and passes it to the callback when
     * ready; clearing the load does nothing here.
     */
    private void loadBitmap(String url, BitmapCallback bitmapCallback, int width, int height) {
        GlideServiceHelper.getGlideService()
                .with(this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bitmapCallback.accept(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<ButtonData> getDataClass() {
        return ButtonData.class;
    }

    @Override
    public VipPanelButtonComponent createComponent() {
        return new VipPanelButtonComponent();
    }

    @Override
    protected boolean bindData(ButtonData data) {
        // Null data leaves the component unchanged and returns false.
        if (data == null) {
            return false;
        }

        getComponent().setTitle(createColoredText(data.title, getTextColor(data.layoutStyle)));
        // Subtitle and footer use the style color as the first color and F2 as the second.
        getComponent().setSubtitle(createTwoToneText(data.subTitle, getTextColor(data.layoutStyle), ResourceIds.resourceIdF2));
        getComponent().setFooter(createTwoToneText(data.footer, getTextColor(data.layoutStyle), ResourceIds.resourceIdF2));
        getComponent().setTag(data.tag);
        // No request is made for a null or empty URL.
        if (!TextUtils.isEmpty(data.posterUrl)) {
            loadBitmap(data.posterUrl, getComponent()::setPosterBitmap,
                    AutoDesignUtils.designpx2px(556), AutoDesignUtils.designpx2px(180));
        }
        if (!TextUtils.isEmpty(data.posterMaskUrl)) {
            loadBitmap(data.posterMaskUrl, getComponent()::setPosterMaskBitmap,
                    AutoDesignUtils.designpx2px(556), AutoDesignUtils.designpx2px(180));
        }
        return true;
    }

    /**
     * Changes only the component's layout style; the text colors chosen from the data's style in
     * bindData stay as they are.
     */
    public void setFocusIndex(int index) {
        getComponent().setLayoutStyle(index);
    }

    private interface BitmapCallback {
        void accept(Bitmap bitmap);
    }
}
