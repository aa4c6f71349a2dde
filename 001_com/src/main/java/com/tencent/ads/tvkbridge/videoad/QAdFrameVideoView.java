/*
 * Wraps a QAdPlayerManager and drives it through an integer status field. A caller sets status 2,
 * and handleAdReceived then opens the video items and moves to 3. When the player sends event 1,
 * the status goes to 4, and startAd starts playback, re-parents the player layout if needed and
 * moves to 5, which isPlaying reports. pause, stop and release move the status to 6 or 7. Every
 * player event is handled here first and then forwarded to the optional mPlayerCallBack, with the
 * synchronized methods sharing this object's monitor.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.data.QAdUserInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

public class QAdFrameVideoView implements IQAdMediaPlayer.IQAdMediaPlayerCallBack {

    private static final String TAG = "QAdFrameVideoView";

    protected volatile Context mContext;
    protected ViewGroup mParentView;
    protected volatile QAdVideoInfo mQAdVideoInfo;
    protected volatile QAdUserInfo mQAdUserInfo;
    protected volatile String mDefinition;
    private final QAdPlayerManager mQAdPlayerManager;
    /**
     * Starts at 0, and nothing in this class moves it to 2, so a caller must call
     * setQAdVideoStatus(2) before handleAdReceived will open anything.
     */
    private volatile int mQAdVideoStatus = 0;
    /**
     * Receives every player event after this class has handled it; while null, events are handled
     * only locally.
     */
    private volatile IQAdMediaPlayer.IQAdMediaPlayerCallBack mPlayerCallBack;

    public QAdFrameVideoView(Context context, ViewGroup parentView) {
        this(context, parentView, true);
    }

    public QAdFrameVideoView(Context context, ViewGroup parentView, boolean hasUi) {
        // isBlackBackGround runs here, before any subclass fields are initialized, so an override
        // must not depend on instance state.
        mQAdPlayerManager = new QAdPlayerManager(context, parentView, isBlackBackGround(), hasUi);
        mQAdPlayerManager.setQAdMediaPlayerCallBack(this);

        // Looping is on by default; setLoopback can switch it off later.
        mQAdPlayerManager.setLoopback(true);
        mContext = context;
        mParentView = parentView;
    }

    protected boolean isBlackBackGround() {
        return false;
    }

    public void setQAdVideoStatus(int status) {
        mQAdVideoStatus = status;
    }


    /**
     * Proceeds only from status 4 or 6. If the manager fails to start, the status stays unchanged
     * and false is returned.
     */
    private synchronized boolean startAd() {
        AdLogger.i(TAG, "startAd mQAdVideoStatus:" + mQAdVideoStatus);
        if ((mQAdVideoStatus == 4) || (mQAdVideoStatus == 6)) {
            AdLogger.i(TAG, "startAd, attempt to call mQAdPlayerManager.start()");
            boolean success = mQAdPlayerManager.start();
            if (success) {
                AdLogger.i(TAG, "startAd, mQAdPlayerManager.start() success");
                ViewGroup playerLayout = mQAdPlayerManager.getQAdPlayerLayout();
                // The layout is reattached when it is missing or sits under a parent other than
                // mParentView, for example after updatePlayerView pointed at a new container.
                if (playerLayout == null || playerLayout.getParent() != mParentView) {
                    mQAdPlayerManager.updatePlayerView(mParentView);
                }
                mQAdVideoStatus = 5;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, Object arg3) {
        AdLogger.i(TAG, "onPlayerEvent, what = " + eventId + ", arg1 = " + arg1 + ", arg2 = " + arg2 + ", obj = " + arg3);
        // Event 1 is handled before forwarding, so the forwarded callback may already see status 5
        // (isPlaying true) if the start succeeded.
        if (eventId == 1) {
            // 播放器准备好播放
            handleAdPlayerPrepared();
        }
        if (mPlayerCallBack != null) {
            mPlayerCallBack.onEvent(eventId, arg1, arg2, arg3);
        }
    }

    protected void handleAdPlayerPrepared() {
        AdLogger.i(TAG, "handleAdPlayerPrepared 0, status change to prepared");
        // Uses the same monitor as the synchronized methods, so a prepare cannot interleave with
        // pause, stop or handleAdReceived; a prepared event in any status but 3 is ignored.
        synchronized (QAdFrameVideoView.this) {
            if (mQAdVideoStatus == 3) {
                mQAdVideoStatus = 4;
                AdLogger.i(TAG, "handleAdPlayerPrepared 1, status change to prepared");
                startAd();
            }
        }
    }

    public boolean setOutputMute(boolean value) {
        return mQAdPlayerManager.setOutputMute(value);
    }

    public void updatePlayerView(ViewGroup parentView) {
        // A null parent is ignored, and the previous parent and layout stay in use.
        if (parentView == null) {
            return;
        }
        mParentView = parentView;
        mQAdPlayerManager.updatePlayerView(parentView);
        AdLogger.i(TAG, "updatePlayerView" + parentView);
    }

    public synchronized void updateUserInfo(QAdUserInfo userInfo) {
        mQAdUserInfo = userInfo;
        mQAdPlayerManager.updateUserInfo(userInfo);
    }

    public synchronized void updateVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
        mQAdPlayerManager.updateVideoInfo(videoInfo);
    }



    /**
     * Closes the player but leaves mQAdVideoStatus unchanged; the reason is only logged.
     */
    public synchronized void closeAd( int closeReason) {
        AdLogger.i(TAG, "closeAd, reason = " + closeReason);
        mQAdPlayerManager.close();
    }

    public synchronized void pause() {
        // The status becomes 6 only when the manager reports that the pause succeeded.
        if (mQAdPlayerManager.pause()) {
            mQAdVideoStatus = 6;
        }
    }

    /**
     * Releases the player like release() does, but keeps mContext.
     */
    public synchronized void stop() {
        mQAdPlayerManager.release();
        mQAdVideoStatus = 7;
    }

    public synchronized boolean isPlaying() {
        return mQAdVideoStatus == 5;
    }

    public synchronized void release() {
        AdLogger.i(TAG, "release");
        mQAdPlayerManager.release();
        mQAdVideoStatus = 7;
        mContext = null;
    }

    public synchronized int getCurrentPosition() {
        // The millisecond position from the manager is narrowed to int.
        return (int) mQAdPlayerManager.getCurrentPositionMs();
    }

    public void setPlayerCallBack(IQAdMediaPlayer.IQAdMediaPlayerCallBack callBack) {
        mPlayerCallBack = callBack;
    }

    public void handleAdReceived(ArrayList<QAdVideoItem> videoItemList) {
        AdLogger.i(TAG, "handleAdReceived");
        synchronized (QAdFrameVideoView.this) {
            // The open happens only once per status 2: after it the status is 3, so repeated calls
            // are ignored until the status is reset to 2.
            if (!Utils.isEmpty(videoItemList) && mQAdVideoStatus == 2) {
                AdLogger.i(TAG, " onReceiveAd， open media player");
                mQAdPlayerManager.open(videoItemList);
                mQAdVideoStatus = 3;
            }
        }
    }

    public void setLoopback(boolean loopback) {
        mQAdPlayerManager.setLoopback(loopback);
    }

    /**
     * setVolume and setAudioGainRatio both go to the same manager call.
     */
    public void setVolume(float volume) {
        mQAdPlayerManager.setAudioGainRatio(volume);
    }

    public void setAudioGainRatio(float gainRatio) {
        mQAdPlayerManager.setAudioGainRatio(gainRatio);
    }
}
