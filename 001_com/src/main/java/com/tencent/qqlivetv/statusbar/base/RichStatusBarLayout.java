/*
 * Switches a status bar between a compact normal bar and an expanded rich item list, animating
 * both views in either direction and reporting each switch to an optional
 * StatusBarVisibleListener. showRichStatusBar and hideRichStatusBar choose by
 * RichStatusBarAnimUtils.isRunComplexAnimation between a simple path and a complex path. The
 * simple path plays one 400 ms AnimatorSet. The complex path adds per-child layout animations,
 * built by createLayoutController and the four AnimationProvider fields, plus a scale on the list.
 * visibleState holds the target mode, and each path first flips it with compareAndSet, so a
 * repeated show or hide returns at once. While the list is up, a global focus listener hides it
 * when focus leaves this layout and shows it when focus returns.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;
import com.tencent.qqlivetv.statusbar.base.rich.StatusBarLayoutAnimationController;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import app.statusbar.rich.StatusBarVisibleListener;
import app.statusbar.rich.ViewAnimationFilter;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RichStatusBarLayout extends AutoFrameLayout
{
    /**
     * Both values come from the same call with 24.0F, so listTranslateOffset is twice either one;
     * if the call returned 36, it would be 72. The list rests at translationY listTranslateOffset
     * while its top margin is -listMarginPx, so its net drop below its layout slot equals
     * baseOffsetPx.
     */
    private final static int baseOffsetPx = AutoDesignUtils.designpx2px(24.0F);
    private final static float listMarginPx = AutoDesignUtils.designpx2px(24.0F);
    private final static float listTranslateOffset = baseOffsetPx + listMarginPx;

    /**
     * No-op listener installed as the layout animation listener in the complex paths, replacing
     * whatever listener the view held before.
     */
    private final static Animation.AnimationListener emptyAnimationListener = new Animation.AnimationListener() {

        // === empty
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    /**
     * Found in onFinishInflate and used without null checks everywhere after, so it must exist in
     * the inflated layout.
     */
    StatusBarLayout normalStatusBarLayout;
    /**
     * May be absent; every animation path then only logs and still notifies the callback.
     */
    StatusBarHorizontalScrollGridView richItemListView;

    private StatusBarVisibleListener richStatusBarCallback;

    private boolean enableRichStatusBar = false;

    // 最终状态
    private final AtomicBoolean visibleState = new AtomicBoolean(false);

    /**
     * Kept so the focus listener and later calls can tell whether a show or hide is mid-flight;
     * cancelRunningAnimations cancels both sets and sets them back to null.
     */
    public AnimatorSet richAnimatorSet = null;
    public AnimatorSet normalAnimatorSet = null;

    /**
     * Incremented on each show and only read on hide, so a hide logs the number of the latest
     * show; it is used for nothing but the log lines.
     */
    private final AtomicInteger ticketCounter = new AtomicInteger(0);

    // 默认选中菜单项
    private int defaultSelectionPosition = -1;

    /**
     * Forwards to outerAnimeChecker and answers false while none is set. Because of this, the
     * delegate can be handed to the normal bar once and the outer checker can still be swapped
     * later through setOuterAnimeChecker.
     */
    private final ViewAnimationFilter animeCheckerDelegate = new ViewAnimationFilter() {
        @Override
        public boolean accept(View v)
        {
            return outerAnimeChecker != null && outerAnimeChecker.accept(v);
        }
    };

    public ViewAnimationFilter outerAnimeChecker = null;

    /**
     * Active only between a show and the end of the following hide's list fade, or until
     * removeGlobalFocusListener or resetAnimations runs.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener globalFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus)
        {
            // Focus moving to a view outside this layout collapses the bar, and focus coming back
            // inside expands it. Each direction is skipped while the opposite animation is still
            // running, so the animation in progress is not cut short by its own focus changes.
            if (!ViewUtils.isMyChild(RichStatusBarLayout.this, newFocus))
            {
                TVCommonLog.isDebug();
                if (isRichStatusBarShowing())
                {
                    // 关键: 动画运行期间阻止执行动画
                    if (normalAnimatorSet == null || !normalAnimatorSet.isRunning())
                        hideRichStatusBar();
                }
            }
            else
            {
                TVCommonLog.isDebug();
                if(!isRichStatusBarShowing())
                {
                    if (richAnimatorSet == null || !richAnimatorSet.isRunning())
                        showRichStatusBar();
                }
            }
        }
    };

    public RichStatusBarLayout(Context context)
    {
        super(context);
    }

    public RichStatusBarLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RichStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public RichStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Sets boundary options for all four directions before the children are looked up.
        initFocusNavigation();

        normalStatusBarLayout = findViewById(R.id.normal_tv_status_bar);
        DevAssertion.mustNot(normalStatusBarLayout == null);

        richItemListView = findViewById(R.id.rich_item_list);

        if (richItemListView != null)
        {
            // The negative margin pulls the list up by listMarginPx; the show animations then
            // translate it back down by listTranslateOffset.
            ViewUtils.setLayoutMarginTop(richItemListView, (int) -listMarginPx);
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
    }

    private void initFocusNavigation()
    {
        // View.FOCUS_LEFT
        setBoundaryOptions(true, View.FOCUS_LEFT);
        // View.FOCUS_RIGHT
        setBoundaryOptions(true, View.FOCUS_RIGHT);
        // View.FOCUS_DOWN
        setBoundaryOptions(true, View.FOCUS_DOWN);
        // View.FOCUS_UP
        setBoundaryOptions(true, View.FOCUS_UP);
    }

    /**
     * 默认焦点项目
     *
     * @param position 选择项索引
     */
    public void setDefaultSelection(int position)
    {
        // Read on every show and passed to setSelectedPosition after the list scrolls to 0; the
        // default -1 is passed through unchanged.
        defaultSelectionPosition = position;
    }

    /**
     * Both branches return at once if the target state is already rich.
     */
    public void showRichStatusBar()
    {
        if (RichStatusBarAnimUtils.isRunComplexAnimation() )
        {
            showRichStatusBarComplex2();
        }
        else
        {
            showRichStatusBarSimple2();
        }
    }

    /**
     * Both branches return at once if the target state is already normal.
     */
    public void hideRichStatusBar()
    {
        if (RichStatusBarAnimUtils.isRunComplexAnimation() )
        {
            showNormalStatusBarComplex2();
        }
        else
        {
            showNormalStatusBarSimple2();
        }
    }

    public void setOuterAnimeChecker(ViewAnimationFilter outerAnimeChecker)
    {
        this.outerAnimeChecker = outerAnimeChecker;
    }

    private void showRichStatusBarSimple2()
    {
        // The state flips before any animation work, so isRichStatusBarShowing reports true for
        // the whole show, including while it animates.
        if (!visibleState.compareAndSet(false, true))
        {
            TVCommonLog.isDebug();
            return;
        }

        int ticket = ticketCounter.incrementAndGet();

        TVCommonLog.i("RichStatusBarLayout", "showRichStatusBarSimple() called ticket=" + ticket);

        // Returns with the state already set to rich but without starting a new set or notifying
        // the callback.
        if (richAnimatorSet != null && richAnimatorSet.isRunning())
            return;

        // The remove-then-add in addGlobalFocusListener keeps repeated shows from registering the
        // listener twice.
        addGlobalFocusListener();

        // Cancels both sets, so a hide that is still running stops here before its views are reset
        // below.
        cancelRunningAnimations();

        if (richItemListView != null)
        {
            richItemListView.setVisibility(View.VISIBLE);
            // Starts the list one negative large offset above its resting spot; the animator below
            // slides it from there down to listTranslateOffset.
            richItemListView.setTranslationY(RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset);
            richItemListView.scrollToPosition(0);
            richItemListView.setSelectedPosition(defaultSelectionPosition);
            richItemListView.requestFocus();

            // Clears the layout animation setup that a complex path may have left on the normal
            // bar, so no per-child animation runs on it in this mode.
            normalStatusBarLayout.setCustomLayoutAnimationController(null);
            normalStatusBarLayout.setViewAnimeChecker(null);

            // Focus must not return to the normal bar while the list is shown, or its focus
            // listener would trigger another show.
            normalStatusBarLayout.setFocusable(false);
            normalStatusBarLayout.setFocusableInTouchMode(false);

            ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.ALPHA, 0, 1);

            ObjectAnimator translationAnimation1 = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.TRANSLATION_Y, RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset, listTranslateOffset);

            ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.ALPHA, 1, 0);

            alphaAnimation2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // Checks the current state instead of assuming it, because a hide may have
                    // flipped it before this end callback arrives; only then is the bar made
                    // invisible.
                    if (isRichStatusBarShowing())
                    {
                        TVCommonLog.isDebug();
                        normalStatusBarLayout.setVisibility(INVISIBLE);
                    }
                }
            });

            // Slides the normal bar down by widthLarge while it fades out.
            ObjectAnimator translationAnimation2 = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.TRANSLATION_Y, 0, RichStatusBarAnimUtils.widthLarge);

            AnimatorSet set = new AnimatorSet();
            // All four animators share a duration of 400 ms and the set's interpolator. The list
            // slides from the negative large offset plus the offset to the offset alone, while the
            // bar moves down by widthLarge.
            set.playTogether(alphaAnimation1, translationAnimation1, alphaAnimation2, translationAnimation2);
            set.setDuration(400);
            set.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            richAnimatorSet = set;

            richAnimatorSet.start();
        }
        else
        {
            TVCommonLog.i("RichStatusBarLayout", "showRichStatusBarSimple()  mRichItemListView is null");
        }

        // Runs even when the list is missing, so the callback still sees true.
        notifyVisibleChange(true);
    }

    /**
     * 大部分做动画(菜单进入, 且有缩放), 小部分直接完成动画(标题栏完成)
     */
    public void showRichStatusBarComplex2()
    {
        // The same guard as the simple path: a second show while already rich does nothing.
        if (!visibleState.compareAndSet(false, true))
        {
            TVCommonLog.isDebug();
            return;
        }

        int ticket = ticketCounter.incrementAndGet();

        TVCommonLog.i("RichStatusBarLayout", "showRichStatusBarComplex() called ticket=" + ticket);

        if (richAnimatorSet != null && richAnimatorSet.isRunning())
            return;

        addGlobalFocusListener();

        cancelRunningAnimations();

        if (richItemListView != null)
        {
            richItemListView.setVisibility(View.VISIBLE);
            // Alpha is zeroed here, unlike the simple path, so the list does not flash at full
            // opacity before the fade-in and scale start.
            richItemListView.setAlpha(0);
            richItemListView.setTranslationY(RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset);
            richItemListView.scrollToPosition(0);
            richItemListView.setSelectedPosition(defaultSelectionPosition);
            richItemListView.requestFocus();

            // 普通状态栏不可获得焦点
            normalStatusBarLayout.setFocusable(false);
            normalStatusBarLayout.setFocusableInTouchMode(false);

            // ==============
            // 进入动画 big part, 主要的布局动画需要播放
            StatusBarLayoutAnimationController controller1 = createLayoutController(RichStatusBarAnimUtils.createEnterAnimation(), false, true);

            // Chooses the list's children with no filter and animates them through the enter
            // provider (the "simple" one, since forNormalTabBar is false).
            richItemListView.setViewAnimeChecker(null);
            richItemListView.setCustomLayoutAnimationController(controller1);
            // A layout animation listener is set only after both controllers are built, so it
            // replaces any listener left from a previous run.
            richItemListView.setLayoutAnimationListener(emptyAnimationListener);

            // 退出动画 small part, 仅借助CustomLayoutAnimationController控制标题栏的动画
            StatusBarLayoutAnimationController controller2 = createLayoutController(RichStatusBarAnimUtils.createExitAnimationSet(), true, false);

            // The normal bar's per-child exit uses the complex exit provider, and only views
            // accepted by the delegate take part.
            normalStatusBarLayout.setViewAnimeChecker(animeCheckerDelegate);
            normalStatusBarLayout.setCustomLayoutAnimationController(controller2);
            normalStatusBarLayout.setLayoutAnimationListener(emptyAnimationListener);


            // ====== 动画设置
            // === 进入动画 big part
            ObjectAnimator alphaRich = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.ALPHA, 0, 1);
            // The set below has no duration or interpolator of its own, so each animator keeps its
            // own timing. The list fades and slides over 280 ms, while the normal bar fades out in
            // 120 ms and moves down over 280 ms.
            alphaRich.setStartDelay(0);
            alphaRich.setDuration(280);
            alphaRich.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);

            ObjectAnimator translationRich = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.TRANSLATION_Y, RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset, listTranslateOffset);
            translationRich.setStartDelay(0);
            translationRich.setDuration(280);
            translationRich.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            ObjectAnimator translationNav = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.TRANSLATION_Y, 0, RichStatusBarAnimUtils.widthLarge);
            translationNav.setStartDelay(0);
            translationNav.setDuration(280);
            translationNav.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            // === 退出动画small part
            ObjectAnimator alphaNav = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.ALPHA, 1, 0);
            alphaNav.setStartDelay(0);
            alphaNav.setDuration(120);
            alphaNav.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);

            alphaNav.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // Same state check as in the simple path: the bar is hidden only if no hide
                    // has run since.
                    if (isRichStatusBarShowing())
                    {
                        TVCommonLog.isDebug();
                        normalStatusBarLayout.setVisibility(INVISIBLE);
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            // Started before the view animations below, so all of them begin together on the same
            // frame.
            set.playTogether(alphaRich, translationNav, alphaNav, translationRich);

            richAnimatorSet = set;
            richAnimatorSet.start();

            // ======== 布局动画属性设置
            // 进入动画。
            // item list 缩放的pivot偏左侧，同时偏向下
            Animation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.046875f, Animation.RELATIVE_TO_SELF, 1f);

            // Scales the list from half size to full over 280 ms with the pivot at 0.046875 of its
            // width and at its bottom edge. For a list 1280 px wide, that pivot sits 60 px from
            // the left.
            scaleAnimation.setStartOffset(0);
            scaleAnimation.setDuration(280);
            scaleAnimation.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            // Clears any leftover view animation, such as the exit scale from a complex hide,
            // before the new scale starts.
            richItemListView.clearAnimation();
            richItemListView.startAnimation(scaleAnimation);
            // Runs the per-child controllers set above, on the list and on the normal bar.
            richItemListView.startLayoutAnimation();
            // small part
            normalStatusBarLayout.startLayoutAnimation();

        }
        else
        {
            TVCommonLog.i("RichStatusBarLayout", "showRichStatusBarComplex()  mRichItemListView is null");
        }

        notifyVisibleChange(true);
    }

    private void showNormalStatusBarSimple2()
    {
        // The state flips to normal first, so the end listener below and the focus listener
        // already see the new target.
        if (!visibleState.compareAndSet(true, false))
        {
            TVCommonLog.isDebug();
            return;
        }

        // Reads without incrementing, so the log ties this hide to the most recent show.
        int ticket = ticketCounter.get();

        TVCommonLog.i("RichStatusBarLayout", "showNormalStatusBarSimple() called ticket= " + ticket);

        // The focus and controller resets come before the running check, so they apply even when
        // this call returns early because a hide is already animating.
        normalStatusBarLayout.setCustomLayoutAnimationController(null);
        normalStatusBarLayout.setViewAnimeChecker(null);

        normalStatusBarLayout.setFocusable(true);
        normalStatusBarLayout.setFocusableInTouchMode(true);

        // Returns with the state already normal but without notifying the callback.
        if (normalAnimatorSet != null && normalAnimatorSet.isRunning())
            return;

        cancelRunningAnimations();

        if (richItemListView != null)
        {
            // Made visible before fading in, because the show path set it to INVISIBLE at the end
            // of its fade-out.
            normalStatusBarLayout.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnimation1 = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.ALPHA, 1, 0);

            alphaAnimation1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // Checks whether a show has happened since; only then is the list set to GONE
                    // and the global focus listener dropped, so a quick re-show keeps both.
                    if (!isRichStatusBarShowing())
                    {
                        TVCommonLog.isDebug();
                        richItemListView.setVisibility(GONE);
                        removeGlobalFocusListener();
                    }
                }
            });

            // The reverse of the show slide: from the resting offset back up by the negative large
            // offset.
            ObjectAnimator translationAnimation1 = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.TRANSLATION_Y, listTranslateOffset, RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset);

            ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.ALPHA, 0, 1);

            ObjectAnimator translationAnimation2 = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.TRANSLATION_Y, RichStatusBarAnimUtils.widthLarge, 0);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(alphaAnimation1, translationAnimation1, alphaAnimation2, translationAnimation2);
            set.setDuration(400);
            set.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);
            normalAnimatorSet = set;

            normalAnimatorSet.start();
        }
        else
        {
            TVCommonLog.i("RichStatusBarLayout", "showNormalStatusBarSimple()  mRichItemListView is null");
        }

        // Runs even when the list is missing, so the callback still sees false.
        notifyVisibleChange(false);
    }

    public void showNormalStatusBarComplex2()
    {
        // The same guard as the simple hide: a second hide while already normal does nothing.
        if (!visibleState.compareAndSet(true, false))
        {
            TVCommonLog.isDebug();
            return;
        }

        int ticket = ticketCounter.get();

        TVCommonLog.i("RichStatusBarLayout", "showNormalStatusBarComplex() called ticket= " + ticket);

        normalStatusBarLayout.setFocusable(true);
        normalStatusBarLayout.setFocusableInTouchMode(true);

        // Makes the bar fully opaque even when the method returns at the running check below. When
        // it does animate, the alpha is set to zero again before the fade-in.
        normalStatusBarLayout.setAlpha(1);

        if (normalAnimatorSet != null && normalAnimatorSet.isRunning())
            return;

        cancelRunningAnimations();

        if (richItemListView != null)
        {
            normalStatusBarLayout.setVisibility(View.VISIBLE);
            // Alpha zero first, so the 480 ms fade-in starts from nothing instead of jumping.
            normalStatusBarLayout.setAlpha(0);

            // ==============
            // 退出动画 big part, 菜单的布局动画
            StatusBarLayoutAnimationController controller1 = createLayoutController(RichStatusBarAnimUtils.createExitAnimation(), false, false);

            // The list's children leave through the exit provider for the list, whose offsets grow
            // with each child's index.
            richItemListView.setViewAnimeChecker(null);
            richItemListView.setCustomLayoutAnimationController(controller1);

            // 进入动画 small part, lv & nav
            StatusBarLayoutAnimationController controller2 = createLayoutController(RichStatusBarAnimUtils.createCompactEnterAnimationSet(), true, true);

            // The normal bar's children enter through the complex enter provider, filtered by the
            // delegate.
            normalStatusBarLayout.setViewAnimeChecker(animeCheckerDelegate);
            normalStatusBarLayout.setCustomLayoutAnimationController(controller2);
            normalStatusBarLayout.setLayoutAnimationListener(emptyAnimationListener);

            // === 进入动画 small part
            ObjectAnimator translationNav = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.TRANSLATION_Y, RichStatusBarAnimUtils.widthLarge, 0);
            translationNav.setStartDelay(0);
            translationNav.setDuration(400);
            translationNav.setInterpolator(RichStatusBarAnimUtils.smoothInterpolator);

            ObjectAnimator alphaNav = ObjectAnimator.ofFloat(normalStatusBarLayout, ViewAnimator.ALPHA, 0, 1);
            alphaNav.setStartDelay(0);
            // The normal bar fades in over 480 ms and slides over 400 ms, while the list fades out
            // in 200 ms and slides over 400 ms; the set imposes no duration of its own.
            alphaNav.setDuration(480);
            alphaNav.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);

            // === 退出动画, big part
            ObjectAnimator translationRich = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.TRANSLATION_Y, listTranslateOffset, RichStatusBarAnimUtils.getNegativeOffsetLarge() + listTranslateOffset);
            translationRich.setStartDelay(0);
            translationRich.setDuration(400);
            translationRich.setInterpolator(RichStatusBarAnimUtils.smoothInterpolator);

            ObjectAnimator alphaRich = ObjectAnimator.ofFloat(richItemListView, ViewAnimator.ALPHA, 1, 0);
            alphaRich.setStartDelay(0);
            // The list has left the screen visually after 200 ms, and its GONE state follows from
            // this animator's end listener.
            alphaRich.setDuration(200);
            alphaRich.setInterpolator(RichStatusBarAnimUtils.shortSmoothInterpolator);


            alphaRich.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // Hides the list and drops the focus listener only if no show has happened
                    // since.
                    if (!isRichStatusBarShowing())
                    {
                        TVCommonLog.isDebug();
                        richItemListView.setVisibility(GONE);
                        removeGlobalFocusListener();
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.playTogether(translationNav, alphaNav, alphaRich, translationRich);

            normalAnimatorSet = set;
            // Started before the scale and layout animations, so they all begin together.
            normalAnimatorSet.start();

            // ======== 布局动画属性设置
            // 退出动画
            // item list 缩放的pivot偏左侧，同时偏向下
            Animation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.046875f, Animation.RELATIVE_TO_SELF, 1f);

            // The mirror of the show scale: from full size down to half over 280 ms, around the
            // same lower-left pivot.
            scaleAnimation.setStartOffset(0);
            scaleAnimation.setDuration(280);
            scaleAnimation.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            // Clears the show scale before starting the exit one.
            richItemListView.clearAnimation();
            richItemListView.startAnimation(scaleAnimation);
            richItemListView.startLayoutAnimation();
            // small part
            normalStatusBarLayout.startLayoutAnimation();

        }
        else
        {
            TVCommonLog.i("RichStatusBarLayout", "showNormalStatusBarComplex()  mRichItemListView is null");
        }

        notifyVisibleChange(false);
    }

    public void setEnableRichStatusBar(boolean enable)
    {
        enableRichStatusBar = enable;

        // Disabling also collapses the bar immediately without animation. The compareAndSet lets
        // only a bar that was actually rich be reset and reported as hidden.
        if (!enable)
        {
            normalStatusBarLayout.setFocusable(false);
            normalStatusBarLayout.setFocusableInTouchMode(false);
            // Lets the bar's children take focus once the bar itself is no longer focusable.
            normalStatusBarLayout.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            normalStatusBarLayout.setOnFocusChangeListener(null);

            if (richItemListView != null)
                richItemListView.setVisibility(View.GONE);

            // Restores the normal bar's visibility, alpha and translation by hand, since the
            // animations that would do so were just cancelled.
            if (visibleState.compareAndSet(true, false))
            {
                cancelRunningAnimations();
                normalStatusBarLayout.setVisibility(View.VISIBLE);
                normalStatusBarLayout.setAlpha(1f);
                normalStatusBarLayout.setTranslationY(0f);
                notifyVisibleChange(false);
            }
            // Removed whether or not the state changed, so a disabled bar never reacts to global
            // focus moves.
            removeGlobalFocusListener();

            setFocusSearchStrategy(2);

            return;
        }

        setFocusSearchStrategy(2);

        normalStatusBarLayout.setFocusable(true);
        normalStatusBarLayout.setFocusableInTouchMode(true);
        // Blocking descendants makes the bar itself the focus target, and its focus listener below
        // then expands the rich list.
        normalStatusBarLayout.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        normalStatusBarLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                TVCommonLog.isDebug();
                // Only gaining focus matters here; losing it is handled by the global focus
                // listener once the rich list is up.
                if (hasFocus)
                {
                    showRichStatusBar();
                }
            }
        });

    }

    /**
     * Stops both sets and the focus listener but leaves visibleState and the views' alpha,
     * translation and visibility as they are.
     */
    public void resetAnimations()
    {
        cancelRunningAnimations();
        removeGlobalFocusListener();
    }

    /**
     * Cancelling a set can fire its animators' end listeners; those listeners check visibleState
     * and do not assume the show or hide they belong to is still current.
     */
    private void cancelRunningAnimations()
    {
        if (richAnimatorSet != null)
        {
            richAnimatorSet.cancel();
            richAnimatorSet = null;
        }

        if (normalAnimatorSet != null)
        {
            normalAnimatorSet.cancel();
            normalAnimatorSet = null;
        }
    }

    /**
     * 目标是扩大模式, 正在动画也认为是
     */
    public boolean isRichStatusBarShowing()
    {
        // Reports the target, not what is on screen: true from the moment a show starts and false
        // from the moment a hide starts, even mid-animation.
        return visibleState.get();
    }

    public void setOnRichStatusBarCallback(StatusBarVisibleListener callback)
    {
        richStatusBarCallback = callback;
    }

    public StatusBarLayout getNormalStatusBarLayout()
    {
        return normalStatusBarLayout;
    }

    public HorizontalScrollGridView getRichItemListView()
    {
        return richItemListView;
    }

    /**
     * A null callback simply skips notification.
     */
    private void notifyVisibleChange(boolean visible)
    {
        if (richStatusBarCallback != null)
        {
            richStatusBarCallback.onVisibleChanged(visible);
        }
    }

    private void addGlobalFocusListener()
    {
        // Removing first makes the add idempotent, so calling this on every show never stacks
        // duplicate listeners.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
        getViewTreeObserver().addOnGlobalFocusChangeListener(globalFocusListener);
    }

    public void removeGlobalFocusListener()
    {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(globalFocusListener);
    }

    // 创建布局动画控制器, 按目标栏和进入/退出选择单个子View的动画
    private StatusBarLayoutAnimationController createLayoutController(Animation anime, boolean forNormalTabBar, boolean enterMode)
    {
        // The base animation sets the overall timing that the delay and isDone use, while the
        // provider supplies each child's own animation.
        StatusBarLayoutAnimationController controller = new StatusBarLayoutAnimationController(anime);

        // A delay of 0.01 staggers children in order by a hundredth of the base animation's
        // duration each; with a 400 ms base, child 3 would start 12 ms after child 0.
        controller.setDelay(0.01f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        if (forNormalTabBar)
        {
            // The normal bar uses the complex providers; the rich list uses the simple ones in
            // both directions.
            controller.setAnimationProvider(enterMode ? complexEnterAnimProvider : complexExitAnimProvider);
        }
        else
        {
            controller.setAnimationProvider(enterMode ? simpleEnterAnimProvider : simpleExitAnimProvider);
        }

        return controller;
    }

    /**
     * Normal bar items found by indexOfItem slide in from the right by 48 px per position; for
     * item 3 that is 144 px to 0 over 480 ms. Views not found among the items slide in from one
     * full width to the right.
     */
    private final StatusBarLayoutAnimationController.AnimationProvider complexEnterAnimProvider = new StatusBarLayoutAnimationController.AnimationProvider() {
        @Override
        public Animation createAnimation(View view, int viewIndex, int viewCount) {

            if (view == null)
                return null;

            // Position among the bar's items, not the child index the controller passes in; a
            // negative value selects the full-width fallback.
            int fi = normalStatusBarLayout.indexOfItem(view);

            Animation anime;
            if (fi >= 0 && viewCount > 0) {
                anime = new TranslateAnimation(Animation.ABSOLUTE, 48 * fi, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            // The controller replaces this zero start offset with the child's stagger delay.
            anime.setStartOffset(0);
            anime.setDuration(480);
            anime.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            return anime;
        }
    };

    /**
     * The reverse of the enter provider: items slide out to the right by 48 px per position over
     * 200 ms with an ease-in-out curve; for item 2 that is 0 to 96 px. Non-items slide out by one
     * full width.
     */
    private final StatusBarLayoutAnimationController.AnimationProvider complexExitAnimProvider = new StatusBarLayoutAnimationController.AnimationProvider() {
        @Override
        public Animation createAnimation(View view, int viewIndex, int viewCount) {

            if (view == null)
                return null;

            int fi = normalStatusBarLayout.indexOfItem(view);

            Animation anime;
            if (fi >= 0 && viewCount > 0) {
                anime = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 48 * fi, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            anime.setDuration(200);
            anime.setInterpolator(RichStatusBarAnimUtils.easeInOutInterpolator);

            return anime;
        }
    };

    /**
     * List children slide in from the left by 36 px per child index; child 2 starts 72 px left and
     * reaches 0 after 520 ms.
     */
    private final StatusBarLayoutAnimationController.AnimationProvider simpleEnterAnimProvider = new StatusBarLayoutAnimationController.AnimationProvider() {
        @Override
        public Animation createAnimation(View view, int viewIndex, int viewCount) {

            if (view == null)
                return null;


            Animation anime;
            // The controller passes -1 for both index and count when a child has no layout
            // animation parameters, and that case takes the full-width fallback.
            if (viewIndex >= 0 && viewCount > 0) {
                anime = new TranslateAnimation(Animation.ABSOLUTE, -36 * viewIndex, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            anime.setStartOffset(0);
            anime.setDuration(520);
            anime.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            return anime;
        }
    };

    /**
     * List children drift left by 12 px per child index over 280 ms; child 4 ends 48 px left.
     * Without layout animation parameters, a child slides right by one full width instead.
     */
    private final StatusBarLayoutAnimationController.AnimationProvider simpleExitAnimProvider = new StatusBarLayoutAnimationController.AnimationProvider() {
        @Override
        public Animation createAnimation(View view, int viewIndex, int viewCount) {

            if (view == null)
                return null;

            Animation anime;
            if (viewIndex >= 0 && viewCount > 0) {
                anime = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -12 * viewIndex, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                anime = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            }

            anime.setStartOffset(0);
            anime.setDuration(280);
            anime.setInterpolator(RichStatusBarAnimUtils.standardInterpolator);

            return anime;
        }
    };
}
