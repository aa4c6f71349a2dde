/*
 * Receives broadcasts about push messages and message-center commands, and handles each one
 * according to its action. Before any handling it sets up the message filter the first time, using
 * the product profile, the licence tag, the domain flag and whether certain packages are
 * installed; if the filter is still NONE afterwards, the broadcast is dropped. For incoming push
 * data it parses a common item, reports a receive event, lets MsgStreamMng intercept special
 * messages, then sends the item to album, video or notification handling according to its scope.
 * Other actions pass state changes to the PushMsgService singleton when it exists, or send network
 * requests that list or delete VIP messages.
 */
package com.lanvenex.msg.lib;

import report.ReportProperties;
import app.report6.ReportUtil;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.AppUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.registrar.ReceiverRegistrar;
import push.msg.PushMsgDeleteResponse;
import push.msg.PushMsgDeleteRequest;
import push.msg.PushMsgListResponse;
import push.msg.PushMsgListRequest;
import com.lanvenex.msg.lib.item.GlobalInfo;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.Properties;

/**
 * 接收到推送消息
 */
public class PushMsgReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    public final String logTag = "PushMsgReceiver";

    /**
     * Registers the receiver passed in, not necessarily this instance, for the listed actions.
     */
    @Override
    public void register(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        intentFilter.addAction("com.tencent.guid");
        intentFilter.addAction("com.lanvenex.message.center.RECEIVABLE_MSG");
        intentFilter.addAction("com.lanvenex.message.center.REJECTIVE_MSG");
        intentFilter.addAction("com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE");
        intentFilter.addAction("com.lanvenex.message.center.SHOW_RALDADOR_UPDATE");
        intentFilter.addAction("com.lanvenex.message.center.SET_COOKIE");
        intentFilter.addAction("com.lanvenex.message.center.PULL_VIP_MESSAGE");
        intentFilter.addAction("com.lanvenex.message.center.CLEAR_VIP_MESSAGE");
        intentFilter.addAction("com.lanvenex.message.center.DELETE_VIP_MESSAGE");
        intentFilter.addAction("com.lanvenex.message.center.UPDATE_MESSAGE_STATUS");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * 收到系统发送的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below depends on the action string, so broadcasts without one are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        /* 根据过滤类型决定是否继续处理push逻辑*/
        MsgFilterMng.MsgFilterType filterType = MsgFilterMng.getInstance().getFilterType();
        // The filter is set up only while it is NONE; once init stores another type, later
        // broadcasts skip this whole block.
        if(filterType == MsgFilterMng.MsgFilterType.NONE) {
            String prodProfile = TvBaseHelper.getMessageStrategyTag();
            String channel = DeviceHelper.getLicenseTag();
            // When the domain flag is 1, the channel becomes "SARFT" in place of the licence tag.
            if(1 == DeviceHelper.getCurrentDomainFlag()) {
                channel = "SARFT";
            }
            // Profile "self" gives VIDEO. Profile "service" without the message center package
            // gives ALL if the autoupgrade package is installed, and VIDEO if not. Any other case
            // gives NONE. For example, "service" with no message center but with autoupgrade
            // installed gives ALL.
            if("self".equals(prodProfile)) {
                MsgFilterMng.getInstance().init(context.getApplicationContext(), MsgFilterMng.MsgFilterType.VIDEO, channel);
            } else if("service".equals(prodProfile) && !AppUtils.getInstalledAppInfo(context.getApplicationContext(), "com.lanvenex.message.center")) {
                if (AppUtils.getInstalledAppInfo(context.getApplicationContext(), "com.lanvenex.autoupgrade")) {
                    MsgFilterMng.getInstance().init(context.getApplicationContext(), MsgFilterMng.MsgFilterType.ALL, channel);
                } else {
                    MsgFilterMng.getInstance().init(context.getApplicationContext(), MsgFilterMng.MsgFilterType.VIDEO, channel);
                }
            } else {
                MsgFilterMng.getInstance().init(context.getApplicationContext(), MsgFilterMng.MsgFilterType.NONE, channel);
            }
            // The type is read again because init decides what is stored; if it is still NONE,
            // handling stops here and setup is tried again on the next broadcast.
            filterType = MsgFilterMng.getInstance().getFilterType();
            if (filterType == MsgFilterMng.MsgFilterType.NONE) {
                MsgLog.debug(logTag,"filter is none, filter: " + filterType + ", acion: " + action);
                return;
            } else {
                MsgLog.debug(logTag,"filter is none,double check,filter: " + filterType + ", acion: " + action);
            }
        }
        // startService returns before the service is created, so the handlers below still check
        // getInstance for null before using it.
        if (PushMsgService.getInstance() == null) {
            startPushService(context);
        }
        MsgLog.info(logTag, "action: " + action);
        if (action.equalsIgnoreCase("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE")) {
            String receivedData = intent.getStringExtra("push_data");
            MsgLog.debug(logTag, "receive data: " + receivedData);
            // A missing extra, or data that cannot be parsed, ends handling before any statistic
            // is reported.
            if (receivedData == null) {
                return;
            }
            //统计消息
            PushMsgItem receivedPushItem = PushMsgItem.parseCommonMsg(receivedData);
            if (receivedPushItem == null) {
                return;
            }
            MsgLog.debug(logTag, "parse push scope:" + receivedPushItem.pushPlat + ", filter: " + filterType + ", msgType: " + receivedPushItem.msgType);
            ReportUtil.initAppInfo(context);

            // When the filter is ALL and the message center package is installed, StatHelper is
            // set up with this app's key and channel and with instant sending before the event is
            // reported.
            if (filterType == MsgFilterMng.MsgFilterType.ALL && AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                StatHelper.setDebugEnable(false);
                StatHelper.setAppKey(AppUtils.getAppKey(context));
                StatHelper.setInstallChannel(ConfigMng.getInstance(context).getChnnlId());
                StatHelper.setStatSendStrategy(context, OdkStatReportStrategy.INSTANT);
            }

            StatHelper.setDebugEnable(false);
            Properties prop = new Properties();
            prop = ReportProperties.create();
            prop.setProperty("page", "msgreceiver");
            prop.setProperty("module", "msgreceiver");
            prop.setProperty("action", "receive");
            // Null msgId and marqueeFlag are replaced with empty strings, because Properties
            // cannot hold null values.
            prop.setProperty("msg_id", (receivedPushItem.msgId!=null ? receivedPushItem.msgId : ""));
            prop.setProperty("marquee_flag", (receivedPushItem.marqueeFlag!=null ? receivedPushItem.marqueeFlag : ""));
            prop.setProperty("action_name", receivedPushItem.actionName);
            prop.setProperty("scope", receivedPushItem.pushPlat);
            prop.setProperty("msgtype", "" + receivedPushItem.msgType);
            prop.setProperty("app_path", AppUtils.getJumpUri(receivedPushItem));
            prop.setProperty("event_name", "message_receive_check");
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);
            //特殊消息不入库
            if (MsgStreamMng.msgFilterProcess(context, filterType, receivedPushItem, receivedData)) {
                MsgLog.debug(logTag, "PushMsgReceiver return");
                return;
            }

            /* 开始按照scope对数据进行解析 并分配给某个队列去显示 */
            if ("album".equalsIgnoreCase(receivedPushItem.pushPlat)) {
                PushMsgItem item = PushMsgItem.parsePhotoMsg(receivedData);
                int dbRowId = MsgStreamMng.sendMsgDirect(context, receivedPushItem.actionName, receivedData, item, true);
                if ("on".equalsIgnoreCase(receivedPushItem.marqueeFlag) && item != null) {
                    MsgLog.info(logTag, "parse push ablum message:" + item.toLogString());
                    item.dbRowId = dbRowId;
                    PushMsgManager.getInstance(context).addMsg(item);
                    // Display is triggered only when the service is running; the queued item stays
                    // in PushMsgManager.
                    if (PushMsgService.getInstance() != null) {
                        PushMsgService.getInstance().triggerShowMsg();
                    }
                }
                return;
            } else if ("video".equalsIgnoreCase(receivedPushItem.pushPlat)) {
                /*操作类消息：关注/订阅类操作的消息*/
                if("follow_video".equalsIgnoreCase(receivedPushItem.actionName)
                        || "unfollow_video".equalsIgnoreCase(receivedPushItem.actionName)
                        || "new_video_update".equalsIgnoreCase(receivedPushItem.actionName)) {
                    if (PushMsgService.getInstance() != null) {
                        PushMsgService.getInstance().mergeVideoMessages(receivedData);
                    }
                } else if (receivedPushItem.reportType == 0 && "system_operator_msg".equalsIgnoreCase(receivedPushItem.actionName)) {
                    MsgStreamMng.processMsgNotRT(context, receivedPushItem, receivedData);
                } else {
                    MsgStreamMng.processCommonMsg(context, receivedPushItem, receivedData);
                    AppUtils.updateRedDotStatus(context, 1);
                }
                return;
            } else {
                /*通知类消息*/
                MsgStreamMng.processCommonMsg(context, receivedPushItem, receivedData);
                AppUtils.updateRedDotStatus(context, 1);
            }
        }
        else if (action.equalsIgnoreCase("com.tencent.guid")) {
            MsgLog.info(logTag, "GUID change");
            // When the GUID changes, the service schedules its user data setup again.
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().scheduleUserDataInit();
            }
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.RECEIVABLE_MSG")) {
            if (PushMsgService.getInstance() != null) {
                // Received and rejected messages switch the service's status bar state on and off.
                PushMsgService.getInstance().setStatusBarState(true);
            }
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.REJECTIVE_MSG")) {
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().setStatusBarState(false);
            }
        } else if (action.equalsIgnoreCase("com.konka.message.SYSTEM_MSG")) {
            MsgBadgeManager.handleSystemMessage(context);
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.permission.CHANGE_RED_DOT_STATE")) {
            String scope = intent.getStringExtra("msg_scope");
            String sub_scope = intent.getStringExtra("msg_sub_scope");
            // A missing row id arrives as 0 and is passed to changeMsgState unchecked.
            int dbRowId = intent.getIntExtra("db_row_id", 0);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().changeMsgState(scope, sub_scope, dbRowId);
            }
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.SWITCH_ENV")) {
            MsgLog.info(logTag, "witch environment");
            boolean isTest = intent.getBooleanExtra("test_env", false);
            if (PushMsgService.getInstance() != null) {
                // The service is asked to exit, with test_env defaulting to false when the extra
                // is absent.
                PushMsgService.getInstance().exitService(isTest);
            }
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.SHOW_RALDADOR_UPDATE")) {
            MsgLog.info(logTag, "ACTION_RALDADOR_STATUSBAR.");
            String receivedData = intent.getStringExtra("raldador_update_msg");
            if (receivedData == null) {
                return;
            }
            //统计支付状态栏消息
            PushMsgItem receivedPushItem = PushMsgItem.parseCommonMsg(receivedData);
            if (receivedPushItem == null) {
                return;
            }

            // Uses the same reporting as push data, but there is no filter interception and no
            // scope handling: every parsed item takes the common path and sets the red dot.
            ReportUtil.initAppInfo(context);
            if (filterType == MsgFilterMng.MsgFilterType.ALL && AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                StatHelper.setDebugEnable(false);
                StatHelper.setAppKey(AppUtils.getAppKey(context));
                StatHelper.setInstallChannel(ConfigMng.getInstance(context).getChnnlId());
                StatHelper.setStatSendStrategy(context, OdkStatReportStrategy.INSTANT);
            }

            StatHelper.setDebugEnable(false);
            Properties prop = new Properties();
            prop = ReportProperties.create();
            prop.setProperty("page", "msgreceiver");
            prop.setProperty("module", "msgreceiver");
            prop.setProperty("action", "receive");
            prop.setProperty("msg_id", (receivedPushItem.msgId!=null ? receivedPushItem.msgId : ""));
            prop.setProperty("marquee_flag", (receivedPushItem.marqueeFlag!=null ? receivedPushItem.marqueeFlag : ""));
            prop.setProperty("action_name", receivedPushItem.actionName);
            prop.setProperty("scope", receivedPushItem.pushPlat);
            prop.setProperty("msgtype", "" + receivedPushItem.msgType);
            prop.setProperty("app_path", AppUtils.getJumpUri(receivedPushItem));
            prop.setProperty("event_name", "message_receive_check");
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);
            MsgStreamMng.processCommonMsg(context, receivedPushItem, receivedData);
            AppUtils.updateRedDotStatus(context, 1);
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.SET_COOKIE")) {
            //不做处理
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.PULL_VIP_MESSAGE")) {
            MsgLog.debug(logTag, "hsjmsg ACTION_PULL_VIP_MESSAGE start");
            // Paging defaults to index 0 and size 20 when the extras are absent.
            int mPageIndex = intent.getIntExtra("cur", 0);
            int mPageSize = intent.getIntExtra("page", 20);
            boolean isClear = intent.getBooleanExtra("isClear", false);
            String guid = intent.getStringExtra("guid");
            MsgLog.debug(logTag, "hsjmsg ACTION_PULL_VIP_MESSAGE guid: " + guid);
            // The guid and qua extras replace the global values only when they are non-empty.
            if(!TextUtils.isEmpty(guid)) {
                //动态设置设备guid
                GlobalInfo.setGuid(guid);
            }
            String qua = intent.getStringExtra("qua");
            MsgLog.debug(logTag, "hsjmsg ACTION_PULL_VIP_MESSAGE qua: " + qua);
            if(!TextUtils.isEmpty(qua)) {
                //动态设置设备qua
                GlobalInfo.setQueryString(qua);
            }
            String cookie = AppUtils.getInnerCommonCookie(context);
            MsgLog.debug(logTag, "hsjmsg ACTION_PULL_VIP_MESSAGE cookie: " + cookie);

            String host = ConfigMng.getInstance(context).getHost();
            String mEnv = AppUtils.getServerEvn(context);
            // Test and pre-release environments prefix the host with "1.", so a host "msg.host"
            // becomes "1.msg.host".
            if (TextUtils.equals(mEnv, "SERVER_ENV_TEST") || TextUtils.equals(mEnv, "SERVER_ENV_PRERELEASE")) {
                host = "1." + host;
            }

            String urlCommonParams = buildUrlCommonParams(context);
            MsgLog.debug(logTag, "hsjmsg ACTION_PULL_VIP_MESSAGE mPageIndex:" + mPageIndex + ",mPageSize:" + mPageSize + "," +
                    "host:" + host + ",urlCommonParams:" + urlCommonParams);

            // The cookie is used only as a condition here and is not passed to the request; if the
            // host or the cookie is empty, no request is sent and nothing is logged.
            if(!TextUtils.isEmpty(host) && !TextUtils.isEmpty(cookie)) {
                PushMsgListRequest req = new PushMsgListRequest(mPageIndex, mPageSize, isClear, host,
                        urlCommonParams);
                req.setRequestMode(3);
                PushMsgListResponse callback = new PushMsgListResponse(context);
                InterfaceTools.netWorkService().get(req, callback);
            }
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.CLEAR_VIP_MESSAGE")) {
            MsgStreamMng.clearVipMsg(context);
        } else if (action.equalsIgnoreCase("com.lanvenex.message.center.DELETE_VIP_MESSAGE")) {
            String cookie = AppUtils.getInnerCommonCookie(context);

            String host = ConfigMng.getInstance(context).getHost();
            String mEnv = AppUtils.getServerEvn(context);
            if (TextUtils.equals(mEnv, "SERVER_ENV_TEST") || TextUtils.equals(mEnv, "SERVER_ENV_PRERELEASE")) {
                host = "1." + host;
            }

            MsgLog.info(logTag, "hsjmsg ACTION_DELETE_VIP_MESSAGE cookie: " + cookie + ", host: " + host);

            // The cookie is only logged, and the delete request is sent whatever the host or
            // cookie values are.
            PushMsgDeleteRequest req = new PushMsgDeleteRequest(null, true, host);
            PushMsgDeleteResponse callback = new PushMsgDeleteResponse();
            InterfaceTools.netWorkService().get(req, callback);
        } else if(action.equalsIgnoreCase("com.lanvenex.message.center.UPDATE_MESSAGE_STATUS")) {
            String scope = intent.getStringExtra("scope");
            String actionName = intent.getStringExtra("action_name");
            int dbRowId = intent.getIntExtra("db_row_id", 0);
            MsgLog.debug(logTag, "hsjmsg ACTION_UPDATE_MESSAGE_STATUS scope: " + scope + ", actionName: " + actionName
                    + ", dbRowId: " + dbRowId);
            // Only positive row ids lead to an update, so a missing db_row_id, which defaults to
            // 0, is ignored.
            if(dbRowId > 0 && PushMsgService.getInstance() != null) {
                //更新VIP消息的读取状态
                PushMsgService.getInstance().changeMsgState(scope, actionName, dbRowId);
            }
        }
    }

    /**
     * Failures to start the service, such as an IllegalStateException when background starts are
     * not allowed, are logged and not rethrown, so onReceive carries on without the service.
     */
    private void startPushService(Context context) {
        Intent pushService = new Intent(context, PushMsgService.class);
        try {
            context.startService(pushService);
        } catch (Exception e) {
            MsgLog.info(logTag, "start PushMsgService with exception: " + e);
        }
    }

    /**
     * Produces "guid=<guid>&Q-UA=<qua>", with both values appended exactly as returned, without
     * URL encoding.
     */
    private String buildUrlCommonParams(Context context) {
        StringBuilder sb = new StringBuilder();
        //guid
        sb.append("guid=");
        sb.append(AppUtils.getGUID(context));

        //Q-UA
        sb.append("&Q-UA=");
        sb.append(AppUtils.getInnerQUA());

        return sb.toString();
    }
}
