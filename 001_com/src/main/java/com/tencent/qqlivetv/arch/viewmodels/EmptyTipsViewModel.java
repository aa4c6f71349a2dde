/*
 * Shows a Tips model as an empty-state block with an icon on top and text below. bindData starts
 * loading the icon through the shared Glide service, and the result reaches the component through
 * setTopIconDrawable. onDataApplied sets the text. Focus scaling is turned off and the item is
 * reported as custom.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.EmptyTipsTopIconComponent;

import app.ui.holder.BaseComponentBinder;

import app.viewmodel2.GenericBindingPresenter;

public class EmptyTipsViewModel extends GenericBindingPresenter<Tips, EmptyTipsTopIconComponent,
        BaseComponentBinder<EmptyTipsTopIconComponent, Tips>> {
    /**
     * Always false, so this item opts out of the focus scale effect.
     */
    public boolean isFocusScaleEnabled() {
        return false;
    }

    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    protected BaseComponentBinder<EmptyTipsTopIconComponent, Tips> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public EmptyTipsTopIconComponent createComponent() {
        return new EmptyTipsTopIconComponent();
    }

    @Override
    protected boolean bindData(Tips dataModel) {
        super.bindData(dataModel);
        // The request is built with this presenter as its owner and loads tips_front_icon. The
        // drawable is then delivered to the component's top icon through the setter callback.
        RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(dataModel.tips_front_icon);
        GlideServiceHelper.getGlideService().into(this, builder, getComponent().getTopIcon(),
                getComponent()::setTopIconDrawable);
        return true;
    }

    @Override
    protected void onDataApplied(Tips data) {
        super.onDataApplied(data);
        // The text is set in onDataUpdated, while the icon is set in bindData, so the two
        // are updated at different points.
        getComponent().setTipsText(data.tips_text);
    }

    public boolean isCustomItem() {
        return true;
    }
}
