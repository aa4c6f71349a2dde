/*
 * Places an ad poster over the full-screen player so that it lines up with the ad's rectangle,
 * then shows a tip text, a centre icon and an overlay on that rectangle. onCreate hides all four
 * elements and subscribes to the host's ad-state LiveData: a value LiveDataUtils.isTrue accepts
 * shows the poster, and any other value hides it. Showing loads the poster URL and computes the
 * scale and pivot that shrink the full-size poster onto the ad bounds. It then either animates
 * that scale or applies it after 300 ms, and layoutViews places the elements on top once the scale
 * is in effect. transformGeneration ties each delayed transform to the show that scheduled it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.Rect;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.util.ThreadPoolUtils;

import app.player.base.DisplayState;

import app.ui.SpanHelper;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import animation.Animation2;
import animation.ScaleAnimation;

import layout.ComponentLayout;

/**
 * 全屏窗口模式下，广告显示海报
 */
public class FullScreenPosterComponent extends BaseComponent {
    ImageComponent posterImage;
    ImageComponent overlayView;
    ImageComponent iconView;
    MarqueeTextDrawable adTextView;
    /**
     * Supplies the view used for image loading, the lifecycle owner, the LiveData sources, the ad
     * bounds and whether to animate. It must be non-null, since it is dereferenced without checks.
     */
    private final PosterHost host;
    private final Observer<Boolean> adStateObserver = this::onAdStateChanged;
    /**
     * hidePoster increments this; a delayed transform runs only if the value it captured is still
     * current.
     */
    private int transformGeneration;

    public FullScreenPosterComponent(PosterHost host) {
        this.host = host;
    }

    //计算和窗口模式对齐的Scale和Pivot
    private float[] computeScaleOffset(Rect self, Rect target) {
        // Finds the pivot, as a fraction of self's size, about which scaling by the target-to-self
        // ratio moves self's top-left onto target's top-left. A point at offset 0 maps to p(1 -
        // s), so p = d / (1 - s). Example: self 0,0 to 1920,1080 and target 960,540 to 1920,1080
        // give s = 0.5, d = 960, p = 1920, and a fraction of 1.0 on both axes.
        float width = self.width();
        float height = self.height();
        float targetWidth = target.width();
        float targetHeight = target.height();
        float sx = targetWidth / width;
        float sy = targetHeight / height;
        float dx = target.left - self.left;
        float dy = target.top - self.top;
        float px, py;
        // With a scale of 1 the formula would divide by zero, so a pivot of 0 is used and any
        // offset on that axis is not reproduced.
        if (MathUtils.isFloatEquals(sx, 1)) {
            px = 0;
        } else {
            px = dx / (1 - sx);
        }
        if (MathUtils.isFloatEquals(sy, 1)) {
            py = 0;
        } else {
            py = dy / (1 - sy);
        }
        return new float[]{px / width, py / height};
    }

    private void applyTransformDelayed(Rect rect, float sx, float sy, float px, float py, long delayMillis) {
        // Captures the current generation. If hidePoster runs during the delay, the transform is
        // dropped, so a stale show cannot resize a hidden poster.
        final int generation = transformGeneration;
        ThreadPoolUtils.postDelayRunnableOnMainThread(() -> {
            if (generation == transformGeneration) {
                applyTransform(rect, sx, sy, px, py);
            }
        }, delayMillis);
    }

    private void applyTransform(Rect rect, float sx, float sy, float px, float py) {
        applyTransformNow(rect, sx, sy, px, py);
    }

    //无动画的定位和缩放
    private void applyTransformNow(Rect rect, float sx, float sy, float px, float py) {
        if (!isCreated()) {
            return;
        }
        // Sets the final scale directly, with no animation, then places the overlay elements on
        // the target rect.
        posterImage.setPivotX(px);
        posterImage.setPivotY(py);
        posterImage.setScaleX(sx);
        posterImage.setScaleY(sy);
        layoutViews(rect);
    }

    //带动画的定位和缩放
    private void animateTransform(Rect rect, float sx, float sy, float px, float py, long durationMillis) {
        if (!isCreated()) {
            return;
        }
        // Cancelling first keeps two scale animations from running at once when the ad state
        // changes quickly.
        posterImage.cancelAnimator();
        // Scales from full size (1) to the target ratios about the fractional pivot. The listener
        // places the overlay elements only when the animation ends.
        ScaleAnimation xyAniamtion = new ScaleAnimation(1, sx, 1, sy, px, py);
        xyAniamtion.setListener(new PosterAnimationListener(rect));
        xyAniamtion.setDuration(durationMillis);
        posterImage.startAnimator(xyAniamtion);
    }

    private void loadPoster(String url) {
        if (!isCreated()) {
            return;
        }
        // The same placeholder drawable is used while loading and on error, so a failed load still
        // shows it.
        RequestBuilder request = GlideServiceHelper.getGlideService()
                .with(host.getHostView())
                .load(url)
                .placeholder(DrawableGetter.getDrawableMutable(R.drawable.posterPlaceholder))
                .error(DrawableGetter.getDrawableMutable(R.drawable.posterPlaceholder));
        GlideServiceHelper.getGlideService().into(host.getHostView(), request, posterImage);
    }

    private void observeAdState() {
        host.getAdStateLiveData().observe(host.getLifecycleOwner(), adStateObserver);
    }

    private void onAdStateChanged(Boolean isAdPlaying) {
        if (!isCreated()) {
            return;
        }
        if (LiveDataUtils.isTrue(isAdPlaying)) {
            showPoster();
        } else {
            hidePoster();
        }
    }

    private void hidePoster() {
        if (!isCreated()) {
            return;
        }
        // Invalidates pending delayed transforms before resetting the scale to 1 and hiding all
        // four elements.
        transformGeneration++;
        posterImage.setScaleX(1);
        posterImage.setScaleY(1);
        posterImage.setVisible(false);
        iconView.setVisible(false);
        adTextView.setVisible(false);
        overlayView.setVisible(false);
    }

    private void showPoster() {
        if (!isCreated()) {
            return;
        }
        // A missing ad or empty bounds ends the show with only a log line.
        DisplayState adInfo = host.getAdInfo();
        if (adInfo == null) {
            TVCommonLog.i("FullScreenPosterComponent", "showPoster: find no ad");
            return;
        }
        Rect rect = adInfo.bounds;
        if (rect == null || rect.isEmpty()) {
            TVCommonLog.i("FullScreenPosterComponent", "showPoster: empty poster rect");
            return;
        }
        showPosterAt(rect, host.shouldAnimate());
    }

    private void showPosterAt(Rect rect, boolean createAnimation) {
        posterImage.setVisible(true);
        loadPoster(host.getPosterUrl().getValue());
        // The component's own rect at the origin stands for the unscaled poster. A 1920 by 1080
        // component and a 960 by 540 ad rect give ratios of 0.5 on both axes.
        final Rect originRect = new Rect(0, 0, getWidth(), getHeight());
        float scaleX = rect.width() / (float) getWidth();
        float scaleY = rect.height() / (float) getHeight();
        float[] center = computeScaleOffset(originRect, rect);
        float px = center[0];
        float py = center[1];
        if (createAnimation) {
            animateTransform(rect, scaleX, scaleY, px, py, 300);
        } else {
            // Without animation the scale is still applied after the same 300 ms, subject to the
            // generation check.
            applyTransformDelayed(rect, scaleX, scaleY, px, py, 300);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        // The poster image always covers the whole component; only its scale and pivot change.
        posterImage.setDesignRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Shows the tip text, icon and overlay and places them on rect. The text is centred
     * horizontally with its bottom 30 above rect's bottom, the 36 by 36 icon is centred in rect,
     * and the overlay fills rect exactly. Integer division can shift the centred elements by one
     * pixel.
     */
    public void layoutViews(Rect rect) {
        adTextView.setVisible(true);
        iconView.setVisible(true);
        overlayView.setVisible(true);

        int textWidth = adTextView.getTextWidth();
        int textHeight = adTextView.getTextHeight();
        adTextView.setDesignRect((rect.left + rect.right - textWidth) / 2, rect.bottom - 30 - textHeight, (rect.left + rect.right + textWidth) / 2, rect.bottom - 30);
        iconView.setDesignRect((rect.left + rect.right - 36) / 2, (rect.top + rect.bottom - 36) / 2, (rect.left + rect.right + 36) / 2, (rect.top + rect.bottom + 36) / 2);
        overlayView.setDesignRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterImage, overlayView, iconView, adTextView);
        posterImage.setVisible(false);
        iconView.setVisible(false);
        overlayView.setVisible(false);
        adTextView.setVisible(false);
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.posterCenterIcon));
        overlayView.setDrawable(DrawableGetter.getDrawable(R.drawable.posterOverlay));

        adTextView.setTextSize(28);
        String text = ApplicationConfig.getAppContext().getString(R.string.fullScreenAdTip);
        adTextView.setText(SpanHelper.buildTextWithHighlight(text,
                DrawableGetter.getColor(ResourceIds.adTipHighlight),
                DrawableGetter.getColor(ResourceIds.adTipText))
        );
        // Subscribing comes last, after the elements exist and are hidden, because LiveData may
        // deliver its current value at once and onAdStateChanged needs the created views.
        observeAdState();
    }

    private class PosterAnimationListener implements Animation2.AnimationListener {
        private final Rect rect;

        public PosterAnimationListener(Rect r) {
            rect = r;
        }

        @Override
        public void onAnimationStart(Animation2 animation) {

        }

        @Override
        public void onAnimationEnd(Animation2 animation) {
            // The overlay elements are placed only once the scale animation finishes, so they
            // appear on the final rect.
            layoutViews(rect);
        }

        @Override
        public void onAnimationRepeat(Animation2 animation) {

        }
    }

    public interface PosterHost {
        View getHostView();

        LifecycleOwner getLifecycleOwner();

        LiveData<Boolean> getAdStateLiveData();

        DisplayState getAdInfo();

        LiveData<String> getPosterUrl();

        boolean shouldAnimate();
    }

}
