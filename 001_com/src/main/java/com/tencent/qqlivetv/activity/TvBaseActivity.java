/*
 * Base activity that reads a jump request id, request code and unique key from the launching
 * intent in onCreate, tracks started/resumed state through the lifecycle callbacks, and in finish
 * reports the result set on the activity to PageResultManager. finish depends on onCreate having
 * stored the request id, and it reads the result fields that Activity keeps privately through
 * getActivityField, which parseInt helps convert. isAppOnForeground is a standalone static check
 * on the whole app's state, not this activity's.
 */
package com.tencent.qqlivetv.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.PageResultManager;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import jq.ColorParser;

public abstract class TvBaseActivity extends FragmentActivity {
    private static final String TAG = "TvBaseActivity";
    private String mPendingForResultRequestId;
    private int mRequestCode = -1;
    private String mUkey = null;
    private boolean mIsProteted = false;
    private boolean mIsForeground = true;
    private boolean mIsStopped = false;

    public TvBaseActivity() {
    }

    protected String getDTReportPageId() {
        return getClass().getSimpleName();
    }

    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        // On API level 20 or lower, the app counts as foreground when the first task returned has
        // a top activity from this package; newer levels check the running process list instead.
        if (Build.VERSION.SDK_INT <= 20) {
            List<ActivityManager.RunningTaskInfo> tasks = ColorParser.getRunningTasks(activityManager, 1);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
                if (runningTaskInfo != null && runningTaskInfo.topActivity != null
                        && TextUtils.equals(context.getPackageName(), runningTaskInfo.topActivity.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses2 = ColorParser.getRunningAppProcesses(activityManager);
        if (appProcesses2 != null && appProcesses2.size() != 0) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses2.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                // Only the first process carrying this package name is checked
                if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                    // 100 is the process importance for foreground, and a reason code of 0 means
                    // no specific reason was given.
                    return runningAppProcessInfo.importance == 100
                            && runningAppProcessInfo.importanceReasonCode == 0;
                }
            }
            return false;
        }
        return false;
    }

    public boolean isCanShowScreenSaver() {
        return true;
    }

    public boolean needGrey() {
        return false;
    }

    public int getMaxInstanceNum() {
        return 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Any RuntimeException from reading extras is logged and ignored, so fields read
                // before the failure keep their values.
                this.mPendingForResultRequestId = intent.getStringExtra("pending_for_result_id");
                this.mRequestCode = intent.getIntExtra("com.lanvenex.jump.REQUEST_CODE", -1);
                this.mUkey = intent.getStringExtra("action_unique_key");
                // The request id and code are removed after reading so later readers of this
                // intent do not see them; the unique key is left in place.
                intent.removeExtra("pending_for_result_id");
                intent.removeExtra("com.lanvenex.jump.REQUEST_CODE");
            } catch (RuntimeException e) {
                TVCommonLog.e(TAG, "onCreate exception = " + e);
            }
            // When the intent carries no key, a random UUID is used; if the intent itself is null,
            // mUkey stays null.
            if (TextUtils.isEmpty(this.mUkey)) {
                this.mUkey = UUID.randomUUID().toString();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these means a finish after destruction reports nothing to PageResultManager.
        this.mRequestCode = -1;
        this.mPendingForResultRequestId = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mIsStopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mIsStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations turns off the transition when returning to this activity.
        overridePendingTransition(0, 0);
        this.mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIsForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        int resultCode;
        // The isFinishing guard keeps a second finish call from reporting the result twice.
        if (!isFinishing()) {
            try {
                if (!TextUtils.isEmpty(this.mPendingForResultRequestId)) {
                    Intent data = null;
                    // The result code and data are read together under this activity's lock so
                    // they come from the same setResult call; a missing code defaults to 0.
                    synchronized (this) {
                        Object mResultCode = getActivityField(this, "mResultCode");
                        resultCode = mResultCode != null ? parseInt(mResultCode.toString(), 0) : 0;
                        Object mResultDataObj = getActivityField(this, "mResultData");
                        if (mResultDataObj != null) {
                            data = (Intent) mResultDataObj;
                        }
                    }
                    // The stored request id and request code from onCreate are passed along with
                    // the result so the requester can match it; without a request id nothing is
                    // reported and the activity just finishes.
                    PageResultManager.getInstance().handlePageResult(this.mPendingForResultRequestId, this.mRequestCode, resultCode, data);
                }
                super.finish();
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "finish = " + e);
            }
        }
    }

    public boolean isSupportBroadcastTips(String broadcastAction) {
        return false;
    }

    public boolean isProtectFromStricMemoty() {
        return this.mIsProteted;
    }

    public void setProtectFromStrictMemory(boolean isProteted) {
        this.mIsProteted = isProteted;
    }

    public String getUkey() {
        return this.mUkey;
    }

    protected void setUkey(String ukey) {
        this.mUkey = ukey;
    }

    public boolean isForeground() {
        return this.mIsForeground;
    }

    public boolean isActivityStopped() {
        return this.mIsStopped;
    }

    /**
     * For example "12" gives 12, while "" or null gives defValue without logging and "abc" logs a
     * warning and gives defValue.
     */
    public static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            TVCommonLog.w(TAG, "parseInt NumberFormatException value: " + value);
            return defValue;
        }
    }

    public static Object getActivityField(Object obj, String fieldName) {
        Object value = null;
        try {
            // The walk starts two levels above obj's class and climbs until it reaches Activity,
            // so the field is looked up on Activity itself, where mResultCode and mResultData are
            // declared.
            Class<?> superClass = obj.getClass().getSuperclass();
            do {
                superClass = superClass.getSuperclass();
            } while (superClass != Activity.class);
            if (superClass == Activity.class) {
                Field field = superClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                value = field.get(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
