/*
 * Binds a ButtonInfo2 to a logo tile component that has a title, a logo image and a logo
 * background. Each picture comes from a bundled drawable when its number field is positive,
 * otherwise from a URL text field loaded with a placeholder, and otherwise it is cleared. The icon
 * is settled before the background because the empty-background case copies the logo's drawable.
 * The last data is kept for resolveAction and the accessors.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.FunctionTipsLogoW40H40RectH72Component;

import app.player.presenter.ButtonInfo2;
import app.viewmodel2.BaseComponentViewModel;

public class FunctionTipsLogoViewModel extends BaseComponentViewModel<ButtonInfo2, FunctionTipsLogoW40H40RectH72Component> {

    private ButtonInfo2 viewInfo;

    @Override
    protected Class<ButtonInfo2> getDataClass() {
        return ButtonInfo2.class;
    }

    @Override
    public FunctionTipsLogoW40H40RectH72Component getComponent() {
        return super.getComponent();
    }

    public ButtonInfo2 getViewInfo3() {
        return viewInfo;
    }

    public int getItemIndex2() {
        // Returns 0 before any data has been bound.
        return viewInfo == null ? 0 : viewInfo.getViewType();
    }

    @Override
    public FunctionTipsLogoW40H40RectH72Component createComponent() {
        return new FunctionTipsLogoW40H40RectH72Component();
    }

    @Override
    protected boolean onUpdateUI(ButtonInfo2 data) {
        super.onUpdateUI(data);
        viewInfo = data;
        getComponent().setTitle(data.getTitle());
        //icon
        if (data.getCount() > 0) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoImage());
            getComponent().setLogoImage(DrawableGetter.getDrawable(data.getCount()));
        } else {
            // The subtitle field holds the icon's image URL here.
            if (!TextUtils.isEmpty(data.getSubtitle())) {
                RequestBuilder<Drawable> requestBuilder = GlideServiceHelper
                        .getGlideService()
                        .with(this)
                        .load(data.getSubtitle())
                        .placeholder(R.drawable.defaultPlaceholder);
                // A multiplier of 1 keeps the image at its full requested size.
                requestBuilder.sizeMultiplier(1);

                GlideServiceHelper.getGlideService().into(this, requestBuilder,
                        getComponent().getLogoImage(), getComponent()::setLogoImage);
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoImage());
                getComponent().setLogoImage(null);
            }
        }
        //background
        if (data.getIndex() > 0) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoBackground());
            getComponent().setLogoBackground(DrawableGetter.getDrawable(data.getIndex()));
        } else {
            if (!TextUtils.isEmpty(data.getLabel())) {
                RequestBuilder<Drawable> requestBuilder = GlideServiceHelper
                        .getGlideService()
                        .with(this)
                        .load(data.getLabel())
                        .placeholder(R.drawable.defaultPlaceholder);
                requestBuilder.sizeMultiplier(1);

                GlideServiceHelper.getGlideService().into(this, requestBuilder,
                        getComponent().getLogoBackground(), getComponent()::setLogoBackground);
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoBackground());
                // With no background source, the background reuses whatever the logo image shows
                // at this moment, which is not yet the final icon if its URL load is still
                // running.
                getComponent().setLogoBackground(getComponent().getLogoImage().getDrawable());
            }
        }
        return true;
    }

    @Override
    public Action resolveAction() {
        // Null until the first update.
        return viewInfo == null ? null : viewInfo.getAction();
    }
}
