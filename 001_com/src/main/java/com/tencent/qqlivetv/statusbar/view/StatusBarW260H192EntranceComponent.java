/*
 * Draws a fixed 260x192 status-bar entry tile made of three layered images. The background and the
 * poster fill the tile. The badge overhangs it by 60 on each side, at -60,-60 to 320,252. The
 * poster and the badge are registered as focused elements, while the background belongs to no
 * focus set. Layout ignores the size passed in and always reports 260x192.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;

import layout.ComponentLayout;

/**
 * W260H192 状态栏 Entrance
 */
public class StatusBarW260H192EntranceComponent extends TVBaseComponent {

    ImageComponent backgroundView;
    ImageComponent posterView;
    ImageComponent badgeView;

    @Override
    protected void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
    }

    @Override
    protected void onUpdateLayout(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onUpdateLayout(width, height, changed, layoutSize);

        backgroundView.setVisibleBounds(
               0, 0, 260, 192
        );

        posterView.setVisibleBounds(0, 0, 260, 192);
        badgeView.setVisibleBounds(-60, -60, 320, 252);
        layoutSize.setSize(260, 192);
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeView.setDrawable(drawable);
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public void setPosterDrawable(Drawable url) {
        posterView.setDrawable(url);
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        addElement(
                backgroundView,
                posterView,
                badgeView
        );

        setFocusedElement(
                posterView,
                badgeView
        );

        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterView.setRoundType(RoundType.ALL);
        posterView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        // Default badge until setBadgeDrawable replaces it.
        badgeView.setDrawable(getDrawable(R.drawable.defaultIcon));
    }
}
