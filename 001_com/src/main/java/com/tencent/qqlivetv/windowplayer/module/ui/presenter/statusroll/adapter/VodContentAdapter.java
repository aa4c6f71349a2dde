/*
 * VodContentAdapter builds and drives the bottom status bar for on-demand playback. createView
 * inflates the layout, picks one of two rewind helpers from a config flag and lets that helper
 * take over the seek bar and preview views inside the same layout. onAppear and onDisappear show
 * or hide the bar, refresh the menu tab, background, time labels and speed label, and post
 * "statusbarOpen"/"statusbarClose" to the status roll view. Seek keys arrive through fastControl
 * and fastCancel, which make the bar visible and delegate to the rewind helper. createView must
 * run and setBufferState must be called before onAppear or onDisappear, which use both without
 * null checks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlaySpeeding;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerService;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PlayerServiceUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget.BaseRewindAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget.FastRewindAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget.LinearAccelerateRewindAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.state.BufferState;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.NewMenuPresenter;

import ad2.TVMediaPlayerUtils;

import app.keys.MediaPlayerEventBus;

import app.player2.MediaPlayerManager;

import app.player4.MarginAnimation;
import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

public class VodContentAdapter extends AbsContentAdapter {
    /**
     * Read once when the class is initialized, so later changes to this config value do not switch
     * the rewind helper for instances created afterwards.
     */
    private static final boolean useLinearAccelerate = ConfigManager.getInstance().getConfigIntValue("use_linear_accelerate_seekbar") == 1;
    /**
     * Set only by the constructor; most methods check it for null before use.
     */
    public final MediaPlayerManager player;
    public View rootView;
    private View backgroundView;
    private ImageView iconView;
    private TVSeekBar seekBar;
    private TextView positionView;
    private BufferState bufferState;
    private TextView durationView;
    private TextView speedTextView;
    private LottieAnimationView loadingAnimationView;
    private MenuTabManager menuTabManager;
    private BaseRewindAdapter rewindAdapter;
    private View topTipView;
    /**
     * Adapts this adapter's player and root view to the PlayerService interface MenuTabManager
     * expects; getContext reads rootView, which is why initMenuTab returns early before createView
     * has run.
     */
    private final PlayerService playerService = new PlayerService() {
        @Override
        public MediaPlayerManager getPlayerState() {
            return player;
        }

        @Override
        public MediaPlayerEventBus getEventBus() {
            return null;
        }

        @Override
        public Context getContext() {
            return rootView.getContext();
        }

        @Override
        public BasePlayerData getPlayerDataSource() {
            // Routes back through PlayerServiceUtils with this same service object.
            return PlayerServiceUtils.getPlaybackInfo(this);
        }

        @Override
        public PlayerVideoInfo getPlayerController() {
            return player == null ? null : player.getVideoInfo();
        }
    };

    /**
     * Only stores the player; every view field stays null until createView.
     */
    public VodContentAdapter(MediaPlayerManager playerState) {
        this.player = playerState;
    }

    /**
     * Does nothing before createView, because seekBar is still null then.
     */
    private void bindSeekBar(MediaPlayerManager player) {
        if (seekBar != null) {
            SeekBarDecorator.decorate(player, seekBar);
        }
    }

    /**
     * Sets the top tip's right margin from the icon's visibility: the wider
     * top_tip_margin_with_icon while the icon shows, top_tip_margin otherwise. topTipView is used
     * before any check, so this needs createView to have found it; a missing icon view or missing
     * layout params leaves the margin as is.
     */
    private void updateIconMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topTipView.getLayoutParams();
        if (iconView != null) {
            if (iconView.getVisibility() == View.VISIBLE) {
                if (layoutParams != null) {
                    layoutParams.rightMargin = iconView.getResources().getDimensionPixelSize(R.dimen.top_tip_margin_with_icon);
                    topTipView.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams != null) {
                    layoutParams.rightMargin = iconView.getResources().getDimensionPixelSize(R.dimen.top_tip_margin);
                    topTipView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Creates the MenuTabManager once and reuses it, moves its tab list into menu_tab_container,
     * sets up the loading animation and finally resets the tab selection to -1 in a loading state.
     */
    private void initMenuTab(boolean isJustOpen) {
        if (rootView == null) {
            return;
        }
        if (menuTabManager == null) {
            menuTabManager = new MenuTabManager(playerService);
        }
        final ViewGroup container = rootView.findViewById(R.id.menu_tab_container);
        final View view = menuTabManager.getTabListView();
        if (view != null) {
            // The view is added only after removeFromParent succeeds, since Android refuses to add
            // a child that still has another parent.
            if (view.getParent() != container && TvVideoUtils.removeFromParent(view)) {
                container.addView(view);
            }
            loadingAnimationView = rootView.findViewById(R.id.menu_tab_loading);
            final PlayerType mPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
            // Immersive and no-status-bar player types never show the loading animation.
            if (mPlayerType != null && (mPlayerType.isImmerse() || mPlayerType.isNoStatusBar()))
                loadingAnimationView.setVisibility(View.GONE);
            else {
                loadingAnimationView.setVisibility(View.VISIBLE);
                playLoadingAnimation(loadingAnimationView, isJustOpen);
            }
        }
        menuTabManager.updateMenuTab(-1);
        menuTabManager.setLoading(true);
    }

    private void playLoadingAnimation(LottieAnimationView lottieAnimationView, boolean isJustOpen) {
        if (lottieAnimationView == null)
            return;
        // The play count is a static on MenuTabManager, shared by every adapter; this code only
        // increments it, so the animation plays once at most while it stays at or above 1. A
        // just-opened bar always gets the static first frame instead.
        if ((!isJustOpen && MenuTabManager.loadingAnimationPlayCount < 1)) {
            MenuTabManager.loadingAnimationPlayCount++;
            lottieAnimationView.playAnimation();
        } else {
            lottieAnimationView.setProgress(0);
        }
    }

    /**
     * Picks the "started" background only once the player reports it has started; a null player
     * gets the default.
     */
    public void updateBackground() {
        if (backgroundView == null) {
            return;
        }
        if (player != null && player.isPlayerStarted()) {
            backgroundView.setBackgroundResource(R.drawable.status_roll_bg_started);
        } else {
            backgroundView.setBackgroundResource(R.drawable.status_roll_bg);
        }
    }

    /**
     * Order matters: the root is made visible first so the seek bar, menu tab, time labels and
     * icon margin are refreshed on a visible bar, then the event is posted and any running
     * animation is cleared before the bottom margin is animated to 0.
     */
    @Override
    public void onAppear(boolean isJustOpen) {
        TVCommonLog.i("SRL-VodContentAdapter", "onAppearIml");
        if (!isViewInit()) {
            TVCommonLog.e("SRL-VodContentAdapter", "onAppearIml isViewInit=false");
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        bindPlayerToSeekBar();
        initMenuTab(isJustOpen);
        if (player != null) {
            TVCommonLog.i("SRL-VodContentAdapter", "onAppearIml: currentPosition = [" + player.getDuration() + "]");
            updateBackground();
        }
        // Position -1 makes updateTimeDisplay read the position from the player; bIgnoreShown is
        // true so the labels update even if the duration view does not report itself as shown yet.
        updateTimeDisplay(true, -1, false, true);
        updateIconMargin();
        // The speed label is hidden while buffering or while projecting, and only otherwise
        // refreshed from the current speed.
        if (bufferState.isBuffering() || isPlayingMedia(statusRollView.getTVMediaPlayerMgr())) {
            speedTextView.setVisibility(View.GONE);
        } else {
            updateSpeedText();
        }
        statusRollView.notifyEventBus("statusbarOpen");
        statusRollView.getContentLayout().clearAnimation();
        rootView.clearAnimation();
        MarginAnimation.animateBottomMargin(rootView, 0, true, 0);
    }

    /**
     * Inflates without attaching; the caller adds the returned root. The rewind helper is
     * registered with the status roll view and given this root, so it finds the same seek_bar
     * instance as this.seekBar. The tip, speed label and icon come from the status roll's top
     * layout instead of this root.
     */
    @Override
    public View createView(ViewGroup parent) {
        //普通vod对应的控制UI
        rootView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.vod_status_roll, parent, false);
        // Stays invisible until onAppear.
        rootView.setVisibility(View.INVISIBLE);

        durationView = rootView.findViewById(R.id.duration_text);
        // Placeholder text until updateTimeDisplay writes real values.
        durationView.setText("00:00:00");
        positionView = rootView.findViewById(R.id.position_text);
        positionView.setText("00:00:00");
        backgroundView = rootView.findViewById(R.id.status_roll_background);
        seekBar = rootView.findViewById(R.id.seek_bar);
        bindSeekBar(player);

        if (useLinearAccelerate) {
            rewindAdapter = new LinearAccelerateRewindAdapter(statusRollView.getContext(), statusRollView.getTVMediaPlayerMgr(), this);
        } else {
            rewindAdapter = new FastRewindAdapter(statusRollView.getContext(), statusRollView.getTVMediaPlayerMgr(), this);
        }
        statusRollView.addExtraAdapter(rewindAdapter);
        rewindAdapter.createView((ViewGroup) rootView);
        View topLayoutView = statusRollView.getTopLayoutView();
        topTipView = topLayoutView.findViewById(R.id.top_tip_layout);
        speedTextView = topLayoutView.findViewById(R.id.speed_text);
        iconView = topLayoutView.findViewById(R.id.top_icon);
        updateIconMargin();
        return rootView;
    }

    /**
     * The speed label is always hidden and the loading animation stopped, even when the bar itself
     * stays visible.
     */
    @Override
    public void onDisappear() {
        TVCommonLog.i("SRL-VodContentAdapter", "onDisappearIml");
        if (!isViewInit()) {
            return;
        }
        if (loadingAnimationView != null) {
            loadingAnimationView.cancelAnimation();
        }
        speedTextView.setVisibility(View.GONE);
        // Full-screen buffering with neither menu presenter visible keeps the bar on screen and
        // returns before the rewind callbacks are removed.
        if (bufferState.isBuffering() && player != null && player.isFull() && !TVMediaPlayerUtils.areModulesVisible(MenuViewPresenter.class, NewMenuPresenter.class)) {
            //当前处于缓冲的话，不要消失底条
            TVCommonLog.i("SRL-VodContentAdapter", "disappearIml mIsBuffering=true");
            return;
        }
        rewindAdapter.removeCallbacks2();
        // The close event is posted only on an actual visible-to-invisible change, so repeated
        // calls do not post it twice.
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.INVISIBLE);
            if (getStatusRollView() != null) {
                getStatusRollView().notifyEventBus("statusbarClose");
            }
        }
    }

    @Override
    public void onReset() {
        // The base reset runs first; the rewind helper then clears its preview, progress, ad flags
        // and seek counters.
        super.onReset();
        if (!isViewInit()) return;

        if (rewindAdapter != null) {
            rewindAdapter.reset();
        }
    }

    public void bindPlayerToSeekBar() {
        bindSeekBar(player);
    }

    /**
     * Cancels pending status roll work and lets the rewind helper end the seek; in full screen a
     * paused player resumes only when the cancel came from a key-down.
     */
    public void fastCancel(boolean isFull, boolean fromActionDown) {
        TVCommonLog.i("SRL-VodContentAdapter", "fastCancel isFull = " + isFull + "hasDownAction = " + fromActionDown);
        if (player == null || statusRollView == null) {
            return;
        }
        statusRollView.cancelPending();
        rewindAdapter.fastCancel(isFull);
        if (isFull && !player.isPlayerPlaying()) {
            if (fromActionDown) {
                player.play();
            }
        }
    }

    /**
     * Guards run in order: non-positive play time, views not created, not full screen. The bar is
     * made visible without animation, and the open event and time refresh happen only when it was
     * hidden before.
     */
    public void fastControl(boolean bForward, boolean isFull, boolean isLongPress) {
        TVCommonLog.i("SRL-VodContentAdapter", "fastControl bForward:" + bForward);
        if (player.getPlayTime() <= 0) {
            TVCommonLog.w("SRL-VodContentAdapter", "Invalid video duration[" + player.getPlayTime() + "]");
            return;
        }
        if (!isViewInit()) {
            return;
        }
        if (!isFull) {
            return;
        }
        updateBackground();
        statusRollView.cancelPending();
        rootView.clearAnimation();
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            statusRollView.notifyEventBus("statusbarOpen");
            updateTimeDisplay(true, -1, false, isFull);
        }
        rewindAdapter.fastControl(bForward, isFull, isLongPress);
    }

    /**
     * The argument is not used; the helper is asked for an ad thumb with isSpecType true, which
     * hides the thumb afterwards, and the seek bar thumb is kept visible in the idle state.
     */
    public void onPlayerChanged(MediaPlayerManager playerState) {
        if (!isViewInit()) {
            return;
        }
        rewindAdapter.setAdThumb(true, true);
        rewindAdapter.setKeepSeekBarVisible(true);
    }

    public boolean isRewinding() {
        // False until createView has created the rewind helper.
        return rewindAdapter == null ? false : rewindAdapter.isFastRewinding();
    }

    public boolean isRewindingActive() {
        return isRewinding();
    }

    public boolean isPlayingMedia(MediaPlayerManager player) {
        // True only when the player has video info and that info reports projection.
        return player != null && player.getVideoInfo() != null ? player.getVideoInfo().isProjection() : false;
    }

    public boolean isRewindAdapterActive() {
        // No null check here, so createView must have run first.
        return rewindAdapter.isRewindActive();
    }

    public void setBufferState(BufferState bufferState) {
        this.bufferState = bufferState;
    }

    public void setSpeedTextVisibility(int visibility) {
        // An empty label is never made visible through this method.
        if (isViewInit() && !TextUtils.isEmpty(speedTextView.getText())) {
            speedTextView.setVisibility(visibility);   //显示倍速文本
        }
    }

    public void startDefinitionTrial() {
        if (null != rewindAdapter) {
            rewindAdapter.startDefinitionTrial();
        }
    }

    public void resetMenuTab() {
        if (menuTabManager != null) {
            menuTabManager.updateMenuTab(-1);
        }
    }

    /**
     * An empty formatted speed hides the label; the text is still set, parsed as HTML.
     */
    public void updateSpeedText() {
        if (speedTextView != null && player != null) {
            String speedText = PlaySpeeding.formatSpeedText(player.getPlaySpeed());
            if (!TextUtils.isEmpty(speedText)) {
                speedTextView.setVisibility(View.VISIBLE);
            } else {
                speedTextView.setVisibility(View.GONE);
            }
            speedTextView.setText(Html.fromHtml(speedText));
        }
    }

    /**
     * With position -1 or a fast seek, the value from player.getDuration() is shown as the current
     * position and the thumb is hidden unless the helper is rewinding; an explicit position shows
     * the thumb. Labels change only when bIgnoreShown is set or the duration view is shown, and
     * the helper always receives the final position.
     */
    public void updateTimeDisplay(boolean bIgnoreShown, long position, boolean isFast, boolean isFull) {
        if (!isViewInit()) {
            return;
        }
        if (player == null || !isFull) {
            return;
        }
        if (position == -1 || isFast) {
            position = player.getDuration();
            if (player.isLive()) {
                BasePlayerData data = player.getPlayerData();
                // Live streams never show a position before the trial start, e.g. a player value
                // of 5000 with a start of 8000 shows 8000; missing player data counts as start 0.
                long startPosition = data == null ? 0 : data.getTrialStartPosition();
                position = Math.max(position, startPosition);
            }
            if (seekBar != null && !rewindAdapter.isFastRewinding()) {
                seekBar.hideThumb();
            }
            TVCommonLog.isDebug();
        } else {
            if (seekBar != null) {
                seekBar.showThumb();
            }
        }

        if (bIgnoreShown || durationView.isShown()) {
            positionView.setText(TVMediaPlayerUtils.formatHms(position));
            long videoDuration = StatusRollHelper.getVideoDuration(player);
            // A video duration of 0 leaves the previous duration text in place.
            if (videoDuration != 0)
                durationView.setText(TVMediaPlayerUtils.formatHms(videoDuration));
        }

        rewindAdapter.updatePosition(position);
    }
}
