/*
 * Writes task records to a content provider whose URI path is the calling process's name. The
 * constructor resolves that name once through ActivityManager's list of running processes.
 * insertDataToChUserCenter packs the seven fields into ContentValues and passes them to insert.
 * insert goes through the ContentResolver, or, when ProviderSwitch is enabled and
 * ProviderClientFactory returns a client, through that client, which it frees afterwards.
 */
package com.syvovio.chusercenter.taskmonitor.tool;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;

import jq.ColorParser;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

public final class TasksDataManager {

    /**
     * Cached after the first successful lookup; stays null if no running process matches this pid.
     */
    private String mProcessName;

    private Uri mChUserCenterUri = null;

    private Context mContext;

    public TasksDataManager(Context context) {
        mContext = context;
        // If the process name cannot be found, string concatenation makes the path segment the
        // text null.
        mChUserCenterUri = Uri.parse("content://com.syvovio.chusercenter.tasksmonitor/" + getProcessName(context));
    }

    public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values) {
        // With the switch off or no client available, the ordinary resolver insert is used and any
        // exception it throws reaches the caller.
        if (!ProviderSwitch.isEnabled()) {
            return resolver.insert(uri, values);
        }
        ContentProviderClient client = ProviderClientFactory.acquireClient(uri);
        if (client == null) {
            return resolver.insert(uri, values);
        }
        try {
            return client.insert(uri, values);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
            return null;
        } finally {
            // Done in finally so the acquired client is freed on success and on failure; API 24
            // and later use close, and earlier levels use release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
        }
    }

    private String getProcessName(Context context) {
        // Once a name has been found, it is returned without querying again.
        if (!TextUtils.isEmpty(mProcessName)) {
            return mProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = ColorParser.getRunningAppProcesses(mActivityManager);
                if (processInfos != null && processInfos.size() > 0) {
                    // Scans the whole list, so if several entries carried the same pid, the last
                    // one wins.
                    for (ActivityManager.RunningAppProcessInfo appProcess : processInfos){
                        if (appProcess.pid == pid) {
                            mProcessName = appProcess.processName;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        // Any error during lookup is ignored, so the result is the cached value or null.
        return mProcessName;
    }

    protected void insertDataToChUserCenter(String opeCode , int accomplish, String opePkgName
            , String taskDesc1, String taskDesc2, String taskDesc3, String taskDesc4) {
        try {
            ContentValues values = new ContentValues();
            values.put("opeCode", opeCode);
            values.put("accomplish", accomplish);
            values.put("opePkgName", opePkgName);

            values.put("taskDesc1", taskDesc1);
            values.put("taskDesc2", taskDesc2);
            values.put("taskDesc3", taskDesc3);
            values.put("taskDesc4", taskDesc4);

            ContentResolver cr = mContext.getContentResolver();
            insert(cr, mChUserCenterUri, values);
        } catch (Exception e) {
            // Any failure is printed and dropped, so the caller gets no signal that the record was
            // not stored.
            e.printStackTrace();
        }
    }
}
