/*
 * Handles a preload request: it loads two native libraries and, when TvBaseHelper.isKTBOX() is
 * true, may start the hatcher with a 5 * 1000 timeout, reporting each outcome as a stat event with
 * a code and an elapsed time. The static isNeedNotify flag links the calls. preloadSync sets it on
 * the first accepted preload and treats any later call while it is set as a repeat.
 * notifyLoadingDismiss clears it and, DELAY_NOTIFY ms later, broadcasts the
 * ACTION_VIDEO_INIT_FINISH intent to the launcher package.
 */
package com.tencent.qqlivetv.model.preload;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.start.AppStartManagerImpl;
import com.tencent.qqlivetv.start.HatcherManager;

import java.util.Properties;

public class VideoPreLoadHelper {
    private final static String TAG = "VideoPreLoadHelper";
    public final static String ACTION_PRELOAD = "com.lanvenex.video.PRELOAD";
    private final static String ACTION_VIDEO_INIT_FINISH = "com.lanvenex.launcher.action.DISMISS_LOADING";
    private final static String PACKAGE_LAUNCHER = "com.lanvenex.launcher";

    /**
     * 预加载后是否需要通知launcher关闭loading
     */
    private static boolean isNeedNotify = false;

    public static void notifyLoadingDismiss() {
        TVCommonLog.i(TAG, "isNeedNotify " + isNeedNotify + " preloadType:" + TvBaseHelper.getPreLoadType());
        // Preload type 1 is the only type that notifies; for other types the flag stays set, so
        // later preload calls keep being reported as repeats.
        if (isNeedNotify && 1 == TvBaseHelper.getPreLoadType()) {
            isNeedNotify = false;
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_VIDEO_INIT_FINISH);
                    intent.setPackage(PACKAGE_LAUNCHER);
                    if (QQLiveApplication.getAppContext() != null) {
                        QQLiveApplication.getAppContext().sendBroadcast(intent);
                        TVCommonLog.i(TAG, "notify launcher finish");
                    }
                }
            }, DELAY_NOTIFY);
        }
    }

    public static void preload() {
        // Throwable is caught, so a failed native library load does not escape; because the flag
        // was already set before loading, a retry after such a failure is reported as a repeat
        // call.
        try {
            TVCommonLog.i(TAG, "preload " + isNeedNotify);
            preloadSync();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "preload failed ! " + e.getMessage());
        }
    }

    private static void preloadSync() {

        if (TvBaseHelper.getPreLoadType() == 0) {
            report(CODE_PRE_LOAD_CLOSE, "0");
            TVCommonLog.w(TAG, "don't support preload !");
        } else if (isNeedNotify) {
            report(CODE_REPEAT_CALL, "0");
            TVCommonLog.w(TAG, "repeat call");
        } else {
            isNeedNotify = true;
            TVCommonLog.i(TAG, "    private static void preloadSync() start");
            PluginLoader.loadLibrary("qqlivetv", "libqqlivetv.so");
            System.loadLibrary("gif");
            if (!TvBaseHelper.isKTBOX()) {
                // Elapsed time is in milliseconds since AppStartManagerImpl.start; for example,
                // start 10000 and now 10450 reports "450".
                report(CODE_SUCC, "" + (SystemClock.elapsedRealtime() - AppStartManagerImpl.start));
                TVCommonLog.w(TAG, "don't support preload hatcher!");
                return;
            }

            if(HatcherManager.getHatcher().getIsInContent()){
                return;
            }

            // A frame layout that already has a parent is reported as a repeat hatcher, and the
            // hatcher is not started again.
            if (HatcherManager.getHatcher().getFrameLayout() != null && HatcherManager.getHatcher().getFrameLayout().getParent() != null) {
                report(CODE_REPEAT_HATCHER, "0");
                TVCommonLog.i(TAG, "preloadview return cause of already has parent!!!");
            } else if (HatcherManager.getHatcher().isHatcherValid()) {
                report(CODE_HATCHER_FAIL, "0");
                TVCommonLog.i(TAG, "preloadview return cause of hatcher is valid!!!");
            } else {
                long now = SystemClock.elapsedRealtime();
                long time = now - AppStartManagerImpl.start;
                TVCommonLog.i(TAG, "[opt] preLoadView " + time + "ms");
                report(CODE_SUCC, "" + time);
                HatcherManager.getHatcher().setTimeOut(5 * 1000);
                HatcherManager.getHatcher().startHatcher(QQLiveApplication.getAppContext());
            }
        }
    }

    private static final int DELAY_NOTIFY = 1000;
    private static final int CODE_SUCC = 0;
    private static final int CODE_PRE_LOAD_CLOSE = 1;
    private static final int CODE_REPEAT_CALL = 2;
    private static final int CODE_REPEAT_HATCHER = 3;
    private static final int CODE_HATCHER_FAIL = 4;
    private static final int CODE_LOAD_SO_FAIL = 5;

    /**
     * code is stored boxed as an Integer and time as a string; the same properties feed both the
     * uniform stream report and the custom event.
     */
    private static void report(int code, String time) {
        Properties properties = new Properties();
        properties.put("code", code);
        properties.put("time", time);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        StatUtil.setUniformStatData(uniformStatData, properties, "", "", "");

        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent("tv_video_external_pull_pre_load", properties);

    }
}
