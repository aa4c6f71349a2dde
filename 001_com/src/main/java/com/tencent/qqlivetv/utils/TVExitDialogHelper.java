/*
 * Keeps one shared instance that prefetches the data for an exit dialog and exposes it, together
 * with the watch-history facts sent to fetch it. initExitDialogData records the start time,
 * registers a receiver for history-change broadcasts and starts a load. A load reads up to five
 * history entries on a background task, builds a play_record parameter from them, then posts the
 * request to the main thread. The response is stored only while no caller holds the data through
 * lockAndGetExitDialogData, which must be paired with unlockExitDialogData. The history count and
 * cover ids are written and read under the instance monitor, and the static setAdContent fills an
 * ad view from the preloaded exit ad.
 */
package com.tencent.qqlivetv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.qqlive.core.request.TVExitDialogRequest;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import ad.AdUtil;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import app.recommend.ExitDialogData;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.ITadWrapper;

import java.io.File;
import java.util.ArrayList;
import app.recommend.ExitDialogData;

public class TVExitDialogHelper {
    private static String TAG = "TVExitDialogHelper";
    private static long TIME_CACHE_SPAN = 86400;
    /**
     * Created eagerly at class load; the constructor binds mUiHandler to the main looper, so
     * loading works no matter which thread first calls getInstance.
     */
    private static TVExitDialogHelper mTVExitDialogHelper = new TVExitDialogHelper();

    private long mAppStartTime;
    private BroadcastReceiver mExitDialogWatchHistoryChangedReceiver;
    private ExitDialogData mExitDialogData;
    /**
     * Set while a caller holds mExitDialogData; while it is true, arriving responses are dropped
     * rather than queued, so the held object is not replaced underneath that caller.
     */
    private boolean mIsDataUsed = false;
    /**
     * Number of history entries in the last request and their cover ids joined by "|"; both are
     * reset and rebuilt under the instance monitor and read by getRequestNum and getRequestCids.
     */
    private int historyNum = 0;
    private StringBuilder historyCids = new StringBuilder();
    private Handler mUiHandler;

    private ITVResponse<ExitDialogData> mTVExitDialogDataResp = new ITVResponse<ExitDialogData>() {
        @Override
        public void onSuccess(final ExitDialogData result, boolean fromCache) {

            handleExitDataResponse(result, fromCache);
        }

        // The fromCache flag is ignored; a response that arrives while the data is locked is
        // simply discarded and the older data stays.
        public void handleExitDataResponse(ExitDialogData result, boolean fromCache) {
            if (!TVExitDialogHelper.this.mIsDataUsed) {
                TVExitDialogHelper.this.mIsDataUsed = true;
                TVExitDialogHelper.this.mExitDialogData = result;
                TVExitDialogHelper.this.mIsDataUsed = false;
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("AppResponseHandler", "hsh. mTVExitDialogDataResp onSuccess");
            }
        }

        @Override
        public void onFailure(TVRespErrorData response) {
            // Only logs the error code, or "null" when no error object is given; the previously
            // stored data is kept.
            TVCommonLog.e("AppResponseHandler", "hsh. mTVExitDialogDataResp onFailure errorCode= "
                    + (response != null ? new StringBuilder().append(response.errCode).append("").toString() : "null"));
        }
    };

    public static TVExitDialogHelper getInstance() {
        return mTVExitDialogHelper;
    }

    private TVExitDialogHelper() {
        mExitDialogWatchHistoryChangedReceiver = null;
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * While the flag set here is true, responses are discarded, so a caller that never calls
     * unlockExitDialogData stops all later updates.
     */
    public synchronized ExitDialogData lockAndGetExitDialogData() {
        mIsDataUsed = true;
        TVCommonLog.i(TAG, "hsh. mExitDialogData lock ");
        return mExitDialogData;
    }

    public synchronized void unlockExitDialogData() {
        mIsDataUsed = false;
        TVCommonLog.i(TAG, "hsh. mExitDialogData unlock ");
    }

    /**
     * A null context skips receiver registration but the load still runs; calling this again
     * resets the start time and reloads without registering a second receiver.
     */
    public void initExitDialogData(Context context) {
        mAppStartTime = System.currentTimeMillis();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tv.history.del.tolauncher");
        if ((this.mExitDialogWatchHistoryChangedReceiver == null) && (context != null)) {
            this.mExitDialogWatchHistoryChangedReceiver = new ExitDialogBroadcastReceiver();
            ActivityStartHook.registerReceiver(context, mExitDialogWatchHistoryChangedReceiver, filter, "", "com.tencent.qqlivetv.utils.TVExitDialogHelper", "initExitDialogData", "(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;");
        }

        loadExitDialogDataFromNetwork(true);
    }

    /**
     * The field is cleared even when unregistering throws, so a later initExitDialogData can
     * register a fresh receiver.
     */
    public void unregisterReceiver(Context context) {
        if ((mExitDialogWatchHistoryChangedReceiver != null) && (context != null)) {
            try {
                ActivityStartHook.unregisterReceiver(context, mExitDialogWatchHistoryChangedReceiver, "", "com.tencent.qqlivetv.utils.TVExitDialogHelper", "unregisterReceiver", "(Landroid/content/BroadcastReceiver;)V");
            } catch (Exception e1) {
                TVCommonLog.e(TAG, "unregisterReceiver mExitDialogWatchHistoryChangedReceiver Exception = " + e1.getMessage());
            }
            mExitDialogWatchHistoryChangedReceiver = null;
        }
    }

    public class ExitDialogBroadcastReceiver extends BroadcastReceiver {
        public ExitDialogBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either history action triggers the same work, moved onto the IO pool so the cache
            // write and history reading stay off the main thread.
            if (("com.tv.history.del.tolauncher".equals(intent.getAction())) || ("com.tv.history.add".equals(intent.getAction()))) {
                ThreadPoolUtils.execIo(new Runnable() {
                    public void run() {
                        synchronized (TVExitDialogHelper.this) {
                            // Cleared first because the reload below passes false, so after any
                            // history change the count stays 0 and the cid list empty until a load
                            // that includes history runs.
                            historyNum = 0;
                            historyCids.setLength(0);
                        }
                        JsonFileWriter.saveJsonFile(QQLiveApplication.getAppContext().getCacheDir().getAbsolutePath(), "", "tv_exit_diaolg_datas");
                        if (TVCommonLog.isDebug())
                            TVCommonLog.d(TAG, "hsh. mExitDialogWatchHistoryChangedReceiver history delete.");
                        loadExitDialogDataFromNetwork(false);
                    }
                });
            }
        }
    }

    /**
     * The exit ad is preloaded before the GUID check, so it is requested even when the data load
     * itself is abandoned.
     */
    public void loadExitDialogDataFromNetwork(final boolean includeHistory) {


        if (AdManager.getInstance() != null) {
            AdManager.getAdUtil().preloadExitAd();
        }

        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i(TAG, "loadExitDialogDataFromNetwork.guid is null.");
            return;
        }


        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "hsh. loadExitDialogDataFromNetwork");
        }

        // When includeHistory is false or the history list is empty, the request parameter is the
        // bare "play_record=" prefix.
        final StringBuilder playRecord = new StringBuilder("play_record=");

        ThreadPoolUtils.execTask(new Runnable() {
            public void run() {

                if (includeHistory) {
                    try {
                        ArrayList<VideoInfo> sVideoInfos = HistoryManager.getAllRecords();
                        // A null history list ends the task with no request at all, unlike an
                        // empty list, which still sends the bare prefix.
                        if (sVideoInfos == null) {
                            return;
                        }

                        final int sHistorySize = 5;
                        if (sVideoInfos.size() > sHistorySize) {
                            // Only the first five entries are sent; for eight records, entries 0
                            // to 4 are kept.
                            sVideoInfos = new ArrayList<VideoInfo>(sVideoInfos.subList(0, sHistorySize));

                        }

                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(TAG, "hsh. histroy size = " + sVideoInfos.size());
                        }

                        // Holding the monitor while rebuilding keeps getRequestNum and
                        // getRequestCids from reading a half-built count or cid list.
                        synchronized (TVExitDialogHelper.this) {
                        historyNum = 0;
                        historyCids.setLength(0);
                        // Builds "play_record=cid:type:time" entries joined by "-", with cids
                        // joined by "|"; e.g. two entries give "play_record=a:1:30-b:2:0" and
                        // "a|b".
                        for (VideoInfo info : sVideoInfos) {

                            if (historyNum != 0) {
                                playRecord.append("-");
                                historyCids.append("|");
                            }
                            historyNum++;
                            playRecord.append(info.c_cover_id).append(":").append(info.c_type).append(":");
                            // A time containing "-" is sent as 0, so an entry with cid a, type 1
                            // and time "-1" becomes "a:1:0".
                            if (info.v_time.contains("-")) {
                                playRecord.append("0");
                            } else {
                                playRecord.append(info.v_time);
                            }

                            historyCids.append(info.c_cover_id);

                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d(TAG, "histroy title = " + info.c_title + " cid = " + info.c_cover_id + " vid = " + info.v_vid + " getVideoWatchedTime " + info.v_time + " getVideoViewTime " + info.v_time + " get " + info.c_type);
                            }

                        }
                        }
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
                    } catch (Throwable ta) {
                        TVCommonLog.e(TAG, "Throwable error: " + ta.getMessage());
                    }
                }
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "hsh. histroy pay_record " + playRecord.toString());
                }

                final String params = playRecord.toString();
                // The request is built and issued on the main thread; its response reaches
                // mTVExitDialogDataResp.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TVExitDialogRequest exitDialogRequest = new TVExitDialogRequest(params, true);
                            exitDialogRequest.setRequestMode(1);
                            InterfaceTools.netWorkService().get(exitDialogRequest, mTVExitDialogDataResp);
                        } catch (Exception e) {
                            TVCommonLog.e(TAG, e.getMessage());
                        }
                    }
                });

            }
        });


    }

    /**
     * Milliseconds since the last initExitDialogData call, or "0" if it was never called.
     */
    public String getAppUsingTime() {
        if (mAppStartTime == 0)
            return "0";
        return String.valueOf(System.currentTimeMillis() - mAppStartTime);
    }

    public synchronized String getRequestNum() {
        return historyNum + "";
    }

    public synchronized String getRequestCids() {
        return historyCids.toString();
    }


    /**
     * Shows the exit ad banner in adContainer and hides the container when there is no usable ad;
     * adImageView must be non-null whenever an ad is present.
     */
    public static void setAdContent(final Context context, ImageView adImageView, FrameLayout adContainer) {
        if (adContainer == null) {
            return;
        }
        Drawable bitmap = null;
        ITadWrapper wrapper = AdManager.getAdUtil().getExitAdWrapper();

        String scheme = "";
        int type = -1;
        String oid = "";
        if (wrapper != null) {
            try {
                // onPageShown is called whenever a wrapper exists, even when it turns out to hold
                // no ad.
                wrapper.onPageShown();

                if (!wrapper.isEmpty()) {

                    String exitAdPath = wrapper.getBannerPath();
                    oid = wrapper.getId();

                    type = wrapper.getOpenSchemeType();
                    scheme = wrapper.getOpenSchemeData();
                    File file = new File(exitAdPath);
                    // The exposure ping is sent only when the banner file is on disk; a missing
                    // file is reported with code 904 and leaves the container hidden.
                    if (file.exists()) {
                        bitmap = BitmapDrawable.createFromPath(file.getAbsolutePath());
                        AdManager.getAdUtil().doExposurePing(oid);
                    } else {
                        AdManager.getAdUtil().addReportItem(oid, 904);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A decoded image alone is not enough: an empty ad id also hides the container, so clicks
        // are never pinged without an id.
        if (bitmap == null || oid.isEmpty()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adImageView.setImageDrawable(bitmap);

        // Copied into finals so the click listener keeps the values captured at display time.
        final int schemeType = type;
        final String schemeData = scheme;
        final String adId = oid;

        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtil.jumpFromAd(context, schemeType, "", schemeData);
                AdManager.getAdUtil().doClickPing(adId);
                TVCommonLog.i(TAG, "AdManager.getInstance().getAdUtil().doClickPing. oid = " + adId);
            }
        });
    }
}
