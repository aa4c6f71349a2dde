/*
 * Process-wide singleton that keeps the exit dialog's data, its watch-history summary and its ad
 * state. initExitDialogData records a start time, registers a receiver for history add and delete
 * broadcasts, and starts a load. On a pool thread, the load collects up to five history records
 * into historyCids and historyNum, then posts a data request to the main thread. While the dialog
 * has locked the received ExitDialogData, the response handler drops new results instead of
 * replacing it. Ad state lives in static fields: isShowAd refreshes them, and setAdContent and
 * isAdClickable read them, so isShowAd must run first, directly or through setAdContent.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import ad.AdUtil;
import jq.ColorParser;

import app.recommend.ExitDialogData;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.JsonFileWriter;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.ITadWrapper;

import java.util.ArrayList;
import java.util.Iterator;

public class TVExitDialogHelper {
    public static String TAG = "TVExitDialogHelper";
    private static long TIME_CACHE_SPAN = 24*60*60;
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static TVExitDialogHelper mTVExitDialogHelper = new TVExitDialogHelper();
    /**
     * True between lockAndGetExitDialogData and unlockExitDialogData, and briefly while onSuccess
     * swaps in a result.
     */
    public boolean mIsDataUsed = false;
    public int historyNum = 0;
    /**
     * Holds the cover ids of the latest history records joined by "|". The builder is also the
     * lock that guards itself and historyNum.
     */
    public StringBuilder historyCids = new StringBuilder();
    /**
     * Bound to the main looper in the constructor, so tasks posted to it run on the UI thread.
     */
    public Handler mUiHandler = null;
    private BroadcastReceiver mExitDialogWatchHistoryChangedReceiver = null;

    public ExitDialogData mExitDialogData;



    private TVExitDialogHelper() {
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    // Server-aligned current time
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static TVExitDialogHelper getInstance() {
        return mTVExitDialogHelper;
    }

    /**
     * onSuccess stores a result only when the dialog is not holding the current data. Otherwise
     * the result is discarded, not kept for later.
     */
    private ITVResponse<ExitDialogData> mTVExitDialogDataResp = new ITVResponse<ExitDialogData>() {
        @Override
        public void onSuccess(ExitDialogData result, boolean cacheData) {
            // Data is not replaced while the dialog holds it
            if (!mIsDataUsed) {
                mIsDataUsed = true;
                mExitDialogData = result;
                mIsDataUsed = false;
            }
            TVCommonLog.isDebug();
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e("AppResponseHandler", "kqm. mTVExitDialogDataResp onFailure errorCode= " + (errData != null ? errData.errCode + "" : "null"));
        }
    };

    /**
     * The receiver is registered once. A second call, or a null context, skips registration but
     * still resets the start time and reloads with history.
     */
    public void initExitDialogData(Context context) {
        mAppStartTime = getCurrentTimeMillis();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tv.history.del.tolauncher");
        filter.addAction("com.tv.history.add");
        if (mExitDialogWatchHistoryChangedReceiver == null && context != null) {
            mExitDialogWatchHistoryChangedReceiver = new ExitDialogBroadcastReceiver();
            ContextOptimizer.registerReceiver(context, mExitDialogWatchHistoryChangedReceiver, filter);
        }
        loadExitDialogDataFromNetwork(true);
    }

    public void recordInstance(TVExitDialog tvExitDialog) {
        mCurrentDialog = tvExitDialog;
    }

    private TVExitDialog mCurrentDialog = null;

    /**
     * The exit ad preload comes before the GUID check, so it runs even when the rest of the load
     * is skipped because the GUID is empty.
     */
    public void loadExitDialogDataFromNetwork(final boolean loadHistory) {
        if (AdManager.getAdUtil() != null)
            AdManager.getAdUtil().preloadExitAd();
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i(TAG, "loadExitDialogDataFromNetwork.guid is null.");
            return;
        }
        TVCommonLog.isDebug();
        final StringBuilder playRecord = new StringBuilder("play_record=");
        ThreadPoolUtils.execTask(new Runnable() {
            public void run() {
            // With loadHistory false, historyCids and historyNum keep their last values and only
            // the request is posted.
            if (loadHistory) {
                try {
                    ArrayList<VideoInfo> allRecords = HistoryManager.getAllRecords();
                    if (allRecords == null) {
                        // A null record list ends the task here, so no data request is posted in
                        // that case.
                        return;
                    }
                    ArrayList videoInfoList = allRecords;
                    // Only the first five records are used. For example, eight records give
                    // entries for records 0 to 4.
                    if (allRecords.size() > 5) {
                        videoInfoList = new ArrayList(allRecords.subList(0, 5));
                    }
                    TVCommonLog.isDebug();
                    // The reset and refill happen under the historyCids lock, so getRequestCids
                    // and getRequestNum never see a half-built list.
                    synchronized (historyCids) {
                    historyNum = 0;
                    historyCids.setLength(0);
                    Iterator it = videoInfoList.iterator();
                    while (it.hasNext()) {
                        VideoInfo videoInfo = (VideoInfo) it.next();
                        // A separator goes before every entry except the first. Cover ids a and b,
                        // types 1 and 2, and times 30 and "-1" give historyCids "a|b", historyNum
                        // 2 and play_record=a:1:30-b:2:0, because a time containing "-" is written
                        // as 0.
                        if (historyNum != 0) {
                            playRecord.append("-");
                            historyCids.append("|");
                        }
                        historyNum++;
                        playRecord.append(videoInfo.c_cover_id).append(":").append(videoInfo.c_type).append(":");
                        if (videoInfo.v_time.contains("-")) {
                            playRecord.append("0");
                        } else {
                            playRecord.append(videoInfo.v_time);
                        }
                        historyCids.append(videoInfo.c_cover_id);
                        TVCommonLog.isDebug();
                    }
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
                }
            }
            TVCommonLog.isDebug();
            playRecord.toString();
                mUiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            ExitDialogHelper.getInstance().requestData(231);
                        } catch (Exception e) {
                            TVCommonLog.e(TAG, e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the helper. After this call the dialog must call unlockExitDialogData, or
     * every later response keeps being dropped.
     */
    public synchronized ExitDialogData lockAndGetExitDialogData() {
        mIsDataUsed = true;
        TVCommonLog.i(TAG, "kqm. mExitDialogData lock ");
        return mExitDialogData;
    }

    public synchronized void unlockExitDialogData() {
        mIsDataUsed = false;
        TVCommonLog.i(TAG, "kqm. mExitDialogData unlock ");
    }

    /**
     * Dismisses and forgets the recorded dialog only if it is showing. A recorded dialog that is
     * not showing stays referenced.
     */
    public void hideDialog() {
        Dialog dialog = mCurrentDialog;
        if (dialog != null && dialog.isShowing()) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }

    /**
     * The field is cleared even when unregistering throws, so a later initExitDialogData can
     * register a new receiver.
     */
    public void unregisterReceiver(Context context) {
        if (this.mExitDialogWatchHistoryChangedReceiver != null && context != null) {
            try {
                ContextOptimizer.unregisterReceiver(context, mExitDialogWatchHistoryChangedReceiver);
            } catch (Exception exp) {
                TVCommonLog.e(TAG, "unregisterReceiver mExitDialogWatchHistoryChangedReceiver Exception = " + exp.getMessage());
            }
            mExitDialogWatchHistoryChangedReceiver = null;
        }
    }

    public class ExitDialogBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two history actions registered in initExitDialogData are acted on.
            if ("com.tv.history.del.tolauncher".equals(intent.getAction()) || "com.tv.history.add".equals(intent.getAction())) {
                // Runs on an IO pool thread. It clears the history fields under the historyCids
                // lock, then calls JsonFileWriter.saveJsonFile with the app data directory path,
                // an empty string and the file name below.
                ThreadPoolUtils.execIo(new Runnable() {
                    public void run() {
                        synchronized (historyCids) {
                            historyNum = 0;
                            historyCids.setLength(0);
                        }
                        String fileName = "tv_exit_diaolg_datas";
                        JsonFileWriter.saveJsonFile(ColorParser.getDataDir(ApplicationConfig.getAppContext()).getAbsolutePath(), "", fileName);
                        TVCommonLog.isDebug();
                    }
                });
            }
        }
    }

    /**
     * Resets the four static ad fields and notifies the exit ad wrapper that the page was shown.
     * When the wrapper holds an ad, it copies the banner path, id, open scheme type and scheme
     * data. Returns true only when both the banner path and the id are non-empty. If an exception
     * is thrown, it is printed and the check uses whatever fields were set before it.
     */
    public static boolean isShowAd() {
        try {
            mAdBannerPath = "";
            mAdOid = "";
            mAdType = -1;
            mAdAction = "";
            if (AdManager.getAdUtil() != null) {
                ITadWrapper adWrapper = AdManager.getAdUtil().getExitAdWrapper();
                if (adWrapper != null) {
                    adWrapper.onPageShown();
                    if (!adWrapper.isEmpty()) {
                        mAdBannerPath = adWrapper.getBannerPath();
                        mAdOid = adWrapper.getId();
                        mAdType = adWrapper.getOpenSchemeType();
                        mAdAction = adWrapper.getOpenSchemeData();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAdBannerPath.isEmpty() || mAdOid.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Reads the action stored by the most recent isShowAd call, so it returns false when that call
     * found no ad or no action.
     */
    public static boolean isAdClickable() {
        return !mAdAction.isEmpty();
    }

    /**
     * Does nothing when layout is null or isShowAd finds no ad. In the null-layout case isShowAd
     * is not called, so the static fields keep their previous values.
     */
    public static void setAdContent(final Context context, final ImageView bg, final FrameLayout layout) {
        if (layout != null && isShowAd()) {
            // Local copies are taken so that a later isShowAd call, which resets the statics,
            // cannot change what this load's callbacks report or open.
            final String oid = mAdOid;
            final String adAction = mAdAction;
            final int adType = mAdType;
            GlideServiceHelper.getGlideService().into(bg, GlideServiceHelper.getGlideService().with(bg).load(mAdBannerPath).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (AdManager.getAdUtil() != null) {
                        // A failed image load adds report item 904 for this ad's id. Returning
                        // false from both listener methods lets Glide continue its normal
                        // handling.
                        AdManager.getAdUtil().addReportItem(oid, 904);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }), drawable -> {
                    bg.setImageDrawable(drawable);
                    // Only a non-null drawable triggers the exposure ping and installs the click
                    // handler, so an ad whose image never loads is neither pinged as shown nor
                    // clickable.
                    if (drawable != null) {
                        if (AdManager.getAdUtil() != null) {
                            AdManager.getAdUtil().doExposurePing(oid);
                        }
                        layout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                EventCollector.getInstance().onViewClicked(view);
                                // The jump happens only when there is an action, but the click
                                // ping is still sent whenever the id is non-empty.
                                if (!TextUtils.isEmpty(adAction)) {
                                    AdUtil.jumpFromAd(context, adType, "", adAction);
                                }
                                TVCommonLog.i(TAG, "doClickPing: oid = " + oid);
                                if (!oid.isEmpty() && AdManager.getAdUtil() != null) {
                                    AdManager.getAdUtil().doClickPing(oid);
                                }
                            }
                        });
                    }
            });
        }
    }

    private static String mAdAction = "";
    private static String mAdBannerPath = "";
    private static String mAdOid = "";
    private static int mAdType = -1;
    private long mAppStartTime;

    /**
     * Returns "0" before initExitDialogData sets mAppStartTime. Otherwise it returns the
     * difference of two getCurrentTimeMillis readings as a string: a start of 1000 and a current
     * reading of 61000 give "60000".
     */
    public String getAppUsingTime() {
        String result = "0";
        if (mAppStartTime == 0) {
            return result;
        }
        return String.valueOf(getCurrentTimeMillis() - mAppStartTime);
    }

    /**
     * Read under the same lock that guards the rebuild, so the caller gets either the old list or
     * the new one, never a mix.
     */
    public String getRequestCids() {

        synchronized (historyCids) {
            return historyCids.toString();
        }
    }

    /**
     * Taken under the same lock as getRequestCids, but the two calls are separate, so a rebuild
     * between them can make the count and the ids disagree.
     */
    public String getRequestNum() {
        synchronized (historyCids) {
            return "" + historyNum;
        }
    }
}
