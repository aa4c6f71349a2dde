/*
 * Changes the window background of the owning activity or fragment to colors derived from an
 * image. On the first ON_RESUME it starts one Glide bitmap request into a BackgroundTarget. The
 * colors it reports, or zeros on failure, are applied on the main thread after a configured delay.
 * applyColors picks a gradient or a fallback layer, and setBackground cross-fades from the old
 * background and then releases this logic. ON_DESTROY also releases it, and release clears any
 * pending request.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.detail2.DetailPageUtils;
import jq.ColorParser;

/**
 * Fetches an image once, takes its top and bottom colors, and fades the window background to a
 * gradient made from them; then releases itself.
 */
public class DynamicBackground extends StandaloneLogic {

    private int backgroundColor;

    public BackgroundTarget backgroundTarget;

    private String imageUrl;
    /**
     * Guards fireRequest so later resumes do not start another load.
     */
    private boolean requested;

    private RequestManager requestManager;

    protected DynamicBackground() {
        super(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!requested) {
            requested = true;
            fireRequest(imageUrl);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    @Override
    protected void onReleased() {
        super.onReleased();
        // Clears any request still pending so a late callback is not delivered after release.
        requestManager.clear(backgroundTarget);
    }

    private void fireRequest(String imageUrl) {
        TVCommonLog.i("DynamicBackground", "fireRequest: imageUrl = [" + imageUrl + "]");
        // The target is dropped after it delivers, so a new one is made if another request is
        // fired.
        if (backgroundTarget == null) {
            backgroundTarget = new BackgroundTarget();
        }
        if (requestManager == null) {
            requestManager = createRequestManager();
        }
        requestManager
                .asBitmap()
                .load(imageUrl)
                .transform(new CornerTransform(backgroundColor))
                .into(backgroundTarget);
    }

    private RequestManager createRequestManager() {
        LifecycleOwner owner = getLifecycleOwner();
        // Glide is bound to the fragment when the owner is one; any other owner is treated as an
        // Activity.
        if (owner instanceof Fragment) {
            return Glide.with((Fragment) owner);
        }
        return Glide.with((Activity) owner);
    }

    public final class BackgroundTarget extends ImageTarget {

        @Override
        public void onColorsReady(int bottomColor, int topColor) {
            applyColorsDelayed(bottomColor, topColor);
            // The target is dropped once it has delivered its colors.
            backgroundTarget = null;
        }

        @Override
        public void onFailed() {
            // A failure is passed on as two zero colors, which applyColors treats as having no
            // colors.
            applyColorsDelayed(0, 0);
            backgroundTarget = null;
        }
    }

    public void applyColorsDelayed(int bottomColor, int topColor) {
        // Colors are applied on the main thread after the configured dynamic background delay.
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> applyColors(bottomColor, topColor),
                DetailPageUtils.getDynamicBackgroundDelayMillis());
    }

    private void applyColors(int bottomColor, int topColor) {
        Window window = getWindow2();
        // getWindow2 returns null when the owner is below RESUMED, so a callback arriving after
        // pause finds no window.
        Drawable oldDrawable = window == null ? null : ColorParser.getDecorView(window).getBackground();
        // Both colors must be non-zero; topColor 0 with bottomColor 0xFF112233, for example, takes
        // the fallback path.
        if (bottomColor != 0 && topColor != 0) {
            // 有颜色上渐变色
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{topColor, bottomColor});
            gd.setDither(true);
            setBackground(gd);
        } else if (window != null) {
            // 没有颜色使用初始背景色
            ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);

            // With no current background, nothing is set here, and setBackground is not called, so
            // release does not run on this path.
            if (oldDrawable != null) {
                LayerDrawable layer = new LayerDrawable(new Drawable[]{
                        oldDrawable, colorDrawable
                });
                layer.setOpacity(PixelFormat.OPAQUE);
                setBackground(layer);
            }
        } else {
            // With no window, setBackground(null) changes nothing but still releases this logic.
            setBackground(null);
        }
    }

    private void setBackground(Drawable newDrawable) {
        if (newDrawable != null) {
            Window window = getWindow2();
            if (window != null) {
                Drawable oldDrawable = ColorParser.getDecorView(window).getBackground();
                // The cross-fade is built only when a different background already exists; with
                // none, the new drawable is set directly.
                if (oldDrawable != null && oldDrawable != newDrawable) {
                    TransitionDrawable transDrawable = new TransitionDrawable(new Drawable[]{
                            oldDrawable, newDrawable
                    });
                    transDrawable.setOpacity(PixelFormat.OPAQUE);
                    transDrawable.resetTransition();
                    // The transition runs for 300 milliseconds, from the old background to the new
                    // one.
                    transDrawable.startTransition(300);
                    newDrawable = transDrawable;
                }
                if (oldDrawable != newDrawable) {
                    window.setBackgroundDrawable(newDrawable);
                }
            }
        }
        // Release runs whether or not a background was applied, so this logic ends its work after
        // any call.
        release();
    }

    /** 需要在 onResume 状态下才能执行 */
    private Window getWindow2() {
        LifecycleOwner owner = getLifecycleOwner();
        // A null owner passes this check but matches neither branch below, so the result is still
        // null.
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return null;
        }
        Window window = null;
        if (owner instanceof Activity) {
            window = ((Activity) owner).getWindow();
        } else if (owner instanceof Fragment) {
            Activity activity = ((Fragment) owner).getActivity();
            if (activity != null) {
                window = activity.getWindow();
            }
        }
        return window;
    }
}
