/*
 * Shows one 48x48 icon with the inherited lottie animation over the same square. onCreate
 * registers the lottie node first and the icon relative to it, onMeasure sizes both to the full
 * 48x48, and setIconDrawable, also reached through the DrawableTarget callback, swaps the icon and
 * asks for layout.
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

public class SideStatusBarH48W48Component extends CPLottieComponent implements DrawableTarget {
    public DrawableNode icon;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(lottieDrawable, new Element[0]);
        addElementBefore(lottieDrawable, icon, new Element[0]);
        // The animation starts hidden and loops at 0.46 scale once made visible.
        lottieDrawable.setVisible(false);
        lottieDrawable.setLooping(true);
        lottieDrawable.setScale(0.46f);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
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

        lp.setSize(48, 48);

        // While the icon is hidden neither rect is set, so the animation keeps its previous rect
        // as well.
        if (icon.isVisible()) {
            icon.setDesignRect(0, 0, 48, 48);
            lottieDrawable.setDesignRect(0, 0, 48, 48);
        }
    }

    public void setIconDrawable(Drawable drawable) {
        // A null drawable keeps the current icon instead of clearing it.
        if (drawable == null) return;
        icon.setDrawable(drawable);
        requestLayout();
    }

    public void setIconRoundType(RoundType type) {
        icon.setRoundType(type);
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        setIconDrawable(drawable);
    }
}
