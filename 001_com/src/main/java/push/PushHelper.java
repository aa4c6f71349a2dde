package push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.Properties;

import app.core.MsgStreamMng;
import app.core.PushController;
import app.core.PushLog;
import app.core.PushMessageCallback;
import app.report6.ReportUtil;
import push.msg.PushMsgDeleteRequest;
import push.msg.PushMsgDeleteResponse;
import push.msg.PushMsgListRequest;
import push.msg.PushMsgListResponse;
import report.ReportProperties;

/**
 * What the push receiver does for each broadcast it gets, on the push controller
 * (app.core). Each step does what PushMsgReceiver does for the same action on the older push
 * service.
 */
public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * Decides, once, which messages this app handles (from the message strategy, the licence and
     * the apps installed) and returns the filter in force.
     */
    public static MsgFilterMng.MsgFilterType resolveFilterType(Context context) {
        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        if (filterType != MsgFilterMng.MsgFilterType.NONE) {
            return filterType;
        }
        Context appContext = context.getApplicationContext();
        String prodProfile = TvBaseHelper.getMessageStrategyTag();
        String channel = DeviceHelper.getLicenseTag();
        if (1 == DeviceHelper.getCurrentDomainFlag()) {
            channel = "SARFT";
        }
        if ("self".equals(prodProfile)) {
            MsgFilterMng.getInstance().init(appContext, MsgFilterMng.MsgFilterType.VIDEO, channel);
        } else if ("service".equals(prodProfile) && !AppUtils.getInstalledAppInfo(appContext, "com.lanvenex.message.center")) {
            if (AppUtils.getInstalledAppInfo(appContext, "com.lanvenex.autoupgrade")) {
                MsgFilterMng.getInstance().init(appContext, MsgFilterMng.MsgFilterType.ALL, channel);
            } else {
                MsgFilterMng.getInstance().init(appContext, MsgFilterMng.MsgFilterType.VIDEO, channel);
            }
        } else {
            MsgFilterMng.getInstance().init(appContext, MsgFilterMng.MsgFilterType.NONE, channel);
        }
        return MsgFilterMng.getInstance().getFilterType();
    }

    /**
     * A push message arrived: it is counted, then handed to the push message callback, which
     * sorts it into the message queues.
     */
    public static void onPushReceived(Context context, Intent intent, MsgFilterMng.MsgFilterType filter) {
        String receivedData = intent.getStringExtra("push_data");
        PushLog.logDebug(TAG, "receive data: " + receivedData);
        if (receivedData == null) {
            return;
        }
        PushMsgItem receivedPushItem = PushMsgItem.parseCommonMsg(receivedData);
        if (receivedPushItem == null) {
            return;
        }
        reportReceive(context, filter, receivedPushItem);
        PushMessageCallback callback = PushMessageCallback.getInstance();
        callback.attachContext(context.getApplicationContext());
        callback.onMessage(receivedData);
    }

    /**
     * A payment status bar message arrived: it is counted, shown as a common message, and lights
     * the red dot.
     */
    public static void onRaldadorStatusBar(Context context, MsgFilterMng.MsgFilterType filter, Intent intent) {
        String receivedData = intent.getStringExtra("raldador_update_msg");
        if (receivedData == null) {
            return;
        }
        PushMsgItem receivedPushItem = PushMsgItem.parseCommonMsg(receivedData);
        if (receivedPushItem == null) {
            return;
        }
        reportReceive(context, filter, receivedPushItem);
        MsgStreamMng.processCommonMsg(context, receivedPushItem, receivedData);
        PluginAppUtils2.sendRedDotStatus(context, 1);
    }

    private static void reportReceive(Context context, MsgFilterMng.MsgFilterType filter, PushMsgItem item) {
        ReportUtil.initAppInfo(context);
        if (filter == MsgFilterMng.MsgFilterType.ALL && AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
            StatHelper.setDebugEnable(false);
            StatHelper.setAppKey(AppUtils.getAppKey(context));
            StatHelper.setInstallChannel(ConfigMng.getInstance(context).getChnnlId());
            StatHelper.setStatSendStrategy(context, OdkStatReportStrategy.INSTANT);
        }
        StatHelper.setDebugEnable(false);
        Properties prop = ReportProperties.create();
        prop.setProperty("page", "msgreceiver");
        prop.setProperty("module", "msgreceiver");
        prop.setProperty("action", "receive");
        prop.setProperty("msg_id", (item.msgId != null ? item.msgId : ""));
        prop.setProperty("marquee_flag", (item.marqueeFlag != null ? item.marqueeFlag : ""));
        prop.setProperty("action_name", item.actionName);
        prop.setProperty("scope", item.pushPlat);
        prop.setProperty("msgtype", "" + item.msgType);
        prop.setProperty("app_path", AppUtils.getJumpUri(item));
        prop.setProperty("event_name", "message_receive_check");
        StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);
    }

    /**
     * The device id changed: the push controller starts again, so it registers with the new id.
     */
    public static void onGuidChanged() {
        PushLog.logInfo(TAG, "GUID change");
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().stop();
            PushController.getInstance().start();
        }
    }

    /**
     * The server environment changed: the push controller stops; the next broadcast starts it
     * again on the new environment.
     */
    public static void switchEnvironment() {
        PushLog.logInfo(TAG, "switch environment");
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().stop();
        }
    }

    /** The status bar may show push messages again. */
    public static void startSync() {
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().setStatusBarShow(true);
        }
    }

    /** The status bar must not show push messages. */
    public static void stopSync() {
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().setStatusBarShow(false);
        }
    }

    /** A VIP message was read: its state is stored. */
    public static void updateMessageStatus(Intent intent) {
        String scope = intent.getStringExtra("scope");
        String actionName = intent.getStringExtra("action_name");
        int dbRowId = intent.getIntExtra("db_row_id", 0);
        PushLog.logDebug(TAG, "updateMessageStatus scope: " + scope + ", actionName: " + actionName
                + ", dbRowId: " + dbRowId);
        if (dbRowId > 0 && PushController.getInstance().isInitialized()) {
            PushController.getInstance().changeMsgStateAsync(scope, actionName, dbRowId);
        }
    }

    /** The message center read some messages: their state is stored. */
    public static void changeRedDotState(Intent intent) {
        String scope = intent.getStringExtra("msg_scope");
        String subScope = intent.getStringExtra("msg_sub_scope");
        int dbRowId = intent.getIntExtra("db_row_id", 0);
        if (PushController.getInstance().isInitialized()) {
            PushController.getInstance().changeMsgStateAsync(scope, subScope, dbRowId);
        }
    }

    /**
     * A system message arrived: unread system messages light the red dot (otherwise the dot
     * follows the unread video messages), and the status bar re-reads its message count.
     */
    public static void refreshState(Context context) {
        int unread = AppUtils.CountKonkaSystemMsg(context);
        PushLog.logInfo(TAG, "refreshState unread system messages: " + unread);
        if (unread > 0) {
            PluginAppUtils2.sendRedDotStatus(context, 1);
        } else {
            MsgStreamMng.checkRedDotState(context);
        }
        MsgStreamMng.refreshMsgCount(context);
    }

    /** The VIP messages are cleared: the store drops them and the count and red dot follow. */
    public static void initMessageStore(Context context) {
        MsgStreamMng.refreshMsgState(context);
    }

    /** Asks the server for a page of VIP messages. */
    public static void pullVipMessages(Context context, Intent intent) {
        int pageIndex = intent.getIntExtra("cur", 0);
        int pageSize = intent.getIntExtra("page", 20);
        boolean isClear = intent.getBooleanExtra("isClear", false);
        String guid = intent.getStringExtra("guid");
        if (!TextUtils.isEmpty(guid)) {
            GlobalInfo.setGuid(guid);
        }
        String qua = intent.getStringExtra("qua");
        if (!TextUtils.isEmpty(qua)) {
            GlobalInfo.setQueryString(qua);
        }
        String cookie = AppUtils.getInnerCommonCookie(context);
        String host = getVipHost(context);
        String urlCommonParams = "guid=" + AppUtils.getGUID(context) + "&Q-UA=" + AppUtils.getInnerQUA();
        PushLog.logDebug(TAG, "pullVipMessages pageIndex:" + pageIndex + ",pageSize:" + pageSize
                + ",host:" + host + ",urlCommonParams:" + urlCommonParams);
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(cookie)) {
            PushMsgListRequest req = new PushMsgListRequest(pageIndex, pageSize, isClear, host, urlCommonParams);
            req.setRequestMode(3);
            InterfaceTools.netWorkService().get(req, new PushMsgListResponse(context));
        }
    }

    /** Asks the server to delete all VIP messages. */
    public static void deleteVipMessage(Context context) {
        String host = getVipHost(context);
        PushLog.logInfo(TAG, "deleteVipMessage host: " + host);
        PushMsgDeleteRequest req = new PushMsgDeleteRequest(null, true, host);
        InterfaceTools.netWorkService().get(req, new PushMsgDeleteResponse());
    }

    private static String getVipHost(Context context) {
        String host = ConfigMng.getInstance(context).getHost();
        String env = AppUtils.getServerEvn(context);
        if (TextUtils.equals(env, "SERVER_ENV_TEST") || TextUtils.equals(env, "SERVER_ENV_PRERELEASE")) {
            host = "1." + host;
        }
        return host;
    }
}
