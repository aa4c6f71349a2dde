// Stand-in for the ad SDK's player ad view: no ad service is reached, every request is answered with no ad (101).
package com.tencent.ads.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.v2.PlayerAd;

import java.util.Map;

public class AdView {

    /**
     * Why an ad stopped before its end; the type tells the play failure apart.
     */
    public enum SkipCause {
        USER_SKIP,
        USER_RETURN,
        REQUEST_TIMEOUT,
        APP_CLOSE,
        PLAY_FAILED,
        PLAY_STUCK,
        FORCE_SKIP,
        OTHER_REASON;

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdListener adListener;

    private AdRequest adRequest;

    public AdView(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Answers on the main thread, as a real answer would come: there is no ad for this video.
     */
    public void loadAd(AdRequest request) {
        this.adRequest = request;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onFailed(new ErrorCode(101, "no ad for this vid."));
                }
            }
        });
    }

    public PlayerAd getPlayerAdView() {
        return null;
    }

    public void attachTo(ViewGroup parent) {
    }

    public void close() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void informAdSkipped(SkipCause cause) {
    }

    public void informPlayerStatus(int status) {
    }

    public void informAppStatus(int status) {
    }

    public void informAdPrepared() {
    }

    public void informAdPlaying() {
    }

    public void informAdFinished() {
    }

    public void informVideoPlayed() {
    }

    public void informVideoFinished() {
    }

    public boolean isWarnerVideo() {
        return false;
    }

    public boolean hasLandingView() {
        return false;
    }

    public void closeLandingView() {
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    public boolean onCommandEvent(int command) {
        return false;
    }

    public void triggerInstantUIStrategy(Map<String, Object> params) {
    }

    public void setQAdBridge(IQAdBridge bridge) {
    }

    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {
    }

    public void setEnableClick(boolean enable) {
    }

    public int getAdPlayedDuration() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }
}
