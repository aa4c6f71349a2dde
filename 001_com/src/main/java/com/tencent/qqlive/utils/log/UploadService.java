/*
 * Runs the daily log upload on a worker thread owned by this service. Each start command records
 * the type and mask from the Intent and schedules uploadDailyLog 2.5 s later on the worker. After
 * LogUploadManager.doUploadLog returns, ColorParser.onUploadFinished is posted back to the main
 * thread.
 */
package com.tencent.qqlive.utils.log;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.SafeHandlerThreadUtil;

import jq.ColorParser;

public class UploadService extends Service {

    private static final String TAG = UploadService.class.getSimpleName();
    /**
     * work起的工作线程
     */
    private HandlerThread workerThread;
    /**
     * work关联的Handler
     */
    private Handler workerHandler;
    /**
     * 主线程Handler
     */
    private Handler mainHandler;

    /**
     * 上传日志级别
     */
    private int logLevel = 0;
    /**
     * 上传日志类型
     */
    private int logType;
    /**
     * 上传目录掩码
     */
    private int logMask;

    @Override
    public IBinder onBind(Intent arg0) {
        if(TVCommonLog.isDebug())return null;
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建主线程Handler
        mainHandler = new Handler();
        // 创建工作线程
        workerThread = SafeHandlerThreadUtil.createAndStart("Upload Dailylog");
        // The worker handler uses the HandlerThread's looper, so posted uploads run off the main
        // thread in the order they are posted.
        workerHandler = new Handler(workerThread.getLooper());
        TVCommonLog.i(TAG, "Upload dailylog work created.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != workerThread) {
            // Quitting the looper drops uploads still waiting for their delay.
            workerThread.getLooper().quit();
        }
        if(TVCommonLog.isDebug())return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent schedules nothing.
        if (null == intent) {
            return Service.START_NOT_STICKY;
        }
        // 服务停止后不需要重启
        logLevel = intent.getIntExtra( "loglevel", 0);
        logType = intent.getIntExtra("logtype", 0);
        // Missing extras default to level 0, type 0 and mask 255.
        logMask = intent.getIntExtra("logmask", 255);
        TVCommonLog.i(TAG, "Upload dailylog service onStartCommand. "
        		+ "mLogLevel=" + logLevel
        		+ ", mLogType=" + logType);
        // 异步执行
        if (null != workerHandler) {
        	Runnable r = new Runnable() {
    			@Override
    			public void run() {
    				// The runnable reads the fields when it runs, so a start command arriving
    				// within the delay changes what an earlier pending upload sends.
    				uploadDailyLog();
    			}
    		};
    		long delayTime = 2500;
            workerHandler.postDelayed(r, delayTime);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called from the worker handler; the finish callback goes to mainHandler, which onCreate
     * bound to the main thread's looper.
     */
    public void uploadDailyLog() {
        // 在工作线程中上报到服务器
        LogUploadManager.getInstance().doUploadLog(getApplicationContext(),false,logType, logMask, null, false);
        // 完成后切回主线程处理
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ColorParser.onUploadFinished(UploadService.this);
            }
        });
        TVCommonLog.i(TAG, "Upload dailylog work completed.");
    }


}
