/*
 * Draws a 60x60 avatar tile: a full-size background, a 48x48 avatar inset by 6 with the inherited
 * lottie animation in the same box, and two 18x18 corner badges. onCreate registers the nodes and
 * fixes their scaling once, onMeasure places them, and the setters swap drawables and request a
 * new layout. Images fetched through the DrawableTarget callback land on the avatar.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.target.DrawableTarget;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

/**
 * 头像item 渲染UI
 */
public class SideLoginComponent extends CPLottieComponent implements DrawableTarget {
    public DrawableNode background;
    public DrawableNode avatar;
    public DrawableNode badge;
    public DrawableNode extraBadge;

    @Override
    public void onCreate() {
        super.onCreate();
        // The avatar is missing from this list; the next call adds it relative to the lottie node
        // registered here.
        addElement(background, new Element[]{lottieDrawable, badge, extraBadge});
        addElementBefore(lottieDrawable, avatar, new Element[0]);
        lottieDrawable.setVisible(false);
        lottieDrawable.setLooping(true);
        lottieDrawable.setScale(0.46f);

        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setCornerRadius(25.0f);
        avatar.setRoundType(RoundType.ALL);

        background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        badge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        extraBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onMeasure(int width, int height, boolean isResized, ComponentLayout.LayoutSize lp) {
        super.onMeasure(width, height, isResized, lp);
        lp.setSize(60, 60);

        // Avatar and animation share the rect 6..54 on both axes, leaving a 6-pixel band of
        // background around them.
        avatar.setDesignRect(6, 6, 6 + 48, 6 + 48);
        lottieDrawable.setDesignRect(6, 6, 6 + 48, 6 + 48);
        background.setDesignRect(0, 0, 60, 60);

        // Hidden badges are skipped and keep their old rect; this one sits bottom-left at 0..18 by
        // 42..60, and extraBadge mirrors it bottom-right at 42..60.
        if (badge.isVisible()) {
            badge.setDesignRect(0, 42, 18, 60);
        }

        if (extraBadge.isVisible()) {
            extraBadge.setDesignRect(42, 42, 60, 60);
        }
    }

    public void setAvatarDrawable(Drawable drawable) {
        if (drawable == null) return;
        avatar.setDrawable(drawable);
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (drawable == null) return;
        background.setDrawable(drawable);
        requestLayout();
    }

    public void setBadgeDrawable(Drawable drawable) {
        // Giving a drawable also shows the badge, and the layout request lets onMeasure give it
        // its corner rect; unlike the avatar setters, null is not filtered here.
        badge.setVisible(true);
        badge.setDrawable(drawable);
        requestLayout();
    }

    public void setBadgeVisible(boolean visible) {
        // No layout is requested, so a badge shown this way keeps the rect from the last measure.
        badge.setVisible(visible);
    }

    public DrawableNode getBadge() {
        return this.badge;
    }

    public void setExtraBadgeDrawable(Drawable drawable) {
        extraBadge.setVisible(true);
        extraBadge.setDrawable(drawable);
        requestLayout();
    }

    public void setExtraBadgeVisible(boolean visible) {
        extraBadge.setVisible(visible);
    }

    public DrawableNode getAvatar() {
        return this.avatar;
    }

    public void setAvatarImage(Drawable drawable) {
        if (drawable == null) return;
        avatar.setDrawable(drawable);
        requestLayout();
    }

    public void setAvatarRoundType(RoundType type) {
        avatar.setRoundType(type);
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        setAvatarDrawable(drawable);
    }
}
