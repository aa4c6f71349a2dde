/*
 * A corner-advertisement view that plays a muted local video clip through an AdVideoPlayer
 * embedded in a FrameLayout, with an optional text label drawn over it. setAdData and setBeginTime
 * configure the view, playAd starts playback, and the player's callbacks then drive it, with timed
 * work posted as numbered messages to a main-looper handler. For a "whole" ad with an interval of
 * at least 50, each completion schedules a replay after the interval, and pause and resume keep
 * that schedule in step. The status field, set to 1, 2 or 3 across these methods, controls how
 * resume, completion and setHidden react.
 */
package com.tencent.ads.view.supercorner;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.view.AdVideoPlayer;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.tads.service.AdConfig2;

public class AdSuperCornerSoftDecView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SuperCornerView {
    CornerAdData adData;
    private View anchorView;
    /**
     * Start offset handed to the player with the clip, and added to the elapsed time in
     * seekByElapsed.
     */
    private int beginTime;
    /**
     * Time of the last completion, reset to 0 by repeatPlay; resume compares it with pauseTime.
     */
    private long completeTime;
    /**
     * Taken once at construction, so seekByElapsed measures from when the view was built, not from
     * playAd.
     */
    private long createTime;
    private boolean hidden;
    private long interval;
    CornerAdListener listener;
    TextView labelView;
    private CreativeItem.MaterialItem material;
    boolean shortWhole;
    /**
     * Set to 1 by repeatPlay, 2 by pause and 3 by onCompletion, stopAd and release; while it is 3,
     * setHidden(false) does not show the view.
     */
    private int status;
    private boolean whole;
    AdVideoPlayer player = null;
    private AdVideoPlayerFactory playerFactory = null;
    private long pauseTime;
    private boolean prepared = false;
    /**
     * Bound to the main looper, so messages posted from any thread are handled on the main thread.
     */
    private Handler handler = new SoftDecHandler(this, Looper.getMainLooper());

    /**
     * The player comes from the factory, and this view registers itself for each of its five
     * callbacks before any playback. The label is added before the player view, which
     * startSoftDecPlay later inserts at index 0, so the label stays above the video.
     */
    public AdSuperCornerSoftDecView(Context context, View view, AdVideoPlayerFactory adVideoPlayerFactory) {
        super(context);
        this.createTime = currentTimeMillis();
        this.anchorView = view;
        this.playerFactory = adVideoPlayerFactory;
        boolean isFeatureEnable = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSJTextureView);
        AdVideoPlayer createAdVideoPlayer = this.playerFactory.createAdVideoPlayer(isFeatureEnable);
        this.player = createAdVideoPlayer;
        createAdVideoPlayer.setThreadCount(AdStrategyManager.getInstance().getThreadCount());
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnVideoSizeChangedListener(this);
        AdLogger.debug("AdSuperCornerManager", "create AdSuperCornerSoftDecView : useTextureView - " + isFeatureEnable);
        if (!AdConfigManager.getInstance().isAdLabelHidden()) {
            this.labelView = createLabel();
            addView(this.labelView);
            layoutLabel();
        }
    }

    /**
     * Inflation path: player, factory and anchor stay null and no label is built, so methods that
     * check the player for null skip it.
     */
    public AdSuperCornerSoftDecView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * All timestamps in this class come from RenbeLixManager's clock, so createTime, completeTime
     * and pauseTime stay comparable with one another.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Wraps the material's local file path in a one-clip XML description, which openPlayerByURL
     * receives in place of a plain URL. It dereferences material, so the caller must have set one
     * through setAdData.
     */
    private String buildClipXml() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        stringBuffer.append("<CLIPMP4>\n");
        stringBuffer.append("<ADURL>1</ADURL>\n");
        stringBuffer.append("<CLIPSINFO>\n");
        stringBuffer.append("<CLIPINFO>\n");
        stringBuffer.append("<URL>").append(this.material.getLocalFile().getPath()).append("</URL>\n");
        stringBuffer.append("<DURATION>15000000</DURATION>\n");
        stringBuffer.append("</CLIPINFO>\n");
        stringBuffer.append("</CLIPSINFO>\n");
        stringBuffer.append("</CLIPMP4>\n");
        return stringBuffer.toString();
    }

    /**
     * Seeks to where playback would now be had it run since construction. For example, createTime
     * 10000, now 12500 and beginTime 3000 give 5500; if the ad duration is above that, seekTo gets
     * 5500 / 1000 = 5 after integer division.
     */
    final void seekByElapsed() {
        long elapsed = currentTimeMillis() - this.createTime;
        AdLogger.debug("AdSuperCornerManager", "start seek :begin[" + this.beginTime + "]create[" + this.createTime + "]delat[" + elapsed + "]duration[" + this.adData.getDuration() + "]");
        // Elapsed time is narrowed to int before the begin time is added; a position at or past
        // the duration is only logged and no seek happens.
        if (((int) elapsed) + this.beginTime < this.adData.getDuration()) {
            this.player.seekTo((((int) elapsed) + this.beginTime) / 1000);
            return;
        }
        AdLogger.error("AdSuperCornerManager", "seek out of timesection:begin[" + this.beginTime + "]create[" + this.createTime + "]delat[" + elapsed + "]duration[" + this.adData.getDuration() + "]");
    }

    /**
     * Replays from the start of the setup. Any Throwable, including a null material reaching
     * buildClipXml, is logged, and the visibility and status updates after the start call are then
     * skipped.
     */
    final void repeatPlay() {
        AdLogger.info("AdSuperCornerManager", "repeat");
        try {
            if (this.player != null) {
                startSoftDecPlay();
                setVisibility(View.VISIBLE);
                this.adData.setPlaying(true);
                this.status = 1;
                // Clearing the completion time makes resume fall back to a plain player start.
                this.completeTime = 0L;
            }
        } catch (Throwable th) {
            AdLogger.error("AdSuperCornerManager", "repeat failed", th);
        }
    }

    /**
     * Three outcomes. With an interval under 50 or a non-whole ad, the listener is told and the
     * play position is reset to 0, but only if a listener is set. If status is already 3, queued
     * messages are dropped and the listener is told. Otherwise the two messages are queued and
     * status becomes 3, so the next completion lands in the second branch. Example: whole with
     * interval 30 takes the first branch, matching shortWhole.
     */
    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        AdLogger.info("AdSuperCornerManager", "onCompletion:player[" + this.player + "]interval[" + this.interval + "]isWhole[" + this.whole + "]status[" + this.status + "]");
        this.completeTime = currentTimeMillis();
        if (this.interval < 50 || !this.whole) {
            this.status = 3;
            CornerAdListener cornerAdListener = this.listener;
            if (cornerAdListener != null) {
                cornerAdListener.onCompletion(this);
                this.adData.setPlayPosition(0);
                return;
            }
            return;
        }
        AdLogger.info("AdSuperCornerManager", "onCompletion:start remove");
        if (this.status == 3) {
            this.handler.removeCallbacksAndMessages(null);
            CornerAdListener cornerAdListener2 = this.listener;
            if (cornerAdListener2 != null) {
                cornerAdListener2.onCompletion(this);
                return;
            }
            return;
        }
        // hide now and replay once the interval has passed
        this.handler.sendEmptyMessage(65538);
        this.handler.sendEmptyMessageDelayed(65537, this.interval);
        this.status = 3;
    }

    /**
     * Forwards the error to the listener when one is set and returns false in either case.
     */
    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AdLogger.info("AdSuperCornerManager", "onError:what[" + what + "]extra[" + extra + "]isWhole[" + this.whole + "]");
        CornerAdListener cornerAdListener = this.listener;
        if (cornerAdListener != null) {
            cornerAdListener.onError(this);
            return false;
        }
        return false;
    }

    /**
     * Clears the pending prepare-timeout message that startSoftDecPlay queued, then mutes the
     * output before any play message is posted.
     */
    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.handler.removeMessages(65540);
        AdLogger.info("AdSuperCornerManager", "start play, onPrepared:isWhole[" + this.whole + "]begin[" + this.beginTime + "]player[" + this.player);
        this.player.setOutputMute(true);
        AdLogger.info("AdSuperCornerManager", "start play, set mute ");
        // Both branches post 65542; a non-whole ad with a begin time over 500 only adds the seek
        // log line.
        if (this.whole || this.beginTime <= 500) {
            this.handler.sendEmptyMessage(65542);
        } else {
            AdLogger.info("AdSuperCornerManager", "start play, seek to: " + this.beginTime);
            this.handler.sendEmptyMessage(65542);
        }
        this.handler.sendEmptyMessage(65541);
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        AdLogger.info("AdSuperCornerManager", "onSeekCompletion");
    }

    /**
     * Sizes are ignored here; the work is queued as a SizeChangedTask on the handler, which runs
     * it on the main thread after the current layout pass.
     */
    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.handler.post(new SizeChangedTask(this));
    }

    @Override // android.media.MediaPlayer.OnVideoSizeChangedListener
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        AdLogger.info("AdSuperCornerManager", "onVideoSizeChanged");
    }

    /**
     * Mirrors this view's visibility onto the player's surface, but only when the player view is a
     * FrameLayout whose first child is a SurfaceView. Visibility 0 (VISIBLE) shows the surface;
     * GONE and INVISIBLE both make it INVISIBLE.
     */
    @Override // android.view.View
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        AdVideoPlayer adVideoPlayer = this.player;
        if (adVideoPlayer == null) {
            return;
        }
        View view = adVideoPlayer.getView();
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            if (frameLayout.getChildCount() <= 0) {
                return;
            }
            View childAt = frameLayout.getChildAt(0);
            if (!(childAt instanceof SurfaceView)) {
                return;
            }
            if (visibility == 0) {
                childAt.setVisibility(View.VISIBLE);
            } else {
                childAt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * White text with a black one-pixel shadow, pinned to the bottom-left by gravity 80
     * (Gravity.BOTTOM) and starting invisible, so other code must show it.
     */
    private TextView createLabel() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(-1);
        textView.setText("广告");
        textView.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
        textView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 80;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The text size scales the value 18 from a 1080P reference: the anchor view's height if an
     * anchor exists, otherwise the screen width. Before the anchor is laid out its height is 0,
     * which is what gets scaled.
     */
    final void layoutLabel() {
        int referenceSize = AdCoreUtils.sWidth;
        View view = this.anchorView;
        if (view != null) {
            referenceSize = view.getHeight();
        }
        TextView textView = this.labelView;
        if (textView != null) {
            textView.setTextSize(0, AdCoreUtils.getValueRelativeTo1080P(referenceSize, 18));
            if (this.labelView.getLayoutParams() != null && (this.labelView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.labelView.getLayoutParams();
                int margin = 1;
                // The margins stay at 1 px up to a 1080-wide screen and scale from 1 only on wider
                // screens.
                if (AdCoreUtils.sWidth > 1080) {
                    margin = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 1);
                }
                layoutParams.leftMargin = margin;
                layoutParams.bottomMargin = margin;
            }
        }
    }

    /**
     * Each call re-adds the player view at index 0, beneath the label, and reopens the clip at
     * beginTime. A player with no view is reported through onError instead of being played.
     */
    private void startSoftDecPlay() {
        AdLogger.debug("AdSuperCornerManager", "start play soft dec:[" + this.player + "]begin[" + this.beginTime + "]");
        if (this.player.getView() != null) {
            // Removing the old player view before adding it again prevents addView from throwing
            // because the view already has a parent.
            if (this.player.getView().getParent() != null) {
                removeView(this.player.getView());
            }
            // report an error if the player is not prepared in time
            if (AdConfig2.getInstance().getPreparedTimeout() > 0) {
                this.handler.sendEmptyMessageDelayed(65540, AdConfig2.getInstance().getPreparedTimeout());
            }
            addView(this.player.getView(), 0);
            this.player.openPlayerByURL(buildClipXml(), this.beginTime);
            return;
        }
        CornerAdListener cornerAdListener = this.listener;
        if (cornerAdListener != null) {
            cornerAdListener.onError(this);
        }
    }

    /**
     * Refuses to start without a material, since buildClipXml needs the material's local file.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void playAd() {
        AdLogger.debug("AdSuperCornerManager", "playAd:");
        if (this.material == null) {
            CornerAdListener cornerAdListener = this.listener;
            if (cornerAdListener != null) {
                cornerAdListener.onError(this);
                return;
            }
            return;
        }
        startSoftDecPlay();
    }

    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public View getView() {
        return this;
    }

    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public View getContentView() {
        return this;
    }

    /**
     * Dropping every message also cancels a pending replay or prepare timeout, so nothing restarts
     * the player after it is stopped.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void stopAd() {
        this.status = 3;
        this.handler.removeCallbacksAndMessages(null);
        AdVideoPlayer adVideoPlayer = this.player;
        if (adVideoPlayer != null) {
            adVideoPlayer.stop();
        }
    }

    /**
     * For a whole ad with a non-negative interval, pending messages, including a scheduled replay,
     * are dropped here and rescheduled by resume. Pause failures are swallowed.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void pause() {
        AdLogger.debug("AdSuperCornerManager", "pauseAd");
        this.status = 2;
        this.pauseTime = currentTimeMillis();
        if (this.interval >= 0 && this.whole) {
            this.handler.removeCallbacksAndMessages(null);
        }
        try {
            if (this.player != null) {
                this.player.pause();
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * A plain start is used unless the ad completed and was paused after that completion.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void resume() {
        AdLogger.debug("AdSuperCornerManager", "resumeAd");
        int currentStatus = this.status;
        long lastCompleteTime = this.completeTime;
        if (currentStatus <= 1 || lastCompleteTime <= 0 || this.pauseTime <= lastCompleteTime) {
            try {
                if (this.player != null) {
                    this.player.start();
                }
            } catch (Throwable th) {
                AdLogger.error("AdSuperCornerManager", "resumeAd failed", th);
            }
        } else if (this.interval >= 0 && this.whole) {
            // wait for what is left of the interval before replaying
            long remaining = this.interval - (this.pauseTime - lastCompleteTime);
            if (remaining < 0) {
                remaining = 0;
            }
            // When the paused ad was not whole, nothing is restarted and nothing is rescheduled.
            this.adData.setPlayPosition(0);
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessageDelayed(65537, remaining);
        }
    }

    /**
     * Like stopAd, the view is marked completed and every queued message dropped, then the player
     * is stopped; AdVideoPlayer has no separate release step.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void release() {
        this.status = 3;
        this.handler.removeCallbacksAndMessages(null);
        AdVideoPlayer adVideoPlayer = this.player;
        if (adVideoPlayer != null) {
            adVideoPlayer.stop();
        }
    }

    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Without a creative item, material keeps its previous value, null on a fresh view, and playAd
     * then reports an error. The threshold of 50 matches the one onCompletion uses to choose its
     * branch.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void setAdData(CornerAdData cornerAdData) {
        this.adData = cornerAdData;
        if (cornerAdData.getCreativeItem() != null) {
            this.material = this.adData.getCreativeItem().getPrimaryMaterial();
        }
        this.whole = this.adData.isWhole();
        this.interval = this.adData.getInterval();
        this.shortWhole = this.whole && this.interval < 50;
    }

    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void setListener(CornerAdListener cornerAdListener) {
        this.listener = cornerAdListener;
    }

    /**
     * Hiding always applies GONE, but unhiding shows the view only while status is not 3, so a
     * finished ad stays hidden.
     */
    @Override // com.tencent.ads.view.supercorner.SuperCornerView
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (this.hidden) {
            setVisibility(View.GONE);
        } else if (this.status != 3) {
            setVisibility(View.VISIBLE);
        }
    }
}
