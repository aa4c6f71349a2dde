/*
 * Switches a frame layout between a compact status bar and a horizontally scrolling rich item
 * list, animating the swap in either direction. The atomic richShowingFlag holds the current mode,
 * and each show method flips it with compareAndSet first. A duplicate request therefore returns at
 * once, and animator end callbacks can re-check the flag before hiding a view. A global focus
 * listener is registered when the rich list opens and drives the swap: focus leaving this subtree
 * shows the normal bar, and focus entering it shows the rich list.
 * RichStatusBarAnimUtils.isRunComplexAnimation picks between a simple path, one 400 ms
 * AnimatorSet, and a complex path that adds per-child layout animations and a scale animation.
 */
package com.tencent.qqlivetv.statusbar.base.rich;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.statusbar.base.StatusBarHorizontalScrollGridView;
import com.tencent.qqlivetv.statusbar.base.StatusBarLayout;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

import draw.EdgeDrawHelper;
import app.statusbar.rich.StatusBarVisibleListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import app.statusbar.rich.ViewAnimationFilter;

/**
 * Expects an inflated child with id normal_status_bar, which is required, and one with id
 * rich_item_list, which is optional; both are looked up only in onFinishInflate.
 */
public class RichStatusBarLayout extends AutoFrameLayout {
    private static final int basePaddingPx = AutoDesignUtils. designpx2px(24f);
    private static final float layoutMarginPx = AutoDesignUtils.designpx2px(24f);
    /**
     * Resting translation Y of the rich list while it is shown. onFinishInflate gives the list a
     * top margin of -layoutMarginPx, so if both design values convert to 24 px the list sits at
     * -24 + 48 = 24 px, one basePaddingPx below the layout's top. The hidden position is this
     * value plus RichStatusBarAnimUtils.getNegativeOffsetLarge().
     */
    private static final float shownTranslationY = basePaddingPx + layoutMarginPx;
    /**
     * No-op listener passed to setLayoutAnimationListener in the complex paths, replacing whatever
     * listener the view held before.
     */
    private static final Animation.AnimationListener emptyAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Assigned in onFinishInflate and asserted non-null there; most methods dereference it without
     * a check.
     */
    StatusBarLayout normalStatusBar;
    /**
     * May be null. Each show method and setCheckViewTranslate check it and skip the animation, but
     * the mode flag and the visibility callback still change.
     */
    StatusBarHorizontalScrollGridView richItemListView;

    private StatusBarVisibleListener statusBarCallback;
    private boolean focusEnabled = false;
    /**
     * True while the rich list is the requested mode. It is set when a transition starts rather
     * than when it ends, and the focus listener and animator callbacks read it through
     * isRichShowing.
     */
    private final AtomicBoolean richShowingFlag = new AtomicBoolean(false);

    /**
     * The running or last started set for each direction. cancelAnimators cancels and clears both,
     * and each show method checks isRunning on its own set to skip a repeat.
     */
    public AnimatorSet richShowAnimator = null;
    public AnimatorSet normalShowAnimator = null;

    /**
     * Incremented on each accepted rich show and only read on a normal show. Here it appears only
     * in log lines, pairing a hide with the show before it.
     */
    private final AtomicInteger ticketCounter = new AtomicInteger(0);

    /**
     * Position selected in the rich list on every rich show; it stays -1 until setDefaultSelection
     * is called.
     */
    private int defaultSelection = -1;

    /**
     * Reads outerAnimeChecker on each call instead of capturing it, so setOuterAnimeChecker takes
     * effect even after this proxy has been handed to normalStatusBar. With no checker set it
     * accepts no view.
     */
    private final ViewAnimationFilter outerAnimeCheckerProxy = new ViewAnimationFilter() {
        @Override
        public boolean accept(View item) {
            ViewAnimationFilter animeChecker = RichStatusBarLayout.this.outerAnimeChecker;
            return animeChecker != null && animeChecker.accept(item);
        }
    };

    /**
     * Posted to the main thread when a rich show set ends. cancelAnimators removes it, so a queued
     * check does not land after a new transition has begun.
     */
    public final Runnable checkTranslateTask = () -> forceCheckViewTranslate();

    public ViewAnimationFilter outerAnimeChecker;

    private boolean showRightAnime;
    private boolean changeDefaultSelection;
    private final EdgeDrawHelper drawHelper2 = new EdgeDrawHelper(this);
    private boolean inLeftNavHomePage;

    /**
     * Always forces the write, so the check re-applies the translation even when the value already
     * matches.
     */
    private void forceCheckViewTranslate() {
        setCheckViewTranslate(true);
    }

    private void notifyCallback(boolean shown) {
        if (statusBarCallback != null) {
            statusBarCallback.onVisibleChanged(shown);
        }
    }

    /**
     * Wraps the preset in a layout animation controller whose animation provider comes from
     * RichStatusBarAnimUtils, built with this layout and both flags. The complex paths pass
     * (false, false) for the list's exit, (true, true) for the normal bar's enter, (false, true)
     * for the list's enter and (true, false) for the normal bar's exit.
     */
    private StatusBarLayoutAnimationController createLayoutController(Animation preset, boolean inRich, boolean immediateUpdate) {
        StatusBarLayoutAnimationController layoutAnimationController = new StatusBarLayoutAnimationController(preset);
        layoutAnimationController.setDelay(0.01F);
        layoutAnimationController.setOrder(0);
        layoutAnimationController.setAnimationProvider(RichStatusBarAnimUtils.createLayoutAnimationProvider(this, inRich, immediateUpdate));
        return layoutAnimationController;
    }

    /**
     * Animator.cancel also delivers onAnimationEnd to listeners. The child fade listeners and the
     * rich set's end listener therefore still run here, and the flag checks inside them stop the
     * wrong view from being hidden.
     */
    private void cancelAnimators() {
        MainThreadUtils.removeCallbacks(this.checkTranslateTask);
        if (richShowAnimator != null) {
            richShowAnimator.cancel();
            richShowAnimator = null;
        }

        if (normalShowAnimator != null) {
            normalShowAnimator.cancel();
            normalShowAnimator = null;
        }

    }

    /**
     * Simple hide of the rich list. The flag flips to false first; if a normal show set is already
     * running, the method returns after restoring focusability. Otherwise it cancels any rich show
     * mid-flight and runs four animators together for 400 ms. The list fades out and slides from
     * shownTranslationY back to the hidden offset, while the normal bar fades in and moves along Y
     * from widthLarge to 0.
     */
    private void showNormalStatusBarSimple2() {
        if (!richShowingFlag.compareAndSet(true, false)) {
            TVCommonLog.isDebug();
            return;
        }
        int t = ticketCounter.get();
        TVCommonLog.i(TAG, "showNormalStatusBarSimple() called ticket= " + t);
        // Clears the controller and checker a complex transition may have left on the normal bar,
        // so a later layout pass does not replay its child animations.
        normalStatusBar.setCustomLayoutAnimationController(null);
        normalStatusBar.setViewAnimeChecker(null);
        normalStatusBar.setFocusable(true);
        normalStatusBar.setFocusableInTouchMode(true);
        // 已经在动画中，啥都不用做了
        if (normalShowAnimator != null && normalShowAnimator.isRunning()) {
            return;
        }

        cancelAnimators();

        if (richItemListView != null) {
            // A finished rich show leaves the normal bar INVISIBLE, so it has to be visible again
            // before it fades in.
            normalStatusBar.setVisibility(View.VISIBLE);

            ObjectAnimator fadeOutAnimator1 = ObjectAnimator.ofFloat(richItemListView, ALPHA, 1f, 0f);
            fadeOutAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Also runs when this fade is cancelled. If a rich show began in the meantime,
                    // the list must stay visible and the focus listener registered, so both are
                    // undone only while the flag still says normal.
                    if (!RichStatusBarLayout.this.isRichShowing()) {
                        TVCommonLog.isDebug();

                        richItemListView.setVisibility(View.GONE);
                        unregisterFocusListener();
                    }
                }
            });

            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(richItemListView, TRANSLATION_Y, shownTranslationY, shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge());
            ObjectAnimator fadeInAnimator1 = ObjectAnimator.ofFloat(normalStatusBar, ALPHA, 0f, 1f);
            // Moves the normal bar along Y from widthLarge back to 0, the reverse of the rich
            // show's move.
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(normalStatusBar, TRANSLATION_Y, RichStatusBarAnimUtils.widthLarge, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeOutAnimator1, translateYAnimator, fadeInAnimator1, translationXAnimator);
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            this.normalShowAnimator = animatorSet;
            animatorSet.start();
        } else {
            TVCommonLog.i(TAG, "showNormalStatusBarSimple()  mRichItemListView is null");
        }
        // Reached only when this call started a set or the list is missing; the early return above
        // skips the callback.
        notifyCallback(false);
    }

    /**
     * Simple show of the rich list. The flag becomes true before the focus listener is registered
     * and focus is requested, so the focus change into the list that follows sees rich mode and
     * does not start a second show. The list starts at the hidden offset, scrolls to 0 and selects
     * defaultSelection. Over 400 ms it fades in and slides to shownTranslationY, while the normal
     * bar fades out and moves along Y from 0 to widthLarge.
     */
    private void showRichStatusBarSimple2() {
        if (!richShowingFlag.compareAndSet(false, true)) {
            TVCommonLog.isDebug();
            return;
        }

        int t = ticketCounter.incrementAndGet();
        TVCommonLog.i(TAG, "showRichStatusBarSimple() called ticket=" + t);
            // 已经在动画中，啥都不用做了
        if (richShowAnimator != null && richShowAnimator.isRunning()) {
            return;
        }

        registerFocusListener();

        cancelAnimators();

        if (richItemListView != null) {
            richItemListView.setVisibility(View.VISIBLE);
            richItemListView.setTranslationY(shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge());
            richItemListView.scrollToPosition(0);
            richItemListView.setSelectedPosition(defaultSelection);
            // Focus moves into this subtree here; the listener already sees isRichShowing true and
            // does nothing.
            richItemListView.requestFocus();
            normalStatusBar.setCustomLayoutAnimationController(null);
            normalStatusBar.setViewAnimeChecker(null);
            // Keeps focus search off the normal bar while the list is open; the normal show paths
            // make it focusable again.
            normalStatusBar.setFocusable(false);
            normalStatusBar.setFocusableInTouchMode(false);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(richItemListView, ALPHA, 0f, 1f);
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(richItemListView, TRANSLATION_Y, shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge(), shownTranslationY);
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(normalStatusBar, ALPHA, 1f, 0f);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Also runs if a normal show cancels this set; the flag is then false, so the
                    // normal bar is not hidden.
                    if (RichStatusBarLayout.this.isRichShowing()) {
                        TVCommonLog.isDebug();
                        normalStatusBar.setVisibility(View.INVISIBLE);
                    }
                    // Called at every end of this fade, including a cancelled one.
                    DatongReportHelper.traverseExposureDelayed(1000L);
                }
            });
            ObjectAnimator translateOutAnimator = ObjectAnimator.ofFloat(normalStatusBar, TRANSLATION_Y, 0f, RichStatusBarAnimUtils.widthLarge);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeInAnimator, translateYAnimator, fadeOutAnimator, translateOutAnimator);
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android calls onAnimationEnd right after onAnimationCancel, so the end
                    // handler below still queues one check after a cancel.
                    super.onAnimationCancel(animation);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "showRichStatusBarSimple onAnimationCancel all : " + richItemListView.getTranslationY());
                    }
                    MainThreadUtils.removeCallbacks(checkTranslateTask);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "showRichStatusBarSimple onAnimationEnd:  all " + richItemListView.getTranslationY());
                    }
                    // Removing before posting keeps at most one check in the queue.
                    MainThreadUtils.removeCallbacks(checkTranslateTask);
                    MainThreadUtils.post(checkTranslateTask);
                }
            });
            this.richShowAnimator = animatorSet;
            this.richShowAnimator.start();
        } else {
            TVCommonLog.i(TAG, "showRichStatusBarSimple()  mRichItemListView is null");
        }
        notifyCallback(true);
    }

    /**
     * Paired with unregisterFocusListener. ViewTreeObserver keeps a list, so any earlier entry is
     * removed before adding, leaving at most one.
     */
    private void registerFocusListener() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
    }

    private void initFocusBoundaries() {
        // The values 17, 66, 130 and 33 equal View.FOCUS_LEFT, FOCUS_RIGHT, FOCUS_DOWN and
        // FOCUS_UP.
        this.setBoundaryOptions(true, 17); // 左
        this.setBoundaryOptions(true, 66); // 右
        this.setBoundaryOptions(true, 130); // 下
        this.setBoundaryOptions(true, 33); // 上
    }

    /**
     * Runs the parent class's child drawing rather than the dispatchDraw override below, so the
     * helper's callback does not recurse.
     */
    private void drawChildren(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    private static final String TAG = "RichStatusBarLayout";

    /**
     * Focus that lands outside this layout, as judged by ViewUtils.isMyChild, returns to the
     * normal bar; focus landing inside opens the rich list. Each branch is skipped while the mode
     * already matches or while the animator for that direction is running.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (!ViewUtils.isMyChild(RichStatusBarLayout.this, newFocus)) {
                TVCommonLog.isDebug();

                if (isRichShowing() && (normalShowAnimator == null || !normalShowAnimator.isRunning())) {
                    showNormalStatusBar();
                }

            } else {
                TVCommonLog.isDebug();

                if (!isRichShowing() && (richShowAnimator == null || !richShowAnimator.isRunning())) {
                    showRichStatusBar();
                }

            }
        }
    };

    /**
     * Stops both animators, the queued check and the focus listener, but leaves richShowingFlag
     * and the views' visibility as they are.
     */
    public void resetStatusBar() {
        this.cancelAnimators();
        this.unregisterFocusListener();
    }

    public void unregisterFocusListener() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this.globalFocusListener);
    }

    /**
     * The choice between the complex and simple path is made again on every call.
     */
    public void showNormalStatusBar() {
        if (RichStatusBarAnimUtils.isRunComplexAnimation()) {
            this.showNormalStatusBarComplex2();
        } else {
            this.showNormalStatusBarSimple2();
        }
    }

    /**
     * Complex hide, with the same flag-first guard and early return as the simple path. The list
     * gets an exit layout controller, and the normal bar gets an enter controller gated by
     * outerAnimeCheckerProxy. The normal bar slides for 400 ms and fades in over 480 ms; the list
     * slides for 400 ms and fades out over 200 ms. A 280 ms scale also shrinks the list to half
     * size. Both layout animations start last, so the controllers just installed are the ones
     * replayed.
     */
    public void showNormalStatusBarComplex2() {
        if (!richShowingFlag.compareAndSet(true, false)) {
            TVCommonLog.isDebug();
            return;
        }
        int t = ticketCounter.get();
        TVCommonLog.i(TAG, "showNormalStatusBarComplex() called ticket= " + t);
        normalStatusBar.setFocusable(true);
        normalStatusBar.setFocusableInTouchMode(true);
        // Set to opaque even on the early return below; when the list exists it is set back to 0
        // before the fade-in starts.
        normalStatusBar.setAlpha(1f);

        // 已经在动画中，啥都不用做了
        if (normalShowAnimator != null && normalShowAnimator.isRunning()) {
            return;
        }

        cancelAnimators();

        if (richItemListView != null) {
            normalStatusBar.setVisibility(View.VISIBLE);
            normalStatusBar.setAlpha(0f);

            StatusBarLayoutAnimationController controller = createLayoutController(RichStatusBarAnimUtils.createExitAnimation(), false, false);
            richItemListView.setViewAnimeChecker(null);
            richItemListView.setCustomLayoutAnimationController(controller);

            // create enter animation for normal status bar
            StatusBarLayoutAnimationController controller4Enter = createLayoutController(RichStatusBarAnimUtils.createCompactEnterAnimationSet(), true, true);
            normalStatusBar.setViewAnimeChecker(outerAnimeCheckerProxy);
            normalStatusBar.setCustomLayoutAnimationController(controller4Enter);
            normalStatusBar.setLayoutAnimationListener(emptyAnimationListener);

            ObjectAnimator normalTranslateYAnimator = ObjectAnimator.ofFloat(normalStatusBar, TRANSLATION_Y, RichStatusBarAnimUtils.widthLarge, 0f);
            normalTranslateYAnimator.setStartDelay(0);
            normalTranslateYAnimator.setDuration(400);
            normalTranslateYAnimator.setInterpolator(RichStatusBarAnimUtils.smoothInterpolator);

            final ObjectAnimator normalFadeInAnimator = ObjectAnimator.ofFloat(normalStatusBar, ALPHA, 0f, 1f);
            normalFadeInAnimator.setStartDelay(0);
            normalFadeInAnimator.setDuration(480);
            normalFadeInAnimator.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);

            ObjectAnimator translateY1Animator = ObjectAnimator.ofFloat(richItemListView, TRANSLATION_Y, shownTranslationY, shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge());
            translateY1Animator.setStartDelay(0);
            translateY1Animator.setDuration(400);
            translateY1Animator.setInterpolator(RichStatusBarAnimUtils.smoothInterpolator);

            final ObjectAnimator richFadeOutAnimator = ObjectAnimator.ofFloat(richItemListView, ALPHA, 1f, 0f);
            richFadeOutAnimator.setStartDelay(0);
            richFadeOutAnimator.setDuration(200);
            richFadeOutAnimator.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);
            richFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!RichStatusBarLayout.this.isRichShowing()) {
                        TVCommonLog.isDebug();

                        richItemListView.setVisibility(View.GONE);
                        unregisterFocusListener();
                    }
                }
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(normalTranslateYAnimator, normalFadeInAnimator, richFadeOutAnimator, translateY1Animator);
            this.normalShowAnimator = animatorSet;
            this.normalShowAnimator.start();

            float pivotYValue = 1.0F;
            float pivotXValue = 0.046875F;
            // Scales from 1 to 0.5 on both axes. Pivot type 1 is Animation.RELATIVE_TO_SELF, so
            // pivotY 1.0 is the list's bottom edge and pivotX is a fraction of its width.
            ScaleAnimation animation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, 1, pivotXValue, 1, pivotYValue);
            animation.setStartOffset(0L);
            animation.setDuration(280L);
            animation.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            // Drops any scale still running from the opposite transition, so the new one starts
            // from its own first frame.
            richItemListView.clearAnimation();
            richItemListView.startAnimation(animation);
            richItemListView.startLayoutAnimation();

            normalStatusBar.startLayoutAnimation();

        } else {
            TVCommonLog.i(TAG, "showNormalStatusBarComplex()  mRichItemListView is null");
        }
        notifyCallback(false);
    }

    public void showRichStatusBar() {
        if (RichStatusBarAnimUtils.isRunComplexAnimation()) {
            this.showRichStatusBarComplex2();
        } else {
            this.showRichStatusBarSimple2();
        }
    }

    /**
     * Complex show, with the same guards and focus order as the simple show. The list's alpha is
     * set to 0 up front so it does not appear opaque before the fade's first frame. The list fade
     * and both slides last 280 ms, while the normal bar fades out in 120 ms. The list gets an
     * enter layout controller and the normal bar a proxy-gated exit controller, and a 280 ms scale
     * grows the list from half size about the same pivot the hide uses.
     */
    public void showRichStatusBarComplex2() {
        if (!richShowingFlag.compareAndSet(false, true)) {
            TVCommonLog.isDebug();
            return;
        }

        int t = ticketCounter.incrementAndGet();
        TVCommonLog.i(TAG, "showRichStatusBarComplex() called ticket=" + t);

            // 已经在动画中，啥都不用做了
        if (richShowAnimator != null && richShowAnimator.isRunning()) {
            return;
        }

        registerFocusListener();

        cancelAnimators();

        if (richItemListView != null) {
            richItemListView.setVisibility(View.VISIBLE);
            richItemListView.setAlpha(0f);
            richItemListView.setTranslationY(shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge());
            richItemListView.scrollToPosition(0);
            richItemListView.setSelectedPosition(defaultSelection);
            richItemListView.requestFocus();
            normalStatusBar.setFocusable(false);
            normalStatusBar.setFocusableInTouchMode(false);

            StatusBarLayoutAnimationController controller4Enter = createLayoutController(RichStatusBarAnimUtils.createEnterAnimation(), false, true);
            richItemListView.setViewAnimeChecker(null);
            richItemListView.setCustomLayoutAnimationController(controller4Enter);
            richItemListView.setLayoutAnimationListener(emptyAnimationListener);

            StatusBarLayoutAnimationController controller = createLayoutController(RichStatusBarAnimUtils.createExitAnimationSet(), true, false);
            normalStatusBar.setViewAnimeChecker(outerAnimeCheckerProxy);
            normalStatusBar.setCustomLayoutAnimationController(controller);
            normalStatusBar.setLayoutAnimationListener(emptyAnimationListener);

            final ObjectAnimator listFadeInAnimator = ObjectAnimator.ofFloat(richItemListView, ALPHA, 0f, 1f);
            listFadeInAnimator.setStartDelay(0);
            listFadeInAnimator.setDuration(280);
            listFadeInAnimator.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);

            ObjectAnimator listTranslationYAnimator = ObjectAnimator.ofFloat(richItemListView, TRANSLATION_Y, shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge(), shownTranslationY);
            listTranslationYAnimator.setStartDelay(0);
            listTranslationYAnimator.setDuration(280);
            listTranslationYAnimator.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            ObjectAnimator normalTranslationYAnimator = ObjectAnimator.ofFloat(normalStatusBar, TRANSLATION_Y, 0f, RichStatusBarAnimUtils.widthLarge);
            normalTranslationYAnimator.setStartDelay(0);
            normalTranslationYAnimator.setDuration(280);
            normalTranslationYAnimator.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            final ObjectAnimator normalFadeOutAnimator = ObjectAnimator.ofFloat(normalStatusBar, ALPHA, 1f, 0f);
            normalFadeOutAnimator.setStartDelay(0);
            normalFadeOutAnimator.setDuration(120);
            normalFadeOutAnimator.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);
            normalFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Skipped when a normal show has cancelled this set, because the flag is
                    // already false by then.
                    if (RichStatusBarLayout.this.isRichShowing()) {
                        TVCommonLog.isDebug();

                        normalStatusBar.setVisibility(View.INVISIBLE);
                    }
                }
            });

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(listFadeInAnimator, normalTranslationYAnimator, normalFadeOutAnimator, listTranslationYAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "showRichStatusBarComplex onAnimationCancel all : " + richItemListView.getTranslationY());
                    }
                    MainThreadUtils.removeCallbacks(checkTranslateTask);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "showRichStatusBarComplex onAnimationEnd:  all " + richItemListView.getTranslationY());
                    }
                    // Same as in the simple show: Android delivers this after a cancel too, and
                    // removing first keeps a single check queued.
                    MainThreadUtils.removeCallbacks(checkTranslateTask);
                    MainThreadUtils.post(checkTranslateTask);
                }
            });
            this.richShowAnimator = animatorSet;
            this.richShowAnimator.start();

            float pivotYValue = 1.0F;
            float pivotXValue = 0.046875F;
            ScaleAnimation animation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, 1, pivotXValue, 1, pivotYValue);
            animation.setStartOffset(0L);
            animation.setDuration(280L);
            animation.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            richItemListView.clearAnimation();
            richItemListView.startAnimation(animation);
            richItemListView.startLayoutAnimation();

            normalStatusBar.startLayoutAnimation();

        } else {
            TVCommonLog.i(TAG, "showRichStatusBarComplex()  mRichItemListView is null");
        }
        notifyCallback(true);
    }

    /**
     * Drawing is routed through EdgeDrawHelper, which receives a callback that draws the children;
     * getDrawHelper exposes the same instance.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        this.drawHelper2.dispatchDraw(canvas, () -> {
            drawChildren(canvas);
        });
    }

    public StatusBarLayout getNormalStatusBarLayout() {
        return this.normalStatusBar;
    }

    public HorizontalScrollGridView getRichItemListView() {
        return this.richItemListView;
    }

    public RichStatusBarLayout(Context context) {
        super(context);
    }

    public RichStatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichStatusBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFocusBoundaries();
        normalStatusBar = (StatusBarLayout)findViewById(R.id.normal_status_bar);
        DevAssertion.mustNot(normalStatusBar == null);
        // Optional; the null case is handled by every method that touches the list.
        this.richItemListView = (StatusBarHorizontalScrollGridView) this.findViewById(R.id.rich_item_list);
        if (this.richItemListView != null) {
            // Pulls the list up by layoutMarginPx. shownTranslationY includes the same amount, so
            // the shown list ends basePaddingPx below the layout's top.
            ViewUtils.setLayoutMarginTop(this.richItemListView, (int)-layoutMarginPx);
        }
    }

    public EdgeDrawHelper getDrawHelper() {
        return this.drawHelper2;
    }

    /**
     * Forwards to normalStatusBar, so it must be called after onFinishInflate; the same holds for
     * setInLeftNavHomePage and setFocusEnabled.
     */
    public void setBeforeBoundaryListener(BoundaryHelper.BeforeBoundaryListener boundaryListener) {
        this.normalStatusBar.setBeforeBoundaryListener(boundaryListener);
    }

    public void setDefaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    public void setInLeftNavHomePage(boolean inLeftNavHomePage) {
        this.inLeftNavHomePage = inLeftNavHomePage;
        this.normalStatusBar.setInLeftNavHomePage(inLeftNavHomePage);
    }

    /**
     * Stored only and read back through isChangeDefaultSelection; setIsShowRightAnime works the
     * same way with isShowRightAnime.
     */
    public void setIsChangeDefaultSelection(boolean changeDefaultSelection) {
        this.changeDefaultSelection = changeDefaultSelection;
    }

    public void setIsShowRightAnime(boolean showRightAnime) {
        this.showRightAnime = showRightAnime;
    }

    public void setOnRichStatusBarCallback(StatusBarVisibleListener statusBarCallback) {
        this.statusBarCallback = statusBarCallback;
    }

    public void setOuterAnimeChecker(ViewAnimationFilter animeChecker) {
        this.outerAnimeChecker = animeChecker;
    }

    /**
     * Re-applies the list's translation Y for the current mode: shownTranslationY in rich mode,
     * the hidden offset otherwise. Without force, it writes only if the value differs; for
     * example, a list left at 47.5 with a target of 48 is moved to 48. With force and the value
     * already at 48, it writes 47 and then 48. View.setTranslationY does nothing when the value is
     * unchanged, so the first write makes the second one take effect.
     */
    public void setCheckViewTranslate(boolean isForce) {
        TVCommonLog.i(TAG, "checkViewTranslate: force: " + isForce);
        if (this.richItemListView == null) return;
        float targetTranslationY = isRichShowing() ? shownTranslationY : shownTranslationY + RichStatusBarAnimUtils.getNegativeOffsetLarge();
        if (isForce || Float.compare(this.richItemListView.getTranslationY(), targetTranslationY) != 0) {
            TVCommonLog.i(TAG, "checkViewTranslate: from: " + this.richItemListView.getTranslationY() + ", to: " + targetTranslationY);
            if (isForce) {
                this.richItemListView.setTranslationY(targetTranslationY - 1f);
            }

            this.richItemListView.setTranslationY(targetTranslationY);
        }
    }

    /**
     * Disabling makes the normal bar unfocusable itself but lets its children take focus, hides
     * the list, and resets rich mode at once, with no animation. Enabling makes the normal bar
     * take focus itself, blocks its descendants, and opens the rich list when the bar gains focus.
     */
    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
        if (!this.focusEnabled) {
            normalStatusBar.setFocusable(false);
            normalStatusBar.setFocusableInTouchMode(false);
            normalStatusBar.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            normalStatusBar.setOnFocusChangeListener(null);
            if (richItemListView != null) {
                richItemListView.setVisibility(View.GONE);
            }
            // Only when rich mode was showing; if it was already normal, no callback fires.
            if (richShowingFlag.compareAndSet(true, false)) {
                cancelAnimators();
                normalStatusBar.setVisibility(View.VISIBLE);
                normalStatusBar.setAlpha(1f);
                normalStatusBar.setTranslationY(0f);
                notifyCallback(false);
            }
            unregisterFocusListener();
            // Launcher builds get strategy 0 and others get 2, the same value the enabled branch
            // uses.
            if (TvBaseHelper.isLauncher()) {
                this.setFocusSearchStrategy(0);
            } else {
                this.setFocusSearchStrategy(2);
            }

        } else {
            this.setFocusSearchStrategy(2);
            normalStatusBar.setFocusable(true);
            normalStatusBar.setFocusableInTouchMode(true);
            normalStatusBar.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            normalStatusBar.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TVCommonLog.isDebug();

                    // showRichStatusBar then requests focus on the list. Its flag flips first, so
                    // the focus events that follow do not start it twice.
                    if (hasFocus) {
                        showRichStatusBar();
                    }

                }
            });
        }

    }

    public boolean isChangeDefaultSelection() {
        return this.changeDefaultSelection;
    }

    /**
     * Reflects the requested mode, which changes when a transition starts rather than when its
     * animation finishes.
     */
    public boolean isRichShowing() {
        return this.richShowingFlag.get();
    }

    public boolean isShowRightAnime() {
        return this.showRightAnime;
    }
}
