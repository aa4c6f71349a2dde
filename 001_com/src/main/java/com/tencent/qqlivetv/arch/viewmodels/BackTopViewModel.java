/*
 * Binds Tips data to a TipsBackTopComponent that shows a back-to-top text, icon and overlay taken
 * from app resources. No Tips field is read, so every bind shows the same content. initView makes
 * the root focusable and sets its size before any data is bound.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import app.viewmodel2.BaseComponentViewModel;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.TipsBackTopComponent;

public class BackTopViewModel extends BaseComponentViewModel<Tips, TipsBackTopComponent> {
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rootView.setFocusable(true);
        setViewSize(1148, 72);
    }

    @Override
    protected Class<Tips> getDataClass() {
        return Tips.class;
    }

    @Override
    public TipsBackTopComponent createComponent() {
        return new TipsBackTopComponent();
    }

    @Override
    protected boolean bindData(Tips data) {
        // The base bind runs first, and true is returned whatever the Tips content, so the bind
        // always counts as handled.
        super.bindData(data);
        getComponent().setText(ApplicationConfig.getResources().getString(R.string.tips_back_top_text));
        getComponent().setIcon(DrawableGetter.getDrawable(R.drawable.tips_back_top_icon));
        getComponent().setOverlay(DrawableGetter.getDrawable(R.drawable.tips_back_top_overlay));
        return true;
    }
}
