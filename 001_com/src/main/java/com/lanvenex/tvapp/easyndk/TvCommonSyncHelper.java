/*
 * Static entry points that expose launch-source data from JumpAction, time formatting from
 * CommonUtils and a fixed status-bar focus value, and wrap the Cocos focus and recommend-clearing
 * calls so that nothing they throw reaches the caller.
 */
package com.lanvenex.tvapp.easyndk;

import android.content.Context;

import com.lanvenex.utils.app.JumpAction;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CommonUtils;

public class TvCommonSyncHelper {

    private static Context mContext;
    private static String mChannel = "";
    private static String TAG = "TvCommonSyncHelper";
    private static boolean isCocosInitOk = false;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getPullFrom() {
        return JumpAction.getPullFrom();
    }

    public static boolean isJumpOther() {
        return JumpAction.isJumpOther();
    }

    /**
     * Passes the seconds and the pattern straight through to CommonUtils.timeFormate and returns
     * its string unchanged.
     */
    public static String formateTime(int second, String format) {

        return CommonUtils.timeFormate(second, format);
    }

    /**
     * Always reports false, so callers never treat the status bar as focused.
     */
    public static boolean isFocusStatusbar() {
        return false;
    }

    // 切换到子界面，Cocos失去焦点
    public static void notifyCocosLostFocusImpl() {
        // Exceptions are caught before Throwable, so each kind gets its own log text; catching
        // Throwable also keeps Errors from leaving this method.
        try {
            notifyCocosLostFocus();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    // 子界面返回到Cocos，Cocos获得焦点
    public static void notifyCocosResumeFocusImpl() {
        try {
            notifyCocosResumeFocus();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void setCocosInitOk(boolean initOk) {
        isCocosInitOk = initOk;
    }

    /**
     * Uses the same guard as the focus wrappers: any failure of clearRecommendInfoNative is logged
     * with its message and swallowed.
     */
    public static void clearRecommendInfo() {
        try {
            clearRecommendInfoNative();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
        }
    }

    public static void onTVSkeyChanged() {}

    public static void notifyCocosLostFocus() {}

    public static void notifyCocosResumeFocus() {}

    public static void clearRecommendInfoNative() {}
}
