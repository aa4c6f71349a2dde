/*
 * BaseRewindAdapter is the shared base for seek helpers in the on-demand status bar. createView
 * finds the preview box, time text and seek bar in the parent it is given and fixes the seek bar
 * scale at 0..10000, which positionToProgress and progressToPosition convert to and from. The
 * preview box is kept centered over the thumb, seek events are reported for statistics, and
 * setAdThumb can replace the thumb with a widget ad image. A WidgetAdCallback delivers late ad
 * results on the main thread, and handleAdLoaded drops any callback that is no longer the latest.
 * Most methods use the views without null checks, so createView must run first.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.SeekBarDecorator;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.adapter.VodContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.StatusRollView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import ad2.AdRequestManager;
import ad2.Callback2;
import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player4.UrlVideoInfo;

import app.player.base.BasePlayerData;

public abstract class BaseRewindAdapter extends AbsContentAdapter implements SeekBar.OnSeekBarChangeListener {
    private final Context context;
    /**
     * Includes the identity hash so log lines from different instances can be told apart.
     */
    private final String logTag = getClass().getSimpleName() + "_" + hashCode();

    protected final MediaPlayerManager player;
    protected LinearLayout previewLayout;  //快退入场态截图的Layout
    protected TVSeekBar seekBar;
    protected TextView timeTextView; //快退的当前播放时间
    protected final StatusRollView statusRollView2;

    /**
     * Holds only the most recent pending ad callback; handleAdLoaded compares incoming callbacks
     * against it by identity.
     */
    private WidgetAdCallback adCallback;

    protected boolean adShowing = false;
    protected boolean keepSeekBarVisible = false;
    /**
     * Allows one ad request at a time: setAdThumb clears it when requesting, and handleAdLoaded or
     * onDisappear sets it again.
     */
    protected boolean canRequestAd = true;

    /**
     * Per-direction seek counts sent in reports, incremented before use so the first report
     * carries 1, and zeroed by reset.
     */
    private int forwardCount = 0;
    private int backwardCount = 0;

    public BaseRewindAdapter(Context context, MediaPlayerManager player, VodContentAdapter vodContentAdapter) {
        this.context = context;
        // The status roll view is read once here from the owning adapter, so that adapter must
        // already have it.
        statusRollView2 = vodContentAdapter.getStatusRollView();
        this.player = player;
    }

    /**
     * Each missing prerequisite logs and returns: player, video info, player data, positive trial
     * time, seek bar, positive play time and positive seek bar max. Only when all pass is the seek
     * bar decorated again; e.g. player data duration 30 gives a trial time of 30000.
     */
    public void startDefinitionTrial() {
        if (!TvVideoUtils.checkNotNull(player, logTag, "startDefinitionTrial", "mTVMediaPlayerMgr")) {
            return;
        }
        if (!TvVideoUtils.checkNotNull(player.getVideoInfo(), logTag, "startDefinitionTrial", "videoInfo")) {
            return;
        }

        BasePlayerData playerData = player.getPlayerData();
        if (!TvVideoUtils.checkNotNull(playerData, logTag, "startDefinitionTrial", "playerData")) {
            return;
        }

        long trialTime = playerData.getDuration() * 1000L;
        if (trialTime <= 0) {
            TVCommonLog.e(logTag, "startDefinitionTrial: trialTime = [" + trialTime + "]");
            return;
        }

        if (!TvVideoUtils.checkNotNull(seekBar, logTag, "startDefinitionTrial", "mSeekBar")) {
            return;
        }

        long duration = player.getPlayTime();
        if (duration <= 0) {
            TVCommonLog.e(logTag, "startDefinitionTrial: duration = [" + duration + "]");
            return;
        }

        int max = seekBar.getMax();
        if (max <= 0) {
            TVCommonLog.e(logTag, "startDefinitionTrial: max = [" + max + "]");
            return;
        }

        SeekBarDecorator.decorate(player, seekBar);
    }

    /**
     * Scales position against getPlayPosition() onto 0..10000, e.g. 30000 of 120000 gives 2500. A
     * negative position or non-positive total yields Integer.MIN_VALUE.
     */
    protected int positionToProgress(long position) {
        long total = player.getPlayPosition();
        int progress;
        if (position >= 0 && total > 0) {
            progress = (int) (((double) position / (double) total) * 10000);
        } else {
            progress = Integer.MIN_VALUE;
        }
        return progress;
    }

    /**
     * Clamps progress to 0..10000 before scaling back, e.g. 2500 of 120000 gives 30000, 12000
     * gives the full total and -5 gives 0.
     */
    protected long progressToPosition(int progress) {
        double d = progress < 0 ? 0 : progress;
        d = d > 10000 ? 10000 : d;
        d = d / 10000;
        double total = player.getPlayPosition();
        return (long) (total * d);
    }

    /**
     * Writes the time and moves the preview box so it follows the thumb.
     */
    protected void updateTimeText(long position) {
        timeTextView.setText(TVMediaPlayerUtils.formatMsToHms(position));
        updateThumbPosition();
    }

    /**
     * Here it only logs and returns -1.
     */
    public int updatePosition(long position) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updatePosition " + position);
        }
        return -1;
    }

    @Override
    public void onAppear(boolean isJustOpen) {
        TVCommonLog.isDebug();
    }

    /**
     * Returns null because these views belong to the parent's layout. The 10000 maximum set here
     * is the scale both conversion methods assume.
     */
    @Override
    public View createView(ViewGroup parent) {
        previewLayout = parent.findViewById(R.id.preview_layout);
        timeTextView = parent.findViewById(R.id.preview_time_text);
        seekBar = parent.findViewById(R.id.seek_bar);
        seekBar.setMax(10000);  // scale up to 10000
        seekBar.hideThumb();
        seekBar.setOnSeekBarChangeListener(this);
        previewLayout.setVisibility(View.INVISIBLE);
        return null;
    }

    /**
     * Re-enables ad requests, shows the menu tab again and hides the preview.
     */
    @Override
    public void onDisappear() {
        TVCommonLog.isDebug();
        canRequestAd = true;
        statusRollView2.setShowMenuTab(true);
        setPreviewVisibility(View.INVISIBLE);
    }

    @Override
    public void onReset() {
        if (seekBar != null) {
            seekBar.hideThumb();
        }
    }

    /**
     * Centers the preview over the thumb: leftMargin = thumb x + seek bar left - half preview
     * width, e.g. 400 + 60 - 100 = 360 for a 200-wide preview. The bottom margin is 100 design px,
     * or 120 while an ad thumb shows. A null thumb position changes nothing.
     */
    protected void updateThumbPosition() {
        Point point = seekBar.getThumbPosition();
        if (point != null) {
            setPreviewVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = point.x + seekBar.getLeft() - previewLayout.getWidth() / 2;
                layoutParams.bottomMargin = AutoDesignUtils.designpx2px(100);
                if (adShowing) {
                    layoutParams.bottomMargin = AutoDesignUtils.designpx2px(120f);
                }
                previewLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public boolean isFastRewinding() {
        // Always false here, so restoreIdleState runs its body unless a subclass changes this.
        return false;
    }

    /**
     * Idle layout: menu tab hidden, preview shown, seek bar shown, thumb visible only when
     * keepSeekBarVisible is set.
     */
    protected void restoreIdleState() {
        if (!isFastRewinding()) {
            setMenuTabVisibility(View.INVISIBLE);
            setPreviewVisibility(View.VISIBLE);
            setSeekBarActive(keepSeekBarVisible ? View.VISIBLE : View.INVISIBLE);
            setSeekBarViewVisibility(View.VISIBLE);
        }
    }

    public void fastCancel(boolean isFull) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "fastCancel isFull : " + isFull);
        }
    }

    public void fastControl(boolean bForward, boolean isFull, boolean isLongPress) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "fastControl " + " bForward " + bForward + ", isFull " + isFull + ", isLongPress " + isLongPress);
        }
        restoreIdleState();
    }

    /**
     * A callback from an earlier request, replaced or cleared since by setAdThumb, is ignored.
     * Accepting one only updates state: the pending callback is cleared, requests are allowed
     * again and the ad counts as showing; the thumb image is not changed here.
     */
    public void handleAdLoaded(WidgetAdCallback callback) {
        if (callback != adCallback) {
            TVCommonLog.w(logTag, "handleAdLoaded: outdated callback!");
            return;
        }
        adCallback = null;
        canRequestAd = true;
        adShowing = true;
    }

    protected void seekTo(long position) {
        TVCommonLog.isDebug();
        // Playback is resumed before seeking, so a paused player starts playing at the new
        // position.
        player.play();
        player.seekTo(position);
    }

    public void removeCallbacks2() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "removeCallbacks");
        }
    }

    /**
     * Two report paths. With video info ready, a button event with the direction, its count and
     * start and end is sent only when the current video carries a projection play control.
     * Otherwise a seek event is sent with value = target - current, e.g. 10 to 40 gives 30, plus
     * the player's position and the target times 1000.
     */
    protected void reportSeek(boolean isForward, long currentPosition, long targetPosition) {
        Map<String, String> map = new LinkedHashMap<>();
        if (player.isVideoInfoReady()) {
            if (isForward) {
                map.put("btn_name", "right");
                map.put("times", String.valueOf(++forwardCount));
                map.put("start_time", "" + currentPosition);
                map.put("end_time", "" + targetPosition);
            } else {
                map.put("btn_name", "left");
                map.put("times", String.valueOf(++backwardCount));
                map.put("start_time", "" + currentPosition);
                map.put("end_time", "" + targetPosition / 1000);
            }
            UrlVideoInfo videoInfo = player.getCurrentVideoInfoOrNull();
            if (videoInfo != null) {
                PlayerIntent playerIntent = videoInfo.playerIntent;
                if (playerIntent != null) {
                    ProjectionPlayControl projectionPlayControl = playerIntent.projectionPlayControl;
                    if (projectionPlayControl != null)
                        PlayerStatReporter.reportProtocolEvent(projectionPlayControl.playType, "t_projection_device_remote_btn_click", map, "click", player.getVideoInfo());
                }
            }
        } else {
            if (isForward) {
                map.put("type", "forward");
                map.put("value", "" + (targetPosition - currentPosition));
            } else {
                map.put("type", "backward");
                map.put("value", "" + (targetPosition - currentPosition));
            }
            map.put("current_position", String.valueOf(player.getDuration()));
            map.put("target_position", String.valueOf(targetPosition * 1000));
            PlayerStatReporter.reportDefaultEvent("", "event_player_seek", map, "click", player.getVideoInfo());
        }
    }

    /**
     * Returns to the initial state: preview hidden, progress 0 without text, callbacks removed, ad
     * and keep-visible flags cleared, counters zeroed. canRequestAd and any pending callback are
     * left as they are.
     */
    public void reset() {
        TVCommonLog.isDebug();
        setPreviewVisibility(View.INVISIBLE);
        setProgress(0, false);
        removeCallbacks2();

        adShowing = false;
        keepSeekBarVisible = false;

        forwardCount = 0;
        backwardCount = 0;
    }

    public boolean isRewindActive() {
        return false;
    }

    public void setAdThumb(final boolean isAD, boolean isSpecType) {
        // Clearing the pending callback first means a late completion from any earlier request is
        // rejected by handleAdLoaded.
        adCallback = null;
        if (!isAD) {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.seek_bar_thumb));
        } else if (canRequestAd) {
            canRequestAd = false;
            adCallback = new WidgetAdCallback(this);
            // A non-null ad returned right away is applied at once and the callback is discarded;
            // a null result keeps the default thumb while the callback waits.
            WidgetAd ad = AdRequestManager.getInstance().showWidgetAd(11, adCallback);
            final int adSize2 = AutoDesignUtils.designpx2px(90);

            if (ad != null) {
                adCallback = null;
                adShowing = true;
                if (ad.needShowAdIcon()) {
                    // Layers the ad image, reported at 1.5 times the 90 design px size, under a
                    // badge; the badge is inset 6 and 7 steps of 5 design px from the left and
                    // top, pushing it toward the lower right.
                    final Drawable[] drawables = {
                            new BitmapDrawable(ad.getAdMiniImageResource()) {
                                @Override
                                public int getIntrinsicWidth() {
                                    return (int) (1.5 * adSize2);
                                }

                                @Override
                                public int getIntrinsicHeight() {
                                    return (int) (1.5 * adSize2);
                                }
                            },
                            context.getResources().getDrawable(R.drawable.seek_bar_ad_badge)};
                    int miniSpec2 = AutoDesignUtils.designpx2px(5);
                    final LayerDrawable bitmapDrawable = new LayerDrawable(drawables);
                    bitmapDrawable.setLayerInset(0, miniSpec2, miniSpec2, miniSpec2, miniSpec2);
                    bitmapDrawable.setLayerInset(1, 6 * miniSpec2, 7 * miniSpec2, 0, 0);

                    seekBar.setCustomThumb(bitmapDrawable, adSize2, adSize2);
                } else {
                    // Without the icon, the ad image is drawn 10 px smaller than the ad size on
                    // each side.
                    seekBar.setCustomThumb(new BitmapDrawable(ad.getAdMiniImageResource()),
                            (adSize2 - 10), (adSize2 - 10));

                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewLayout
                        .getLayoutParams();
                if (layoutParams != null) {
                    // Raises the preview to match the 120 design px margin that
                    // updateThumbPosition uses while an ad shows.
                    layoutParams.bottomMargin = AutoDesignUtils.designpx2px(120f);
                    previewLayout.setLayoutParams(layoutParams);
                }

                TVCommonLog.i(logTag, "status ad   set ad pic for fast rewind adapter ");
            } else {
                seekBar.setThumb(context.getResources().getDrawable(R.drawable.seek_bar_thumb));
            }
        }

        // isSpecType hides the thumb whatever image was chosen above.
        if (isSpecType) {
            TVCommonLog.i(logTag, "status ad   rewind not show");
            seekBar.hideThumb();
        }
    }

    public void setPreviewVisibility(int visibility) {
        previewLayout.setVisibility(visibility);
    }

    public void setKeepSeekBarVisible(boolean keepSeekBarVisible) {
        this.keepSeekBarVisible = keepSeekBarVisible;
    }

    /**
     * Any value other than VISIBLE hides the menu tab.
     */
    public void setMenuTabVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            statusRollView2.setShowMenuTab(true);
        } else {
            statusRollView2.setShowMenuTab(false);
        }
    }

    /**
     * With updateText, the progress is converted back to a position to refresh the time text and
     * preview.
     */
    protected void setProgress(int pos, boolean updateText) {
        TVCommonLog.isDebug();
        seekBar.setProgress(pos);
        if (updateText) {
            updateTimeText(progressToPosition(pos));
        }
    }

    /**
     * Changes only the thumb, not the seek bar's own visibility.
     */
    public void setSeekBarActive(int visibility) {
        if (visibility == View.VISIBLE) {
            seekBar.showThumb();
        } else {
            seekBar.hideThumb();
        }
    }

    public void setSeekBarViewVisibility(int visibility) {
        seekBar.setVisibility(visibility);
    }

    /**
     * These listener callbacks, registered in createView, do nothing here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Holds the adapter weakly so a pending ad request does not keep it alive; a collected adapter
     * makes completion a no-op. Completion always reaches handleAdLoaded on the main thread,
     * directly or by posting, and the identity check runs then, so a callback replaced before the
     * post runs is still rejected.
     */
    private static class WidgetAdCallback implements Callback2 {
        private final WeakReference<BaseRewindAdapter> adapterRef;

        private WidgetAdCallback(BaseRewindAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        private void dispatchAdLoaded(BaseRewindAdapter adapter) {
            adapter.handleAdLoaded(this);
        }

        @Override
        public void onComplete() {
            BaseRewindAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            if (MainThreadChecker.isMainThread()) {
                adapter.handleAdLoaded(this);
            } else {
                MainThreadUtils.post(() -> dispatchAdLoaded(adapter));
            }
        }
    }
}
