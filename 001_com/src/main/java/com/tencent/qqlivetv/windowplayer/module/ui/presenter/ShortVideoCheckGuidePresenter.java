/*
 * Shows a full-screen guide overlay for the short-video players. Its single AnimatorSet can fade
 * in, then holds for a set time, then fades out. Player bus events set or clear bits in a
 * widget-occupancy mask: any set bit blocks the guide, and clearing a bit retries showing it.
 * tryShowGuideView checks that mask, the once-per-enter flag armed in onEnter, full screen,
 * started playback, player type and a persisted frequency limit, then calls showGuideView to build
 * the view and start the animation. The shared listener shows, focuses and reports the view on
 * start, and hides it and clears the animator field on end or cancel.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.ShortVideoCheckGuideView;

import annotation.EnterTrack;

import app.metrics.MetricsManager;

import java.util.concurrent.TimeUnit;

import report.TipsReporter;

import jq.ColorParser;

import app.util.DateUtils2;

/**
 * 短视频全屏播放时的操作引导浮层
 */
@EnterTrack(enterTime = EnterTime.played)
public class ShortVideoCheckGuidePresenter extends BasePresenter<ShortVideoCheckGuideView> {
    private static final String TAG = "ShortVideoCheckGuidePresenter";
    private static final long ANIM_DURATION = 200;
    private static final String KEY_SHORT_VIDEO_GUIDE_TIMES = "short_video_check_guide_times";
    private static final String KEY_SHORT_VIDEO_GUIDE_DURATION = "short_video_check_guide_duration";

    /**
     * Cleared at the top of showGuideView, even when that call returns early, so at most one show
     * attempt gets past tryShowGuideView per onEnter.
     */
    private boolean tipsShown = false; // 为 true 时允许展示（onEnter 置位，展示后清除）
    /**
     * Loaded in onEnter from device config (default 5) and compared with the persisted show count,
     * but only for non-immerse player types.
     */
    private int maxShowTimes = 0;
    private long showDuration = 3000L; // 引导停留时长（毫秒）
    /**
     * Consulted only for short_video_immerse; while false, that player type never shows the guide.
     */
    private boolean frequencyLimitOpen = false;
    /**
     * The running animation set, or null; the listener nulls it on end or cancel, and onExit nulls
     * it too.
     */
    public Animator animator = null;
    /**
     * Bit n stands for widget n; the event handlers below use bits 1 to 4.
     */
    private long widgetOccupancy = 0L; // 各控件占用状态的位标志
    private AnimateAttributes animateAttributes = null;
    private final SimpleAnimateListener animateListener = new SimpleAnimateListener();

    public ShortVideoCheckGuidePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
    }

    /**
     * Clears the bit for type, e.g. occupancy 0b0110 with type 2 becomes 0b0010; a long shift uses
     * only the low six bits, so types outside 0 to 63 wrap onto other bits.
     */
    public void releaseWidget(int type) {
        long tmp = widgetOccupancy & ~(1L << type);
        if (tmp != widgetOccupancy) {
            widgetOccupancy = tmp;
        }
    }

    /**
     * Sets the bit for type, e.g. 0 with type 3 becomes 0b1000; setting an already set bit leaves
     * the mask unchanged.
     */
    public void occupyWidget(int type) {
        long tmp = widgetOccupancy | (1L << type);
        if (tmp != widgetOccupancy) {
            widgetOccupancy = tmp;
        }
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.shortVideoCheckGuideLayout);
    }

    @Override
    protected void onCreateEventHandler() {
        // Only "played" is gated on full screen; each show/hide pair maps to one occupancy bit:
        // menu 1, seekbar 2, next-video tips 3, positive guide 4.
        listenTo("played").when(this::isFullScreen).then(this::onPlayedShowGuide);
        listenTo("stop").then(this::hideGuideView);
        listenTo("menuViewOpen").then(this::onMenuOpenHideGuide);
        listenTo("menuViewClose").then(this::onMenuCloseShowGuide);
        listenTo("IMMERSE_SEEKBAR_SHOW").then(this::onSeekbarShowOccupy);
        listenTo("IMMERSE_SINGLE_SEEKBAR_HIDE").then(this::onSingleSeekbarHideRelease);
        listenTo("short_video_next_video_tips_show").then(this::onNextTipsShowOccupy);
        listenTo("short_video_next_video_tips_hide").then(this::onNextTipsHideRelease);
        listenTo("short_video_positive_guide_show").then(this::onPositiveGuideShowOccupy);
        listenTo("short_video_positive_guide_hide").then(this::onPositiveGuideHideRelease);
    }

    /**
     * 获取对齐后的当前时间
     *
     * @return 时间戳
     */
    public static long getCurrentTimeSync4() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Writes its decision to persistent storage before the view exists, so a later createView
     * failure still uses up the show. Immerse type: allowed once per calendar day when the switch
     * is on. Other types: a lifetime counter, e.g. maxShowTimes 5 and stored count 4 stores 5 and
     * returns true, and the next call sees 5 and returns false.
     */
    private boolean shouldShowByFrequency() {
        if (PlayerType.short_video_immerse == getPlayerType()) {
            if (!frequencyLimitOpen) {
                return false;
            }
            long lastShowTime = MmkvUtils.getLong("short_video_check_guide_last_show_time", 0);
            long now = getCurrentTimeSync4();
            if (DateUtils2.isSameDay(lastShowTime, now)) {
                return false;
            }
            MmkvUtils.setLong("short_video_check_guide_last_show_time", now);
        } else {
            // 频次控制
            int showTimes = MmkvUtils.getInt(KEY_SHORT_VIDEO_GUIDE_TIMES, 0);
            if (showTimes >= maxShowTimes) {
                TVCommonLog.i(TAG, "tryShowGuideView: showTimes = " + showTimes +  ", maxShowTimes = " + maxShowTimes);
                return false;
            }

            MmkvUtils.setInt(KEY_SHORT_VIDEO_GUIDE_TIMES, showTimes + 1);
        }

        return true;
    }

    public void showGuideView(boolean isFromTips) {
        tipsShown = false; // tips一次性的
        TVCommonLog.i(TAG, "showGuideView");
        if (isShowing()) {
            TVCommonLog.i(TAG, "showGuideView: already showing");
            return;
        }

        createView();
        if (mView == null) {
            TVCommonLog.i(TAG, "showGuideView: createView failed");
            return;
        }
        // Cancelling fires the shared listener, which hides the view and nulls the field before
        // the new set is assigned.
        if (animator != null) {
            animator.cancel();
        }
        animator = createGuideAnimator(isFromTips);
        animator.start();
    }

    /**
     * Chains the hold (value 1 for showDuration) before the close (1 to 0 over 200 ms), and puts
     * the 200 ms fade-in first only when isFromTips. Without it, as after a window switch, the
     * guide starts fully opaque. With 3000 ms that gives 3400 ms or 3200 ms in total.
     */
    private Animator createGuideAnimator(boolean isFromTips) {
        final ValueAnimator majorAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DURATION);
        final long fullDuration = showDuration;
        majorAnim.addUpdateListener(this::onAnimationUpdate);
        final ValueAnimator waitAnim = ValueAnimator.ofFloat(1f, 1f).setDuration(fullDuration);
        waitAnim.addUpdateListener(this::onAnimationUpdate);
        final ValueAnimator closeAnim = ValueAnimator.ofFloat(1f, 0f).setDuration(ANIM_DURATION);
        closeAnim.addUpdateListener(this::onAnimationUpdate);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(waitAnim).before(closeAnim);
        if (isFromTips) {
            animatorSet.play(majorAnim).before(waitAnim);
        }
        animatorSet.addListener(animateListener);
        return animatorSet;
    }

    /**
     * Maps progress p to alpha p and translationY start + (end - start) * p. With a tips height of
     * 120 the distance is -120, so p 0.5 gives translationY 60 and alpha 0.5. The update is logged
     * and skipped if the view or the measured attributes are missing.
     */
    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        final float progress = (float) valueAnimator.getAnimatedValue();
        View tipsView = getTipsView();
        boolean valid = true;
        if (tipsView != null) {
            if (animateAttributes != null) {
                final float distance = animateAttributes.getTranslationDistance();
                final float tran = animateAttributes.startTranslationY + distance * progress;
                tipsView.setTranslationY(tran);
                tipsView.setAlpha(progress);
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            TVCommonLog.i(TAG, "onAnimationUpdate: view or animAttributes is null");
        }
    }

    /**
     * The cancel already hides the view through the listener; the explicit GONE also covers a
     * visible view with no running animator.
     */
    private void hideGuideView() {
        if (isShowing()) {
            if (animator != null) {
                animator.cancel();
            }
            mView.setVisibility(View.GONE);
        }
    }

    private void onPlayedShowGuide() {
        tryShowGuideView(true);
    }

    /**
     * 满足条件（无控件冲突、频率控制等）时尝试显示引导
     */
    public void tryShowGuideView(boolean isFromTips) {
        // 有其他控件占用时不显示
        if (widgetOccupancy != 0) {
            TVCommonLog.i(TAG, "tryShowGuideView: widget conflict");
            return;
        }

        // Checks run cheapest first, and the persistent frequency check comes last, so a rejection
        // here never uses up a counted show.
        if (!tipsShown) {
            TVCommonLog.i(TAG, "tryShowGuideView: already shown");
            return;
        }
        if (!mIsFull) {
            TVCommonLog.i(TAG, "tryShowGuideView:  not full screen");
            return;
        }
        if (mMediaPlayerMgr == null || !mMediaPlayerMgr.isStarting()) {
            TVCommonLog.i(TAG, "tryShowGuideView; not playing");
            return;
        }

        // The frequency check is reached only for the three short-video player types.
        if ((PlayerType.short_video_immerse == getPlayerType())
                || (PlayerType.short_video_topic == getPlayerType())
                || (PlayerType.short_video_feeds == getPlayerType())) {
            // 满足频率条件才显示
            if (shouldShowByFrequency()) {
                showGuideView(isFromTips);
            }
        } else {
            TVCommonLog.i(TAG, "tryShowGuideView: invalid playerType = " + getPlayerType());
        }
    }

    /**
     * Every open/show handler occupies a bit and hides the guide, and every close/hide handler
     * releases it and retries with fade-in. A retry still needs tipsShown, so after the single
     * show per enter the releases do not bring it back.
     */
    private void onMenuOpenHideGuide() {
        occupyWidget(1);
        hideGuideView();
    }

    private void onMenuCloseShowGuide() {
        releaseWidget(1);
        tryShowGuideView(true);
    }

    private void onSeekbarShowOccupy() {
        occupyWidget(2);
        hideGuideView();
    }

    private void onSingleSeekbarHideRelease() {
        releaseWidget(2);
        tryShowGuideView(true);
    }

    private void onNextTipsShowOccupy() {
        occupyWidget(3);
        hideGuideView();
    }

    private void onNextTipsHideRelease() {
        releaseWidget(3);
        tryShowGuideView(true);
    }

    private void onPositiveGuideShowOccupy() {
        occupyWidget(4);
        hideGuideView();
    }

    private void onPositiveGuideHideRelease() {
        releaseWidget(4);
        tryShowGuideView(true);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (mView == null) {
            return;
        }
        ViewUtils.setBackground(mView, new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{DrawableGetter.getColor(ResourceIds.guideBackgroundBottom), DrawableGetter.getColor(ResourceIds.guideBackgroundTop)}));
        // Starts hidden; the animator listener makes it visible when an animation starts.
        mView.setVisibility(View.GONE);
        mView.setFocusable(true);  // 拦截缺省遥控事件
        mView.setFocusableInTouchMode(true);
        final TVCompatImageView imgView = mView.findViewById(R.id.guideImage);
        final TVCompatTextView textView = mView.findViewById(R.id.guideText);

        // The image URL comes from a settings key with a theme suffix appended; the load is
        // asynchronous and the callback sets the drawable.
        final String immerseGuideUrl = MetricsManager.getInstance().getSetting(ThemeResUtils.appendIcntvSuffix("immerse_tips_down_guide"));
        GlideServiceHelper.getGlideService().
                into(imgView, GlideServiceHelper.getGlideService().with(imgView).load(immerseGuideUrl),
                        drawable -> setGuideImage(imgView, drawable));
        final String string = ApplicationConfig.getAppContext().getString(R.string.shortVideoCheckGuideText);
        // 设置文字颜色和高亮色
        int normalColor = DrawableGetter.getColor(ResourceIds.guideTextNormal);
        Integer highlightColor = DrawableGetter.getColor(ResourceIds.guideTextHighlight);
        // The guide string resource is turned into styled text using the normal and highlight
        // colours.
        CharSequence textString = ColorParser.parse(string, normalColor, highlightColor);
        textView.setText(textString);
        final View tipsView = getTipsView();
        if (tipsView == null) {
            return;
        }
        // Width spec 0 equals UNSPECIFIED, so this measures the natural height before layout. That
        // height becomes the start offset, and the tips slide up from one own height below to 0.
        // If the tips view is missing, animateAttributes stays null.
        tipsView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tipsHeight = tipsView.getMeasuredHeight();
        animateAttributes = new AnimateAttributes();
        animateAttributes.startTranslationY = tipsHeight;
        animateAttributes.endTranslationY = 0;
    }

    private static void setGuideImage(TVCompatImageView target, Drawable drawable) {
        target.setImageDrawable(drawable);
    }

    /**
     * Looked up on every call, because mView may not be created yet or may be replaced.
     */
    private View getTipsView() {
        if (mView == null) {
            return null;
        } else {
            return mView.findViewById(R.id.guideTipsLayout);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key up, Enter or D-pad centre posts a single-click event, hides the guide and
        // consumes the key, and Back hides it and consumes the key. Every other key and every key
        // down hides the guide and is passed on.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            final int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                notifyEventBus("keyEvent-singleClick");
                // 关闭指引
                hideGuideView();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideGuideView();
                return true;
            }
        }
        // 若业务处在引导层，则隐藏它
        hideGuideView();
        notifyKeyEvent(event);

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType end) {
        super.doSwitchWindows(end);
        // 全屏时尝试显示，小窗隐藏（若正在显示）
        if (mIsFull) {
            // Re-entering full screen retries without the fade-in, so the guide appears at full
            // opacity and slides nowhere; leaving full screen hides it.
            tryShowGuideView(false);
        } else {
            hideGuideView();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // The view is made focusable when created, so while it holds focus the remote keys reach
        // dispatchKeyEvent here.
        if (!isShowing() || !mIsFull) {
            return false;
        }
        if (mView != null) {
            if (mView.hasFocus()) {
                return true;
            } else if (mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Re-arms the one-time flag and reloads config; e.g. a configured duration of 3 becomes
        // showDuration 3000 ms.
        tipsShown = true;
        maxShowTimes = DeviceHelper.getIntegerForKey(KEY_SHORT_VIDEO_GUIDE_TIMES, 5);
        long durationSeconds = DeviceHelper.getIntegerForKey(KEY_SHORT_VIDEO_GUIDE_DURATION, 3);
        showDuration = TimeUnit.SECONDS.toMillis(durationSeconds); // 转毫秒
        frequencyLimitOpen = DeviceHelper.getBoolForKey("short_video_check_guide_frequency_open", false);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Cancelling runs the listener, which hides the view, before the field is nulled.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        MmkvUtils.setString("tips_type", "click_remote_control");
    }

    /**
     * The distance is end minus start, negative while sliding up; e.g. start 120 and end 0 give
     * -120.
     */
    private static class AnimateAttributes {
        float startTranslationY;
        float endTranslationY;

        float getTranslationDistance() {
            return endTranslationY - startTranslationY;
        }
    }

    /**
     * One instance is shared by every animator set built here. On start it shows the view, takes
     * focus and reports the exposure. Android follows a cancel with an end callback, so both hide
     * paths run and each must tolerate repeating.
     */
    private class SimpleAnimateListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            animator = null;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            animator = null;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
                reassignFocus();
                TipsReporter.reportShow(mView, "control", getCurrentCid(), getCurrentVid());
                MmkvUtils.setString("tips_type", "control");
            }
        }
    }
}
