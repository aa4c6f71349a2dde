/*
 * Starts report setup. init hands the statistics configuration to a shared thread pool and then
 * records an app start on the calling thread, so appStart can run before that configuration has
 * finished. A private helper replays PlayerQualityReport objects read from the cache and then
 * clears the cache.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.CacheUtil;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.wrapper.SDKMgrWrapper;

import java.util.ArrayList;

public class ReportOptions {
    public static final String FILE_NAME = "ReportOptions.java";

    public static void init(final Context context){
        try {
            // Any Throwable from submitting the task is swallowed, so the app-start report after
            // this block still runs when the pool rejects the job.
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable(){
                @Override
                public void run() {
                    /**
                     * 初始化数据上报配置
                     */
                    com.tencent.qqlive.mediaplayer.utils.MtaOptions.initMTAConfig(context.getApplicationContext(), SDKMgrWrapper.isDebug);
                }
            });
        }catch (Throwable e){

        }

        /**
         * app_start
         */
        PlayerQualityReport.appStart();
    }

    /**
     * Synchronized on the class, so two replays can't read the cache at the same time. Each
     * non-null entry is marked as a saved report and finished. removeAll runs only if the loop
     * completes without an exception; otherwise the cache is kept and the error is logged.
     */
    private static synchronized void reportSaveReportObject(Context context) {
        if (context == null) {
            return;
        }
        try {
            ArrayList reportObjList = CacheUtil.readObject(context);
            if (reportObjList != null && reportObjList.size() > 0) {
                PlayerQualityReport reportMgr;
                for (int i = 0; i < reportObjList.size(); i++) {
                    if (reportObjList.get(i) != null) {
                        reportMgr = (PlayerQualityReport) reportObjList.get(i);
                        reportMgr.setSaveReport(1);
                        reportMgr.finishPlay(TencentVideo.getApplicationContext(), true);
                        QLogUtil.printTag(FILE_NAME, 0, 20, "MediaPlayermgr", "[reportSaveReportObject] " + reportMgr.getBSsid());
                    }
                }
            }

            CacheUtil.removeAll(context);
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 20, "MediaPlayermgr", "[reportSaveReportObject] " + e.toString());
        }
    }

}
