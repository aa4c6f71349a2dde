/*
 * Binds a StarIntroViewInfo to a HalfScreenCoverProfileStarIntroComponent that shows a star's
 * description and can scroll it. initView makes the item focusable, clips its children to its
 * bounds, and sizes it from SolraNiaViewTypeConvert with state 1. onUpdateUI resets the scroll
 * before setting the new text, and the item's focusability then follows what setIntroText returns.
 * The item resolves no action, does not enlarge on focus, and stops its scroll animation when its
 * lifecycle detaches.
 */
package com.tencent.qqlivetv.detail.solrania;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.StarIntroViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewconvert.SolraNiaViewTypeConvert;
import app.viewmodel2.BaseComponentViewModel;

public class StarIntroItemHolder extends BaseComponentViewModel<StarIntroViewInfo, HalfScreenCoverProfileStarIntroComponent> {
    @Override
    public void initView(View view) {
        super.initView(view);
        getItemView().setFocusable(true);
        getItemView().setFocusableInTouchMode(true);
        // Clipping keeps scrolled intro text from drawing outside the item's bounds.
        if(getItemView() instanceof ViewGroup) {
            ((ViewGroup)getItemView()).setClipChildren(true);
            ((ViewGroup)getItemView()).setClipToPadding(true);
        }
        // The content view is bound here as well as in createComponent, for the case where the
        // component already exists.
        if (getComponent() != null) {
            getComponent().bindContentView(getItemView());
        }
       setItemSize(1);
    }

    @Override
    protected Class<StarIntroViewInfo> getDataClass() {
        return StarIntroViewInfo.class;
    }

    @Override
    public HalfScreenCoverProfileStarIntroComponent createComponent() {
        HalfScreenCoverProfileStarIntroComponent component = new HalfScreenCoverProfileStarIntroComponent();
        component.setFocusEnabled(true);
        component.bindContentView(getItemView());
        return component;
    }

    @Override
    protected boolean onUpdateUI(StarIntroViewInfo data) {
        super.onUpdateUI(data);
        if (getComponent() != null) {
          // 1. 重置滚动
          getComponent().resetScroll();

          // 2. 设置文本
          boolean isIntroFocusable = getComponent().setIntroText(data.description);
          // 不滚动的时候,就设置成不可获取焦点
          getItemView().setFocusable(isIntroFocusable);
          getItemView().setFocusableInTouchMode(isIntroFocusable);
        }
        return true;
    }

    protected void setItemSize(int state) {
        int[] sizeWithState = SolraNiaViewTypeConvert.defaultSize(state);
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
    public boolean isFocusEnabled() {
        return true;
    }

    @Override
    public Action resolveAction() {
        return null;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        if (getComponent() != null) {
            // Stops a running scroll so it does not keep animating after the item leaves its
            // lifecycle.
            getComponent().stopScrollAnimation();
        }
    }

    @Override
    public float getFocusScale() {
        // A scale of 1 keeps the item at its normal size when focused.
        return 1f;
    }
}
