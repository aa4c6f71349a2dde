/*
 * Binds StarIntroViewInfo data to a HalfScreenCoverDetailIntroComponent. The item view is made
 * unfocusable and clipping, and is sized from view type 2. Each update resets the component's
 * scroll and sets the description as its intro text.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.StarIntroViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewconvert.SolraNiaViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

public class StarIntroPresenter extends BaseComponentViewModel<StarIntroViewInfo, HalfScreenCoverDetailIntroComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // The item view itself cannot take focus; the component is created with focus enabled
        // instead.
        getItemView().setFocusable(false);
        getItemView().setFocusableInTouchMode(false);
        if (getItemView() instanceof ViewGroup) {
            ((ViewGroup) getItemView()).setClipChildren(true);
            ((ViewGroup) getItemView()).setClipToPadding(true);
        }
        getComponent().bindContentView(getItemView());
        // The first entry of the size array is passed to setViewSize as the first argument and the
        // second as the second.
        applyCardSize(2);
    }

    @Override
    protected Class<StarIntroViewInfo> getDataClass() {
        return StarIntroViewInfo.class;
    }

    @Override
    public HalfScreenCoverDetailIntroComponent createComponent() {
        HalfScreenCoverDetailIntroComponent component = new HalfScreenCoverDetailIntroComponent();
        component.setFocusEnabled(true);
        component.bindContentView(getItemView());
        return component;
    }

    @Override
    protected boolean onUpdateUI(StarIntroViewInfo data) {
        super.onUpdateUI(data);
        // Scroll is reset before the new text is set; returning true reports the update as
        // handled.
        getComponent().resetScroll();
        getComponent().setIntroText(data.description);
        return true;
    }

    protected void applyCardSize(int viewType) {
        int[] size = SolraNiaViewTypeConvert.defaultSize(viewType);
        setViewSize(size[0], size[1]);
    }


    public boolean shouldShowInList() {
        return true;
    }

    @Override
    public Action resolveAction() {
        // No action is attached, and a focus scale of 1.0 leaves the card at its normal size when
        // focused.
        return null;
    }

    @Override
    public float getFocusScale() {
        return 1.0f;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }
}
