/*
 * Maintains an app-wide session id built from the synced clock time followed by a three-digit
 * random number, and renews it on a main-thread timer. start() creates the id once, and it stays
 * until reset() clears it. Each timeout message either defers renewal, when playback or a showing
 * screen saver counts as activity under the session_id_cfg config, or makes a new id. Either way,
 * the next timeout is scheduled with an interval reread from that config. start() posts no timeout
 * itself; the cycle begins when scheduleTimeout is called.
 */
package app.session2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ScreenSaverActivity;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.framemgr.FrameManager;

import app.session.PlayerEventManager;
import app.util.RandomHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSessionManager {
    private static final String TAG = "AppSessionManager";
    private static volatile AppSessionManager instance = null;
    /**
     * 默认超时 15分钟
     */
    private static long sessionInterval = 15 * 60 * 1000;
    /**
     * Lets only the first start() call after construction or reset generate an id.
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);


    private String sessionId;


    private AppSessionManager() {

    }
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static AppSessionManager getInstance() {
        if (instance == null) {
            synchronized (AppSessionManager.class) {
                if (instance == null) {
                    instance = new AppSessionManager();
                }
            }
        }
        return instance;
    }

    public void triggerRefresh() {
        Message msg = Message.obtain(handler,REFRESH_SESSION_ID);
        handler.sendMessage(msg);
    }


    public synchronized void reset() {
        started.set(false);
        sessionId = null;
    }

    public void start() {
        if (started.compareAndSet(false, true)) {
            generateSessionId();
            // Copies the configured interval into the static default, so later getInterval calls
            // fall back to it when the config is absent.
            sessionInterval = getInterval();
        }
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public boolean getCondition(String type, boolean value) {
        String localJson = ConfigManager.getInstance().getConfig("session_id_cfg");
        if (TextUtils.isEmpty(localJson)) {
            return value;
        }
        // Falls back to value when the type key is missing or the JSON fails to parse; for
        // example, {"play":false} makes getCondition("play", true) return false.
        boolean ignoreCondition  = value;
        try {
            if(!TextUtils.isEmpty(localJson))
            {
                JSONObject jsonObject = new JSONObject(localJson);
                ignoreCondition = jsonObject.optBoolean(type, value);
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getIgnoreCondition exception: " + e);
        }
        return ignoreCondition;
    }

    public synchronized String getSessionParam() {
        // start() only generates an id if it has not run since the last reset.
        if (TextUtils.isEmpty(sessionId)) {
            start();
        }
        return "app_session_id" + "=" + sessionId;

    }

    public long getInterval() {
        long timeout = sessionInterval;
        String localJson = ConfigManager.getInstance().getConfig("session_id_cfg");
        if (TextUtils.isEmpty(localJson)) {
            return timeout;
        }
        TVCommonLog.i(TAG, "getJson : " + localJson);
        try {
            if (!TextUtils.isEmpty(localJson)) {
                JSONObject jsonObject = new JSONObject(localJson);
                // A missing interval key keeps the current default; for example,
                // {"interval":600000} gives a ten-minute timeout in milliseconds.
                timeout = jsonObject.optLong("interval", timeout);
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getJson exception: " + e);
        }
        return timeout;
    }


    public boolean isScreenSaverShowing() {
        Object activity = FrameManager.getInstance().getTopPageGeneric();
        if (activity instanceof ScreenSaverActivity) {
            ScreenSaverActivity screenSaverActivity = (ScreenSaverActivity) activity;
            // A screen saver counts as showing only when it is the top page and at least RESUMED.
            if (screenSaverActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return true;
            }
        }
        return false;
    }


    private static final int SESSION_STATUS_TIMEOUT = 1;
    private static final int REFRESH_SESSION_ID = 2;

    public void scheduleTimeout(long interval) {
        // Dropping any pending timeout first keeps a single timer, so rescheduling restarts the
        // countdown instead of adding a second one.
        handler.removeMessages(SESSION_STATUS_TIMEOUT);
        Message msg = Message.obtain(handler,SESSION_STATUS_TIMEOUT);
        handler.sendMessageDelayed(msg, interval);
    }

    /**
     * Bound to the main looper, so both message kinds, and the player and page checks they make,
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long interval = getInterval();
            switch (msg.what) {
                case SESSION_STATUS_TIMEOUT:
                    //如果有画面时候
                    boolean ingoreVideo = getCondition("play", true);
                    if (PlayerEventManager.getInstance().getDispatcher().isPlayerPlaying() && ingoreVideo) {
                        triggerRefresh();
                        return;
                    }
                    //如果有待机画面的时候
                    boolean ingoreScreenSaver = getCondition("screensaver", false);
                    if (isScreenSaverShowing() && ingoreScreenSaver) {
                        TVCommonLog.i(TAG, "showing screensaver");
                        triggerRefresh();
                        return;
                    }
                    // Neither condition held, so a new id replaces the old one and the next cycle
                    // starts.
                    generateSessionId();
                    scheduleTimeout(interval);
                    break;
                case REFRESH_SESSION_ID:
                    scheduleTimeout(interval);
                    break;
            }
        }
    };


    public void generateSessionId() {
        // nextInt(900) + 100 gives a value from 100 to 999, always three digits, so a timestamp of
        // 12345 and a draw of 678 produce "12345678".
        int rad = RandomHelper.getRandom().nextInt(900) + 100;
        synchronized (this) {
            long timestamp = getSyncTime();
            sessionId = "" + timestamp + rad;
        }
    }
}
