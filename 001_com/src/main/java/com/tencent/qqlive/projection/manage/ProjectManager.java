/*
 * Holds a process-wide Context and starts projection. startProjection checks its inputs, stores
 * the context and loads the channel id, TV info, hosts and extra data into the PostProtocolManager
 * singleton. It then either starts a service by intent action or calls Projection.getInstance.
 * getContext returns whatever the last setContext or successful startProjection stored, and null
 * before either has run.
 */
package com.tencent.qqlive.projection.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlive.projection.Projection;
import com.tencent.qqlive.projection.ProjectionLog;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;

public class ProjectManager {
    private static final String TAG = "Projection";
    /**
     * Static, so one value is shared by all callers; both setContext and startProjection overwrite
     * it.
     */
    private static Context mContext = null;
    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        ProjectionLog.i(TAG, "[ProjectionManager] setContext " + mContext);
        // The parameter shadows the field, hence the class-qualified assignment below. A null
        // argument is ignored and the earlier context is kept.
        if (null != mContext) {
            ProjectManager.mContext = mContext;
        }
    }

    public static boolean startProjection(boolean isGlobal, Context context, String channelId, TVInfo tvInfo , String longPollHost, String cgiHost, String extra) {
        boolean result = false;
        // The do/while(false) lets a failed check break straight to the return with result still
        // false, before any state is touched.
        do {
            if (null == context || null == tvInfo) {
                ProjectionLog.e(TAG, "startProjection para error,can' start...");
                break;
            }

            ProjectionLog.i(TAG, "[ProjectionManager] startProjection " + context);
            mContext = context;
            // A null or empty channel id falls back to "tv" before it is passed to setAppId.
            if (TextUtils.isEmpty(channelId)) {
                channelId = "tv";
            }
            PostProtocolManager.getInstance().setAppId(channelId);
            PostProtocolManager.getInstance().setTvInfo(tvInfo);
            PostProtocolManager.getInstance().setLongPollHost(longPollHost);
            PostProtocolManager.getInstance().setCgiHost(cgiHost);
            PostProtocolManager.getInstance().setExtraInfo(extra);
            // In global mode the service is found by action name, and setPackage limits the match
            // to this app's own package.
            if (isGlobal) {
                Intent intent = new Intent("com.tencent.qqlive.projection.LongPullService");
                intent.setPackage(context.getPackageName());
                context.startService(intent);
            } else {
                Projection.getInstance(context);
            }
            // True only means the inputs passed the check and a start path was called; it does not
            // report whether the service actually started.
            result = true;
        }while (false);
        return result;
    }
}
