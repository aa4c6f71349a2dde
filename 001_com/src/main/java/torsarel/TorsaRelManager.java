/*
 * Drives speed-ratio updates for playback. Public calls and player events become messages handled
 * on one looper thread, which changes the state, the listener and the data manager. The config
 * message creates a SpeedDataManager, and download progress sets state 1 only at exactly 100
 * percent. Position events then ask the data manager for a ratio and notify the listener when a
 * new positive ratio differs from the last one. Stop events drop the data manager, and release
 * clears everything, so later sends find no handler.
 */
package torsarel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.tvkplayer.aispeed.api.ITVKAISpeed;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import layout.items.RatioProvider;

import obleria.ObleRiaConfig;

import util.ConfigUtils;
import util.LogUtil;

public class TorsaRelManager implements ITVKAISpeed {
    private Looper looper;
    private TVKReadWriteLock lock;
    private SpeedHandler handler;
    private RatioProvider dataManager;
    private a_2 listener;
    private int state = 0;      // 1: download at 100%, 2: stopped or below 100%, 3: released
    /**
     * The last ratio reported to the listener. It is reset to 1 whenever the data manager is
     * dropped, so the first differing ratio after that is reported again.
     */
    private float speedRatio = 1.0f;

    /**
     * Runs on the looper through message 259. Nulling the handler makes later sendMessage calls
     * log and return without sending.
     */
    private void reset() {
        this.state = 3;
        this.listener = null;
        this.looper = null;
        this.handler = null;
        this.lock = null;
        this.resetState();
    }

    /**
     * Shared by stop and release. It restores the default ratio and releases the data manager's
     * cache and pending requests.
     */
    private void resetState() {
        this.speedRatio = 1.0f;
        if (this.dataManager == null) return;
        this.dataManager.release();
        this.dataManager = null;
    }

    private void setListener(a_2 listener) {
        this.listener = listener;
    }

    private void updateStateFromPercent(float percent) {
        // Uses exact float equality, so 99.9 gives state 2 and blocks ratio updates.
        if (percent == 100.0f) {
            this.state = 1;
        } else {
            this.state = 2;
        }
    }

    private class SpeedHandler extends Handler {
        public SpeedHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Queued messages reach the same switch as messages sent directly from the looper
            // thread.
            TorsaRelManager.this.dispatchMessage(msg);
        }
    }

    public TorsaRelManager(Looper looper) {
        this.looper = looper;
        this.handler = new SpeedHandler(looper);
        this.lock = new TVKReadWriteLock();
    }

    /**
     * Each code is produced by one sender in this class: 258 stop, 259 release, 260 listener, 261
     * config, 262 position, 263 download percent. Unknown codes are ignored.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 258: {
                this.markStopped();
                break;
            }
            case 259: {
                this.reset();
                break;
            }
            case 260: {
                this.setListener((a_2) msg.obj);
                break;
            }
            case 261: {
                this.initDataManager((ObleRiaConfig) msg.obj);
                break;
            }
            case 262: {
                // sendProgress packs the position as an Integer in obj and the duration in arg2.
                this.updateSpeedRatio((Integer) msg.obj, msg.arg2);
                break;
            }
            case 263: {
                this.updateStateFromPercent(((Float) msg.obj).floatValue());
                break;
            }
            default:
                break;
        }
    }

    public void initDataManager(ObleRiaConfig info) {
        // Passes the same looper, so the data manager's request callbacks post back onto this
        // thread, where computeRatio also runs.
        this.dataManager = new SpeedDataManager(looper, info);
    }

    @Override
    public void setRichMediaResult(ObleRiaConfig info) {
        this.sendMessage(261, 0, 0, info);
    }

    @Override
    public void onEvent(int msgType, int arg1, int arg2, String msg, Object ext) {
        switch (msgType) {
            // events that stop the AI speed
            case 10107:
            case 10108:
            case 10113:
            case 10602: {
                this.sendStop();
                break;
            }
            // download progress percent
            case 14000: {
                if (ext instanceof Float) {
                    // Payloads that are not a Float are ignored.
                    this.sendRatio((Float) ext);
                    break;
                }
                break;
            }
            // playback position, duration in msg
            case 16000: {
                if (ext instanceof Long) {
                    // The duration is parsed from the message string with 0 as the fallback, and
                    // updateSpeedRatio rejects a zero duration.
                    this.sendProgress((Long) ext, ConfigUtils.parseLong(msg, 0L));
                }
                break;
            }
        }
    }

    private void sendRatio(float percent) {
        this.sendMessage(263, 0, 0, percent);
    }

    private void sendProgress(long curPos, long duration) {
        // Both long values are narrowed to int before they are packed into the message.
        this.sendMessage(262, 0, (int) duration, (int) curPos);
    }

    private void sendStop() {
        String tag = "TVKRichMedia";
        String tag2 = "TVKAISpeedManager.java";
        LogUtil.info(tag + "[" + tag2 + "]", "api call: stop");
        this.sendMessage(258, 0, 0, null);
    }

    @Override
    public void setOnTorsaRelResultListener(a_2 listener) {
        String builder = "api call: setOnTorsaRelResultListener: " + listener;
        String tag = "TVKRichMedia";
        String tag2 = "TVKAISpeedManager.java";
        LogUtil.info(tag + "[" + tag2 + "]", builder);
        this.sendMessage(260, 0, 0, listener);
    }

    @Override
    public void release() {
        LogUtil.info("TVKRichMedia[TVKAISpeedManager.java]", "api call: release");
        this.sendMessage(259, 0, 0, null);
    }

    private void sendMessage(int what, int param1, int param2, Object data) {
        // Off the looper thread, the read lock is held across the handler check and the send; on
        // the looper thread no lock is taken.
        lockIfNotLooper();
        SpeedHandler handler = this.handler;
        if (handler == null) {
            String tag = "TVKRichMedia[TVKAISpeedManager.java]";
            LogUtil.info(tag, ", send failed, handler null");
            // Unlocks before the early return so the lock stays balanced.
            unlockIfNotLooper();
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = param1;
        msg.arg2 = param2;
        msg.obj = data;
        // On the looper thread the message is handled at once and then recycled, since it never
        // enters the queue. Elsewhere it is queued, and the looper recycles it after handling.
        if (this.isOnLooper()) {
            this.dispatchMessage(msg);
            msg.recycle();
        } else {
            handler.sendMessage(msg);
        }
        unlockIfNotLooper();
    }

    private void unlockIfNotLooper() {
        if (!this.isOnLooper()) {
            ReentrantReadWriteLock lock = this.lock;
            if (lock != null) {
                lock.readLock().unlock();
            }
        }
    }

    private void markStopped() {
        this.state = 2;
        this.resetState();
    }

    private void lockIfNotLooper() {
        if (!this.isOnLooper()) {
            ReentrantReadWriteLock lock = this.lock;
            if (lock != null) {
                lock.readLock().lock();
            }
        }
    }

    private boolean isOnLooper() {
        return Looper.myLooper() == this.looper;
    }

    private void updateSpeedRatio(int timeMs, int duration) {
        // A ratio is computed only in state 1, with a data manager present and with a positive
        // position and duration.
        if (this.state != 1) return;
        if (this.dataManager == null) return;
        if (timeMs <= 0 || duration <= 0) return;
        float newSpeedRatio = this.dataManager.computeRatio(timeMs, duration);
        // Non-positive ratios and repeats of the current ratio are not reported. Example: results
        // of -1, 1.0, 1.5 and 1.5 in turn notify the listener only once, with 1.5.
        if (newSpeedRatio > 0.0f && newSpeedRatio != this.speedRatio) {
            String builder = "onTorsaRelRatioCallback: " + newSpeedRatio;
            String tag = "TVKRichMedia[TVKAISpeedManager.java]";
            LogUtil.debug(tag, builder);
            this.speedRatio = newSpeedRatio;
            a_2 listener = this.listener;
            if (listener != null) {
                listener.a(newSpeedRatio);
            }
        }
    }
}
