/*
 * Drives a focusable, clickable history entrance card through HomeHistoryEntranceComponent and
 * LogoTextBinder. The parent picks a layout style with updateLayoutStyle, which sets the
 * component's style and the matching view size together.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.component.HomeHistoryEntranceComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.holder.LogoTextBinder;

/**
 * Represents the history entrance card for three layout styles:
 * small (408x120), medium (408x240), and large (408x359).
 */
public class HistoryFilmViewModel extends LogoTextViewModel2<HomeHistoryEntranceComponent, LogoTextBinder<HomeHistoryEntranceComponent>> {

    /**
     * Apply the layout style configuration to the component and the view size.
     */
    private void applyLayoutStyle(int style) {
        HomeHistoryEntranceComponent component = getComponent();
        component.setLayoutStyle(style);

        // Style 1 gives 408x240 and style 2 gives 408x359. Any other value, including 0 or a
        // negative number, gives 408x120.
        switch (style) {
            case 1:
                setViewSize(408, 240);
                break;
            case 2:
                setViewSize(408, 359);
                break;
            default:
                setViewSize(408, 120);
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focusable in touch mode, so the card can take focus from touch input as well as from
        // keys.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo item) {
        // Reports success whatever the superclass returns, so the card is always treated as bound.
        super.bindData(item);
        return true;
    }

    @Override
    public HomeHistoryEntranceComponent createComponent() {
        return new HomeHistoryEntranceComponent();
    }

    @Override
    protected LogoTextBinder<HomeHistoryEntranceComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    /**
     * Allows the parent to update the layout style.
     */
    public void updateLayoutStyle(int layoutStyle) {
        applyLayoutStyle(layoutStyle);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }
}
