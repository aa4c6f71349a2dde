/*
 * Binds an ItemBinding to a fixed-size logo-and-text component and restyles it whenever state,
 * focus or UI-type data changes. bindData sets the item info, size and name. onStateChanged,
 * onFocusChange and onDataChanged each end in updateFocusStyle, which recomputes the focus frame,
 * logo, badge and text color from the current focus and selection. The root view is made focusable
 * once it is created, so focus callbacks can reach that restyling.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.detail.view.LogoTextH556W96RectComponent;
import com.tencent.qqlivetv.uikit.UiType;

import widget.paging.ItemBinding;
import app.viewmodel2.BaseComponentViewModel;

public class LogoTextH556W96RectViewModel extends BaseComponentViewModel<ItemBinding, LogoTextH556W96RectComponent> {

    @Override
    protected Class<ItemBinding> getDataClass() {
        return ItemBinding.class;
    }

    @Override
    public LogoTextH556W96RectComponent createComponent() {
        return new LogoTextH556W96RectComponent();
    }

    @Override
    protected boolean bindData(ItemBinding data) {
        // The superclass runs first so its binding is done before item info and size are applied
        // here.
        super.bindData(data);
        setItemInfo(data.getItemInfo());
        applyDefaultSize();

        // An empty name leaves whatever text the component already shows, so a reused view can
        // keep its previous label.
        if (!TextUtils.isEmpty(data.getName())) {
            getComponent().setText(data.getName());
        }

        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        updateFocusStyle();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateFocusStyle();
    }

    private void applyDefaultSize() {
        // Always 596 by 136, whatever the data holds.
        setViewSize(596, 136);
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        rootView.setFocusableInTouchMode(true);
        rootView.setFocusable(true);
    }

    private void updateFocusStyle() {
        // Selection is read from state flag 1, while focus comes from the live view, so the two
        // can differ.
        boolean selected = getStateFlag(1);
        // Guards against a view model that has no root view yet, in which case it counts as
        // unfocused.
        boolean focused = getRootView() != null && getRootView().hasFocus();

        // When focused, the frame drawable is chosen from four options by UI type; otherwise the
        // frame is cleared.
        if (focused) {
            getComponent().setFocusDrawable(DrawableGetter.getDrawable(
                    getUiType().selectQuad(R.drawable.focus_primary, R.drawable.focus_secondary,
                            R.drawable.focus_primary, R.drawable.focus_tertiary)));
        } else {
            getComponent().setFocusDrawable(null);
        }

        // Logo and badge only appear while selected, each picked from a pair by UI type, and are
        // cleared otherwise.
        if (selected) {
            getComponent().setLogoDrawable(DrawableGetter.getDrawable(
                    getUiType().selectPair(R.drawable.logo_primary, R.drawable.logo_secondary)));
            getComponent().setBadgeDrawable(DrawableGetter.getDrawable(
                    getUiType().selectPair(R.drawable.badge_primary, R.drawable.badge_secondary)));
        } else {
            getComponent().setLogoDrawable(null);
            getComponent().setBadgeDrawable(null);
        }

        // Text color priority is focused, then selected, then the default dark60; focus wins even
        // when the item is also selected.
        if (focused) {
            getComponent().setTextColor(getRootView().getResources().getColor(getUiType().selectPair(
                    R.color.dark90, R.color.white_a0)));
        } else if (getRootView() == null) {
            // Without a root view there are no resources to read a color from, so the text color
            // is left as it is until a later update.
        } else if (selected) {
            getComponent().setTextColor(getRootView().getResources().getColor(getUiType().selectPair(
                    R.color.white, R.color.red0)));
        } else {
            getComponent().setTextColor(getRootView().getResources().getColor(
                    R.color.dark60));
        }
    }

    @Override
    public void onDataChanged(String key, UiType oldValue, String newValue, String successorKey) {
        super.onDataChanged(key, oldValue, newValue, successorKey);
        updateFocusStyle();
    }
}
