/*
 * Builds the translate animations that slide status-bar items in and out, and decides between a
 * plainer and a richer set of them. createLayoutAnimationProvider picks one of four providers from
 * two flags: whether the layout is an app layout and whether the richer animation is enabled. Each
 * provider holds the layout weakly, and StatusBarLayoutAnimationController asks it for an
 * animation per child view. isRunComplexAnimation reads two config values into static caches,
 * answers false during a window after app start and otherwise follows the enable flag;
 * resetConfigCache clears the caches so they are read again. The remaining static factories build
 * single enter and exit animations.
 */
package com.tencent.qqlivetv.statusbar.base.rich;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import app.interpolator.CubicBezierInterpolator;
import app.interpolator.DurationInterpolator;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.start.AppInitHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class RichStatusBarAnimUtils {
    private static final String TAG = "RichStatusBarAnimUtils";

    /**
     * Converted from design pixels to device pixels once, when the class loads; offsetLarge and
     * widthLarge start from the same 136 design-px value but are separate fields.
     */
    public static final int offsetLarge = AutoDesignUtils.designpx2px(136.0f);
    public static final int offsetSmall = AutoDesignUtils.designpx2px(100.0f);
    public static final int widthLarge = AutoDesignUtils.designpx2px(136.0f);

    /**
     * Derived from the positive offsets, so changing a size above changes its negative in step.
     */
    public static final int negativeOffsetLarge = -offsetLarge;
    public static final int negativeOffsetSmall = -offsetSmall;

    /**
     * Each interpolator wraps a cubic-Bézier curve with a second argument of 400 or 280; the short
     * variants reuse the control points of their long partner and differ only in that argument.
     */
    public static final DurationInterpolator standardInterpolator = DurationInterpolator
            .wrap(new CubicBezierInterpolator(0.25, 0.1, 0, 1.0), 400);
    public static final DurationInterpolator shortStandardInterpolator = DurationInterpolator
            .wrap(new CubicBezierInterpolator(0.25, 0.1, 0, 1.0), 280);

    public static final DurationInterpolator smoothInterpolator = DurationInterpolator
            .wrap(new CubicBezierInterpolator(0.17, 0.17, 0.0, 1.0), 400);
    public static final DurationInterpolator shortSmoothInterpolator = DurationInterpolator
            .wrap(new CubicBezierInterpolator(0.17, 0.17, 0.0, 1.0), 280);

    /**
     * Used only by CompactAnimationProvider and createExitAnimationSet, both of which run 200 ms
     * slides.
     */
    public static final DurationInterpolator easeInOutInterpolator = DurationInterpolator
            .wrap(new CubicBezierInterpolator(0.68, 0.0, 0.52, 1.0), 400);

    /**
     * Config caches, where -1 and null mean not loaded yet. loadSecondInternalConfig fetches again
     * whenever the cached value is negative, while loadEnableConfig stops once any value is
     * stored, including -1; resetConfigCache restores both sentinels.
     */
    public static int configSecondInternal = -1;
    public static Integer configEnable = null;

    /**
     * Chooses from a two-by-two table. For example, isApp=false with enable=true gives
     * ComplexAnimationProvider, and isApp=true with enable=false gives CompactAnimationProvider.
     */
    public static StatusBarLayoutAnimationController.AnimationProvider createLayoutAnimationProvider(RichStatusBarLayout layout, boolean isApp, boolean enable) {
        if (isApp) {
            if (enable) {
                return new ComplexCompactAnimationProvider(layout);
            } else {
                return new CompactAnimationProvider(layout);
            }
        } else {
            if (enable) {
                return new ComplexAnimationProvider(layout);
            } else {
                return new NormalAnimationProvider(layout);
            }
        }

    }

    public static int getOffsetLarge() {
        return offsetLarge;
    }

    /**
     * The returned delay is 0 on both branches; calling it still loads the cached config through
     * isRunComplexAnimation.
     */
    public static long getComplexDelay() {
        return isRunComplexAnimation() ? 0 : 0;
    }

    /**
     * Returns the smooth curve when the richer animation runs, otherwise the standard curve; both
     * use the same 400 second argument.
     */
    public static TimeInterpolator getSmoothInterpolator() {
        return isRunComplexAnimation() ? smoothInterpolator : standardInterpolator;
    }

    public static long getCompactDelay() {
        return isRunComplexAnimation() ? 0 : 0;
    }

    /**
     * Returns the 280 variant only when the richer animation runs; otherwise it falls back to the
     * 400 standard interpolator, not to the short smooth one.
     */
    public static TimeInterpolator getShortInterpolator() {
        return isRunComplexAnimation() ? shortStandardInterpolator : standardInterpolator;
    }

    public static int getNegativeOffsetLarge() {
        return negativeOffsetLarge;
    }


    //////////////////////////// LAYOUT ANIMATION ////////////////////////////
    public abstract static class BaseAnimationProvider implements StatusBarLayoutAnimationController.AnimationProvider {

        /**
         * Held weakly so a provider does not keep the layout alive. Once the reference is cleared,
         * every provider returns null, and StatusBarLayoutAnimationController then uses its
         * default animation for that view.
         */
        WeakReference<RichStatusBarLayout> layoutRef;

        BaseAnimationProvider(RichStatusBarLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        protected RichStatusBarLayout getLayout(){
            return layoutRef.get();
        }
    }

    /**
     * Slides items out. With the layout's right-animation flag set, the view moves one parent
     * width to the right; with an unknown position it moves its own width right; otherwise it
     * shifts 12 px left per index. Every case runs over 280 ms.
     */
    private static class NormalAnimationProvider extends BaseAnimationProvider {

        NormalAnimationProvider(RichStatusBarLayout layout) {
            super(layout);
        }

        @Override
        public Animation createAnimation(View view, int index, int count) {
            if (view == null) {
                return null;
            }

            RichStatusBarLayout layout = getLayout();
            if (layout == null) {
                return null;
            }

            Animation animation;
            if (layout.isShowRightAnime()) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0);
            } else if (index < 0 || count <= 0) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                TVCommonLog.isDebug();
                // Index 3 ends 36 px left of its place, and index 0 does not move.
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        -12.0f * index, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }
            // computeAnimationForView overwrites this offset with the per-view delay of the
            // controller.
            animation.setStartOffset(0);
            animation.setDuration(280);
            animation.setInterpolator(standardInterpolator);

            return animation;
        }
    }

    /**
     * The entering counterpart of NormalAnimationProvider. Views start 1.2 parent widths to the
     * right, one own width to the right, or 36 px left per index, and travel back to their place
     * over 520 ms.
     */
    private static class ComplexAnimationProvider extends BaseAnimationProvider {

        ComplexAnimationProvider(RichStatusBarLayout layout) {
            super(layout);
        }

        @Override
        public Animation createAnimation(View view, int index, int count) {
            if (view == null) {
                return null;
            }

            RichStatusBarLayout layout = getLayout();
            if (layout == null) {
                return null;
            }

            Animation animation;
            if (layout.isShowRightAnime()) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0);
            } else if (index < 0 || count <= 0) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                TVCommonLog.isDebug();
                // Index 2 starts 72 px left and moves to 0.
                animation = new TranslateAnimation(Animation.ABSOLUTE, -36.0f * index,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }
            animation.setStartOffset(0);
            animation.setDuration(520);
            animation.setInterpolator(standardInterpolator);

            return animation;
        }
    }

    /**
     * Positions items by their index in the normal status bar layout rather than by the index the
     * controller passes. Each item is pushed 48 px right per position over 200 ms on the
     * ease-in-out curve.
     */
    private static class CompactAnimationProvider extends BaseAnimationProvider {

        CompactAnimationProvider(RichStatusBarLayout layout) {
            super(layout);
        }

        @Override
        public Animation createAnimation(View view, int index, int count) {
            if (view == null) {
                return null;
            }

            RichStatusBarLayout layout = getLayout();
            if (layout == null) {
                return null;
            }

            // A negative itemIndex, like a count of 0 or less, selects the slide by one own width.
            int itemIndex = layout.getNormalStatusBarLayout().indexOfItem(view);

            Animation animation;
            if (itemIndex < 0 || count <= 0) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                // itemIndex 2 ends 96 px to the right.
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        itemIndex * 48.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

            }
            // No start offset is set here; the controller supplies it.
            animation.setDuration(200);
            animation.setInterpolator(easeInOutInterpolator);
            return animation;
        }
    }

    /**
     * Reverse of CompactAnimationProvider: items start itemIndex * 48 px to the right, or one own
     * width to the right, and return to place over 480 ms on the standard curve.
     */
    private static class ComplexCompactAnimationProvider extends BaseAnimationProvider {

        ComplexCompactAnimationProvider(RichStatusBarLayout layout) {
            super(layout);
        }

        @Override
        public Animation createAnimation(View view, int index, int count) {
            if (view == null) {
                return null;
            }

            RichStatusBarLayout layout = getLayout();
            if (layout == null) {
                return null;
            }

            int itemIndex = layout.getNormalStatusBarLayout().indexOfItem(view);

            Animation animation;
            if (itemIndex < 0 || count <= 0) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                TVCommonLog.isDebug();
                // itemIndex 1 starts 48 px to the right.
                animation = new TranslateAnimation(Animation.ABSOLUTE, itemIndex * 48.0f, Animation.ABSOLUTE,
                        0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }
            animation.setStartOffset(0);
            animation.setDuration(480);
            animation.setInterpolator(standardInterpolator);

            return animation;
        }
    }


    /**
     * The int result is boxed into the cache, so a stored -1 still counts as loaded and is not
     * fetched again.
     */
    private static void loadEnableConfig() {
        if (configEnable != null) {
            return;
        }
        configEnable = ConfigManager.getInstance().getConfigWithFlag("status_bar_anime_config", "enable", -1);
    }

    /**
     * A stored 0 counts as loaded, and isInCompactTime reads it as 30 seconds; a negative result
     * is fetched again on every call.
     */
    private static void loadSecondInternalConfig() {
        if (configSecondInternal >= 0) {
            return;
        }
        configSecondInternal = ConfigManager.getInstance().getConfigWithFlag("status_bar_anime_config", "second_internal", 0);
    }

    // True while the app is still within the configured seconds (default 30) after its start.
    static boolean isInCompactTime() {
        // For example, configSecondInternal 0 gives 30 s, so 25 000 ms after start the check
        // returns true and at 31 000 ms it returns false. The field is read as it stands, so
        // loadSecondInternalConfig must run first, as it does in isRunComplexAnimation.
        int seconds = configSecondInternal <= 0 ? 30 : configSecondInternal;
        long durationMills = SystemClock.elapsedRealtime() - AppInitHelper.getInstance().getStart();

        TVCommonLog.isDebug();
        return durationMills <= TimeUnit.SECONDS.toMillis(seconds);
    }

    /**
     * Loads both caches, then decides in order: false inside the startup window, true for enable
     * 1, false for enable 0, and false for any other value, including the -1 default.
     */
    public static boolean isRunComplexAnimation() {
        loadSecondInternalConfig();
        loadEnableConfig();
        final int STATUS_DEFAULT = -1;
        final int STATUS_ALLOW = 1;
        final int STATUS_DISALLOW = 0;

        if (isInCompactTime()) {
            TVCommonLog.i(TAG, "isRunComplexAnimation in isInCompactTimeInternal return false");
            return false;
        }
        int enable = configEnable == null ? STATUS_DEFAULT : configEnable;

        if (enable == STATUS_ALLOW) {
            return true;
        }

        if (enable == STATUS_DISALLOW) {
            return false;
        }

        TvBaseHelper.isLauncher();
        return false;
    }

    /**
     * With shareInterpolator false, the child keeps its own interpolator. The fill flags hold the
     * view at its start offset before the slide and at its end after it, so the view comes in from
     * one own width right over 480 ms and stays put.
     */
    public static AnimationSet createCompactEnterAnimationSet() {
        AnimationSet mOpenAnima = new AnimationSet(false);
        mOpenAnima.setFillEnabled(true);
        mOpenAnima.setFillBefore(true);
        mOpenAnima.setFillAfter(true);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        animation.setStartOffset(0);
        animation.setDuration(480);
        animation.setInterpolator(standardInterpolator);
        mOpenAnima.addAnimation(animation);

        return mOpenAnima;
    }

    /**
     * Uses the same fill setup and slides out by one own width over 200 ms on the ease-in-out
     * curve; fillAfter leaves the view at the moved-out offset when the slide ends.
     */
    public static AnimationSet createExitAnimationSet() {
        AnimationSet mOpenAnima = new AnimationSet(false);
        mOpenAnima.setFillEnabled(true);
        mOpenAnima.setFillBefore(true);
        mOpenAnima.setFillAfter(true);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animation.setDuration(200);
        animation.setInterpolator(easeInOutInterpolator);
        mOpenAnima.addAnimation(animation);

        return mOpenAnima;
    }

    /**
     * No fill flags are set, but since the slide ends at offset 0 the view finishes in its
     * laid-out position after 520 ms anyway.
     */
    public static Animation createEnterAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);

        animation.setStartOffset(0);
        animation.setDuration(520);
        animation.setInterpolator(standardInterpolator);

        return animation;
    }

    /**
     * Without fillAfter, the drawing of the view returns to its laid-out position once the 280 ms
     * slide ends.
     */
    public static Animation createExitAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animation.setStartOffset(0);
        animation.setDuration(280);
        animation.setInterpolator(standardInterpolator);

        return animation;
    }

    /**
     * Restores the not-loaded sentinels, so the next isRunComplexAnimation call fetches both
     * values again.
     */
    public static void resetConfigCache() {
        configSecondInternal = -1;
        configEnable = null;
    }
}
