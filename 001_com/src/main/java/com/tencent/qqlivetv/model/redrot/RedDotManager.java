/*
 * Keeps the message red-dot status in a static int, updated from a broadcast and backed by
 * preferences. init registers the receiver on the application context and opens the preferences
 * once on an IO thread. Until that open finishes, every read returns 0 and every write is dropped.
 * The receiver copies the intent's status into memory and posts an event. getMsgRedDotStatus falls
 * back to the stored value only while memory holds 0, and clearMsgRedDot zeroes both.
 */
package com.tencent.qqlivetv.model.redrot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.stub.Stub;

import com.lanvenex.sharedpreference.RemotePrefsUri;
import com.lanvenex.sharedpreference.RemoteSharedPreferences;

/**
 * 消息红点状态管理，用来接收消息红点状态，以及在消息页面自己清理消息红点
 */
public class RedDotManager {
    private static final String TAG = "RedDotManager";
    private static final int RED_DOT_NONE = 0;
    /**
     * 0 means both "no red dot" and "not loaded yet", which is why getMsgRedDotStatus reloads
     * whenever it sees 0.
     */
    public volatile static int sRedDotStats = RED_DOT_NONE;
    private static boolean isRegister = false;
    private static final String MSG_RED_DOT_UPDATE_ACTION = "com.lanvenex.video.MSG_RED_DOT_UPDATE_ACTION";
    private final static String RED_DOT_STATUS = "red_dot_status";

    private static SharedPreferences mMsgSharedPreferences;
    /**
     * Set only after mMsgSharedPreferences is assigned, so a reader that sees true also sees the
     * preferences object; deInit never resets it.
     */
    private static volatile boolean mPrefInited;
    private static BroadcastReceiver mRedDotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, MSG_RED_DOT_UPDATE_ACTION)) {
                // Only memory changes here; nothing is written to the preferences, and an intent
                // without the extra yields 0.
                sRedDotStats = intent.getIntExtra(RED_DOT_STATUS, RED_DOT_NONE);
                TVCommonLog.i(TAG, "onReceive status: " + sRedDotStats);
                // Posted after the field write, so a subscriber reading sRedDotStats sees the new
                // status.
                InterfaceTools.getEventBus().post(new Stub());
            }
        }
    };

    public static void init(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MSG_RED_DOT_UPDATE_ACTION);
            ContextOptimizer.registerReceiver(
                    context.getApplicationContext(), mRedDotReceiver, filter);
            isRegister = true;

            // The double check under the class lock keeps a repeated init from opening the
            // preferences twice.
            ThreadPoolUtils.execIo(() -> {
                if (!mPrefInited) {
                    synchronized (RedDotManager.class) {
                        if (!mPrefInited) {
                            mMsgSharedPreferences = RemoteSharedPreferences.getPreferences(
                                    context,
                                    RemotePrefsUri.buildSharedPrefsUri(context.getPackageName()),
                                    "MsgPrefsFile");
                            mPrefInited = true;
                        }
                    }
                }
            });
        } catch (Exception e) {
            TVCommonLog.e(TAG, "ex: " + e.toString());
            isRegister = false;
        }
    }

    public static void deInit(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is only logged; the flag is cleared either way, so a second deInit does nothing.
        if (isRegister) {
            try {
                ContextOptimizer.unregisterReceiver(
                        context.getApplicationContext(), mRedDotReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.e(TAG, "unregisterReceiver IllegalArgumentException：" + e.getMessage());
            }
            isRegister = false;
        }
    }

    /**
     * Gives defaultValue both before the preferences are open and when the read throws, so a
     * caller cannot tell a missing key from a failure.
     */
    private static int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        if (mPrefInited) {
            try {
                return mMsgSharedPreferences.getInt(key, defaultValue);
            } catch (Exception ex) {
                TVCommonLog.e(TAG, "getInt exception: " + ex.getMessage());
            } catch (Throwable t) {
                TVCommonLog.e(TAG, "getInt throwable: " + t.getMessage());
            }
        }

        return ret;
    }

    public static int getMsgRedDotStatus() {
        // Example: memory 0 with stored 2 returns 2 and caches it; a stored 0, or unopened
        // preferences, leaves memory at 0 and the next call reads again.
        if (sRedDotStats == RED_DOT_NONE) {
            sRedDotStats = getInt(RED_DOT_STATUS, RED_DOT_NONE);
        }
        TVCommonLog.i(TAG, "getMsgRedDotStatus status: " + sRedDotStats);
        return sRedDotStats;
    }

    private static void setInt(String key, int value) {
        // A clear issued before the background open completes changes only memory.
        if (!mPrefInited) {
            return;
        }

        try {
            SharedPreferences.Editor editor = mMsgSharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "setInt exception: " + ex.getMessage());
        } catch (Throwable t) {
            TVCommonLog.e(TAG, "setInt throwable: " + t.getMessage());
        }
    }

    /**
     * If the write is skipped, the memory value is 0 again, so a later getMsgRedDotStatus can
     * reload an older non-zero stored value.
     */
    public static void clearMsgRedDot() {
        setInt(RED_DOT_STATUS, RED_DOT_NONE);
        sRedDotStats = RED_DOT_NONE;
    }
}
