/*
 * Adapts QAdFrameVideoView to the IPauseAdVideoProxy interface inside a FrameLayout that is
 * created lazily. getView builds the container and video view, and setDataSource stores a JSON
 * array of items. start converts that array to QAdVideoItems and hands them to the view on the UI
 * thread, via the IQAdMgrListener. Player events come back through onEvent: event 1 queues onStart
 * and polls until playback has really begun, while events 0, 2 and 3 queue onError and flush at
 * once. All listener calls pass through mPlayerEventQueue, which is drained under this object's
 * monitor.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.tvkbridge.IQAdMediaPlayer;
import com.tencent.ads.tvkbridge.IQAdMgrListener;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;
import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class QAdPauseProxyVideoView implements IPauseAdVideoProxy, IQAdMediaPlayer.IQAdMediaPlayerCallBack {

    private Context mContext;
    public QAdFrameVideoView mVideoView;
    private ViewGroup mContainer;
    private boolean mLoop;
    private boolean mMute;
    private OnStartListener mOnStartListener;
    private OnErrorListener mOnErrorListener;
    private IQAdMgrListener mQAdMgrListener;
    private String mVideoSource;
    private TimerTask mTimerTask;
    public Timer mTimer;
    /**
     * Pending listener calls, run in FIFO order. If an error arrives while onStart is still
     * queued, onStart runs first and onError right after it.
     */
    private final LinkedList<Runnable> mPlayerEventQueue = new LinkedList<>();


    public QAdPauseProxyVideoView(Context context) {
        mContext = context;
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public View getView() {
        // getView is the only place mVideoView is created. Before it is called, setLoop and
        // setMute only record flags, and start hands no items to a view.
        if (mContainer == null) {
            mContainer = new FrameLayout(mContext);
            mVideoView = createQAdFrameVideoView(mContainer);
        }
        return mContainer;
    }

    @Override
    public void setLoop(boolean looping) {
        mLoop = looping;
        if (mVideoView != null) {
            mVideoView.setLoopback(looping);
        }
    }

    @Override
    public void setDataSource(String source) {
        mVideoSource = source;
    }

    @Override
    public void setMute(boolean value) {
        mMute = value;
        if (mVideoView != null) {
            mVideoView.setOutputMute(value);
        }
    }

    @Override
    public void seekTo(int timeMS) {
        //no impl to seekTo
    }

    @Override
    public void start() {
        // Reapplies the stored flags in case they were set before getView created the view.
        if (mVideoView != null) {
            mVideoView.setOutputMute(mMute);
            mVideoView.setLoopback(mLoop);
        }
        IQAdMgrListener iQAdMgrListener = mQAdMgrListener;
        // Without a manager listener, start returns silently and nothing is opened.
        if (iQAdMgrListener == null) {
            return;
        }
        // The conversion and handleAdReceived run on the UI thread after the manager listener's
        // post.
        iQAdMgrListener.onCommonPostRun(() -> AdTaskMgr.runOnUIThread(() -> {
            ArrayList<QAdVideoItem> list = convertSourceToVideoItemList();
            if (mVideoView != null) {
                mVideoView.handleAdReceived(list);
            }
        }));
    }

    /**
     * Returns null for an empty source, unparsable JSON or an empty array ("[]" never creates the
     * list). Entries that are not JSON objects are skipped.
     */
    private ArrayList<QAdVideoItem> convertSourceToVideoItemList() {
        if (!TextUtils.isEmpty(mVideoSource)) {
            try {
                JSONArray jsonArray = new JSONArray(mVideoSource);
                ArrayList<QAdVideoItem> videoItemList = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (videoItemList == null) {
                        videoItemList = new ArrayList<>(jsonArray.length());
                    }
                    QAdVideoItem videoItem = convertVideoItem(jsonArray.optJSONObject(i));
                    if (videoItem != null) {
                        videoItemList.add(videoItem);
                    }
                }
                return videoItemList;
            } catch (Exception e) {
                AdLogger.e("QAdPauseProxyVideoView", "convertSourceToVideoItemList", e);
            }
        }
        return null;
    }

    private QAdVideoItem convertVideoItem(JSONObject object) {
        if (object != null) {
            QAdVideoItem videoItem = new QAdVideoItem();
            // Items are marked as ad type 2. Missing keys fall back to the opt* defaults: "" for
            // strings, 0 for duration and false for streaming.
            videoItem.setAdType(2);
            videoItem.setCid(object.optString("cid"));
            videoItem.setVid(object.optString("vid"));
            videoItem.setDuration(object.optLong("duration"));
            videoItem.setPlayUrl(object.optString("src"));
            videoItem.setStreaming(object.optBoolean("streaming"));
            return videoItem;
        }
        return null;
    }

    private QAdFrameVideoView createQAdFrameVideoView(ViewGroup viewGroup) {
        QAdFrameVideoView videoView = new QAdFrameVideoView(mContext, viewGroup);
        // Status 2 lets the first handleAdReceived call open the player, and registering this as
        // the callback routes events to onEvent.
        videoView.setQAdVideoStatus(2);
        videoView.setPlayerCallBack(this);
        videoView.updatePlayerView(viewGroup);
        return videoView;
    }

    /**
     * Flushes queued callbacks, including a pending onStart, on the thread that delivered the
     * error, then stops any start-polling timer.
     */
    private synchronized void handleAdPlayerErrorFail(int errorCode) {
        mPlayerEventQueue.offer(() -> {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(errorCode, "player error");
            }
        });
        runPlayerEventQueue();
        cancelTimerTask();
    }

    /**
     * onStart is held back until the position is past 0 and the view reports playing. A timer
     * polls every 10 ms from time 0 and flushes the queue then. A second prepared event cancels
     * the old timer before replacing mTimer.
     */
    private synchronized void handleAdPlayerPrepared() {
        mPlayerEventQueue.offer(() -> {
            if (mOnStartListener != null) {
                mOnStartListener.onStart();
            }
        });
        // Cancelling first prevents two timers from polling the same queue after a repeated
        // prepared event.
        cancelTimerTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (QAdPauseProxyVideoView.this) {
                    // mTimerTask执行时间是10ms(最快)，同时释放场景与mTimerTask.run重叠的情况是存在的，因此需要增加下面的判空。
                    if (mVideoView != null && mTimer != null) {
                        // Both conditions must hold on the same tick. A position above 0 with a
                        // status other than 5 keeps polling.
                        if (mVideoView.getCurrentPosition() > 0 && mVideoView.isPlaying()) {
                            runPlayerEventQueue();
                            cancelTimerTask();
                        }
                    }
                }
            }
        };
        // No delay and a 10 ms period. onStart therefore runs on the Timer's own thread, not the
        // UI thread.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Safe to call repeatedly. Nulling mTimer makes an in-flight run skip its work through the
     * check above.
     */
    public synchronized void cancelTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void stop() {
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    public synchronized void release() {
        // The timer is cancelled only when a view exists; mVideoView itself stays set after
        // release.
        if (mVideoView != null) {
            mVideoView.release();
            cancelTimerTask();
        }
    }

    @Override
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public synchronized void runPlayerEventQueue() {
        Runnable runnable;
        // Listeners run while this object's lock is held, so a listener calling back into the
        // synchronized methods on another thread would have to wait.
        while ((runnable = mPlayerEventQueue.poll()) != null) {
            runnable.run();
        }
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Always reports 0; the item durations are not used here.
        return 0;
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, Object arg3) {
        AdLogger.i("QAdPauseProxyVideoView", "onPlayerEvent, what = " + eventId + ", arg1 = " + arg1 + ", arg2 = " + arg2 + ", obj = " + arg3);
        // Other event ids are only logged, and for errors arg1 is passed on as the error code.
        if (eventId == 1) {
            // 播放器准备好播放
            handleAdPlayerPrepared();
        } else if (eventId == 0 || eventId == 2 || eventId == 3) {
            handleAdPlayerErrorFail(arg1);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mVideoView != null) {
            mVideoView.setVolume(volume);
        }
    }

    /**
     * Must be set before start, which otherwise does nothing.
     */
    public void setQAdMgrListener(IQAdMgrListener listener) {
        mQAdMgrListener = listener;
    }

}
