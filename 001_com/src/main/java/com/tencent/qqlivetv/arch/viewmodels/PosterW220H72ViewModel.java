/*
 * Binds poster data to a focusable 220 by 72 component: the main text, an optional background
 * picture loaded through Glide, and a style chosen by an index. setItemIndex2 can be called before
 * or after the component exists; it stores the index, and onUpdateUI applies the stored index
 * again on each update.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import app.viewmodel2.BaseComponentViewModel;
import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.PosterW220H72Component;

public class PosterW220H72ViewModel extends BaseComponentViewModel<PosterViewInfo, PosterW220H72Component> {
    protected int itemIndex2;

    @Override
    public void initView(View view) {
        super.initView(view);
        this.setViewSize(220, 72);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public PosterW220H72Component createComponent() {
        return new PosterW220H72Component();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        this.getComponent().setText(data.mainText);
        String bgUrl = data.backgroundPic;
        // The background is loaded only for a non-empty URL; otherwise the component's current
        // background is left as it is.
        if (!TextUtils.isEmpty(bgUrl)) {
            RequestBuilder request = GlideServiceHelper.getGlideService().with(this).load(bgUrl);
            GlideServiceHelper.getGlideService().into(this, request, this.getComponent().getBackgroundImage(), this.getComponent()::setBackgroundDrawable);
        }

        this.getComponent().setStyle(this.itemIndex2);
        return true;
    }

    public void setItemIndex2(int index) {
        this.itemIndex2 = index;
        // Before the component exists the index is only stored, and onUpdateUI applies it later.
        if (this.getComponent() != null) {
            this.getComponent().setStyle(this.itemIndex2);
        }

    }

    @Override
    protected void onStop2() {
        // Clears the selected state before the base stop runs, so the view does not stay selected
        // after stopping.
        this.getHiveView().setSelected(false);
        super.onStop2();
    }
}
