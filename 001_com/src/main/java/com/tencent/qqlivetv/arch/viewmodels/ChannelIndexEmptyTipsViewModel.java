/*
 * Shows an empty-state tip card: the Tips text goes straight into a
 * ChannelIndexEmptyTipsComponent, while the front icon is loaded asynchronously through the Glide
 * service and handed to the component's empty image.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.ChannelIndexEmptyTipsComponent;
import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.GenericBindingPresenter;

public class ChannelIndexEmptyTipsViewModel extends GenericBindingPresenter<Tips, ChannelIndexEmptyTipsComponent, BaseComponentBinder<ChannelIndexEmptyTipsComponent, Tips>> {
    @Override
    public void initView(View view) {
        super.initView(view);
        // The tip card cannot take focus, so directional navigation passes over it.
        view.setFocusable(false);
        setViewSize(1148, 556);
    }

    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    protected BaseComponentBinder<ChannelIndexEmptyTipsComponent, Tips> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public ChannelIndexEmptyTipsComponent createComponent() {
        return new ChannelIndexEmptyTipsComponent();
    }

    @Override
    protected boolean bindData(Tips data) {
        super.bindData(data);
        getComponent().setTipsText(data.tips_text);
        RequestBuilder srcRequest = GlideServiceHelper.getGlideService().with(this).load(data.tips_front_icon);
        // The request is built against this presenter, and once the image loads the drawable is
        // passed to setEmptyDrawable.
        GlideServiceHelper.getGlideService().into(this, srcRequest, getComponent().getEmptyImage(), getComponent()::setEmptyDrawable);
        return true;
    }
}
