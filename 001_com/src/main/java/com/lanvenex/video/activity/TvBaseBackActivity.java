/*
 * Base for back-navigable TV activities that ties lifecycle events to page reporting and to the
 * FrameManager activity registry, and makes several framework calls fail quietly. onCreate
 * registers the report page id unless isIgnoreDatongPgin returns true. onResume checks in with
 * FrameManager, and finish or onDestroy remove the activity; each of these FrameManager steps runs
 * only in the main process. startService, getSharedPreferences, dispatchTouchEvent and
 * onConfigurationChanged catch failures and log them instead of throwing, returning null or false
 * where a value is due.
 */
package com.lanvenex.video.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.activity.TvBaseActivity;
import com.tencent.qqlivetv.datong.ReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;

public abstract class TvBaseBackActivity extends TvBaseActivity {
    private static final String TAG = "TvBaseBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses opt out by overriding isIgnoreDatongPgin to return true; the page id comes
        // from getDTReportPageId.
        if(!isIgnoreDatongPgin()) {
            ReportHelper.setPageIdOnMain(this, this.getDTReportPageId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FrameManager is consulted only in the main process; in other processes resume does
        // nothing extra here.
        if (ProcessUtils.isInMainProcess()) {
            FrameManager.getInstance().checkOnActivityResumed(this);
        }
    }


    @Override
    public void finish() {
        // removeSelf runs from both finish and onDestroy, so removeSingleActivity must tolerate being
        // called twice.
        removeSelf();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        removeSelf();
        super.onDestroy();
    }

    protected void removeSelf() {
        if (ProcessUtils.isInMainProcess()) {
            FrameManager.getInstance().removeSingleActivity(this);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Any exception is logged and turned into a null ComponentName, so callers must handle
        // null both for a missing service and for a failure.
        try {
            return super.startService(service);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "startService failed with exception: " + e);
        }
        return null;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        try {
            // The requested mode is first passed through AppUtils.getSafeMode; on any exception
            // the caller gets null instead of preferences.
            return super.getSharedPreferences(name, AppUtils.getSafeMode(mode));
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getSharedPreferences failed with exception: " + e);
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The collector is notified twice, once before dispatch and once after with the dispatch
        // result; a throwable from the view tree is logged and leaves the result false.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, e, false, true);
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(e);
        } catch (Throwable tr) {
            TVCommonLog.e(TAG, "dispatchTouchEvent throwable " + tr.getMessage());
        }
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, e, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
        } catch (Throwable tr) {
            TVCommonLog.e(TAG, "onConfigurationChanged throwable " + tr.getMessage());
        }
        // Runs after super even when super throws, so the collector is told of the new
        // configuration in every case.
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    /**
     * 添加默认背景
     */
    protected void addBackground() {
        Window window = getWindow();
        // Skips silently when the activity has no window.
        if (window != null) {
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_default));
        }
    }

    /**
     * 页面的 action id，问题反馈与错误上报时带上；默认 0
     */
    public int getActionId() {
        return 0;
    }

    /**
     * 页面的附加参数，问题反馈与错误上报时带上；默认没有
     */
    public String getPageExtra() {
        return null;
    }

    /**
     * 问题反馈的页面模块号；默认 2000，与不是本类的页面相同
     */
    public int getPageFeedbackModel() {
        return 2000;
    }

    /**
     * 是否忽略自动的datongplugin
     */
    protected boolean isIgnoreDatongPgin() {
        return false;
    }
}
