/*
 * Shows one super-corner ad. A player view from the factory supplies a surface, a
 * SuperCornerTextureRenderer is built on it, and a muted media player decodes the creative's local
 * file into the renderer's SurfaceTexture. Callers call setAdData() before playAd(); when the
 * player view reports its surface, startPlayer() builds the renderer and sends a local add
 * broadcast, and detaching sends a remove broadcast. Renderer callbacks are posted to the main
 * looper, and the view's own handler gets MSG_REMOVE and MSG_REPEAT for whole ads. Whether an ad
 * loops, repeats after a delay or ends at once depends on isWhole and interval, both set from the
 * ad data.
 */
package com.tencent.ads.view.supercorner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.CreativeItem;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;
import com.tencent.ads.tvkbridge.IQAdSimpleMediaPlayer;
import com.tencent.ads.tvkbridge.videoad.QAdSurfaceView;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.wsj.gl.GLRendererBase;
import com.tencent.ads.view.wsj.gl.SuperCornerTextureRenderer;
import com.tencent.caster.thread.ThreadOptimizer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays one corner ad video into a GL texture renderer and handles the player's and renderer's
 * callbacks. playState moves to PLAY_RUNNING in playAd() and repeat(), to PLAY_PAUSE in pause(), and
 * to PLAY_COMPLETE on completion or release().
 */
public class AdSuperCornerView extends FrameLayout implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, GLRendererBase.Callback, SuperCornerView {
    /**
     * Created in prepareMediaPlayer() and set to null by release(); every use here checks for null
     * first.
     */
    IQAdSimpleMediaPlayer mediaPlayer;
    /**
     * These three defaults stay only with the attribute constructor; the anchored constructor
     * reads all of them from strategy features. playAd() passes !useSurfaceView to the factory,
     * and prepareMediaPlayer() passes isSoft.
     */
    private boolean useSurfaceView = true;
    private boolean isSoft = true;
    /**
     * When set, onDetachedFromWindow() releases the player, surface and renderer.
     */
    private boolean isDetachStop = true;
    CornerAdData playInfo;
    private CreativeItem.MaterialItem material;

    /**
     * From data.hasStatusFlag(); together with interval it picks between looping, repeating after
     * a delay and ending at completion.
     */
    boolean isWhole;
    private boolean hidden;

    boolean autoLoop;
    /**
     * Set through setBeginTime(). It is used only by ads that are not whole, and only when
     * it is above 500.
     */
    private int seekPosition;
    /**
     * Anchor length from the ad data, compared with AD_INTERVAL and used as the handler delay
     * before MSG_REPEAT.
     */
    private long interval;

    private int playState;
    /**
     * Both times come from currentTimeMillis(). resume() uses them to work out how much of the
     * repeat interval is left.
     */
    private long pauseTime;
    private long completeTime;

    /**
     * Added at child index 0 by playAd(); repeat() adds it again if it has no parent.
     */
    View playerView;
    private AdVideoPlayerFactory playerFactory = null;
    /**
     * Rebuilt by setupRenderer() whenever a sized surface arrives; releaseOnPause() may release it
     * and set it to null.
     */
    private SuperCornerTextureRenderer renderer;
    /**
     * Wraps the renderer's texture for the player; it is released when replaced and in release().
     */
    private Surface playerSurface;
    /**
     * Its height, when present, is the reference length for the label text size.
     */
    private View anchorView;

    TextView adLabel;

    /**
     * Receives MSG_REMOVE, MSG_REPEAT and ViewRefreshRunnable; stopAd(), release() and
     * onCompletion() of an already completed ad clear every pending message.
     */
    private Handler handler = new SuperCornerMessageHandler(this);

    /**
     * Sets no factory or anchor, so createPlayerView() and createMediaPlayer() return null and the
     * feature flags keep their defaults.
     */
    public AdSuperCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSuperCornerView(Context context, View anchor,
                             AdVideoPlayerFactory playerFactory) {
        super(context, null);

        this.anchorView = anchor;
        this.playerFactory = playerFactory;

        // The flags are read once here, so later strategy changes don't reach this view.
        this.useSurfaceView = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSJSurfaceView);
        this.isSoft = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSJSoft);
        this.isDetachStop = AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.TSJDetachStop);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AdLogger.info(TAG, "onCompletion this" + this + ", render: " + renderer + ", interval: " + interval);
        // Recorded so resume() can subtract the time already waited from interval.
        this.completeTime = currentTimeMillis();
        // Example: a whole ad with interval 30 is below AD_INTERVAL (50), so it ends here like a
        // non-whole ad. Its status is reset to 0 only when a listener exists.
        if (interval < AD_INTERVAL || !isWhole) { // 低于阈值或非常驻，立即remove
            AdLogger.info(TAG, "onCompletion not isWhole");
            playState = PLAY_COMPLETE;
            if (null != listener) {
                listener.onCompletion(this);
                playInfo.setPlayStatus(0);
            }
            return;
        }

        // Reached when stopAd(), release() or an earlier completion already set PLAY_COMPLETE: no
        // repeat is queued, pending messages are dropped and the listener is told.
        if (playState == PLAY_COMPLETE) {
            handler.removeCallbacksAndMessages(null);
            if (null != listener) {
                listener.onCompletion(this);
            }
        } else {
            // Otherwise the view is taken down at once and MSG_REPEAT follows after interval; with
            // interval 5000 it fires five seconds later unless pause() or stopAd() removes it.
            handler.sendEmptyMessage(AdSuperCornerView.MSG_REMOVE);
            handler.sendEmptyMessageDelayed(AdSuperCornerView.MSG_REPEAT, interval);
            playState = PLAY_COMPLETE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdLogger.debug(TAG, "onDetachedFromWindow  this: " + this);
        // Release failures are only logged, so super.onDetachedFromWindow() and the broadcast
        // still run.
        if (isDetachStop) {
            try {
                release();
            } catch (Throwable e) {
                AdLogger.error(TAG, e);
            }
        }
        super.onDetachedFromWindow();
        // Sent on every detach, whether or not startPlayer() sent an add broadcast, and it carries
        // isWhole like the add.
        Intent intent = new Intent(AD_BROADCAST_REMOVE_SUPER_CORNER);
        intent.putExtra(AD_BROADCAST_KEY_IS_WHOLE, isWhole);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdLogger.warn(TAG, "onError:" + what + ":" + extra);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AdLogger.warn(TAG, "onPrepared");
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AdLogger.warn(TAG, "onSeekComplete");

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        AdLogger.info(TAG, "onSizeChanged w:" + w + " h:" + h);
        super.onSizeChanged(w, h, oldw, oldh);

        // Before setupRenderer() has run there is no renderer, so only the refresh is posted.
        if (renderer != null) {
            renderer.setSurfaceSize(w, h);
        }

        // Posted to the view's handler, so the refresh runs after this call returns.
        handler.post(new ViewRefreshRunnable(this));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        AdLogger.warn(TAG, "onVideoSizeChanged:" + width + ";" + height);
        // Video size changes are dropped until a renderer exists.
        if (renderer != null) {
            renderer.setVideoSize(width, height);
        }
    }

    @Override
    public void onGlInited() {
        AdLogger.info(TAG, "onGLInited");
    }

    @Override
    public void onGlInitFailed() {
        // The GL callbacks pass their work to tasks posted on the main looper, so the tasks run on
        // the main thread whatever thread calls back.
        AdLogger.warn(TAG, "onGLInitFailed");
        (new Handler(Looper.getMainLooper())).post(new GLInitFailedTask(this));
    }

    @Override
    public void onGlDeinited() {
        AdLogger.info(TAG, "onGLDeinited");
    }

    @Override
    public void onGlComponentsInitFailed() {
        // A components failure posts ReplayRunnable, not the GL init failure task.
        AdLogger.warn(TAG, "onGLComponentsInitFailed");

        (new Handler(Looper.getMainLooper())).post(new ReplayRunnable(this));
    }

    @Override
    public void onGlComponentsInited(final AtomicBoolean readBool) {
        // readBool is handed on unchanged to GLComponentsInitTask.
        AdLogger.info(TAG, "onGLComponentsInited");
        (new Handler(Looper.getMainLooper())).post(new GLComponentsInitTask(this, readBool));
    }

    @Override
    public View getContentView() {
        // getContentView() and getView() both return this view itself, which callers add to and
        // remove from the ad view.
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stops playback and drops every queued remove or repeat; the player is kept until release().
     */
    @Override
    public void stopAd() {
        playState = PLAY_COMPLETE;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only a QAdSurfaceView player view follows along; any value other than VISIBLE, GONE
        // included, becomes INVISIBLE on it.
        if (playerView != null && playerView instanceof QAdSurfaceView) {
            if (visibility != VISIBLE) {
                playerView.setVisibility(INVISIBLE);
            } else {
                playerView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onGlComponentsDeinited() {
        AdLogger.info(TAG, "onGLComponentsDeinited");
    }

    /**
     * Stop comes before release; the async branch of release() runs this off the calling thread.
     */
    private static void stopAndRelease(final IQAdSimpleMediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void release() {
        playState = PLAY_COMPLETE;
        handler.removeCallbacksAndMessages(null);

        // Copied into a local so the release thread keeps its reference after the field is set to
        // null below.
        final IQAdSimpleMediaPlayer releaseMediaPlayer = mediaPlayer;
        if (releaseMediaPlayer != null) {
            if (AdServiceConfig.getInstance().shouldClearSurface()) {
                releaseMediaPlayer.setSurface(null);
            }
            // With async release, stop() and release() run on a new thread and this method returns
            // before they finish.
            if (AdServiceConfig.getInstance().shouldReleaseAsync()) {
                ThreadOptimizer.start(new Thread(() -> stopAndRelease(releaseMediaPlayer)),
                        "/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar",
                        "com.tencent.ads.view.wsj.AdSuperCornerView", "c", "()V");
            } else {
                releaseMediaPlayer.stop();
                releaseMediaPlayer.release();
            }
            // Cleared in both branches, so the next prepareMediaPlayer() creates a new player
            // instead of resetting this one.
            mediaPlayer = null;
        }

        if (playerSurface != null) {
            playerSurface.release();
            playerSurface = null;
        }

        if (renderer != null) {
            renderer.release();
        }
    }

    /**
     * Records pauseTime for resume(). A queued repeat for a whole ad is dropped here, and resume()
     * schedules it again. Pause errors are ignored.
     */
    @Override
    public void pause() {
        AdLogger.debug(TAG, "pauseAd");
        playState = PLAY_PAUSE;
        pauseTime = currentTimeMillis();
        if (interval > 0 && isWhole) {
            handler.removeMessages(MSG_REPEAT);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void resume() {
        AdLogger.debug(TAG, "resumeAd");
        // True when the view was paused or stopped after a timed completion and the pause came
        // later: the ad is between plays, so the repeat is rescheduled rather than the player
        // restarted.
        if (playState > PLAY_RUNNING && completeTime > 0
                && pauseTime > completeTime) {
            if (interval > 0 && isWhole) {
                // Example: interval 10000, completed at 1000 and paused at 4000 gives 10000 − 3000
                // = 7000; paused at 12000 the result is negative and is clamped to 0, so the
                // repeat fires at once.
                long delay = interval - (pauseTime - completeTime);
                if (delay < 0) {
                    delay = 0;
                }
                playInfo.setPlayStatus(0);
                handler.removeMessages(MSG_REPEAT);
                handler.sendEmptyMessageDelayed(MSG_REPEAT, delay);
            }
            return;
        }

        // In every other case playback resumes on the existing player, and failures are only
        // logged.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Throwable e) {
            AdLogger.error(TAG, "resumeAd failed", e);
        }
    }

    @Override
    public void setBeginTime(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            setVisibility(GONE);
        } else {
            // Unhiding leaves a completed ad invisible; repeat() shows it again.
            if (playState != PLAY_COMPLETE) {
                setVisibility(VISIBLE);
            }
        }
    }

    CornerAdListener listener;

    @Override
    public void setListener(CornerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before playAd(). If there is no creative item, material keeps its previous
     * value.
     */
    @Override
    public void setAdData(CornerAdData data) {
        this.playInfo = data;
        if (data.getCreativeItem() != null) {
            material = data.getCreativeItem().getPrimaryMaterial();
        }

        isWhole = data.hasStatusFlag();

        interval = data.getAnchorLength();

        // Example: whole with interval 0 or 30 gives true, whole with 5000 gives false, and a
        // non-whole ad is always false.
        autoLoop = isWhole && interval < AD_INTERVAL;
        AdLogger.info(TAG, "setPlayInfo isWhole: " + isWhole + ", interval: " + interval + ", autoloop: " + autoLoop);
    }

    /**
     * Clock for completeTime and pauseTime; resume() uses only their difference and order.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Puts the material's local file path into a CLIPMP4 document with one clip and a fixed
     * DURATION value; material must already be set.
     */
    private String buildClipXml() {
        StringBuffer clipXml = new StringBuffer();
        clipXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<CLIPMP4>\n")
                .append("<ADURL>1</ADURL>\n")
                .append("<CLIPSINFO>\n")
                .append("<CLIPINFO>\n")
                .append("<URL>" + material.getLocalFile().getPath() + "</URL>\n")
                .append("<DURATION>15000000</DURATION>\n")
                .append("</CLIPINFO>\n")
                .append("</CLIPSINFO>\n")
                .append("</CLIPMP4>\n");
        return clipXml.toString();
    }

    @Override
    public void playAd() {
        AdLogger.debug(TAG, "playAd: useSurfaceView = " + useSurfaceView + " + isSoft = " + isSoft + " + isDetachStop = " + isDetachStop);
        playState = PLAY_RUNNING;
        IQAdPlayerView adPlayerView = createPlayerView(!useSurfaceView);
        adPlayerView.setPlayerCallback(new IQAdPlayerViewCallback() {
            @Override
            public void onViewCreated(Object holder, int width, int height) {
                AdLogger.debug(TAG, "onSurfaceTextureAvailable this: " + AdSuperCornerView.this + ", holder: " + holder + ", w: " + width + ", h:" + height);
                if (listener != null) {
                    listener.onViewReady(AdSuperCornerView.this);
                }
                // The holder and size come from the player view; a width or height of 0 makes
                // setupRenderer() give up.
                startPlayer(holder, width, height);
            }

            @Override
            public void onViewChanged(Object holder, int width, int height) {
                AdLogger.debug(TAG, "onSurfaceTextureSizeChanged width:" + width + " height:" + height);
            }

            @Override
            public void onViewDestroyed(Object holder) {
                // When the config asks, the player's surface is cleared before the view's surface
                // goes away.
                boolean clearSurface = AdServiceConfig.getInstance().shouldClearSurface();
                if (AdSuperCornerView.this.mediaPlayer != null && clearSurface) {
                    AdSuperCornerView.this.mediaPlayer.setSurface(null);
                }
                AdLogger.debug(TAG, "onSurfaceTextureDestroyed this: " + AdSuperCornerView.this + ", holder: " + holder);

                // releaseOnPause() runs only when a listener is set.
                if (listener != null) {
                    listener.onViewDestroyed(AdSuperCornerView.this);
                    releaseOnPause();
                }
            }

        });
        playerView = adPlayerView.getPlayerView();
        // Index 0 keeps the player view below children added later, such as the ad label.
        addView(playerView, 0);
    }

    /**
     * Returns null without a factory or when the factory yields no view; otherwise it applies
     * setOpaqueInfo(false) and a size that fills this layout.
     */
    private IQAdPlayerView createPlayerView(boolean useDefaultDec) {
        if (playerFactory != null) {
            IQAdPlayerView adPlayerView = playerFactory.creatPlayerView(useDefaultDec, getContext());
            if (adPlayerView != null) {
                adPlayerView.setOpaqueInfo(false);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                adPlayerView.getPlayerView().setLayoutParams(layoutParams);
                return adPlayerView;
            }
        }
        return null;
    }

    /**
     * Null without a factory, in which case prepareMediaPlayer() returns before any setup.
     */
    private IQAdSimpleMediaPlayer createMediaPlayer(boolean useDefaultDec) {
        if (playerFactory != null) {
            return playerFactory.createQAdSimpleMediaPlayer(useDefaultDec);
        }
        return null;
    }

    final void startPlayer(Object surface, int width, int height) {
        AdLogger.debug(TAG, "startPlayer: width-" + width + " height-" + height);
        // With no material nothing plays: ShowEndRunnable is posted to the main thread and no add
        // broadcast is sent.
        if (material == null) {
            new Handler(Looper.getMainLooper()).post(new ShowEndRunnable(this));
            return;
        }
        setupRenderer(surface, width, height);
        Intent intent = new Intent(AD_BROADCAST_ADD_SUPER_CORNER);
        intent.putExtra(AD_BROADCAST_KEY_IS_WHOLE, isWhole);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


    /**
     * Reuses an existing player through reset() and creates a new one if reset throws. It needs
     * material and a renderer; any failure in the setup block posts ResumeRunnable to the main
     * thread.
     */
    public void prepareMediaPlayer() {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = createMediaPlayer(isSoft);
        } else {
            try {
                this.mediaPlayer.reset();
            } catch (Throwable e) {
                AdLogger.error(TAG, e);
                this.mediaPlayer = createMediaPlayer(isSoft);
            }
        }

        if (this.mediaPlayer == null) {
            return;
        }

        try {
            String url = material.getLocalFile().getPath();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.setVolume(0, 0);
            // Whole with interval 0 loops; whole with 30 ends and completes at once in
            // onCompletion(); whole with 5000 ends and is repeated by MSG_REPEAT.
            this.mediaPlayer.setLooping(isWhole && interval == 0);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            this.mediaPlayer.setOnErrorListener(this);

            boolean hideAdLabel = AdConfigManager.getInstance().shouldHideAdLabel();
            if (!hideAdLabel) {
                adLabel = createAdLabel();
                addView(adLabel);
                updateLabelLayout();
            }

            // The new Surface is set on the player before the old one is released, so the player
            // never holds a released surface.
            Surface mSurface = new Surface(renderer.getSurfaceTexture());
            this.mediaPlayer.setSurface(mSurface);
            if (playerSurface != null) {
                playerSurface.release();
            }
            playerSurface = mSurface;

            // Asynchronous: onPrepared() starts playback once the player is ready.
            this.mediaPlayer.prepareAsync();

            AdLogger.info(TAG, "onGLComponentsInited: videosize(" + this.mediaPlayer.getVideoWidth() + ", "
                    + this.mediaPlayer.getVideoHeight() + ")");

            // 非常驻时从之前的进度开始播放
            if (!isWhole && seekPosition > 500) {
                AdLogger.info(TAG, "start play, seek to: " + seekPosition);
                // The seek is issued right after prepareAsync(), and SeekCompleteListener takes
                // over from this view as the seek listener. Example: seekPosition 400 plays from
                // the start, and 3000 seeks to 3000.
                this.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
                this.mediaPlayer.seekTo(seekPosition);
            }
        } catch (Throwable e) {
            (new Handler(Looper.getMainLooper())).post(new ResumeRunnable(this));
        }
    }

    private void setupRenderer(Object surface, int width, int height) {
        // No player view or a zero size keeps whatever renderer already exists.
        if (playerView == null || width == 0 || height == 0) {
            AdLogger.warn(TAG, "setupRenderer failed: surface-" + surface + ", width-" + width + ", height-" + height);
            return;
        }

        // The old renderer is released before its replacement is built.
        if (renderer != null) {
            renderer.release();
        }
        renderer = new SuperCornerTextureRenderer(getContext(), surface, width, height);
        this.renderer.setCallback(this);
    }

    private TextView createAdLabel() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setText("广告");
        textView.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        // The label starts INVISIBLE and sits at the bottom edge.
        textView.setVisibility(INVISIBLE);

        // 设置layoutParams
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    final void updateLabelLayout() {
        // The reference length is the screen width AdCoreUtils.sWidth, or the anchor's height when
        // an anchor exists; the text size is 18 scaled from 1080P by that length.
        int width = AdCoreUtils.sWidth;
        if (anchorView != null) {
            width = anchorView.getHeight();
        }

        if (adLabel != null) {
            adLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(width, 18));
            if (adLabel.getLayoutParams() != null && adLabel.getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) adLabel.getLayoutParams();
                // The margin stays 1 px up to a screen width of 1080 and is scaled from 1080P
                // above that.
                int marginPixel = 1;
                if (AdCoreUtils.sWidth > 1080) {
                    marginPixel = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, marginPixel);
                }
                layoutParams.leftMargin = marginPixel;
                layoutParams.bottomMargin = marginPixel;
            }
        }
    }

    /**
     * Acts only when a player exists and is idle. Re-adding a detached player view makes the view
     * visible even if hidden is set. completeTime is cleared so resume() resumes playback instead
     * of rescheduling. The player is not started here.
     */
    final void repeat() {
        AdLogger.info(TAG, "repeat");
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                if (!hidden) {
                    setVisibility(VISIBLE);
                }
                if (playerView.getParent() == null) {
                    addView(playerView, 0);
                    setVisibility(VISIBLE);
                }

                playInfo.setWhole(true);
                playState = PLAY_RUNNING;
                completeTime = 0;
            }
        } catch (Throwable e) {
            AdLogger.error(TAG, "repeat failed", e);
        }
    }

    final void releaseOnPause() {
        // Only whole ads with interval at least AD_INTERVAL, the ones repeated through MSG_REPEAT,
        // give up their renderer here.
        if (interval >= AD_INTERVAL && isWhole && renderer != null) {
            AdLogger.info(TAG, "destroy onPause");
            renderer.release();
            renderer = null;
        }
    }

    private static final String TAG = "AdSuperCornerView";

    /**
     * Local broadcast actions for add (startPlayer()) and remove (detach); both carry isWhole
     * under AD_BROADCAST_KEY_IS_WHOLE.
     */
    private static final String AD_BROADCAST_REMOVE_SUPER_CORNER = "ad_broadcast_remove_super_corner";
    private static final String AD_BROADCAST_ADD_SUPER_CORNER = "ad_broadcast_add_super_corner";
    private static final String AD_BROADCAST_KEY_IS_WHOLE = "key_super_corner_is_whole";

    /**
     * Below this interval, whole ads don't wait for a repeat; see onCompletion() and setAdData().
     */
    private static final long AD_INTERVAL = 50L;

    /**
     * The order matters: resume() tests for PAUSE and COMPLETE with playState > PLAY_RUNNING.
     */
    private static final int PLAY_INIT = 0;
    private static final int PLAY_RUNNING = 1;
    private static final int PLAY_PAUSE = 2;
    private static final int PLAY_COMPLETE = 3;

    /**
     * Sent to the view's SuperCornerMessageHandler: onCompletion() queues MSG_REMOVE at once and
     * MSG_REPEAT after interval.
     */
    public static final int MSG_REMOVE = 0x00010002;
    public static final int MSG_REPEAT = 0x00010001;
}
