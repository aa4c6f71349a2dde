package app.report6;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.tencent.caster.context.ContextOptimizer;

public class ReportUtil {

    public static void initAppInfo(Context context) {
        GlobalInfo.setUserId(PluginAppUtils2.getGuid(context));
        // Device id and alsara are set to empty strings here.
        GlobalInfo.setDeviceId("");
        GlobalInfo.setAlsara("");
        GlobalInfo.setDeviceVersion(
                PluginAppUtils2.getDeviceModel());
        GlobalInfo.setAppVersion(
                PluginAppUtils2.getAppVersionName(context));
        GlobalInfo.setGuid(
                PluginAppUtils2.getRomVersion());
        GlobalInfo.setSessionTime(
                PluginAppUtils2.getApkModifiedTime(context));
        GlobalInfo.initScreenSize(context);
        GlobalInfo.initPackageName(context);
        // Runs after all the setters above, so it sees the values they set.
        GlobalInfo.buildQueryString(context);
    }

    /**
     * A message page's report set-up when it opens: the app info its reports carry (the older
     * message list page, PushMsgListActivity, does the same in its init).
     */
    public static void initPage(Context context) {
        if (context == null) {
            return;
        }
        initAppInfo(context);
    }

    public static void sendUaEvent(Context context, String eventId, ReportParam[] params) {
        // An empty event id or a null context sends nothing.
        if (TextUtils.isEmpty(eventId) || context == null) {
            return;
        }
        Intent intent = new Intent("com.lanvenex.video.action.report.uastream");
        // Extras are keyed by name, so a param named "event_id", or a repeated name, overwrites
        // the earlier value.
        intent.putExtra("event_id", eventId);
        // A null array sends the event id alone; invalid params are skipped.
        if (params != null) {
            for (ReportParam p : params) {
                if (p.isValid()) {
                    intent.putExtra(p.getName(), p.getValue().toString());
                }
            }
        }
        ContextOptimizer.sendBroadcast(context, intent);
    }

}
