/*
 * Shows a StarInfo as a circular-cropped face poster with a name, a badge and an optional
 * subtitle. The `large` flag, fixed at construction, selects the stacked layout, a 172x272 size
 * instead of 172x236, a subtitle font size and subtitle coloring. Colors are recomputed by
 * updateFocusColors on every data change, state change and focus change. Font sizes are applied on
 * onShow.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.HalfScreenCirclePosterComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.viewmodel2.BaseComponentViewModel;

public class HalfScreenCirclePosterViewModel extends BaseComponentViewModel<StarInfo, HalfScreenCirclePosterComponent> {
    /**
     * Set only by the constructor; every size and color branch reads it.
     */
    private boolean large;

    public HalfScreenCirclePosterViewModel(boolean large) {
        this.large = large;
        // The component is requested here in the constructor, so stacked mode is set before
        // initView or any binding runs.
        getComponent().setStacked(this.large);
    }

    /**
     * The small variant sets only the title size and leaves the subtitle size at the component's
     * default.
     */
    private void updateSize() {
        if (large) {
            getComponent().setTitleSize(32);
            getComponent().setSubtitleSize(28);
        } else {
            getComponent().setTitleSize(32);
        }
    }

    private void updateFocusColors() {
        // State flag 1 and view focus lead to the same focused colors; only when neither holds do
        // the light title and normal subtitle apply. Subtitle color is touched only in the large
        // variant.
        boolean pressed = getStateFlag(1);
        if (pressed) {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.focusedTitle));
            if (large) {
                getComponent().setSubtitleColor(getItemView().getResources().getColor(ResourceIds.focusedTitle));
            }
        } else if (getItemView().hasFocus()) {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.focusedTitle));
            if (large) {
                getComponent().setSubtitleColor(getItemView().getResources().getColor(ResourceIds.focusedTitle));
            }
        } else {
            getComponent().setTitleColor(getItemView().getResources().getColor(ResourceIds.lightText));
            if (large) {
                getComponent().setSubtitleColor(getItemView().getResources().getColor(ResourceIds.normalText));
            }
        }
        // The cover drawable and badge color are reapplied on every call, whatever the state.
        getComponent().setCoverDrawable(DrawableGetter.getDrawable(R.drawable.posterCover));
        getComponent().setBadgeColor(getItemView().getResources().getColor(ResourceIds.lightText));
    }

    @Override
    public void onDataChanged(String state, UiType uiType, String sdkVersion, String version) {
        super.onDataChanged(state, uiType, sdkVersion, version);
        updateFocusColors();

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        if (large) {
            setViewSize(172, 272);
        } else {
            setViewSize(172, 236);
        }
    }

    @Override
    protected Class<StarInfo> getDataClass() {
        return StarInfo.class;
    }

    @Override
    public HalfScreenCirclePosterComponent createComponent() {
        return new HalfScreenCirclePosterComponent();
    }

    @Override
    protected boolean bindData(StarInfo data) {
        super.bindData(data);
        getComponent().setTitle(data.starName);
        // The badge prefers roleName; without it, starRole 1 shows the starRoleOne string and any
        // other role clears the badge. For example, roleName "" with starRole 2 gives an empty
        // badge.
        if (TextUtils.isEmpty(data.roleName)) {
            if (data.starRole == 1) {
                getComponent().setBadgeText(getItemView().getContext().getString(R.string.starRoleOne));
            } else {
                getComponent().setBadgeText("");
            }
        } else {
            getComponent().setBadgeText(data.roleName);
        }
        // Subtitle is set only for roles 1 and 2; for others it is cleared.
        if (data.starRole == 1) {
            getComponent().setSubtitle(getItemView().getContext().getString(R.string.starRoleOne));
        } else if (data.starRole == 2) {
            getComponent().setSubtitle(data.roleName);
        } else {
            getComponent().setSubtitle("");
        }
        // The face is requested only for a non-empty faceUrl; the request is built against the
        // item view, circle-cropped, and loaded into the component's background view.
        if (!TextUtils.isEmpty(data.faceUrl)) {
            GlideServiceHelper.getGlideService()
                    .into(this,
                    (RequestBuilder) GlideServiceHelper.getGlideService().with(getItemView()).asDrawable().load(data.faceUrl)
                    .circleCrop(), getComponent().getBackgroundView());
        }
        // A fresh ItemInfo carries only the star's action, so the base class's item-info handling
        // sees that action and nothing else.
        ItemInfo bi = new ItemInfo();
        bi.action = data.action;
        setItemInfo(bi);
        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        updateFocusColors();
    }

    @Override
    public void onShow() {
        super.onShow();
        updateSize();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateFocusColors();
    }
}
