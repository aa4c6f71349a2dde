package com.lanvenex.msg.lib;

import report.ReportProperties;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.msg.lib.db.PushMsg;
import com.lanvenex.msg.lib.db.PushMsgProviderHelper;
import com.lanvenex.msg.lib.item.PushDialogMsgMng;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgMng;
import com.lanvenex.msg.lib.item.PushMsgMngNotRT;
import com.lanvenex.msg.lib.item.PushOperatorMsgMng;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.MsgCompatibleMng;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流消息
 */
public class MsgStreamMng {
    private static final String TAG = "MsgStreamMng";

    /**
     * 根据过滤规则处理第三方push消息
     *
     * @param context 上下文
     * @param filter  消息过滤机制
     * @param item    实体对象
     * @param data    消息内容
     * @return 是否有过滤处理
     */
    public static boolean msgFilterProcess(Context context, MsgFilterMng.MsgFilterType filter, PushMsgItem item, String data) {
        // Returns true when the message was consumed here, whether forwarded, dropped or queued.
        // Returns false only when no rule matched, leaving the message for normal handling.
        boolean filterFlag = false;
        // A message without action_name cannot become a broadcast action, so it is dropped before
        // any other rule runs.
        if (TextUtils.isEmpty(item.actionName)) {
            MsgLog.d(TAG, "itemType.actionName is : " + item.actionName + ", discard message");
            //  直接丢弃消息
            return true;
        }

        // In transmit mode every message is forwarded without saving: upgrades use the upgrade
        // intent, the listed video actions go to the video app, and everything else is broadcast
        // under its own action.
        if (AppUtils.isTransmitPT(context)) {
            if (item.msgType == 4) {
                sendUpgradeMessage(context, item.actionName, data, null, false, false);
                filterFlag = true;
            } else if ("video".equalsIgnoreCase(item.pushPlat) && (
                    "follow_video".equalsIgnoreCase(item.actionName)
                            || "unfollow_video".equalsIgnoreCase(item.actionName)
                            || "new_video_update".equalsIgnoreCase(item.actionName)
                            || "live_video_update".equalsIgnoreCase(item.actionName)
                            || "system_operator_msg".equalsIgnoreCase(item.actionName))) {
                // live_video_update and system_operator_msg are rewritten into the
                // new_video_update layout so the video app only has to parse one format.
                data = "live_video_update".equalsIgnoreCase(item.actionName) || "system_operator_msg".equalsIgnoreCase(item.actionName)
                        ? wrapLive2New(data) : data;
                sendMsg2Video(context, data, null, false);
                filterFlag = true;
            } else {
                sendMsgDirect(context, item.actionName, data, null, false);
                filterFlag = true;
            }
        } else if (item.msgType == 4) {
            processUpgradeMsg(context, item, data);
            filterFlag = true;
        } else if (item.msgType == 5) {
            sendLogCmd2Video(context, item.actionName, data);
            filterFlag = true;
        } else if ("KONKA".equalsIgnoreCase(ConfigMng.getInstance(context).getOpenName()) &&
                ("video".equalsIgnoreCase(item.pushPlat))) {
            // Only reached when not in transmit mode and the message is neither type 4 nor type 5;
            // the payload is converted to the KONKA layout and broadcast to that platform instead
            // of being stored here.
            Intent intent1 = new Intent();
            intent1.setAction("com.konka.message.PUSH_LOCAL_MESSAGE");
            intent1.putExtra("data", msg2KANKA(context, data));
            context.sendBroadcast(intent1);
            filterFlag = true;
            MsgLog.i(TAG, "MsgStreamMng sendbroadcast to KONKA!!!");

        } else if ("album".equalsIgnoreCase(item.pushPlat) &&
                !(filter == MsgFilterMng.MsgFilterType.PHOTO
                        || filter == MsgFilterMng.MsgFilterType.ALL)) {
            MsgLog.d(TAG, "filter is: " + filter + ", discard message");
            filterFlag = true;
        } else if (("video".equalsIgnoreCase(item.pushPlat) &&
                !(filter == MsgFilterMng.MsgFilterType.VIDEO
                        || filter == MsgFilterMng.MsgFilterType.ALL))) {
            // 过滤类型不匹配，直接丢弃消息
            MsgLog.d(TAG, "filter is: " + filter + ", discard message");
            filterFlag = true;
        } else if (MsgCompatibleMng.getInstance().isNewAction(item.actionName)
                && processNewActionMsg(context, item, data)) {
            MsgLog.d(TAG, "message is new action, need wait other app process result, itemType.actionName: "
                    + item.actionName);
            filterFlag = true;
        } else if (item.timeless > 0) {
            MsgLog.d(TAG, "message is timeless, itemType.timeless: " + item.timeless);
            PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
            if (msgItem != null) {
                if (msgItem.pushTime > msgItem.endTime) {
                    MsgLog.d(TAG, "message is timeless, but is timeout when receive");
                }
                MsgCompatibleMng.getInstance().addTimelessMsg(msgItem);
                if (PushMsgService.getInstance() != null) {
                    PushMsgService.getInstance().showTimelessDialog();
                }
            }
            filterFlag = true;
        }
        return filterFlag;
    }

    /**
     * 将消息包装为new_video_update格式
     *
     * @param msg 原消息
     * @return 包装后的消息
     */
    public static String wrapLive2New(String msg) {
        // If the payload cannot be parsed, the result is "{}". A JSONException partway through
        // returns whatever fields were set before the failure.
        PushMsgItem extractCommonMsg = PushMsgItem.parseCommonMsg(msg);
        JSONObject newMsg = new JSONObject();
        if (extractCommonMsg != null) {
            try {
                newMsg.put("pushtime", extractCommonMsg.pushTime);
                newMsg.put("action_name", "new_video_update");
                JSONObject data = new JSONObject();
                JSONArray vidinfo = new JSONArray();
                JSONObject vidinfo_obj = new JSONObject();
                vidinfo_obj.put("app_path", AppUtils.getJumpUri(extractCommonMsg));
                vidinfo_obj.put("changecount", extractCommonMsg.videoChangeCount);
                vidinfo_obj.put("cid", extractCommonMsg.videoCid);
                vidinfo_obj.put("context", AppUtils.getContent(extractCommonMsg));
                vidinfo_obj.put("name", AppUtils.getTitle(extractCommonMsg));
                vidinfo.put(vidinfo_obj);
                data.put("vidinfo", vidinfo);
                newMsg.put("data", data);
                JSONObject push_flags = new JSONObject();
                push_flags.put("marquee_flag", extractCommonMsg.marqueeFlag);
                newMsg.put("push_flags", push_flags);
                JSONArray push_scope = new JSONArray();
                JSONObject push_scope_obj = new JSONObject();
                push_scope_obj.put("pushplat", extractCommonMsg.pushPlat);
                push_scope.put(push_scope_obj);
                newMsg.put("push_scope", push_scope);
            } catch (JSONException e) {
                MsgLog.e(TAG, "wrapLive2New error!");
                e.printStackTrace();
            }
        }
        return newMsg.toString();
    }

    /**
     * 适配新版协议给KONKA平台
     *
     * @param msg 消息JSON
     * @return 适配结果
     */
    private static String msg2KANKA(Context context, String msg) {
        PushMsgItem extractCommonMsg = PushMsgItem.parseCommonMsg(msg);
        JSONObject msg2KANKA = new JSONObject();
        if (extractCommonMsg != null) {
            try {
                msg2KANKA.put("version", 1);
                JSONObject data = new JSONObject();
                data.put("msg_title", AppUtils.getTitle(extractCommonMsg));
                data.put("msg_bussiness_type", 0);
                data.put("msg_content", AppUtils.getContent(extractCommonMsg));
                data.put("msg_summary", AppUtils.getContent(extractCommonMsg));
                data.put("package_name", context.getPackageName());
                if ("new_video_update".equalsIgnoreCase(extractCommonMsg.actionName)
                        || "live_video_update".equalsIgnoreCase(extractCommonMsg.actionName)
                        || "system_operator_msg".equalsIgnoreCase(extractCommonMsg.actionName)) {
                    data.put("msg_type", 0);
                    //弹窗
                    JSONObject msg_popup = new JSONObject();
                    msg_popup.put("popup_type", 1);
                    JSONObject popup_data = new JSONObject();
                    popup_data.put("type", 2);
                    // The "&stay_flag=1" suffix assumes the jump URI already has a query string.
                    popup_data.put("action_uri", AppUtils.getJumpUri(extractCommonMsg) + "&stay_flag=1");
                    popup_data.put("action_detail", "com.tencent.qqlivetv.open");
                    popup_data.put("package_name", getPkgName(context));
                    popup_data.put("extra", new JSONArray());
                    msg_popup.put("popup_data", popup_data);
                    data.put("msg_popup", msg_popup);
                    //按钮
                    JSONArray buttonlist = new JSONArray();
                    JSONObject buttonObject = new JSONObject();
                    buttonObject.put("button_type", 1);
                    buttonObject.put("button_name", "马上观看");
                    JSONObject button_data = new JSONObject();
                    button_data.put("type", 2);
                    button_data.put("action_uri", AppUtils.getJumpUri(extractCommonMsg) + "&stay_flag=1");
                    button_data.put("action_detail", "com.tencent.qqlivetv.open");
                    button_data.put("package_name", getPkgName(context));
                    button_data.put("extra", new JSONArray());
                    buttonObject.put("button_data", button_data);
                    buttonlist.put(buttonObject);
                    data.put("buttonlist", buttonlist);
                } else {
                    data.put("msg_type", 2);
                    //按钮
                    JSONArray buttonlist = new JSONArray();
                    JSONObject buttonObject = new JSONObject();
                    buttonObject.put("button_type", 1);
                    buttonObject.put("button_name", "马上观看");
                    JSONObject button_data = new JSONObject();
                    button_data.put("type", 2);
                    button_data.put("action_uri", AppUtils.getJumpUri(extractCommonMsg) + "&stay_flag=1");
                    button_data.put("action_detail", "com.tencent.qqlivetv.open");
                    button_data.put("package_name", getPkgName(context));
                    button_data.put("extra", new JSONArray());
                    buttonObject.put("button_data", button_data);
                    buttonlist.put(buttonObject);
                    data.put("buttonlist", buttonlist);
                }
                msg2KANKA.put("data", data);
            } catch (JSONException e) {
                MsgLog.e(TAG, "msg2KANKA error!");
                e.printStackTrace();
            }
        }
        MsgLog.i(TAG, "data:" + msg2KANKA.toString());
        return msg2KANKA.toString();
    }

    /**
     * 处理需要等待第三方应用处理的消息/直接跳转执行的消息
     *
     * @param context       Activity上下文
     * @param msgItem       消息的轻量实体对象
     * @param data          消息来源整个JSON
     * @return 是否等待处理
     */
    public static boolean processNewActionMsg(Context context, PushMsgItem msgItem, String data) {
        PushMsgItem dataObj = PushMsgItem.parseCommonMsg(data);
        int rowId;
        // Video or photo messages that carry an app_path wait for another app to report whether it
        // can handle them. All others are broadcast and saved right away.
        if (dataObj != null && !TextUtils.isEmpty(dataObj.appPath)
                && ("video".equalsIgnoreCase(dataObj.pushPlat) || "photo".equalsIgnoreCase(dataObj.pushPlat))) {
            MsgCompatibleMng.getInstance().addWaitMsg(dataObj);
            sendMsg2WaitProcess(context, dataObj);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().scheduleVideoMerge();
            }
        } else {
            rowId = sendMsgDirect(context, msgItem.actionName, data, dataObj, true);
            if ("on".equalsIgnoreCase(msgItem.marqueeFlag)) {
                if (dataObj != null) {
                    MsgLog.d(TAG, "parse push new action message:" + dataObj.toLogString());
                    dataObj.dbRowId = rowId;
                    PushMsgMng.getInstance(context).addMsg(dataObj);
                    if (PushMsgService.getInstance() != null) {
                        PushMsgService.getInstance().triggerShowMsg();
                    }
                }
            }
        }
        return true;
    }

    /**
     * 处理第三方push通用消息
     *
     * @param context Activity上下文
     * @param param   消息的轻量实体对象
     * @param data    消息来源整个JSON
     */
    public static void processCommonMsg(Context context, PushMsgItem param, String data) {
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        int rowId = sendMsgDirect(context, param.actionName, data, msgItem, true);
        MsgLog.d(TAG, "processCommonMsg:item=" + param + ",data=" + data
                + ", rowId: " + rowId);
        // app_dialog_msg is the one action that is not forwarded to the video app in the
        // new_video_update layout.
        if (!"app_dialog_msg".equalsIgnoreCase(param.actionName)) {
            sendMsg2Tvvideo(context, wrapLive2New(data));
        }

        // The comparison is case-sensitive here, unlike the other action checks in this class.
        if (msgItem != null && "raldador_msg_update".equals(msgItem.actionName)) {
            sendRaldadorUpdate2Video(context);
        }

        // The marquee is queued only when the marquee flag is "on" and the payload parsed. rowId
        // is -1 when nothing was stored.
        if ("on".equalsIgnoreCase(param.marqueeFlag) && msgItem != null) {
            MsgLog.d(TAG, "parse push common message:" + msgItem.toLogString());
            msgItem.dbRowId = rowId;
            PushMsgMng.getInstance(context).addMsg(msgItem);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().triggerShowMsg();
            }
        }
        //上报到tips
        if (("system_operator_msg".equalsIgnoreCase(param.actionName)
                || "app_dialog_msg".equalsIgnoreCase(param.actionName))
                && msgItem != null) {
            MsgLog.d(TAG, "parse message tips:" + msgItem.toLogString());
            msgItem.dbRowId = rowId;
            if ("system_operator_msg".equalsIgnoreCase(param.actionName)) {
                PushOperatorMsgMng.getInstance(context).addMsg(msgItem);
                if (PushMsgService.getInstance() != null) {
                    PushMsgService.getInstance().triggerTipsMsg();
                }
            } else if ("app_dialog_msg".equalsIgnoreCase(param.actionName)) {
                PushDialogMsgMng.getInstance(context).addMsg(msgItem);
            }
            Properties prop = ReportProperties.create();
            prop.setProperty("pr", msgItem.pushPlat);
            prop.setProperty("page", "tips");
            prop.setProperty("id", msgItem.msgId);
            prop.setProperty("module", "tips");
            prop.setProperty("action", "receive");
            prop.setProperty("type", "" + msgItem.msgType);
            prop.setProperty("date", AppUtils.getFormatTime());
            prop.setProperty("event_name", "tips_new_message"); // 事件名
            prop.setProperty("action_name", msgItem.actionName); // action名
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);
        }
    }

    /**
     * 处理第三方push非实时消息
     *
     * @param context Activity上下文
     * @param param   消息的轻量实体对象
     * @param data    消息来源整个JSON
     */
    public static void processMsgNotRT(Context context, PushMsgItem param, String data) {
        MsgLog.d(TAG, "processMsgNotRT=" + param + ",data=" + data);
        PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);
        int rowId = sendMsgDirect(context, param.actionName, data, msgItem, true);
        // Non-real-time messages are always forwarded to the video app and always added to the
        // non-real-time tips queue when they parse. The marquee is governed separately by the
        // flag.
        sendMsg2Tvvideo(context, wrapLive2New(data));

        if ("on".equalsIgnoreCase(param.marqueeFlag) && msgItem != null) {
            MsgLog.d(TAG, "parse push common message:" + msgItem.toLogString());
            msgItem.dbRowId = rowId;
            PushMsgMng.getInstance(context).addMsg(msgItem);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().triggerShowMsg();
            }
        }
        //上报到tips
        if ("system_operator_msg".equalsIgnoreCase(param.actionName) && msgItem != null) {
            // This Properties object is replaced immediately by the common property set.
            Properties prop = new Properties();
            prop = ReportProperties.create();
            prop.setProperty("pr", msgItem.pushPlat);
            prop.setProperty("page", "tips");
            prop.setProperty("id", msgItem.msgId);
            prop.setProperty("module", "tips");
            prop.setProperty("action", "receive");
            prop.setProperty("type", "" + msgItem.msgType);
            prop.setProperty("date", AppUtils.getFormatTime());
            prop.setProperty("event_name", "tips_new_message"); // 事件名
            StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);
        }
        //插入Tips
        if (msgItem != null) {
            MsgLog.d(TAG, "parse message tips:" + msgItem.toLogString());
            msgItem.dbRowId = rowId;
            PushMsgMngNotRT.getInstance(context).addMsg(msgItem);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().triggerNotRTMsg();
            }
        }
    }

    /**
     * 处理第三方push upgrade协议
     *
     * @param context Activity上下文
     * @param param   消息的轻量实体对象
     * @param data    消息来源整个JSON
     */
    public static void processUpgradeMsg(Context context, PushMsgItem param, String data) {
        PushMsgItem dataObj = PushMsgItem.parseCommonMsg(data);
        // Upgrade messages are broadcast without the dialog flag and are saved. The check and
        // video upgrade actions are still excluded from storage in sendUpgradeMessage.
        int rowId = sendUpgradeMessage(context, param.actionName, data, dataObj, false, true);
        if ("on".equalsIgnoreCase(param.marqueeFlag) && dataObj != null) {
            MsgLog.d(TAG, "parse push upgrade message:" + dataObj.toLogString());
            dataObj.dbRowId = rowId;
            PushMsgMng.getInstance(context).addMsg(dataObj);
            if (PushMsgService.getInstance() != null) {
                PushMsgService.getInstance().triggerShowMsg();
            }
        }
    }

    /**
     * 处理第三方push的vip消息
     *
     * @param context Activity上下文
     * @param data    消息来源整个JSON
     */
    public static void processVipMsg(Context context, String data) {
        MsgLog.d(TAG, "hsjmsg processVipMsg:data=" + data);
        boolean hasVipNewMsg = false;
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray dataArray = obj.getJSONObject("data").getJSONArray("vip_msgs");
            ArrayList<ContentValues> list = null;
            list = new ArrayList<ContentValues>(dataArray.length());
            if (dataArray != null) {

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    PushMsgItem msgItem = new PushMsgItem();
                    msgItem.actionName = obj.optString("action_name", "");
                    msgItem.receiveTime = System.currentTimeMillis();
                    if (obj.has("push_scope")) {
                        JSONArray pushScopeArray = obj.getJSONArray("push_scope");
                        if (pushScopeArray != null && pushScopeArray.length() > 0 && pushScopeArray.getJSONObject(0) != null) {
                            msgItem.pushPlat = pushScopeArray.getJSONObject(0).optString("pushplat", "");
                        }
                    }
                    if (obj.has("msgtype")) {
                        msgItem.msgType = obj.optInt("msgtype");
                    }
                    // vip_msgs子节点
                    msgItem.isNew = jsonObject.optInt("isnew");

                    // The red dot is turned on at most once per batch, however many new items the
                    // batch contains.
                    if (msgItem.isNew == 1 && !hasVipNewMsg) {////如果是新消息，修改本地小红点Flag
                        AppUtils.updateRedDotStatus(context, 1);
                        hasVipNewMsg = true;
                    }
                    msgItem.newsType = jsonObject.optInt("newstype");
                    String content = jsonObject.optString("content", "");
                    if (TextUtils.isEmpty(content)) {
                        //内容为空时使用标题
                        content = jsonObject.optString("title", "");
                    }
                    msgItem.context = content;
                    msgItem.jumpUri = jsonObject.optString("url");
                    msgItem.msgId = jsonObject.optString("newsid");
                    msgItem.pushTime = jsonObject.optLong("update_time");
                    // Each vip_msgs entry must contain push_flags. If one lacks it, getJSONObject
                    // throws, and the whole batch is abandoned before any insert.
                    JSONObject pushFlagsObj = jsonObject.getJSONObject("push_flags");
                    if (pushFlagsObj.has("marquee_flag")) {
                        msgItem.marqueeFlag = pushFlagsObj.getString("marquee_flag");
                    }
                    if (pushFlagsObj.has("timeless")) {
                        msgItem.timeless = pushFlagsObj.optInt("timeless");
                    }
                    if (pushFlagsObj.has("starttime")) {
                        msgItem.startTime = pushFlagsObj.optLong("starttime");
                    }
                    if (pushFlagsObj.has("endtime")) {
                        msgItem.endTime = pushFlagsObj.optLong("endtime");
                    }
                    if (pushFlagsObj.has("tipsinapp")) {
                        msgItem.tipsInApp = pushFlagsObj.optInt("tipsinapp");
                    }
                    if (pushFlagsObj.has("showtime")) {
                        msgItem.showTime = pushFlagsObj.optInt("showtime");
                    }

                    if (pushFlagsObj.has("inmc")) {
                        msgItem.inMc = pushFlagsObj.optInt("inmc");
                    }

                    if (pushFlagsObj.has("rt")) {
                        msgItem.reportType = pushFlagsObj.optInt("rt");
                    }
                    MsgLog.d(TAG, "hsjmsg processVipMsg:data=" + msgItem.toLogString());
                    PushMsg pushMsg = msgItem2MsgDbItem(msgItem);
                    ContentValues contentValues = PushMsg.pushMsg2ContentValue(pushMsg);
                    // Items are inserted by index into a list created with the array length, so
                    // with i counting up from zero this behaves the same as appending.
                    list.add(i, contentValues);
                }
                ContentValues[] valuesArray = list.toArray(new ContentValues[list.size()]);
                PushMsgProviderHelper.insertMsgs(context, valuesArray);
            }
        } catch (Exception e) {
            MsgLog.e(TAG, "processVipMsg error: " + e.getMessage());
        }
        // When no item in the batch is new, the red dot is cleared only if the video table has no
        // unread rows. Unread messages from earlier batches keep it on.
        if (!hasVipNewMsg) {//没有新消息，查询视频消息表如果有未读，不更新红点状态，没有未读更新红点状态
            if (PushMsgProviderHelper.queryUnreadMsgCount(context, "video", 0) <= 0) {
                AppUtils.updateRedDotStatus(context, 0);
            }
        }
        sendMsg2StatusBarMsgCnt(context);
    }

    //////////////////send package to app/////////////////////////

    /**
     * 发送视频更新消息广播
     *
     * @param context Activity上下文
     * @param msg     消息来源整个JSON
     * @param data    消息轻量实体
     * @param isSave  是否保存到数据库
     */
    public static int sendMsg2Video(Context context, String msg, PushMsgItem data, boolean isSave) {
        MsgLog.d(TAG, "sendMsg2Video data= " + msg);
        Intent intent = new Intent();
        intent.setAction("tencent_video_app_update");
        intent.putExtra("tencent_push_data", msg);
        sendFilterBroadcast(context, intent);
        int row_id = -1;
        // A message is stored only when its content is non-empty and inmc is 1. The broadcast goes
        // out either way, and -1 means no row.
        if (data != null && isSave && !TextUtils.isEmpty(data.context) && data.inMc == 1) {
            try {
                PushMsg msgDbItem = msgItem2MsgDbItem(data);
                Uri uri = PushMsgProviderHelper.insertWithMergeMsg(context, msgDbItem);
                sendMsg2StatusBarMsgCnt(context);
                if (uri != null) {
                    // The row id comes from the returned content URI and is later attached to
                    // marquee items as dbRowId.
                    row_id = AppUtils.getRowIdFromUri(uri.toString());
                    MsgLog.i(TAG, "rowId: " + row_id);
                }
            } catch (Exception e) {
                MsgLog.i(TAG, "sendMsg2Video ex: " + e.toString());
            }
        } else {
            if (data == null) {
                MsgLog.i(TAG, "sendMsg2Video :item is null ");
            } else {
                MsgLog.i(TAG, "sendMsg2Video :content: " + data.context + ",inmc:" + data.inMc);
            }
        }
        return row_id;
    }

    /**
     * 发送视频更新消息广播
     *
     * @param context Activity上下文
     * @param msg     消息来源整个JSON
     */
    public static void sendMsg2Tvvideo(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction("tencent_video_app_update");
        intent.putExtra("tencent_push_data", msg);
        sendFilterBroadcast(context, intent);
    }

    /**
     * 以action_name为广播action直接发送第三方push消息
     *
     * @param context    Activity上下文
     * @param actionName "action_name"
     * @param msg        消息来源整个JSON
     * @param data       消息轻量实体
     * @param isSave     是否保存到数据库
     */
    public static int sendMsgDirect(Context context, String actionName, String msg, PushMsgItem data, boolean isSave) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("tencent_push_data", msg);
        sendFilterBroadcast(context, intent);
        int row_id = -1;
        if (context != null && data != null && isSave && !TextUtils.isEmpty(data.context) && data.inMc == 1) {
            try {
                PushMsg msgDbItem = msgItem2MsgDbItem(data);
                Uri uri = PushMsgProviderHelper.insertWithMergeMsg(context, msgDbItem);

                sendMsg2StatusBarMsgCnt(context);
                if (uri != null) {
                    row_id = AppUtils.getRowIdFromUri(uri.toString());
                    MsgLog.i(TAG, "rowId: " + row_id);
                }
            } catch (Exception e) {
                MsgLog.i(TAG, "sendMsgDirect ex: " + e.toString());
            }
        } else {
            if (data != null) {
                MsgLog.i(TAG, "sendMsgDirect :content: " + data.context + ",inmc:" + data.inMc);
            } else {
                MsgLog.i(TAG, "sendMsgDirect : item is null ");
            }
        }
        return row_id;
    }

    /**
     * 发送第三方push升级消息
     *
     * @param context         Activity上下文
     * @param actionName      "action_name"
     * @param msg             消息来源整个JSON
     * @param data            消息轻量实体
     * @param isShowDialog    是否弹对话框
     * @param isSave          是否保存到数据库
     */
    public static int sendUpgradeMessage(Context context, String actionName, String msg, PushMsgItem data, boolean isShowDialog, boolean isSave) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("isauto", 1);
        intent.putExtra("is_show_view", isShowDialog);//是否显示升级提示Dialog
        // Video app upgrade notices go through the video-app routing path, which targets that
        // package when the message center is installed.
        if ("video_apk_upgrade".equalsIgnoreCase(actionName)) {
            sendFilterBroadcast2video(context, intent);
        } else {
            sendFilterBroadcast(context, intent);
        }
        int row_id = -1;
        // Unlike the other senders, storage here does not depend on inmc.
        if (context != null && data != null && isSave && !TextUtils.isEmpty(data.context)) {
            if (data.actionName.equalsIgnoreCase("check_system_upgrade")
                    || data.actionName.equalsIgnoreCase("video_apk_upgrade")) {// 系统升级、视频应用升级消息不入库
                return row_id;
            }
            try {
                PushMsg msgDbItem = msgItem2MsgDbItem(data);
                Uri uri = PushMsgProviderHelper.insertWithMergeMsg(context, msgDbItem);
                sendMsg2StatusBarMsgCnt(context);
                if (uri != null) {
                    row_id = AppUtils.getRowIdFromUri(uri.toString());
                    MsgLog.i(TAG, "rowId: " + row_id);
                }
            } catch (Exception e) {
                MsgLog.i(TAG, "sendUpgradeMessage ex: " + e.toString());
            }

        }
        return row_id;
    }

    /**
     * 通知V币消息更新
     *
     * @param context Activity上下文
     */
    public static void sendRaldadorUpdate2Video(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.message.center.UPDATE_RALDADOR_MESSAGE");
            context.sendBroadcast(intent);
            MsgLog.i(TAG, "sendRaldadorUpdate2Video.");
        }
    }

    /**
     * 发送日志收集命令
     *
     * @param context Activity上下文
     */
    public static void sendLogCmd2Video(Context context, String action, String msg) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("tencent_push_data", msg);
            sendFilterBroadcast(context, intent);
            MsgLog.d(TAG, "sendLogCmd2Video.action=" + action + ",data=" + msg);
        }
    }

    //////////////////status bar/////////////////////////

    /**
     * 发送状态栏跑马灯信息给消息中心
     *
     * @param context Activity上下文
     * @param msgItem 第三方push消息本地解析的轻量级实体对象可参见{@link PushMsgItem}
     */
    public static void sendMsg2StatusBar(Context context, PushMsgItem msgItem) {
        try {
            JSONObject row = new JSONObject();
            // show_times is fixed at 1, so each marquee broadcast asks for a single showing.
            row.put("type", msgItem.msgType);
            row.put("scope", msgItem.pushPlat);
            row.put("app_path", AppUtils.getJumpUri(msgItem));
            row.put("content_text", msgItem.context);
            row.put("show_times", 1);
            row.put("action_name", msgItem.actionName);
            row.put("isauto", msgItem.isAuto);
            row.put("message_id", msgItem.msgId);
            row.put("db_row_id", msgItem.dbRowId);
            Intent intent = new Intent();
            intent.setAction("com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG");
            intent.putExtra("status_bar_data", row.toString());
            sendFilterBroadcast(context, intent);
            MsgLog.i(TAG, "statusBarMsg: " + row.toString());
        } catch (Exception e) {
            MsgLog.i(TAG, "sendMsg2StatusBar ex: " + e.toString());
        }
    }

    public static PushMsg msgItem2MsgDbItem(PushMsgItem msgItem) {
        PushMsg msgDbItem = new PushMsg();
        String msgScope = getSubScopeFromActionName(msgItem.actionName);
        String detail = getDetail(msgItem.context, msgItem.detail);
        msgDbItem.msg_act_name = msgScope;
        msgDbItem.msg_content = detail;
        // 类型6使用推送时间，其余使用当前时间(秒)
        msgDbItem.msg_rcv_time = (msgItem.msgType == 6) ? msgItem.pushTime : System.currentTimeMillis() / 1000;
        msgDbItem.msg_scope = msgItem.pushPlat;
        msgDbItem.msg_type = msgItem.msgType;
        msgDbItem.msg_uri = AppUtils.getJumpUri(msgItem);
        msgDbItem.msg_diy_field_2 = msgItem.isAuto;
        msgDbItem.msg_original_data = msgItem.rawJson;
        msgDbItem.msg_merge_key = msgItem.videoCid;
        msgDbItem.msg_merge_value = msgItem.videoChangeCount;
        msgDbItem.msg_id = msgItem.msgId;
        msgDbItem.msg_can_process = msgItem.isCanProcess;
        msgDbItem.msg_vip_type = msgItem.newsType;
        //0：表示未读， 2：已读
        msgDbItem.msg_read_status = msgItem.isNew == 1 ? 0 : 2;
        return msgDbItem;
    }

    public static ArrayList<PushMsgItem> mergeVideoMsg(ArrayList<PushMsgItem> arrayList) {
        // Lists with fewer than two items, or null, come back unchanged. Larger input lists are
        // emptied by the merge and a new list is returned.
        if (arrayList != null && arrayList.size() >= 2) {
            PushMsgItem orgItem = null;
            ArrayList<PushMsgItem> newList = new ArrayList<>();
            Iterator<PushMsgItem> boxIter = arrayList.iterator();
            while (true) {
                // 保留与首条同cid的消息中changecount最大的一条，并移除其余同cid消息
                while (boxIter.hasNext()) {
                    PushMsgItem item = boxIter.next();
                    if (orgItem == null) {
                        orgItem = item;
                        continue;
                    } else {
                        MsgLog.i(TAG, "orgItem.videoCid: " + orgItem.videoCid + ", item.videoCid: " + item.videoCid);
                        if (orgItem.videoCid.equalsIgnoreCase(item.videoCid)) {
                            // On equal changecounts the earlier item wins. The later item is
                            // always removed from the list, even when it becomes the new
                            // reference, because the result is already held in orgItem.
                            orgItem = (orgItem.videoChangeCount >= item.videoChangeCount ? orgItem : item);
                            boxIter.remove();
                        }
                    }
                } // ~ while
                newList.add(orgItem);
                if (arrayList.size() > 0) {
                    // This drops the head, which was never removed inside the inner loop. After
                    // the first pass above the list is [b(3)], and the next pass yields b(3), so
                    // the result is [a(5), b(3)] in first-seen cid order.
                    arrayList.remove(0);
                }
                boxIter = arrayList.iterator();
                if (arrayList.size() > 0) {
                    orgItem = null;
                    continue;
                }
                return newList;
            }
        }
        return arrayList;
    }

    /**
     * A single item is returned as is. For several items, the first one supplies the action, flag,
     * type, path and cid, and the content is rebuilt from a count of items per cid.
     */
    public static PushMsgItem mergePhotoMsg(Context context, ArrayList<PushMsgItem> validList) {
        PushMsgItem newMergeItem = null;
        // A null list returns null. An empty list produces a new item with no content filled from
        // the list, and the lookup for the cid returns a null count.
        if (validList != null) {
            if (validList.size() == 1) {
                newMergeItem = validList.get(0);
            } else {
                PushMsgItem orgItem = null;
                newMergeItem = new PushMsgItem();
                HashMap<String, Integer> photoList = new HashMap<String, Integer>();
                Iterator<PushMsgItem> boxIter = validList.iterator();
                boolean init = true;
                while (boxIter.hasNext()) {
                    PushMsgItem item = boxIter.next();
                    if (init) {
                        orgItem = item;
                        newMergeItem.actionName = item.actionName;
                        newMergeItem.marqueeFlag = item.marqueeFlag;
                        newMergeItem.msgType = item.msgType;
                        newMergeItem.appPath = item.appPath;
                        newMergeItem.videoCid = item.videoCid;
                        orgItem = item;
                        init = false;
                    }
                    int changeCnt = 0;
                    if (photoList.containsKey(item.videoCid)) {
                        changeCnt = photoList.get(item.videoCid);
                    }
                    photoList.put(item.videoCid, ++changeCnt);
                }
                String more = context.getString(ResHelper.getStringResIDByName(context, "msg_lib_upload_photo_more"));
                // With several distinct cids, content lists them comma-separated, in HashMap
                // order. With one cid, content shows that cid and its count, or falls back to the
                // first item's content when the cid is empty.
                if (photoList.size() > 1) {
                    newMergeItem.context = more.replace("{0}", photoList.keySet().toString()
                            .replace("[", "").replace("]", ""));
                } else {
                    String signal = context.getString(ResHelper.getStringResIDByName(context, "msg_lib_upload_photo_signal"));
                    newMergeItem.context = signal.replace("{0}", newMergeItem.videoCid).replace("{1}", "" + photoList.get(newMergeItem.videoCid));
                    if (TextUtils.isEmpty(newMergeItem.videoCid) && orgItem != null) {
                        newMergeItem.context = orgItem.context;
                    }
                }
                MsgLog.i(TAG, "merge upload msg: " + newMergeItem.context);
            } // ~ else
        } // ~ if (validList != null)
        return newMergeItem;
    }

    /**
     * 根据消息中的action_name重新分类消息
     *
     * @param actionName 消息中的action_name
     * @return follow, member, album
     */
    private static String getSubScopeFromActionName(String actionName) {

        if ("follow_video".equalsIgnoreCase(actionName) || "unfollow_video".equalsIgnoreCase(actionName)
                || "new_video_update".equalsIgnoreCase(actionName)) {
            actionName = "follow";
        } else if ("album_img_upload".equalsIgnoreCase(actionName) || "album_img_delete".equalsIgnoreCase(actionName)) {
            actionName = "album";
        } else if ("album_login".equalsIgnoreCase(actionName) || "album_logout".equalsIgnoreCase(actionName)) {
            actionName = "member";
        }
        return actionName;
    }

    private static String getDetail(String content, String detail) {
        if (TextUtils.isEmpty(detail)) {
            return content;
        } else {
            return detail;
        }
    }

    public static void sendMsg2StatusBarMsgCnt(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.message.center.REFRESH_MSG_CNT");
        sendFilterBroadcast(context, intent);
    }

    public static void setMsg2GetStatusBarStatus(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.message.center.GET_STATUS_BAR_STATUS");
        sendFilterBroadcast(context, intent);
    }

    public static void sendMsg2WaitProcess(Context context, PushMsgItem item) {
        Intent intent = new Intent();
        if ("video".equalsIgnoreCase(item.pushPlat)) {
            intent.setAction("com.lanvenex.message.center.CAN_PROCESS_VIDEO_MESSAGE");
        } else if ("photo".equalsIgnoreCase(item.pushPlat)) {
            intent.setAction("com.lanvenex.message.center.CAN_PROCESS_PHOTO_MESSAGE");
        } else {
            return;
        }
        intent.putExtra("app_path", item.appPath);
        intent.putExtra("action_name", item.actionName);
        sendFilterBroadcast(context, intent);
    }


    private static void sendFilterBroadcast(Context context, Intent intent) {
        if (context == null) {
            MsgLog.d(TAG, "sendFilterBroadcast, context is null");
            return;
        }

        // Index 0 of the returned array is taken as the top package name.
        String packageName = com.lanvenex.utils.app.AppUtils.getRunningTopActivity(context)[0];
        MsgFilterMng.MsgFilterType filter = MsgFilterMng.getInstance().getFilterType();
        MsgLog.i(TAG, "sendFilterBroadcast" +
                ", filter: " + filter +
                ", packageName: " + context.getPackageName() + ", top package: " + packageName +
                ", action: " + intent.getAction());

        // When this app is not in the foreground on a KT box, the launcher is the target.
        // Otherwise broadcasts stay in this package, and they are left open to other apps only
        // when the filter is ALL and the message center is installed.
        if (!TextUtils.equals(packageName, context.getPackageName()) && TvBaseHelper.isKTBOX()) {//当前APP不在前台且为KT盒子时发给桌面
            intent.setPackage("com.lanvenex.launcher");
        } else {
            if (filter != MsgFilterMng.MsgFilterType.ALL) {
                intent.setPackage(context.getPackageName());
            } else {
                if (!AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                    intent.setPackage(context.getPackageName());
                }
            }
        }
        // Receivers use from_package_name to tell which app sent the broadcast, since open
        // broadcasts may come from several apps.
        intent.putExtra("from_package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }


    private static void sendFilterBroadcast2video(Context context, Intent intent) {
        if (context == null) {
            MsgLog.d(TAG, "sendFilterBroadcast2video, context is null");
            return;
        }
        MsgFilterMng.MsgFilterType filter = MsgFilterMng.getInstance().getFilterType();
        MsgLog.d(TAG, "sendFilterBroadcast2video"
                + ", filter: " + filter
                + ", packageName: " + context.getPackageName());

        if (filter != MsgFilterMng.MsgFilterType.ALL) {
            intent.setPackage(context.getPackageName());
        } else {
            if (!AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                intent.setPackage(context.getPackageName());
            } else {
                // If getPkgName returns neither package, the intent goes out with no package set.
                if ("com.lanvenex.tvvideo".equals(getPkgName(context))) {
                    intent.setPackage("com.lanvenex.tvvideo");
                } else if ("com.lanvenex.video".equals(getPkgName(context))) {
                    intent.setPackage("com.lanvenex.video");
                }
            }
        }
        context.sendBroadcast(intent);
    }

    private static String getPkgName(Context context) {
        // tvvideo takes priority. When it is not installed, video is returned without checking
        // whether video is installed.
        return AppUtils.getInstalledAppInfo(context, "com.lanvenex.tvvideo") ? "com.lanvenex.tvvideo" : "com.lanvenex.video";
    }

    /**
     * 清除vip消息
     *
     * @param context
     */
    public static void clearVipMsg(Context context) {
        PushMsgProviderHelper.deleteVipMsgItem(context);
        sendMsg2StatusBarMsgCnt(context);
        checkRedDotState(context);
    }

    /**
     * 清除非本地的vip消息
     *
     * @param context
     */
    public static void clearVipMsgWithoutLocalVipMsg(Context context) {
        PushMsgProviderHelper.deleteVipMsgItemWithoutLocalVipMsg(context);
        sendMsg2StatusBarMsgCnt(context);
        checkRedDotState(context);
    }

    /**
     * 没有未读视频消息时，重置红点状态
     *
     * @param context
     */
    public static void checkRedDotState(Context context) {
        if (PushMsgProviderHelper.queryUnreadMsgCount(context, "video", 0) <= 0) {
            AppUtils.updateRedDotStatus(context, 0);
        }
    }
}
