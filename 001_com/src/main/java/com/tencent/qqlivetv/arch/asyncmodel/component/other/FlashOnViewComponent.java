/*
 * Shows a light-sweep effect over a fixed-size area. A background image and an animated view share
 * one rectangle. The animated view receives the light drawable only 900 ms after flashing is
 * turned on. setFlashing owns the single pending task, so turning flashing off cancels it and
 * clears the effect. lightDrawable is built in onCreate, so a flash that fires before onCreate
 * sets a null drawable.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.drawable.CPLightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;

public class FlashOnViewComponent extends TVBaseComponent {

    protected AnimatedDrawableView flashView;

    protected ImageComponent bgView;

    /**
     * Built once in onCreate from the lightFlash resource. It stays null if that resource can't be
     * loaded, and a flash then sets no visible drawable.
     */
    protected CPLightAnimDrawable lightDrawable = null;

    /**
     * Task that applies lightDrawable. It is created lazily on the first setFlashing(true) and
     * dropped when flashing is turned off.
     */
    private Runnable flashRunnable;
    private FrequencyLimiters limiters;

    /**
     * Fixed size of the flash area, applied in onMeasure whatever the measured view size is.
     */
    private final int width;
    private final int height;

    public FlashOnViewComponent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void applyLightDrawable() {
        flashView.setDrawable(lightDrawable);
    }

    @Override
    protected void onMeasure(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize parentSize) {
        super.onMeasure(viewWidth, viewHeight, changed, parentSize);
        // bgView copies flashView's rectangle, so flashView's bounds must be set first.
        flashView.setVisibleBounds(0, 0, width, height);
        bgView.setVisibleRect(flashView.getVisibleRect());
    }

    public void setLimiters(FrequencyLimiters limiters) {
        this.limiters = limiters;
    }

    public void setFlashing(boolean flashing) {
        // Reuses the existing task so that removeCallbacks can cancel exactly what was posted.
        Runnable runnable = flashRunnable;
        if (flashing) {
            if (runnable == null) {
                runnable = () -> applyLightDrawable();
                flashRunnable = runnable;
            }
            // 延迟 900ms 后显示光效
            this.postDelayed(runnable, 900L);
        } else {
            if (runnable != null) {
                this.removeCallbacks(runnable);
            }
            // Clearing the drawable stops a flash that already fired; removing the callback only
            // stops one still pending.
            flashView.setDrawable(null);
            flashRunnable = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgView);
        addElement(flashView);
        // The guard keeps the animated drawable from being rebuilt if onCreate runs again.
        if (lightDrawable == null) {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.lightFlash);
            if (drawable != null) {
                lightDrawable = new CPLightAnimDrawable(drawable, true);
            }
        }

        // The background shows the same lightFlash resource, statically, behind the animated view.
        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.lightFlash));
        flashView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        flashView.setRoundType(RoundType.ALL);
    }
}
