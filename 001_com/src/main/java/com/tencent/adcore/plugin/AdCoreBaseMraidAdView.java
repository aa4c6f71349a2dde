/*
 * Abstract base for rich-media ad views held in a FrameLayout. Subclasses implement loading,
 * script injection and the reactions to video, landing-page and app-state events, while the base
 * keeps the controller reference and owns the mute state. mute and unmute switch the system music
 * stream through AudioManager. The isMute flag guards both calls, so each one acts only on a real
 * change of state. Detaching the view from its window calls unmute, so a muted stream is restored.
 */
package com.tencent.adcore.plugin;

import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;

public abstract class AdCoreBaseMraidAdView extends FrameLayout {
    /**
     * Set by the two-argument constructor or by setRichMediaAdView; the one-argument constructor
     * leaves it null.
     */
    public RichMediaController mRichMediaAdView;
    protected Context mContext;
    /**
     * 静音状态
     */
    private boolean isMute;

    /**
     * Applications states
     */
    public enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE
    }

    public AdCoreBaseMraidAdView(Context context) {
        this(context, null);
        mContext = context;

    }

    public AdCoreBaseMraidAdView(Context context, RichMediaController richMediaController) {
        super(context);
        mContext = context;
        mRichMediaAdView = richMediaController;
    }

    public abstract void loadRichAdUrl(String url);

    public abstract void stop();

    public abstract void destroy();

    public abstract void injectJavaScript(String js);

    // handle controller event.
    public abstract void onVideoDurationChanged(int duration);

    public abstract void onVideoClosed();

    public abstract void onLandingPageClosed();

    public abstract void onApplicationBecomeActive(Enum<ActiveType> activeType);

    public abstract void onApplicationResignActive(Enum<ActiveType> activeType);

    public abstract boolean onTouchEvent(View v, MotionEvent event);
    
    /**
     * 网络状态变化回调，默认不处理
     */
    public void onNetworkStatusChange(String networkType) {
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * 静音
     */
    public void mute() {
        AdLogger.debug("BaseMraidAdView", "mute, isMute: " + isMute);
        // Without a context nothing happens and isMute stays false, and a second mute does
        // nothing, so one later unmute restores the stream.
        if (mContext != null && !isMute) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            isMute = true;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLogger.debug("BaseMraidAdView", "onDetachedFromWindow, unmute.");
        // Runs after the super call, and unmute does nothing if this view never muted, so views
        // that did not mute leave the stream alone.
        unmute();
    }

    public void setRichMediaAdView(RichMediaController controller) {
        mRichMediaAdView = controller;
    }

    /**
     * 取消静音
     */
    public void unmute() {
        AdLogger.debug("BaseMraidAdView", "unmute, isMute: " + isMute);
        if (mContext != null && isMute) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            isMute = false;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }
}
