/*
 * Routes incoming push messages to their destinations: broadcasts to other apps, rows in the
 * message database, in-memory queues that drive marquee, tips and dialog display, and statistics
 * events. dispatchMessage is the entry point. It decides, in a fixed order, whether a message is
 * passed through, handled as an upgrade or log command, rerouted to the pending-tag channel,
 * filtered out, parked as pending or queued as timeless, and it returns false when the caller must
 * still process it. The process methods share one pattern: broadcast the raw payload, insert a row
 * through buildMsgValues when the item qualifies, then set the returned row id as displayFlag so
 * displayed items link back to their row. Every broadcast except the pending-tag channel one and
 * sendRaldadorUpdate goes through sendFilterBroadcast or sendFilterBroadcast2video, which pick the
 * receiving package from the foreground app, the current MsgFilterType and whether the
 * message-center package is installed.
 */
package app.core;

import com.lanvenex.video.R;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.msg.lib.item.NotRtPushMsgManager;
import com.lanvenex.msg.lib.item.OperatorPushMsgManager;
import com.lanvenex.msg.lib.item.PushDialogMsgManager;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.MsgFilterMng.MsgFilterType;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.tencent.caster.context.ContextOptimizer;

import app.msg.MsgChannelConfig;
import app.msg.PendingMsgManager;
import report.ReportProperties;
import push.msg.MsgRecord;
import push.msg.PushMsgDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息流管理
 */

public class MsgStreamMng {

    private static final String TAG = "MsgStreamMng";

    /**
     * Scope value passed to the unread-count query; only unread rows of this scope decide whether
     * the red dot is cleared.
     */
    private static final String SCOPE_VIDEO = "video";

    /**
     * Folds related action names into one stored category, ignoring case: the three follow/update
     * actions become "follow", the two image actions "album" and the login/logout pair "member".
     * Any other action, including null, is returned unchanged, e.g. "system_operator_msg" stays as
     * is.
     */
    private static String mapActionToCategory(String action) {
        if ("follow_video".equalsIgnoreCase(action) ||
            "unfollow_video".equalsIgnoreCase(action) ||
            "new_video_update".equalsIgnoreCase(action)) {
            return "follow";
        }
        if ("album_img_upload".equalsIgnoreCase(action) ||
            "album_img_delete".equalsIgnoreCase(action)) {
            return "album";
        }
        if ("album_login".equalsIgnoreCase(action) ||
            "album_logout".equalsIgnoreCase(action)) {
            return "member";
        }
        return action;
    }

    /**
     * Despite the parameter names, the second argument wins whenever it is non-empty, and the
     * first is used only when the second is null or empty. In buildMsgValues this makes detail
     * override context: detail "abc" gives "abc", while an empty detail gives context.
     */
    private static String chooseNonEmpty(String primary, String fallback) {
        return !TextUtils.isEmpty(fallback) ? fallback : primary;
    }

    /**
     * Prefers "com.lanvenex.tvvideo" when it is installed. Otherwise it returns "com.lanvenex.video"
     * without checking that package, so one of these two names is always returned.
     */
    private static String getVideoPackageName(Context context) {
        String pkg = "com.lanvenex.tvvideo";
        if (!PluginAppUtils2.isPackageInstalled(context, pkg)) {
            pkg = "com.lanvenex.video";
        }
        return pkg;
    }

    /**
     * Maps a parsed push item onto a database record. Read status comes from localFlag: 1 stores
     * 0, which is the status the unread queries in this class count, and any other value stores 2.
     * The merge key and value are the video cid and change count, the same fields
     * removeDuplicateByCid and buildNewVideoJson rely on. isNewAdd is always 0 here.
     */
    public static MsgRecord buildMsgValues(Context context, PushMsgItem item) {
        MsgRecord record = new MsgRecord();
        String category = mapActionToCategory(item.actionName);
        String content = chooseNonEmpty(item.context, item.detail);
        record.actName = category;
        record.content = content;
        // msgType 为 6 时用消息自带时间，其余用系统同步时间（秒）
        record.rcvTime = (item.msgType == 6) ? item.pushTime : (getSyncTime() / 1000);
        record.scope = item.pushPlat;
        record.msgType = item.msgType;
        record.uri = PluginAppUtils2.getItemLink(context, item);
        record.diyField2 = item.isAuto;
        record.originalData = item.rawJson;
        record.mergeKey = item.videoCid;
        record.mergeValue = item.videoChangeCount;
        record.msgId = item.msgId;
        record.canProcess = item.revision;
        record.vipType = item.msgLevel;
        record.readStatus = (item.localFlag == 1) ? 0 : 2;
        record.isNewAdd = 0;
        record.action = item.jumpConf;
        return record;
    }

    /**
     * Returns the clock time kept by the shared RenbeLixManager instance. Callers here treat it as
     * milliseconds: buildMsgValues divides it by 1000 to get seconds, while processVipMsg stores
     * it undivided as receiveTime.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Broadcasts data under the fixed app-update action, then optionally stores item. The return
     * value is the row id parsed from the trailing number of the inserted URI, or -1 when nothing
     * was stored, the insert returned null or it threw. dispatchMessage calls this with a null
     * item, so only the broadcast happens there.
     */
    public static int sendMsg2Video(Context context, String data, PushMsgItem item, boolean insertToDb) {
        PushLog.logDebug(TAG, "sendMsg2Video data= " + data);
        Intent intent = new Intent();
        intent.setAction("tencent_video_app_update");
        intent.putExtra("tencent_push_data", data);
        sendFilterBroadcast(context, intent);
        int rowId = -1;
        // All four conditions are needed for a row. Content is tested on item.context, so an item
        // whose text arrived only in detail is broadcast but not stored.
        if (item != null && insertToDb && !TextUtils.isEmpty(item.context) && item.inMc == 1) {
            try {
                Uri uri = PushMsgDbHelper.insertMsgRecord(context, buildMsgValues(context, item));
                // The count refresh is sent right after the insert call, even when it returned a
                // null URI, so receivers reread the totals.
                refreshMsgCount(context);
                if (uri != null) {
                    rowId = PluginAppUtils2.parseTrailingInt(uri.toString());
                    PushLog.logInfo(TAG, "rowId: " + rowId);
                }
            } catch (Exception ex) {
                PushLog.logInfo(TAG, "sendMsg2Video ex: " + ex.toString());
            }
        } else {
            if (item == null) {
                PushLog.logInfo(TAG, "sendMsg2Video :item is null ");
            } else {
                PushLog.logInfo(TAG, "sendMsg2Video :content: " + item.context + ",inmc:" + item.inMc);
            }
        }
        return rowId;
    }

    /**
     * Sent without sendFilterBroadcast, so no package restriction or from_package_name extra is
     * applied; a null context returns silently.
     */
    public static void sendRaldadorUpdate(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.message.center.UPDATE_RALDADOR_MESSAGE");
        ContextOptimizer.sendBroadcast(context, intent);
        PushLog.logInfo(TAG, "sendRaldadorUpdate2Video.");
    }

    /**
     * Packs the item into JSON for the status bar marquee and broadcasts it. db_row_id carries
     * displayFlag, which the process methods set to the row id returned by sendMsgDirect or
     * sendUpgradeMessage. A JSON failure or a null item is caught and only logged, so nothing is
     * sent.
     */
    public static void sendMsg2StatusBar(Context context, PushMsgItem item) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("type", item.msgType);
            jobj.put("scope", item.pushPlat);
            jobj.put("app_path", PluginAppUtils2.getItemLink(context, item));
            jobj.put("content_text", item.context);
            jobj.put("show_times", 1);
            jobj.put("action_name", item.actionName);
            jobj.put("isauto", item.isAuto);
            jobj.put("message_id", item.msgId);
            jobj.put("db_row_id", item.displayFlag);

            Intent intent = new Intent();
            intent.setAction("com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG");
            intent.putExtra("status_bar_data", jobj.toString());
            sendFilterBroadcast(context, intent);
            PushLog.logInfo(TAG, "statusBarMsg: " + jobj.toString());
        } catch (Exception ex) {
            PushLog.logInfo(TAG, "sendMsg2StatusBar ex: " + ex.toString());
        }
    }

    /**
     * Called by dispatchMessage for actions that PendingMsgManager wants to handle. A message that
     * parses, has an app path and has a video or photo scope is parked in PendingMsgManager and
     * announced so the target app can claim it, with a check scheduled when the controller is
     * initialized. Anything else is stored and broadcast like a common message and shown on the
     * marquee when its flag is on. It returns true on every path.
     */
    public static boolean processNewAction(Context context, PushMsgItem pushItem, String data) {
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        if (msgItem != null && !TextUtils.isEmpty(msgItem.appPath) &&
               ("video".equalsIgnoreCase(msgItem.pushPlat) ||
                "photo".equalsIgnoreCase(msgItem.pushPlat))) {
            PendingMsgManager.getInstance().putItem(msgItem);
            sendCanProcessBroadcast(context, msgItem);
            if (PushController.getInstance().isInitialized()) {
                PushController.getInstance().scheduleMsgCheck();
            }
        } else {
            // 否则按普通消息处理
            int dbRowId = sendMsgDirect(context, pushItem.actionName, data, msgItem, true);
            if ("on".equalsIgnoreCase(pushItem.marqueeFlag) && msgItem != null) {
                PushLog.logDebug(TAG, "parse push new action message:" + msgItem.toLogString());
                // Links the marquee entry to the stored row; dbRowId is -1 when no row was
                // written.
                msgItem.displayFlag = dbRowId;
                PushMsgManager.getInstance(context).addMsg(msgItem);

                if (PushController.getInstance().isInitialized()) {
                    // 触发跑马灯消息显示操作
                    PushController.getInstance().triggerShowMsg();
                }
            }
        }
        return true;
    }

    /**
     * Returns true when the message has been consumed or deliberately dropped. It returns false
     * only when the message passed every check and is not timeless, leaving further handling to
     * the caller. The checks run in order and the first match wins: empty action, pass-through
     * mode, upgrade type 4, log command type 5, the pending-tag channel, scope filters, pending
     * actions, then timeless. Because pass-through is tested first, the filter and pending logic
     * are never reached in that mode.
     */
    public static boolean dispatchMessage(Context context, MsgFilterType filter, PushMsgItem pushItem, String data) {
        // actionName为空，直接丢弃消息
        if (TextUtils.isEmpty(pushItem.actionName)) {
            PushLog.logDebug(TAG, "itemType.actionName is : " + pushItem.actionName + ", discard message");
            return true;
        }

        // Pass-through mode only forwards. Upgrades are broadcast without being stored or shown,
        // and other messages go out with a null item, so no database row is written.
        if (PluginAppUtils2.isTransmitPT()) {
            if (pushItem.msgType == 4) {
                sendUpgradeMessage(context, pushItem.actionName, data, null, false, false);
                return true;
            } else if ("video".equalsIgnoreCase(pushItem.pushPlat) &&
                    ("follow_video".equalsIgnoreCase(pushItem.actionName) ||
                     "unfollow_video".equalsIgnoreCase(pushItem.actionName) ||
                     "new_video_update".equalsIgnoreCase(pushItem.actionName) ||
                     "live_video_update".equalsIgnoreCase(pushItem.actionName) ||
                     "system_operator_msg".equalsIgnoreCase(pushItem.actionName))) {
                // Live updates and operator messages are rewritten into the new_video_update shape
                // by buildNewVideoJson before forwarding; the three follow/update actions are
                // forwarded as received.
                sendMsg2Video(context, "live_video_update".equalsIgnoreCase(pushItem.actionName)
                        || "system_operator_msg".equalsIgnoreCase(pushItem.actionName) ?
                        buildNewVideoJson(context, data) : data, null, false);
                return true;
            }
                // 透传，直接传递App，不存入数据库，无显示
            sendMsgDirect(context, pushItem.actionName, data, null, false);
            return true;
        }
        if (pushItem.msgType == 4) {
            processUpgradeMsg(context, pushItem, data);
            return true;
        }

        if (pushItem.msgType == 5) {
            // 只转发
            sendLogCmd2Video(context, pushItem.actionName, data);
            return true;
        }

        // When the channel's pending tag equals this literal and the scope is video, the message
        // is rebuilt by buildKankaMsgJson and broadcast to a fixed external action. This bypasses
        // the filter helpers and every later step.
        if ("KONKA".equalsIgnoreCase(MsgChannelConfig.getInstance(context).getPendingTag()) &&
                "video".equalsIgnoreCase(pushItem.pushPlat)) {
            Intent intent = new Intent();
            intent.setAction("com.konka.message.PUSH_LOCAL_MESSAGE");
            intent.putExtra("data", buildKankaMsgJson(context, data));

            ContextOptimizer.sendBroadcast(context, intent);
            PushLog.logInfo(TAG, "MsgStreamMng sendbroadcast to KONKA!!!");
            return true;
        }

        // Scope filters: album messages need the PHOTO or ALL filter and video messages need VIDEO
        // or ALL. Otherwise they are dropped but still reported as handled. Other scopes pass both
        // checks.
        if ("album".equalsIgnoreCase(pushItem.pushPlat) && filter != MsgFilterType.PHOTO && filter != MsgFilterType.ALL) {
            PushLog.logDebug(TAG, "filter is: " + filter + ", discard message");
            return true;
        }

        if ("video".equalsIgnoreCase(pushItem.pushPlat) && filter != MsgFilterType.VIDEO && filter != MsgFilterType.ALL) {
            PushLog.logDebug(TAG, "filter is: " + filter + ", discard message");
            return true;
        }

        // processNewAction always returns true, so once PendingMsgManager claims the action, the
        // method returns here.
        if (PendingMsgManager.getInstance().shouldProcess(pushItem.actionName)) {
            if (processNewAction(context, pushItem, data)) {
                PushLog.logDebug(TAG, "message is new action, need wait other app process result, itemType.actionName: " + pushItem.actionName);
                return true;
            }
        }

        // 处理timeless消息
        if (pushItem.timeless > 0) {
            // A positive timeless value queues the reparsed item for later dialog display. An item
            // already past its endTime on arrival is still queued, with only a log line. If
            // parsing fails nothing is queued, yet the message still counts as handled.
            PushLog.logDebug(TAG, "message is timeless, itemType.timeless: " + pushItem.timeless);
            PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
            if (msgItem != null) {
                if (msgItem.pushTime > msgItem.endTime) {
                    PushLog.logDebug(TAG, "message is timeless, but is timeout when receive");
                }
                PendingMsgManager.getInstance().addPendingItem(msgItem);

                if (PushController.getInstance().isInitialized()) {
                    PushController.getInstance().checkTimelessDialogAsync();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Handles non-real-time messages. It stores and broadcasts the raw data, then also broadcasts
     * a new_video_update rewrite. When the item parses, it feeds the marquee if the flag is on,
     * reports a receive event for operator messages and always queues the item in
     * NotRtPushMsgManager. The same parsed object goes to both managers, with displayFlag set to
     * the row id, or -1 when sendMsgDirect wrote nothing.
     */
    public static void processMsgNotRT(Context context, PushMsgItem pushItem, String data) {
        PushLog.logDebug(TAG, "processMsgNotRT=" + pushItem + ",data=" + data);
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        int dbRowId = sendMsgDirect(context, pushItem.actionName, data, msgItem, true);
        sendAppUpdateBroadcast(context, buildNewVideoJson(context, data));
        if ("on".equalsIgnoreCase(pushItem.marqueeFlag) && msgItem != null) {
            PushLog.logDebug(TAG, "parse push common message:" + msgItem.toLogString());
            msgItem.displayFlag = dbRowId;
            PushMsgManager.getInstance(context).addMsg(msgItem);
            if (PushController.getInstance().isInitialized()) {
                // 触发跑马灯消息显示操作
                PushController.getInstance().triggerShowMsg();
            }
        }
        if ("system_operator_msg".equalsIgnoreCase(pushItem.actionName) && msgItem != null) {
            NullableProperties nuPro = new NullableProperties();
            // Receive event for the statistics stream; type is the message type as a string and
            // date is the current time from PluginAppUtils2.
            Properties pro = ReportProperties.create();
            pro.setProperty("pr", msgItem.pushPlat);
            pro.setProperty("page", "tips");
            pro.setProperty("id", msgItem.msgId);
            pro.setProperty("module", "tips");
            pro.setProperty("action", "receive");
            pro.setProperty("type", "" + msgItem.msgType);
            pro.setProperty("date", PluginAppUtils2.getCurrentDateTime());
            pro.setProperty("event_name", "tips_new_message");
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", pro);
        }

        if (msgItem != null) {
            PushLog.logDebug(TAG, "parse message tips:" + msgItem.toLogString());
            msgItem.displayFlag = dbRowId;
            NotRtPushMsgManager.getInstance(context).addMsg(msgItem);
            if (PushController.getInstance().isInitialized()) {
                // 触发tips显示操作
                PushController.getInstance().triggerNotRTMsg();
            }
        }
    }

    /**
     * Main path for ordinary messages: store and broadcast through sendMsgDirect, then fan out by
     * action. Dialog messages skip the new_video_update rewrite broadcast, and a
     * "raldador_msg_update" action triggers the refresh broadcast. An "on" marquee flag queues the
     * item for the marquee, and operator or dialog messages go to their own managers and are
     * reported. Only operator messages trigger tips display at once; dialog messages are just
     * stored in PushDialogMsgManager here.
     */
    public static void processCommonMsg(Context context, PushMsgItem pushItem, String data) {
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        int dbRowId = sendMsgDirect(context, pushItem.actionName, data, msgItem, true);
        PushLog.logDebug(TAG, "processCommonMsg:item=" + pushItem + ",data=" + data + ", rowId: " + dbRowId);

        if (!"app_dialog_msg".equalsIgnoreCase(pushItem.actionName)) {
            sendAppUpdateBroadcast(context, buildNewVideoJson(context, data));
        }

        // This check reads the parsed item's action with case-sensitive equals, while the
        // surrounding checks read pushItem and ignore case.
        if (null != msgItem && "raldador_msg_update".equals(msgItem.actionName)) {
            MsgStreamMng.sendRaldadorUpdate(context);
        }

        if ("on".equalsIgnoreCase(pushItem.marqueeFlag) && msgItem != null) {
            PushLog.logDebug(TAG, "parse push common message:" + msgItem.toLogString());
            msgItem.displayFlag = dbRowId;
            PushMsgManager.getInstance(context).addMsg(msgItem);
            if (PushController.getInstance().isInitialized()) {
                // 触发跑马灯消息显示操作
                PushController.getInstance().triggerShowMsg();
            }
        }

        if (("system_operator_msg".equalsIgnoreCase(pushItem.actionName) || "app_dialog_msg".equalsIgnoreCase(pushItem.actionName)) && msgItem != null) {
            PushLog.logDebug(TAG, "parse message tips:" + msgItem.toLogString());
            msgItem.displayFlag = dbRowId;
            if ("system_operator_msg".equalsIgnoreCase(pushItem.actionName)) {
                // 存到tips消息中
                OperatorPushMsgManager.getInstance(context).addMsg(msgItem);
                if (PushController.getInstance().isInitialized()) {
                    // 触发tips显示操作
                    PushController.getInstance().triggerTipsMsg();
                }
            } else if ("app_dialog_msg".equalsIgnoreCase(pushItem.actionName)) {
                // 存到对话框消息中
                PushDialogMsgManager.getInstance(context).addMsg(msgItem);
            }
            // Same receive event as in processMsgNotRT, plus action_name so operator and dialog
            // receipts can be told apart.
            Properties pro = ReportProperties.create();
            pro.setProperty("pr", msgItem.pushPlat);
            pro.setProperty("page", "tips");
            pro.setProperty("id", msgItem.msgId);
            pro.setProperty("module", "tips");
            pro.setProperty("action", "receive");
            pro.setProperty("type", "" + msgItem.msgType);
            pro.setProperty("date", PluginAppUtils2.getCurrentDateTime());
            pro.setProperty("event_name", "tips_new_message");
            pro.setProperty("action_name", msgItem.actionName);
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", pro);
        }
    }

    // 处理升级消息
    public static void processUpgradeMsg(Context context, PushMsgItem pushItem, String data) {
        // Upgrade messages are broadcast with is_show_view false and stored only when the content
        // and action checks in sendUpgradeMessage pass. The resulting row id, or -1, becomes the
        // marquee item's displayFlag when the marquee flag is on.
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);

        int dbRowId = sendUpgradeMessage(context, pushItem.actionName, data, msgItem, false, true);

        if ("on".equalsIgnoreCase(pushItem.marqueeFlag) && msgItem != null) {
            PushLog.logDebug(TAG, "parse push upgrade message:" + msgItem.toLogString());
            msgItem.displayFlag = dbRowId;
            PushMsgManager.getInstance(context).addMsg(msgItem);
            if (PushController.getInstance().isInitialized()) {
                // 触发跑马灯消息显示操作
                PushController.getInstance().triggerShowMsg();
            }
        }
    }

    /**
     * Stores a batch of VIP messages from data.vip_msgs. An entry is skipped if one with the same
     * newsid and newstype appeared earlier in this batch, or if the database already holds it.
     * Kept entries fill the slot of contentValuesArr at their source index, so skipped indices
     * stay null. The batch is inserted once after the loop, so an exception part-way through, such
     * as a missing push_flags object, inserts nothing; the red dot check and count refresh after
     * the try still run.
     */
    public static void processVipMsg(Context context, String data) {
        PushLog.logDebug(TAG, "kmzmsg processVipMsg:data=" + data);
        boolean existUnread = false;
        try {
            JSONObject rootJo = new JSONObject(data);
            JSONObject vipData = rootJo.getJSONObject("data");
            JSONArray msgJa = vipData.getJSONArray("vip_msgs");
            int count = 0;
            // Sized to the source array so index i always maps to entry i; count tracks how many
            // slots were filled.
            ContentValues[] contentValuesArr = new ContentValues[msgJa.length()];
            for (int i = 0; i < msgJa.length(); i++) {
                JSONObject msgJo = msgJa.optJSONObject(i);
                String newsId = msgJo.optString("newsid");
                int newsType = msgJo.optInt("newstype");
                //同一批数据中已存在
                if (isVipMsgExist(newsId, newsType, contentValuesArr)) {
                    PushLog.logInfo(TAG, "vipMsg is Exist newsid" + msgJo.optString("newsid"));
                    continue;
                }
                PushLog.logInfo(TAG, "vipMsg newsid:" + msgJo.optString("newsid"));
                //数据库中已存在
                boolean isExist = PushMsgDbHelper.isMsgIdExist(context, msgJo.optString("newsid"), msgJo.optInt("newstype"));
                if (isExist) {
                    continue;
                }
                PushMsgItem msgItem = new PushMsgItem();
                // Action, scope and message type come from the root object and are shared by every
                // entry in the batch; only the first push_scope element is read.
                msgItem.actionName = rootJo.optString("action_name", "");
                msgItem.receiveTime = getSyncTime();
                // 只取第一个推送范围
                if (rootJo.has("push_scope")) {
                    JSONArray jarray = rootJo.getJSONArray("push_scope");
                    if (jarray != null && jarray.length() > 0) {
                        JSONObject jobj = jarray.getJSONObject(0);
                        if (jobj != null) {
                            msgItem.pushPlat = jobj.optString("pushplat", "");
                        }
                    }
                }

                if (rootJo.has("msgtype")) {//消息类型
                    msgItem.msgType = rootJo.optInt("msgtype");
                }

                msgItem.localFlag = msgJo.optInt("isnew");
                // 第一条新消息时立即点亮红点
                if (msgItem.localFlag == 1 && !existUnread) {
                    // existUnread makes the "on" signal go out once per batch and also skips the
                    // clear check after the loop.
                    existUnread = true;
                    PluginAppUtils2.sendRedDotStatus(context, 1);
                }
                // newstype is stored as the message level, which buildMsgValues copies to vipType;
                // both duplicate checks compare this same value.
                msgItem.msgLevel = msgJo.optInt("newstype");

                //如果有content使用content，如果有title使用title
                String content = msgJo.optString("content", "");
                if (TextUtils.isEmpty(content)) {
                    content = msgJo.optString("title", "");
                }
                msgItem.context = content;
                msgItem.jumpUri = msgJo.optString("url");
                msgItem.msgId = msgJo.optString("newsid");
                msgItem.pushTime = msgJo.optLong("update_time");
                // getJSONObject throws when push_flags is absent. The individual flags below are
                // optional and keep the item's defaults when missing.
                JSONObject pushFlagObj = msgJo.getJSONObject("push_flags");
                if (pushFlagObj.has("marquee_flag")) {
                    msgItem.marqueeFlag = pushFlagObj.getString("marquee_flag");
                }
                if (pushFlagObj.has("timeless")) {
                    msgItem.timeless = pushFlagObj.optInt("timeless");
                }
                if (pushFlagObj.has("starttime")) {
                    msgItem.startTime = pushFlagObj.optLong("starttime");
                }
                if (pushFlagObj.has("endtime")) {
                    msgItem.endTime = pushFlagObj.optLong("endtime");
                }
                if (pushFlagObj.has("tipsinapp")) {
                    msgItem.tipsInApp = pushFlagObj.optInt("tipsinapp");
                }
                if (pushFlagObj.has("showtime")) {
                    msgItem.showTime = pushFlagObj.optInt("showtime");
                }
                if (pushFlagObj.has("inmc")) {
                    msgItem.inMc = pushFlagObj.optInt("inmc");
                }
                if (pushFlagObj.has("rt")) {
                    msgItem.reportType = pushFlagObj.optInt("rt");
                }
                if (pushFlagObj.has("delay_type")) {
                    msgItem.delayType = pushFlagObj.optInt("delay_type");
                }
                PushLog.logDebug(TAG, "kmzmsg processVipMsg:msgItem=" + msgItem.toLogString());

                // buildMsgValues derives read status from localFlag, so entries with isnew 1 are
                // stored as unread.
                contentValuesArr[i] = MsgRecord.toContentValues(buildMsgValues(context, msgItem));
                count++;
            }
            if (count > 0) {
                PushMsgDbHelper.insertMsgs(context, contentValuesArr);
            }
        } catch (Exception e) {
            PushLog.logError(TAG, "processVipMsg error: " + e.getMessage());
        }

        // Runs only when no entry in this batch was new. The dot is cleared only if the database
        // holds no unread video-scope rows, so existing unread rows keep it lit.
        if (!existUnread) {
            int unReadVipCount = PushMsgDbHelper.queryMsgCountByReadStatus(context, SCOPE_VIDEO, 0);
            if (unReadVipCount <= 0) {
                PluginAppUtils2.sendRedDotStatus(context, 0);
            }
        }

        refreshMsgCount(context);
    }

    /**
     * Scans rows built earlier in the same batch for a matching msg_id and msg_vip_type, passing
     * over null slots. An empty newsId never counts as a duplicate, so such entries go on to the
     * database check.
     */
    private static boolean isVipMsgExist(String newsId, int newsType, ContentValues[] contentValuesArr) {
        PushLog.logInfo(TAG, "newsid=" + newsId + ",newsType=" + newsType);
        if (TextUtils.isEmpty(newsId)) {
            return false;
        }
        for (int i = 0; i < contentValuesArr.length; i++) {
            ContentValues cv = contentValuesArr[i];
            if (cv != null && TextUtils.equals(cv.getAsString("msg_id"), newsId) && cv.getAsInteger("msg_vip_type") == newsType) {
                return true;
            }
        }
        return false;
    }

    // 发送升级广播和升级消息
    public static int sendUpgradeMessage(Context context, String action, String data, PushMsgItem item, boolean sendNow, boolean sendUpgradeMessage) {
        // The action itself is broadcast with isauto 1 and with is_show_view taken from sendNow.
        // "video_apk_upgrade" goes through sendFilterBroadcast2video, which sets a target package
        // on every path; every other action goes through sendFilterBroadcast. A row is written
        // only when the caller asks for it, the item has content and its action is neither of the
        // two upgrade actions; the row id or -1 is returned as in sendMsgDirect.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("isauto", 1);
        intent.putExtra("is_show_view", sendNow);
        if ("video_apk_upgrade".equalsIgnoreCase(action)) {
            sendFilterBroadcast2video(context, intent);
        } else {
            sendFilterBroadcast(context, intent);
        }

        int rowId = -1;
        // 发送升级消息(只有带正常内容的情况，才可以发送升级消息)
        if (context != null && item != null && sendUpgradeMessage && !TextUtils.isEmpty(item.context) &&
                !item.actionName.equalsIgnoreCase("check_system_upgrade") &&
                !item.actionName.equalsIgnoreCase("video_apk_upgrade")) {
            try {
                Uri uri = PushMsgDbHelper.insertMsgRecord(context, buildMsgValues(context, item));
                refreshMsgCount(context);
                if (uri != null) {
                    rowId = PluginAppUtils2.parseTrailingInt(uri.toString());
                    PushLog.logInfo(TAG, "rowId: " + rowId);
                }
            } catch (Exception ex) {
                PushLog.logInfo(TAG, "sendUpgradeMessage ex: " + ex.toString());
            }
        }

        return rowId;
    }

    /**
     * Rewraps any parsed message as a single-entry new_video_update payload: pushtime, one vidinfo
     * element with link, change count, cid, title and subtitle, the marquee flag and the first
     * scope. If parsing fails the result is "{}", and a JSON error keeps only the fields already
     * added.
     */
    public static String buildNewVideoJson(Context context, String data) {
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        JSONObject jsobj = new JSONObject();
        if (msgItem != null) {
            try {
                jsobj.put("pushtime", msgItem.pushTime);
                jsobj.put("action_name", "new_video_update");
                // 构造data体部分
                JSONObject datajo = new JSONObject();
                JSONArray arr = new JSONArray();
                JSONObject ajo = new JSONObject();
                ajo.put("app_path", PluginAppUtils2.getItemLink(context, msgItem));
                ajo.put("changecount", msgItem.videoChangeCount);
                ajo.put("cid", msgItem.videoCid);
                ajo.put("context", PluginAppUtils2.getItemTitle(msgItem));
                ajo.put("name", PluginAppUtils2.getItemSubTitle(msgItem));
                arr.put(ajo);
                datajo.put("vidinfo", arr);
                jsobj.put("data", datajo);

                // 设置marquee flag
                JSONObject markueeFlag = new JSONObject();
                markueeFlag.put("marquee_flag", msgItem.marqueeFlag);
                jsobj.put("push_flags", markueeFlag);

                // 设置push scope
                JSONArray scopeArr = new JSONArray();
                JSONObject scopeJo = new JSONObject();
                scopeJo.put("pushplat", msgItem.pushPlat);
                scopeArr.put(scopeJo);
                jsobj.put("push_scope", scopeArr);
            } catch (JSONException e) {
                PushLog.logError(TAG, "wrapLive2New error!");
                e.printStackTrace();
            }
        }
        return jsobj.toString();
    }

    /**
     * Same action and extra as the broadcast in sendMsg2Video, without any database work.
     */
    public static void sendAppUpdateBroadcast(Context context, String data) {
        Intent intent = new Intent();
        intent.setAction("tencent_video_app_update");
        intent.putExtra("tencent_push_data", data);
        sendFilterBroadcast(context, intent);
    }

    /**
     * Only the video and photo scopes have a matching action; any other scope returns without
     * broadcasting. processNewAction checks the scope first, so calls from there always send.
     */
    public static void sendCanProcessBroadcast(Context context, PushMsgItem msgItem) {
        Intent intent = new Intent();
        if ("video".equalsIgnoreCase(msgItem.pushPlat)) {
            intent.setAction("com.lanvenex.message.center.CAN_PROCESS_VIDEO_MESSAGE");
        } else if ("photo".equalsIgnoreCase(msgItem.pushPlat)) {
            intent.setAction("com.lanvenex.message.center.CAN_PROCESS_PHOTO_MESSAGE");
        } else {
            return;
        }

        intent.putExtra("app_path", msgItem.appPath);
        intent.putExtra("action_name", msgItem.actionName);
        sendFilterBroadcast(context, intent);
    }

    /**
     * Forwards type 5 log commands: the message's action becomes the intent action, the raw data
     * rides along and nothing is stored.
     */
    public static void sendLogCmd2Video(Context context, String action, String data) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("tencent_push_data", data);
        sendFilterBroadcast(context, intent);
        PushLog.logDebug(TAG, "sendLogCmd2Video.action=" + action + ",data=" + data);
    }

    /**
     * 把消息写入数据库，同时发送广播
     *
     * @return 返回插入数据库的ID
     */
    public static int sendMsgDirect(Context context, String action, String data, PushMsgItem item, boolean sendNow) {
        // Same storage rules as sendMsg2Video, but the broadcast uses the caller's action instead
        // of the fixed update action. Callers pass sendNow false to broadcast only, and the
        // returned row id is what the process methods put into displayFlag.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("tencent_push_data", data);
        sendFilterBroadcast(context, intent);

        int rowId = -1;
        if (context != null && item != null && sendNow && !TextUtils.isEmpty(item.context) && item.inMc == 1) {
            try {
                Uri uri = PushMsgDbHelper.insertMsgRecord(context, buildMsgValues(context, item));
                refreshMsgCount(context);
                if (uri != null) {
                    rowId = PluginAppUtils2.parseTrailingInt(uri.toString());
                    PushLog.logInfo(TAG, "rowId: " + rowId);
                }
            } catch (Exception ex) {
                PushLog.logInfo(TAG, "sendMsgDirect ex: " + ex.toString());
            }
        } else {
            if (item != null) {
                PushLog.logInfo(TAG, "sendMsgDirect :content: " + item.context + ",inmc:" + item.inMc);
            } else {
                PushLog.logInfo(TAG, "sendMsgDirect : item is null ");
            }
        }

        return rowId;
    }

    /**
     * Asks receivers to reload message counts; sent after each insert attempt here and after the
     * deletion in refreshMsgState.
     */
    public static void refreshMsgCount(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.message.center.REFRESH_MSG_CNT");
        sendFilterBroadcast(context, intent);
    }

    /**
     * Sends the query under the shared action and under one prefixed with this app's package name,
     * so receivers listening on either can answer. context.getPackageName runs before the null
     * check in sendFilterBroadcast, so context must not be null.
     */
    public static void requestStatusBarStatus(Context context) {
        Intent intentMessage = new Intent();
        intentMessage.setAction("com.lanvenex.message.center.GET_STATUS_BAR_STATUS");
        sendFilterBroadcast(context, intentMessage);
        Intent intentPack = new Intent();
        intentPack.setAction(context.getPackageName() + ".GET_STATUS_BAR_STATUS");
        sendFilterBroadcast(context, intentPack);
    }

    /**
     * 无未读视频消息时清除红点
     */
    public static void checkRedDotState(Context context) {
        // Query failures are logged and leave the dot unchanged.
        try {
            int unReadCount = PushMsgDbHelper.queryMsgCountByReadStatus(context, SCOPE_VIDEO, 0);
            if (unReadCount <= 0) {
                PluginAppUtils2.sendRedDotStatus(context, 0);
            }
        } catch (Exception error) {
            TVCommonLog.e(TAG, "checkRedDotState error:" + error);
        }
    }

    /**
     * Order matters: the VIP rows are deleted first, so both the count refresh and the unread
     * check see the database after deletion.
     */
    public static void refreshMsgState(Context context) {
        PushMsgDbHelper.deleteVipMsgItem(context);
        refreshMsgCount(context);
        checkRedDotState(context);
    }

    /**
     * Picks the receiver. If another package is in the foreground and TvBaseHelper.isLauncher() is
     * true, only the launcher package gets the intent. Otherwise a filter other than ALL, or a
     * missing message-center package, limits it to this app, and in the remaining case it stays
     * implicit for any receiver. For example, filter VIDEO with this app in front sends to this
     * app alone. The sender's package is always added as from_package_name.
     */
    private static void sendFilterBroadcast(Context context, Intent intent) {
        if (context == null) {
            PushLog.logDebug(TAG, "sendFilterBroadcast, context is null");
            return;
        }
        PushLog.logDebug(TAG, "sendFilterBroadcast, context=" + context);
        String topPackageName = AppUtils.getTopPackage(context);
        MsgFilterType filter = MsgFilterMng.getInstance().getFilterType();
        PushLog.logInfo(TAG, "sendFilterBroadcast, filter: " + filter + ", packageName: " + context.getPackageName() + ", top package: " + topPackageName + ", action: " + intent.getAction());
        if (!TextUtils.equals(topPackageName, context.getPackageName()) && TvBaseHelper.isLauncher()) {
            intent.setPackage("com.lanvenex.launcher");
        } else if (filter != MsgFilterType.ALL) {
            // filter不是ALL时，只发送给自己
            intent.setPackage(context.getPackageName());
        } else if (!PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
            // 未安装消息中心，则只发送给自己
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra("from_package_name", context.getPackageName());

        ContextOptimizer.sendBroadcast(context, intent);
    }

    /**
     * Uses the same filter and message-center rules as sendFilterBroadcast, without the foreground
     * check or the from_package_name extra. getVideoPackageName returns one of the two video
     * package names on every path, so the last two branches cover every remaining case and the
     * intent always gets an explicit package.
     */
    private static void sendFilterBroadcast2video(Context context, Intent intent) {
        if (context == null) {
            PushLog.logDebug(TAG, "sendFilterBroadcast2video, context is null");
            return;
        }
        MsgFilterType filter = MsgFilterMng.getInstance().getFilterType();
        PushLog.logDebug(TAG, "sendFilterBroadcast2video, filter: " + filter + ", packageName: " + context.getPackageName());
        if (filter != MsgFilterType.ALL) {
            // filter不是ALL时，只发送给自己
            intent.setPackage(context.getPackageName());
        } else if (!PluginAppUtils2.isPackageInstalled(context, "com.lanvenex.message.center")) {
            // 未安装消息中心，则只发送给自己
            intent.setPackage(context.getPackageName());
        } else if ("com.lanvenex.tvvideo".equals(getVideoPackageName(context))) {
            intent.setPackage("com.lanvenex.tvvideo");
        } else if ("com.lanvenex.video".equals(getVideoPackageName(context))) {
            intent.setPackage("com.lanvenex.video");
        }

        ContextOptimizer.sendBroadcast(context, intent);
    }

    /**
     * Keeps one item per videoCid, matched ignoring case, choosing the highest videoChangeCount;
     * on a tie the earlier item stays. The result follows the first appearance of each cid. The
     * input list is consumed and ends empty: matches are removed through the iterator, and each
     * pass ends by removing index 0, the pass's first element. Null, and lists of fewer than two
     * items, are returned as given.
     */
    public static ArrayList<PushMsgItem> removeDuplicateByCid(ArrayList<PushMsgItem> msgs) {
        if (msgs != null) {
            if (msgs.size() < 2) {
                return msgs;
            }

            // Example: [A(x,1), B(y,1), C(x,3)]. Pass one starts with A as pivot, leaves B,
            // removes C and makes C the pivot, adds C, then removes A at index 0. Pass two starts
            // from [B] and adds B, giving [C, B].
            ArrayList<PushMsgItem> arrayList = new ArrayList<PushMsgItem>();

            PushMsgItem orgItem = null;
            Iterator<PushMsgItem> it = msgs.iterator();
            while (it.hasNext()) {
                if (orgItem == null) {
                    orgItem = it.next();
                    continue;
                }
                PushMsgItem currItem = it.next();
                PushLog.logInfo(TAG, "orgItem.videoCid: " + orgItem.videoCid + ", item.videoCid: " + currItem.videoCid);
                // The first element is never removed by the iterator. That is why it is dropped by
                // index after the pass, even when a later item replaced it as pivot.
                if (orgItem.videoCid.equalsIgnoreCase(currItem.videoCid)) {
                    if (orgItem.videoChangeCount < currItem.videoChangeCount) {
                        orgItem = currItem;
                    }
                    it.remove();
                }
            }
            arrayList.add(orgItem);
            if (msgs.size() > 0) {
                msgs.remove(0);
            }
            // Repeats the same pass on what remains until the list is empty; each pass adds
            // exactly one item to the result.
            it = msgs.iterator();
            while (msgs.size() > 0) {
                orgItem = null;
                while (it.hasNext()) {
                    if (orgItem == null) {
                        orgItem = it.next();
                        continue;
                    }
                    PushMsgItem currItem = it.next();
                    PushLog.logInfo(TAG, "orgItem.videoCid: " + orgItem.videoCid + ", item.videoCid: " + currItem.videoCid);
                    if (orgItem.videoCid.equalsIgnoreCase(currItem.videoCid)) {
                        if (orgItem.videoChangeCount < currItem.videoChangeCount) {
                            orgItem = currItem;
                        }
                        it.remove();
                    }
                }
                arrayList.add(orgItem);
                if (msgs.size() > 0) {
                    msgs.remove(0);
                }
                it = msgs.iterator();
            }
            return arrayList;
        } else {
            return msgs;
        }
    }

    // 合并多条上新消息
    public static PushMsgItem mergeMsgItems(Context context, ArrayList<PushMsgItem> mergedArray) {
        // A null list gives null, and a single item is returned as is, not copied. Otherwise a new
        // item takes action, marquee flag, type, app path and cid from the first element, and only
        // its content is built from the counts per cid.
        if (mergedArray == null) {
            return null;
        }
        if (mergedArray.size() == 1) {
            return mergedArray.get(0);
        }
        PushMsgItem firstItem = null;
        PushMsgItem newItem = new PushMsgItem();
        HashMap<String, Integer> maps = new HashMap<String, Integer>();
        Iterator<PushMsgItem> it = mergedArray.iterator();
        boolean found = true;
        while (it.hasNext()) {
            PushMsgItem item = it.next();
            if (found) {
                // 第一条消息，保留其原始信息
                newItem.actionName = item.actionName;
                newItem.marqueeFlag = item.marqueeFlag;
                newItem.msgType = item.msgType;
                newItem.appPath = item.appPath;
                newItem.videoCid = item.videoCid;
                firstItem = item;
                found = false;
            }
            // Counts items per cid; for example, cids x, x, y give {x=2, y=1}.
            int count = maps.containsKey(item.videoCid) ? maps.get(item.videoCid) : 0;
            maps.put(item.videoCid, count + 1);
        }
        String title = context.getString(R.string.pushmsgstr_merge_upload_text);
        // With several distinct cids, the merge template's {0} becomes the cid set without
        // brackets, e.g. "x, y" in HashMap order. With one cid, the single template gets that cid
        // and its count, e.g. x and 3. If that cid is empty, the first item's own content replaces
        // the template text.
        if (maps.size() > 1) {
            title = title.replace("{0}", maps.keySet().toString().replace("[", "").replace("]", ""));
        } else {
            title = context.getString(R.string.pushmsgstr_single_upload_text);
            title = title.replace("{0}", newItem.videoCid).replace("{1}", maps.get(newItem.videoCid) + "");
            if (TextUtils.isEmpty(newItem.videoCid) && firstItem != null) {
                title = firstItem.context;
            }
        }
        newItem.context = title;
        PushLog.logInfo(TAG, "merge upload msg: " + newItem.context);
        return newItem;
    }

    /**
     * Builds the payload for the pending-tag channel in dispatchMessage: version 1 with title,
     * content, summary and this app's package. New or live video updates and operator messages get
     * msg_type 0 with a popup and one watch button; any other action gets msg_type 2 with the
     * button only. Both targets open the item link plus stay_flag=1 in the package from
     * getVideoPackageName. Returns "{}" when parsing fails.
     */
    private static String buildKankaMsgJson(Context context, String data) {
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        JSONObject jsonObject = new JSONObject();
        if (msgItem != null) {
            try {
                jsonObject.put("version", 1);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("msg_title", PluginAppUtils2.getItemSubTitle(msgItem));
                jsonObject1.put("msg_bussiness_type", 0);
                jsonObject1.put("msg_content", PluginAppUtils2.getItemTitle(msgItem));
                jsonObject1.put("msg_summary", PluginAppUtils2.getItemTitle(msgItem));
                jsonObject1.put("package_name", context.getPackageName());
                if ("new_video_update".equalsIgnoreCase(msgItem.actionName) || "live_video_update".equalsIgnoreCase(msgItem.actionName) || "system_operator_msg".equalsIgnoreCase(msgItem.actionName)) {
                    jsonObject1.put("msg_type", 0);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("popup_type", 1);
                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("type", 2);
                    jsonObject3.put("action_uri", PluginAppUtils2.getItemLink(context, msgItem) + "&stay_flag=1");
                    jsonObject3.put("action_detail", "com.tencent.qqlivetv.open");
                    jsonObject3.put("package_name", getVideoPackageName(context));
                    jsonObject3.put("extra", new JSONArray());
                    jsonObject2.put("popup_data", jsonObject3);
                    jsonObject1.put("msg_popup", jsonObject2);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jobj_button = new JSONObject();
                    jobj_button.put("button_type", 1);
                    jobj_button.put("button_name", "马上观看");
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("type", 2);
                    jsonObject4.put("action_uri", PluginAppUtils2.getItemLink(context, msgItem) + "&stay_flag=1");
                    jsonObject4.put("action_detail", "com.tencent.qqlivetv.open");
                    jsonObject4.put("package_name", getVideoPackageName(context));
                    jsonObject4.put("extra", new JSONArray());
                    jobj_button.put("button_data", jsonObject4);
                    jsonArray.put(jobj_button);
                    jsonObject1.put("buttonlist", jsonArray);
                } else {
                    jsonObject1.put("msg_type", 2);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jobj_button = new JSONObject();
                    jobj_button.put("button_type", 1);
                    jobj_button.put("button_name", "马上观看");
                    JSONObject jsonObject4 = new JSONObject();
                    jsonObject4.put("type", 2);
                    jsonObject4.put("action_uri", PluginAppUtils2.getItemLink(context, msgItem) + "&stay_flag=1");
                    jsonObject4.put("action_detail", "com.tencent.qqlivetv.open");
                    jsonObject4.put("package_name", getVideoPackageName(context));
                    jsonObject4.put("extra", new JSONArray());
                    jobj_button.put("button_data", jsonObject4);
                    jsonArray.put(jobj_button);
                    jsonObject1.put("buttonlist", jsonArray);
                }
                jsonObject.put("data", jsonObject1);
            } catch (JSONException err) {
                PushLog.logError(TAG, "msg2KANKA error!");
                err.printStackTrace();
            }
        }
        PushLog.logInfo(TAG, "data:" + jsonObject.toString());
        return jsonObject.toString();
    }
}
