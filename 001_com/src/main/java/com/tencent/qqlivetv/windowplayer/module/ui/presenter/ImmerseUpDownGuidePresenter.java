/*
 * Shows a one-time guide over full-screen immersive playback: an "up" guide when playback opens or
 * the player window switches, and a "down" guide near the end of playback. A persisted first-show
 * flag gates the up guide and is cleared once the guide is shown. A persisted counter, checked
 * against a configured limit, gates the down guide. The down guide is driven by a lazily built
 * periodic task that starts on "play" and checks on each tick whether the current position is
 * within 10 seconds of the total duration. Both guides share one view and post the same hide
 * runnable on a main-thread handler. Pause, stop, completion, menu, payment guide, non-player keys
 * and exit all end in hideGuide.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.PeriodicTask;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.config2.KeyEventListener;

import java.util.concurrent.TimeUnit;

import jq.ColorParser;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.metrics.MetricsManager;

import app.player4.PlayerVideoInfo;

/**
 * The validator reads the same persisted key that showUpGuide clears, so the module is entered on
 * open only until the up guide has been shown once.
 */
@EnterTrack(enterTime = EnterTime.open, validator = ImmerseUpDownGuidePresenter.ImmerseUpDownGuideValidator.class)
public class ImmerseUpDownGuidePresenter extends BasePresenter<CommonView<?>> implements KeyEventListener {

    private TVCompatImageView guideImage;
    private TVCompatTextView upTipsTitle, upTipsHint, downTipsText;

    /**
     * Bound to the main looper, so hideRunnable always runs on the UI thread whatever thread
     * posted it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first "play" event passes the limit check in showNextTipsIfNeeded; hideGuide
     * null-checks it for that reason.
     */
    private PeriodicTask countDownTimer = null;
    /**
     * Keeps onTick from showing the down guide again on every later tick; hideGuide resets it.
     */
    public boolean downGuideShown = false;

    /**
     * One shared instance, so removeCallbacks can cancel whichever hide is pending, up or down.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideGuide();
        }
    };

    public ImmerseUpDownGuidePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub, false);
    }

    private boolean isFirstShowGuide() {
        // A missing key defaults to true, so a fresh install counts as the first show.
        return MmkvUtils.getBool("FIRST_SHOW_UP_DOWN_GUIDE", true);
    }

    public static class ImmerseUpDownGuideValidator implements Validator {

        @Override
        public boolean validator() {
            return MmkvUtils.getBool("FIRST_SHOW_UP_DOWN_GUIDE", true);
        }
    }

    private boolean isImmersePlayer() {
        PlayerType playerType = getPlayerType();
        return playerType != null && playerType.isImmerse();
    }

    private void setDownGuideImage(Drawable drawable) {
        guideImage.setImageDrawable(drawable);
    }

    private void setUpGuideImage(Drawable drawable) {
        guideImage.setImageDrawable(drawable);
    }

    private void notifyGuideVisibility(boolean v) {
        notifyEventBus(v ? "updown_guide_show" : "updown_guide_hide");
    }

    /**
     * Registered as the suppressor's visibility listener; only a false value acts, by hiding the
     * guide.
     */
    private void onSuppressedChanged(boolean suppressed) {
        if (!suppressed) {
            hideGuide();
        }
    }

    private void showUpGuide() {
        // Leaving full screen also hides any guide already up; every later failed check returns
        // without touching the view.
        if (!isFullScreen()) {
            hideGuide();
            return;
        }
        if (!isImmersePlayer()) {
            return;
        }
        if (!isFirstShowGuide()) {
            return;
        }
        if (suppressor().isSuspended()) {
            return;
        }
        // createView builds the view lazily; mView stays null if that fails, so the guide is
        // skipped.
        createView();
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        // Taking focus lets onAssignedFocus keep the guide focused while it shows.
        mView.requestFocus();
        // The image loads asynchronously from a themed setting, so the drawable can arrive after
        // the text views are already visible.
        GlideServiceHelper.getGlideService().into(guideImage,
                GlideServiceHelper.getGlideService().with(guideImage).load(MetricsManager.getInstance().getSetting(ThemeResUtils.appendIcntvSuffix("immerse_tips_ok_guide"))),
                drawable -> setUpGuideImage(drawable));
        upTipsTitle.setVisibility(View.VISIBLE);
        upTipsHint.setVisibility(View.VISIBLE);
        downTipsText.setVisibility(View.GONE);
        notifyGuideVisibility(true);
        // Cleared only after every check has passed, so attempts made in a window or while
        // suppressed keep the guide eligible.
        MmkvUtils.setBoolean("FIRST_SHOW_UP_DOWN_GUIDE", false);
        // Removing before posting restarts the 5-second window on a repeat show instead of
        // stacking two hides.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }

    private void showNextTipsIfNeeded() {
        // Example: with a stored count of 4 and the default limit of 5, the timer starts; at a
        // count of 5 it does not.
        if (MmkvUtils.getInt("ALREADY_SHOW_NEXT_TIPS_TIMES", 0)
                < ConfigManager.getInstance().getConfigWithFlag("immerse_switch_guide_limit", "next_tips", 5)) {
            getCountDownTimer().start();
        }
    }

    public PeriodicTask getCountDownTimer() {
        if (this.countDownTimer == null) {
            // Built once and reused, so every later "play" event restarts the same task.
            this.countDownTimer = new PeriodicTask(Looper.getMainLooper(), TimeUnit.SECONDS) {
                // Current playback position, also written to the video info
                @Override
                protected long getIntervalMillis() {

                    MediaPlayerManager mediaPlayer = getPlayerHelper().getPlayerMgr2();
                    // With no player manager this yields 0, and onTick then treats the position as
                    // 0.
                    long duration = (mediaPlayer == null) ? 0 : mediaPlayer.getPlayPosition();
                    PlayerVideoInfo playerVideoInfo = (mediaPlayer == null) ? null : mediaPlayer.getVideoInfo();
                    if (null != playerVideoInfo) {
                        playerVideoInfo.setDuration(duration);
                    }
                    return duration;
                }

                // Shows the down guide once when playback is within 10 seconds of the end
                @Override
                public void onTick() {
                    long totalDuration = getPlayerHelper().getCurrentTotal();
                    double position = (double) getIntervalMillis();
                    // Example: with a total of 120000 ms, a position of 110000 gives 120000 >=
                    // 120000 and shows the guide, while 109000 does not; with a total of 0, the
                    // first tick already passes.
                    if (position + 10 * 1000 >= totalDuration) {
                        MediaPlayerManager mediaPlayer = getPlayerHelper().getPlayerMgr2();
                        // The flag is set even if showDownGuide returns early on one of its own
                        // checks, so no later tick retries until hideGuide resets it.
                        if (!downGuideShown && !(mediaPlayer != null && mediaPlayer.isMidAdCountDown())) {
                            showDownGuide();
                            downGuideShown = true;
                        }
                    }
                }
            };
        }
        return countDownTimer;
    }

    public void hideGuide() {
        // Stopping the timer comes before the view check, so the task stops even when no view was
        // ever created.
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        if (mView == null) {
            return;
        }
        downGuideShown = false;
        mView.setVisibility(View.GONE);
        upTipsTitle.setVisibility(View.GONE);
        upTipsHint.setVisibility(View.GONE);
        downTipsText.setVisibility(View.GONE);
        notifyGuideVisibility(false);
    }

    public void showDownGuide() {
        if (!isImmersePlayer()) {
            return;
        }
        if (!isFullScreen()) {
            return;
        }
        if (suppressor().isSuspended()) {
            return;
        }
        // Skipped while any of the three immersive menu presenters is visible.
        if(TVMediaPlayerUtils.areModulesVisible(ImmerseMenuPresenter.class,ShortVideoImmerseMenuPresenter.class,ImmerseSingleMenuPresenter.class)){
            return;
        }
        createView();
        if (mView == null) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        GlideServiceHelper.getGlideService().into(guideImage,
                GlideServiceHelper.getGlideService().with(guideImage).load(MetricsManager.getInstance().getSetting(ThemeResUtils.appendIcntvSuffix("immerse_tips_down_guide"))),
                drawable -> setDownGuideImage(drawable));
        downTipsText.setVisibility(View.VISIBLE);
        // The string is colorized with two theme colors taken from resources.
        downTipsText.setText(ColorParser.colorize(ApplicationConfig.getAppContext().getString(R.string.immerseDownGuideTips),
                DrawableGetter.getColor(ResourceIds.resourceIdLowerC0), DrawableGetter.getColor(ResourceIds.resourceIdLowerP)));
        upTipsTitle.setVisibility(View.GONE);
        upTipsHint.setVisibility(View.GONE);
        // Counted per display; showNextTipsIfNeeded compares this value against the configured
        // limit on the next "play".
        MmkvUtils.setInt("ALREADY_SHOW_NEXT_TIPS_TIMES", MmkvUtils.getInt("ALREADY_SHOW_NEXT_TIPS_TIMES", 0) + 1);
        notifyGuideVisibility(true);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 6 * 1000);

    }

    @Override
    public boolean onKey(KeyEvent keyCode) {
        // Never consumes a key; the real handling is in onKeyWithFlag.
        return false;
    }

    @Override
    public boolean onKeyWithFlag(KeyEvent keyEvent, boolean isMediaPlayerKeyListener) {

        // Keys delivered through the media-player listener path are ignored here.
        if (isMediaPlayerKeyListener) {
            return false;
        }
        // Any other key cancels the pending hide, hides the guide and forwards the event;
        // returning false leaves the key unconsumed for other handlers.
        handler.removeCallbacks(hideRunnable);
        hideGuide();
        notifyKeyEvent(keyEvent);
        return false;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Claims focus only while the guide shows in full screen; otherwise focus goes elsewhere.
        if (isShowing() && isFullScreen() && mView != null) {
            if (mView.hasFocus() || mView.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("interSwitchPlayerWindow").thenRun(() -> showUpGuide());

        listenTo("openPlay").thenRun(() -> showUpGuide());

        // Each "play" rechecks the limit and may restart the countdown.
        listenTo("play").thenRun(() -> showNextTipsIfNeeded());

        listenTo("pause", "stop").thenRun(this::hideGuide);

        listenTo("completion").thenRun(this::hideGuide);

        listenToKeyUp(KeyEvent.KEYCODE_MENU).thenRun(this::hideGuide);

        listenTo("menu_view_show").thenRun(this::hideGuide);

        listenTo("payment_guide_view_show").thenRun(this::hideGuide);

        // showUpGuide and showDownGuide both check isSuspended, so neither shows while the menu,
        // payment guide or pay panel is up.
        suppressor().suspend(
                WidgetType.widget_menu,
                WidgetType.widget_payment_guide,
                WidgetType.widget_pay_panel
        );

        suppressor().setVisibilityListener(suppressed -> onSuppressedChanged(suppressed));

    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.immerseUpDownGuideLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();

        if (mView == null) {
            return;
        }

        // A vertical gradient drawn from the bottom up between two theme colors sits behind the
        // guide content.
        ViewUtils.setBackground(mView, new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{DrawableGetter.getColor(ResourceIds.resourceIdC1), DrawableGetter.getColor(ResourceIds.resourceIdB1)}));

        // Starts hidden; only showUpGuide or showDownGuide make it visible.
        mView.setVisibility(View.GONE);
        // The content is inflated into mView, so the findViewById lookups below depend on this
        // step.
        View.inflate(getContext(), ResourceIds2.resIdUpperW1, mView);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);

        guideImage = mView.findViewById(R.id.immerse_up_down_guide_image);
        upTipsTitle = mView.findViewById(R.id.immerse_up_tips_title);
        upTipsHint = mView.findViewById(R.id.immerse_up_tips_hint);
        downTipsText = mView.findViewById(R.id.immerse_down_tips_title);
    }

    @Override
    public void onExit() {
        super.onExit();

        hideGuide();
        // hideGuide does not cancel the pending hide runnable, so it is removed here to stop it
        // firing after exit.
        handler.removeCallbacks(hideRunnable);
    }
}
