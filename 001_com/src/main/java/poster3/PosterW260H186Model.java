/*
 * Binds a poster item's main text, subtitle and optional icon image to a focusable component.
 * Whether the component is selected and what colour its title takes are recomputed by
 * updateFocusStyle. That happens from initView, on every focus change, on data-state and data
 * changes, and after each UI update. bindData loads the icon URL into the main image, and
 * onBindData picks compact layout from the item's extra data.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H186Component;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.poster.PosterCard;
import poster.PosterPresenter;

/**
 * 宽260，高186的海报模板
 */

public class PosterW260H186Model extends PosterCard<PosterW260H186Component, PosterPresenter<PosterW260H186Component>> {

    @Override
    public PosterW260H186Component createComponent() {
        PosterW260H186Component component = new PosterW260H186Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected PosterPresenter<PosterW260H186Component> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    protected void resetComponent() {
        // Resetting drops the ready flag and the payload so nothing from the previous item carries
        // over.
        getComponent().setReady(false);
        getComponent().setPayload(null);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(110);
        // The root view must be focusable, or the focus callbacks that restyle the title would not
        // run.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        updateFocusStyle();
    }

    @Override
    public float getFocusScale() {
        return 1.1F;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateFocusStyle();
    }

    @Override
    protected void onStateChanged(int dataState) {
        super.onStateChanged(dataState);
        updateFocusStyle();
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String state, String operation) {
        super.onDataChanged(key, uiType, state, operation);
        updateFocusStyle();
    }

    // 根据焦点和数据状态更新标题颜色
    private void updateFocusStyle() {
        // The style can only be applied once the component exists and has been created; before
        // that, the call does nothing.
        if (getComponent() == null) {
            return;
        }

        if (getComponent().isCreated()) {
            // The selected state follows state flag 1, the same flag that chooses between dimmed
            // and normal title colours below.
            getComponent().setSelected(getStateFlag(1));
            // Focus takes priority and gives the theme base colour. Without focus, a cleared flag
            // 1 gives the dimmed colour and a set one gives the normal colour.
            if (getRootView().hasFocus()) {
                getComponent().setTitleColor(getRootView().getResources().getColor(ThemeResUtils.getBaseColorRes()));
            } else if (!getStateFlag(1)) {
                getComponent().setTitleColor(getRootView().getResources().getColor(ResourceIds.titleTextDimmed));
            } else {
                getComponent().setTitleColor(getRootView().getResources().getColor(ResourceIds.titleTextNormal));
            }
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // The icon is loaded only when its URL is non-empty and the main image exists; onBindData
        // uses the same emptiness test to show the icon.
        if (data != null && !TextUtils.isEmpty(data.secondaryTextIcon) && getComponent().getMainImage() != null) {
            GlideServiceHelper.getGlideService().into(this, data.secondaryTextIcon, getComponent().getMainImage());
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        updateFocusStyle();
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        PosterW260H186Component component = getComponent();
        if (component == null) {
            return;
        }

        // Compact layout is used only when extra_data.style_is_more is the string "1"; a missing
        // key defaults to "0".
        boolean isMoreStatus = "1".equals(TvVideoUtils.getStringValue(getExtraData(), "extra_data.style_is_more", "0"));
        component.setCompact(isMoreStatus);

        component.setMainText(data.mainText);
        component.setSubtitle(data.thirdaryText);
        component.setShowIcon(!TextUtils.isEmpty(data.secondaryTextIcon));
    }
    @Override
    public boolean isAsyncEnabled() {
        return true;
    }
}
