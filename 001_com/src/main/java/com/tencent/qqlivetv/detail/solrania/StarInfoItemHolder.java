/*
 * Binds a StarViewInfo to a HalfScreenCoverProfileStarInfoComponent. The item view never takes
 * focus itself and is sized from SolraNiaAltViewTypeConvert with state 1. bindData loads the
 * star's face image, circle-cropped and with a placeholder icon, into the poster through
 * GlideUtils. onUpdateUI then sets the name, secondary text and third text.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.StarViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;
import app.viewconvert.SolraNiaAltViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

public class StarInfoItemHolder extends BaseComponentViewModel<StarViewInfo, HalfScreenCoverProfileStarInfoComponent> {
    @Override
    public void initView(View view) {
        super.initView(view);
        getItemView().setFocusable(false);
        getItemView().setFocusableInTouchMode(false);
        setItemSize(1);
    }

    @Override
    protected Class<StarViewInfo> getDataClass() {
        return StarViewInfo.class;
    }

    @Override
    public HalfScreenCoverProfileStarInfoComponent createComponent() {
        HalfScreenCoverProfileStarInfoComponent component = new HalfScreenCoverProfileStarInfoComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean bindData(StarViewInfo data) {
        super.bindData(data);
        // The image request is tied to this view model through with(this).
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                .with(this)
                .load(data.faceUrl)
                .placeholder(R.drawable.placeholderIcon)
                .circleCrop();
        GlideUtils.loadPictureWithSetter(this, builder,
                getComponent().getPosterComponent(),getComponent()::setPosterDrawable);
        return true;
    }

    @Override
    protected boolean onUpdateUI(StarViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        getComponent().setNameText(viewInfo.starName);
        getComponent().setRoleText(viewInfo.secondaryText);
        getComponent().setDescText(viewInfo.thirdText);
        return true;
    }

    protected void setItemSize(int state) {
        // The returned array holds width at index 0 and height at index 1.
        int[] sizeWithState = SolraNiaAltViewTypeConvert.defaultSize(state);
        setViewSize(sizeWithState[0], sizeWithState[1]);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }


    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    public boolean isFocusEnabled() { return true; }
}
