/*
 * Shows an "up next" tip with a seconds countdown near the end of a full-screen short video, then
 * hides it. On the first "played" event of each play, a main-looper PeriodicTask starts. Each tick
 * it compares a remaining time against a 6.5 s threshold and, if a next video exists and no menu
 * is in the way, shows the tip. Once shown, a handler runnable counts down one second at a time
 * and hides the tip with an animation at zero. Player events, key presses, window switches and
 * exit hide it early. The `tipsShowing`, `clockStarted` and `countDown` fields are shared between
 * the timer, the runnable and the event handlers, all on the main thread.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.rank.SpecifyImageComponent;
import com.tencent.qqlivetv.shortvideo.ShortVideoDetailInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.business.FeedsPreloadModule;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import annotation.EnterTrack;

import app.config2.KeyEventListener;

import app.detailcover.DetailCoverModel;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import jq.ColorParser;
import app.ui.ViewBindings;

import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;
import report.TipsReporter;

import app.shapes.GradientBuilder;

/**
 * Shows an "up next" tip with a seconds countdown near the end of a full-screen short video. A
 * PeriodicTask watches remaining play time, and a handler runnable drives the visible countdown
 * once the tip is up.
 */
@EnterTrack(enterTime = EnterTime.played)
public class ImmerseNextVideoTipsPresenter extends BasePresenter<CommonView<?>> implements KeyEventListener {
    private SpecifyImageComponent posterComponent;
    private HiveView posterView;
    private TVCompatTextView titleText;
    private TVCompatTextView descText;
    private TVCompatTextView countDownText;
    private TVLoadingView loadingView;
    private View tipsContainer;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Created lazily by `getCountDownTimer`. It stays null until the first `played` event, so
     * `cancelCountDownTimer` and `onExit` null-check it.
     */
    private PeriodicTask countDownTimer = null;
    /**
     * Set true as soon as `showTips` begins. It is cleared only when a hide completes
     * (immediately, or at the end of the hide animation) or on exit. It gates both the timer's
     * re-show check and the event filters.
     */
    public boolean tipsShowing = false;
    /**
     * Ensures the periodic timer is started once per play. Only `openPlay` and `onExit` clear it,
     * so a tip dismissed mid-play does not come back until the next play opens.
     */
    private boolean clockStarted = false;
    public int countDown = 0;
    /**
     * Each run takes one second off `countDown`. Starting from 5, the text reads 5, 4, 3, 2, 1,
     * and the fifth run reaches 0 and hides the tip, so no "0" is ever shown. The
     * `removeCallbacks` before reposting keeps at most one pending run.
     */
    public final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            ImmerseNextVideoTipsPresenter.this.countDown--;
            if (ImmerseNextVideoTipsPresenter.this.countDown <= 0) {
                ImmerseNextVideoTipsPresenter.this.onCountDownFinished();
            } else {
                ImmerseNextVideoTipsPresenter immerseNextVideoTipsPresenter = ImmerseNextVideoTipsPresenter.this;
                immerseNextVideoTipsPresenter.updateCountDownText(immerseNextVideoTipsPresenter.countDown);
                ImmerseNextVideoTipsPresenter.this.mainHandler.removeCallbacks(ImmerseNextVideoTipsPresenter.this.countDownRunnable);
                ImmerseNextVideoTipsPresenter.this.mainHandler.postDelayed(ImmerseNextVideoTipsPresenter.this.countDownRunnable, TimeUnit.SECONDS.toMillis(1L));
            }
        }
    };
    public Handler mainHandler;

    public ImmerseNextVideoTipsPresenter(PlayerType type, ModuleStub stub) {
        this(type, stub, TVCommonLog.isDebug());
    }

    ImmerseNextVideoTipsPresenter(PlayerType type, ModuleStub stub, boolean needTrace) {
        super(type, stub, needTrace);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the playlist state's model only when it is a `ShortVideoDetailInfo`. It gives null
     * when the preload module, its state or a matching model is absent, and `hasNextVideo` relies
     * on that null.
     */
    private ShortVideoDetailInfo getNextVideoData() {
        FeedsPreloadModule.IFeedsPreload playPresenter = getModel(FeedsPreloadModule.IFeedsPreload.class);
        DetailCoverModel state = playPresenter == null ? null : playPresenter.getPlaylistState();
        return CommonUtils2.castIfInstance(state == null ? null : state.getModel(), ShortVideoDetailInfo.class);
    }

    public PeriodicTask getCountDownTimer() {
        if (this.countDownTimer == null) {
            // The timer runs on the main looper in seconds. That way `onTick` can touch views and
            // the countdown handler without thread hand-off.
            this.countDownTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                @Override
                protected long getIntervalMillis() {
                    // Returns the player's duration, or 0 with no player manager. As a side effect
                    // it copies that duration into the current `PlayerVideoInfo`. `onTick` calls
                    // it again to get the value it subtracts.
                    MediaPlayerManager helper = ImmerseNextVideoTipsPresenter.this.getPlayerHelper().getPlayerMgr2();
                    long duration = helper == null ? 0L : helper.getDuration();
                    PlayerVideoInfo info = helper == null ? null : helper.getVideoInfo();
                    if (info != null) {
                        info.setDuration(duration);
                    }
                    return duration;
                }

                @Override
                public void onTick() {
                    // Remaining time is `getCurrentTotal()` minus the duration just read.
                    long nRemainTime = ImmerseNextVideoTipsPresenter.this.getPlayerHelper().getCurrentTotal() - getIntervalMillis();
                    // tips appear once at most five seconds plus a short margin remain
                    int showStartTime = 1500 + ((int) TimeUnit.SECONDS.toMillis(5));
                    // The threshold is 1500 + 5000 = 6500 ms. The `!tipsShowing` check stops a
                    // later tick from restarting a countdown that is already visible.
                    if (ImmerseNextVideoTipsPresenter.this.hasNextVideo() && ImmerseNextVideoTipsPresenter.this.canShowTips() && nRemainTime <= ((long) showStartTime) && !ImmerseNextVideoTipsPresenter.this.tipsShowing) {
                        // Seconds are truncated, then capped at 5. For example, 6400 ms gives 6
                        // and then 5, while 4700 ms gives 4. Anything under 1000 ms, or negative,
                        // gives 0 or less, which `showTipsWithCountDown` rejects.
                        int countDownInSecond = (int) Math.min(TimeUnit.MILLISECONDS.toSeconds(nRemainTime), 5);
                        TVCommonLog.i("ImmerseNextVideoTipsPresenter", "onUpdate: time to show: real: " + countDownInSecond);
                        ImmerseNextVideoTipsPresenter.this.showTipsWithCountDown(countDownInSecond);
                    }
                }
            };
        }
        return this.countDownTimer;
    }

    /**
     * Holds the text shown for the upcoming video. The title comes from its main text; the
     * subtitle is kept but not displayed by `bindTipsInfo`.
     */
    public static class NextVideoInfo {
        public final String subtitle;
        public final String title;

        public NextVideoInfo(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        /**
         * Returns null for a null video or an empty main text. `bindTipsInfo` treats that as
         * invalid data, so the tip is not shown.
         */
        public static NextVideoInfo fromVideoData(ShortVideoDetailInfo nextVideo) {
            if (nextVideo == null) {
                return null;
            }
            String tips = nextVideo.getMainText();
            String subtitle = nextVideo.getPic();
            if (TextUtils.isEmpty(tips)) {
                return null;
            }
            return new NextVideoInfo(tips, subtitle);
        }

        /**
         * Wraps a fixed prefix in `<hl>` tags. `bindTipsInfo` passes the result to
         * `ColorParser.applyHighlight`, which colours the tagged part with the secondary colour.
         */
        public String getTipsText() {
            return "<hl>即将播放：</hl>" + this.title;
        }
    }

    public boolean hasNextVideo() {
        return getNextVideoData() != null;
    }

    public boolean isTipsShowing() {
        return this.tipsShowing;
    }

    /**
     * Allowed only in full screen, and only while none of the listed menu, seek or error
     * presenters is visible. Both the timer tick and `showTipsWithCountDown` check it, because a
     * menu may open between the two calls.
     */
    public boolean canShowTips() {
        if (!this.mIsFull) {
            return false;
        }
        return !TVMediaPlayerUtils.areModulesVisible(ImmerseMenuPresenter.class, ShortVideoImmerseMenuPresenter.class, MenuViewPresenter.class, NewMenuPresenter.class, ErrorViewPresenter.class, ImmerseSingleMenuPresenter.class, CommonShortVideoMenuPresenter.class);
    }

    /**
     * `createView` must run before the `mView` check, since the view is built lazily on first
     * show. Failing any check only logs, leaving `tipsShowing` false, so the next timer tick can
     * try again.
     */
    public void showTipsWithCountDown(int countDown2) {
        if (countDown2 <= 0) {
            TVCommonLog.i("ImmerseNextVideoTipsPresenter", "showTipsView: invalid countDown: " + countDown2);
            return;
        }
        createView();
        if (this.mView == null) {
            return;
        }
        if (!canShowTips()) {
            TVCommonLog.i("ImmerseNextVideoTipsPresenter", "showTipsView: not ok to show");
        } else if (!bindTipsInfo(NextVideoInfo.fromVideoData(getNextVideoData()))) {
            TVCommonLog.w("ImmerseNextVideoTipsPresenter", "showTipsView: invalid data return!!");
        } else {
            showTips(true);
            startCountDownFrom(countDown2);
        }
    }

    /**
     * Stops the periodic timer and hides with animation. The countdown runnable itself is removed
     * inside `hideTipsView`.
     */
    public void onCountDownFinished() {
        cancelCountDownTimer();
        hideTipsView(true);
    }

    /**
     * Negative values and a not-yet-created text view are ignored.
     */
    public void updateCountDownText(int countDown2) {
        if (this.countDownText != null && countDown2 >= 0) {
            this.countDownText.setText(String.valueOf(countDown2));
        }
    }

    /**
     * Leaving full screen hides the tip at once, without animation. The periodic timer keeps
     * running, but `canShowTips` blocks a new tip until the window is full again.
     */
    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (!this.mIsFull) {
            hideTipsView(false);
        }
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean dispatch) {
        return false;
    }

    /**
     * Claims focus only while shown in full screen, and only if the root view already has focus or
     * gets it. This lets `onTipsKey` receive remote keys.
     */
    @Override
    protected boolean onAssignedFocus() {
        CommonView<?> container;
        if (!isShowing() || !isFullScreen() || (container = (CommonView) this.mView) == null || (!container.hasFocus() && !container.requestFocus())) {
            return false;
        }
        return true;
    }

    /**
     * Pause, the immersive seek bar and menus dismiss the tip silently, and only while it is
     * showing. Stop and completion instead run `onCountDownFinished`, with the animated hide;
     * completion runs even when no tip is up, which also stops the timer.
     */
    @Override
    protected void onCreateEventHandler() {
        listenTo("played").execute(this::onPlayed);
        listenTo("pause").filter(this::isTipsShowing).execute(this::dismissTips);
        listenTo("stop").filter(this::isTipsShowing).execute(this::onCountDownFinished);
        listenTo("completion").execute(this::onCountDownFinished);
        listenTo("IMMERSE_SEEKBAR_SHOW").filter(this::isTipsShowing).execute(this::dismissTips);
        listenTo("openPlay").execute(this::resetClock);
        listenTo("menu_view_show", "menuViewOpen").filter(this::isTipsShowing).execute(this::dismissTips);
    }

    /**
     * Called on `openPlay`, so the next `played` event starts a fresh timer for the new video.
     */
    private void resetClock() {
        this.clockStarted = false;
        dismissTips();
    }

    private void onPlayed() {
        TVCommonLog.i("ImmerseNextVideoTipsPresenter", "onPlay: clockStartedInThisPlay: " + this.clockStarted);
        if (!this.clockStarted) {
            this.clockStarted = true;
            startCountDownTimer();
        }
    }

    private void startCountDownTimer() {
        getCountDownTimer().start();
    }

    /**
     * Cancels any pending run before setting the new start value, so two countdowns never
     * interleave. The first visible decrement happens one second after the initial text is set.
     */
    private void startCountDownFrom(int countDown2) {
        this.mainHandler.removeCallbacks(this.countDownRunnable);
        this.countDown = countDown2;
        updateCountDownText(this.countDown);
        Handler handler = this.mainHandler;
        Runnable runnable = this.countDownRunnable;
        handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Stops the timer and hides without animation. Because `clockStarted` stays true, the tip is
     * not offered again in this play.
     */
    private void dismissTips() {
        cancelCountDownTimer();
        hideTipsView(false);
    }

    /**
     * Does nothing until both the root view and the tip container exist. Otherwise a running show
     * animation is cancelled first, so the two animators never fight over the same properties. The
     * hide event is posted on every call, even if nothing was visible.
     */
    private void hideTipsView(boolean needAnimation) {
        if (this.mView != null && this.tipsContainer != null) {
            AnimatorSet animatorSet = this.showAnimator;
            if (animatorSet != null && animatorSet.isRunning()) {
                this.showAnimator.cancel();
            }
            notifyTipsHide();
            if (!needAnimation) {
                if (this.mView != null) {
                    ((CommonView) this.mView).setVisibility(View.INVISIBLE);
                }
                this.tipsShowing = false;
                this.mainHandler.removeCallbacks(this.countDownRunnable);
                return;
            }
            // While a hide animation is already running, a second animated hide only logs. The
            // first animation's end listener still clears the state.
            AnimatorSet animatorSet2 = this.hideAnimator;
            if (animatorSet2 != null && animatorSet2.isRunning()) {
                TVCommonLog.i("ImmerseNextVideoTipsPresenter", "hideTipsView: is running");
            } else {
                if (this.hideAnimator == null) {
                    this.hideAnimator = createTipsAnimator(this.tipsContainer, false);
                    // The listener is added once, when the reused hideAnimator is created.
                    // tipsShowing stays true until the animation ends.
                    this.hideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (ImmerseNextVideoTipsPresenter.this.mView != null) {
                                ((CommonView) ImmerseNextVideoTipsPresenter.this.mView).setVisibility(View.INVISIBLE);
                            }
                            ImmerseNextVideoTipsPresenter.this.tipsShowing = false;
                        }
                    });
                }
                // The pending countdown is removed right away, rather than at animation end, so
                // the number cannot change while the tip fades out.
                this.hideAnimator.start();
                this.mainHandler.removeCallbacks(this.countDownRunnable);
            }
        }
    }

    private void cancelCountDownTimer() {
        PeriodicTask countdownTimer = this.countDownTimer;
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
    }

    /**
     * Depends on `titleText` and `descText` having been found in `onCreateViewFinish`. The title
     * may wrap to three lines, and the description is hidden.
     */
    private boolean bindTipsInfo(NextVideoInfo info) {
        if (info == null) {
            return false;
        }
        this.titleText.setText(ColorParser.applyHighlight(info.getTipsText(), ColorUtils.getSecondaryColor()));
        this.titleText.setMaxLines(3);
        this.descText.setVisibility(View.GONE);
        TVCommonLog.i("ImmerseNextVideoTipsPresenter", "showTipsView: device is low level don't load poster");
        return true;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.tipsRootLayout);
    }

    /**
     * Four stops, top to bottom. The start colour holds from 0 to 0.31, then blends to the middle
     * colour at 0.7 and the end colour at 1.0.
     */
    private static Drawable createGradientBackground() {
        int[] colorArray = {DrawableGetter.getColor(ResourceIds.tipsGradientStart), DrawableGetter.getColor(ResourceIds.tipsGradientStart), DrawableGetter.getColor(ResourceIds.tipsGradientMiddle), DrawableGetter.getColor(ResourceIds.tipsGradientEnd)};
        float[] positions = {0.0f, 0.31f, 0.7f, 1.0f};
        return new GradientBuilder(colorArray, positions, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    /**
     * Starts `GONE`, so nothing shows until `showTips` sets it visible. The root is made focusable
     * and routes its keys to `onTipsKey`, which is how remote presses reach the tip after
     * `reassignFocus`.
     */
    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (this.mView == null) {
            return;
        }
        ViewCompat.setBackground((View) this.mView, createGradientBackground());
        ((CommonView) this.mView).setVisibility(View.GONE);
        View.inflate(getContext(), R.layout.nextVideoTipsLayout, (ViewGroup) this.mView);
        this.tipsContainer = ((CommonView) this.mView).findViewById(R.id.tipsContainerId);
        this.posterView = (HiveView) ((CommonView) this.mView).findViewById(R.id.posterViewId);
        this.posterComponent = new SpecifyImageComponent();
        this.posterView.bind(this.posterComponent, getTVLifecycleOwner());
        this.posterComponent.setRoundRadius(RoundType.ALL, DesignUIUtils.DesignConstants.borderWidth);
        this.titleText = (TVCompatTextView) ((CommonView) this.mView).findViewById(R.id.titleTextId);
        this.descText = (TVCompatTextView) ((CommonView) this.mView).findViewById(R.id.descTextId);
        this.countDownText = (TVCompatTextView) ((CommonView) this.mView).findViewById(R.id.countDownTextId);
        this.loadingView = (TVLoadingView) ((CommonView) this.mView).findViewById(R.id.loadingViewId);
        this.loadingView.setImageResource(R.drawable.loadingImage);
        ViewBindings.setRoundBackground(this.posterView, DrawableGetter.getColor(ResourceIds.posterBackground), RoundType.ALL.ordinal(), DesignUIUtils.DesignConstants.borderWidth);
        ((CommonView) this.mView).setFocusable(true);
        ((CommonView) this.mView).setFocusableInTouchMode(true);
        ((CommonView) this.mView).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return ImmerseNextVideoTipsPresenter.this.onTipsKey(v, keyCode, event);
            }
        });
    }

    private void notifyTipsHide() {
        notifyEventBus("short_video_next_video_tips_hide");
    }

    /**
     * Marks the tip type as "continue" in MMKV. `onExit` later overwrites that value.
     */
    private void reportTipsShown() {
        notifyEventBus("short_video_next_video_tips_show");
        if (this.mView != null) {
            TipsReporter.reportShow((View) this.mView, "continue", getCurrentCid(), getCurrentVid());
            MmkvUtils.setString("tips_type", "continue");
        }
    }

    /**
     * The flag is set before the view check, so `tipsShowing` can be true even when no view is
     * available. Resetting `translationY` to 100 before starting keeps the first frame at the
     * animation's start position, and a running show animation is not restarted.
     */
    private void showTips(boolean animation) {
        this.tipsShowing = true;
        View tv = (View) this.mView;
        if (tv != null && this.tipsContainer != null) {
            tv.setVisibility(View.VISIBLE);
            reassignFocus();
            reportTipsShown();
            if (!animation) {
                return;
            }
            this.tipsContainer.setTranslationY(100.0f);
            if (this.showAnimator == null || !this.showAnimator.isRunning()) {
                if (this.showAnimator == null) {
                    this.showAnimator = createTipsAnimator(this.tipsContainer, true);
                }
                AnimatorSet animatorSet = this.showAnimator;
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        }
    }

    /**
     * Show and hide are mirror images. Both move 100 px on `translationY` and fade `alpha` over
     * 800 ms, played together.
     */
    private AnimatorSet createTipsAnimator(View target, boolean isShow) {
        AnimatorSet set = new AnimatorSet();
        if (isShow) {
            ObjectAnimator translateY = ObjectAnimator.ofFloat(target, "translationY", 100.0f, 0.0f);
            translateY.setDuration(800L);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
            alpha.setDuration(800L);
            set.playTogether(translateY, alpha);
        } else {
            ObjectAnimator translateY2 = ObjectAnimator.ofFloat(target, "translationY", 0.0f, 100.0f);
            translateY2.setDuration(800L);
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
            alpha2.setDuration(800L);
            set.playTogether(translateY2, alpha2);
        }
        return set;
    }

    /**
     * Back, or key code 73, on release dismisses the tip and consumes the key. Centre or Enter on
     * press dismisses it, posts a single-click event and consumes the key. Menu on press dismisses
     * it and still forwards the key. Every other key is forwarded through `notifyKeyEvent` and
     * left unconsumed.
     */
    private boolean onTipsKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode != KeyEvent.KEYCODE_BACK && keyCode != 73) || KeyEvent.ACTION_UP != event.getAction()) {
            if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) || event.getAction() != KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissTips();
                }
                notifyKeyEvent(event);
                return false;
            }
            dismissTips();
            notifyEventBus("keyEvent-singleClick");
            return true;
        }
        dismissTips();
        return true;
    }

    /**
     * Tears down every source of later work (periodic timer, both animators and the pending
     * countdown) and resets both flags, so a fresh entry starts clean.
     */
    @Override
    public void onExit() {
        super.onExit();
        PeriodicTask countdownTimer = this.countDownTimer;
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        AnimatorSet animatorSet = this.showAnimator;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.showAnimator.cancel();
        }
        AnimatorSet animatorSet2 = this.hideAnimator;
        if (animatorSet2 != null && animatorSet2.isRunning()) {
            this.hideAnimator.cancel();
        }
        this.tipsShowing = false;
        this.clockStarted = false;
        this.mainHandler.removeCallbacks(this.countDownRunnable);
        MmkvUtils.setString("tips_type", "click_remote_control");
    }

    @Override
    public boolean onKey(KeyEvent keyEvent) {
        return false;
    }
}
