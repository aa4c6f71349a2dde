package com.lanvenex.msg.lib;

import report.ReportProperties;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgMng;
import app.report6.ReportUtil;
import com.lanvenex.msg.lib.utils.AppUtils;
import com.lanvenex.msg.lib.utils.ConfigMng;
import com.lanvenex.msg.lib.utils.JsonUtils;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.tencent.odk.OdkStatReportStrategy;
import com.tencent.oma.push.notify.callback.MessageCallback;
import com.tencent.qqlivetv.model.stat.StatUtil;

import com.lanvenex.video.logic.stat.StatHelper;
import java.lang.ref.WeakReference;
import java.util.Properties;

/**
 * CallBack处理
 *
 */
public class PushMsgCallBack implements MessageCallback {
    /**
     * Receives raw push payloads, reports a receive event for each recognised message, then routes
     * it by scope and action name on the handler's thread.
     */
    private final String TAG = "PushMsgCallBack";

    private static PushMsgCallBack mInstance = null;

    private WeakReference<Context> contextWeakReference;

    private MsgCallBackHandler mMsgCallBackHandler;

    /**
     * 消息过滤类型
     */
    private MsgFilterMng.MsgFilterType filter;

    private PushMsgCallBack() {

    }

    /**
     * Must be called before messages arrive: until then onMessage returns early, and the handler
     * is created here, so every later post depends on this call.
     */
    public void setContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
        mMsgCallBackHandler = new MsgCallBackHandler(this);
    }

    public static synchronized PushMsgCallBack getInstance() {
        if (mInstance == null) {
            mInstance = new PushMsgCallBack();
        }
        return mInstance;
    }

    @Override
    public void onMessage(byte[] bytes) {

        try {
            // Decoding is fixed to UTF-8; a null payload throws here and is swallowed by the catch
            // below.
            String data = new String(bytes, "utf-8");

            MsgLog.i(TAG, "hsjmsg PushMsgCallBack onMessage data: " + data);

            // Messages are dropped silently when the payload is empty or the context has been
            // collected.
            if (TextUtils.isEmpty(data)
                    || contextWeakReference == null || contextWeakReference.get() == null) {
                return;
            }

            final Context context = contextWeakReference.get();

            final PushMsgItem itemType = PushMsgItem.parseCommonMsg(data);

            // 统计初始化
            ReportUtil.initAppInfo(context);

            StatHelper.setDebugEnable(true);

            // filter still holds the value read while handling the previous typed message, so on
            // the first message it is null and this block is skipped.
            if (filter == MsgFilterMng.MsgFilterType.ALL) {
                // 接收全部消息且消息中心已安装时，在此处初始化上报配置
                if (AppUtils.getInstalledAppInfo(context, "com.lanvenex.message.center")) {
                    StatHelper.setAppKey(AppUtils.getAppKey(context));
                    StatHelper.setInstallChannel(ConfigMng.getInstance(context).getChnnlId());
                    StatHelper.setStatSendStrategy(context, OdkStatReportStrategy.INSTANT);
                }
            }

            // A plain substring match, so any payload containing this text anywhere takes this
            // branch and skips typed parsing and the msgtype 7 forwarding.
            if (TextUtils.indexOf(data, "vip_recommend_msg") >= 0) {

                MsgLog.i(TAG, "hsjmsg vip_recommend_msg receive");

                Properties prop = new Properties();

                // The Properties created above is replaced at once by the common set.
                prop = ReportProperties.create();
                prop.setProperty("page", "msgreceiver");
                prop.setProperty("module", "msgreceiver");
                prop.setProperty("action", "receive");
                prop.setProperty("msg_id", "");
                prop.setProperty("marquee_flag", "");
                prop.setProperty("action_name", "vip_recommend_msg");
                prop.setProperty("scope", "video");
                prop.setProperty("msgtype", "6");
                prop.setProperty("app_path", "");
                prop.setProperty("event_name", "message_receive_check");

                StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);

                mMsgCallBackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MsgStreamMng.processVipMsg(context, data);
                    }
                });
            } else {
                // msgtype为7的消息转发给tvvideo
                if (JsonUtils.parseJson(data, "msgtype") == Integer.valueOf(7)) {
                    MsgStreamMng.sendMsg2Tvvideo(context, data);
                }

                if (itemType != null) {
                    // The filter is refreshed here, before the post, and the posted task reads the
                    // field when it runs, so a later message may change it first.
                    filter = MsgFilterMng.getInstance().getFilterType();

                    MsgLog.i(TAG, "hsjmsg parse push scope:" + itemType.pushPlat + ", filter: " + filter + ", msgType: " + itemType.msgType);

                    Properties prop = ReportProperties.create();
                    prop.setProperty("page", "msgreceiver");
                    prop.setProperty("module", "msgreceiver");
                    prop.setProperty("action", "receive");
                    prop.setProperty("msg_id", itemType.msgId != null ? itemType.msgId : "");
                    prop.setProperty("marquee_flag", itemType.marqueeFlag != null ? itemType.marqueeFlag : "");
                    prop.setProperty("action_name", itemType.actionName);
                    prop.setProperty("scope", itemType.pushPlat);
                    prop.setProperty("msgtype", "" + itemType.msgType);
                    prop.setProperty("app_path", AppUtils.getJumpUri(itemType));
                    prop.setProperty("event_name", "message_receive_check");

                    StatHelper.trackCustomEventProxy(context, "pushservices_auto_uastream", prop);

                    mMsgCallBackHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A true result means the message was filtered out; app_dialog_msg is
                            // still routed below even when filtered.
                            if (MsgStreamMng.msgFilterProcess(context, filter, itemType, data)) {

                                // 被过滤的消息直接return，app_dialog_msg 除外
                                if (!TextUtils.equals("app_dialog_msg", itemType.actionName)) {
                                    MsgLog.i(TAG, "PushMsgCallBack onMessage return");
                                    return;
                                }
                            }

                            // Scope and action names are compared ignoring case. Video and
                            // unrecognised scopes light the red dot; album does not.
                            if ("video".equalsIgnoreCase(itemType.pushPlat)) {
                                if ("follow_video".equalsIgnoreCase(itemType.actionName)
                                        || "unfollow_video".equalsIgnoreCase(itemType.actionName) ||
                                        "new_video_update".equalsIgnoreCase(itemType.actionName)) {
                                    // 追剧消息交由服务合并处理
                                    if (PushMsgService.getInstance() != null) {
                                        // Follow, unfollow and update messages are handed to the
                                        // running service for merging and are dropped if no
                                        // service instance exists.
                                        PushMsgService.getInstance().mergeVideoMessages(data);
                                    }
                                } else {
                                    /* RT=0 的系统运营消息单独处理，其余按通用消息处理 */

                                    if (itemType.reportType == 0 && "system_operator_msg".equalsIgnoreCase(itemType.actionName)) {
                                        MsgStreamMng.processMsgNotRT(context, itemType, data);
                                    } else {
                                        MsgStreamMng.processCommonMsg(context, itemType, data);
                                    }
                                }

                                AppUtils.updateRedDotStatus(context, 1);

                            } else if ("album".equalsIgnoreCase(itemType.pushPlat)) {
                                PushMsgItem itemPhoto = PushMsgItem.parsePhotoMsg(data);

                                // The returned id is kept as the stored message's row id so the
                                // managed entry points at the record sendMsgDirect created.
                                int id = MsgStreamMng.sendMsgDirect(context, itemType.actionName, data, itemPhoto, true);

                                // 只有 marquee_flag=on，才加入到消息管理
                                if ("on".equalsIgnoreCase(itemType.marqueeFlag)) {
                                    if (itemPhoto != null) {
                                        MsgLog.d(TAG, "parse push ablum message:" + itemPhoto.toLogString());

                                        itemPhoto.dbRowId = id;

                                        PushMsgMng.getInstance(context).addMsg(itemPhoto);

                                        if (PushMsgService.getInstance() != null) {
                                            // 激活
                                            PushMsgService.getInstance().triggerShowMsg();
                                        }
                                    }
                                }

                            } else {
                                MsgStreamMng.processCommonMsg(context, itemType, data);

                                AppUtils.updateRedDotStatus(context, 1);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            MsgLog.i(TAG, "PushMsgCallBack onMessage  exception: " + e.getMessage());
        }
    }

    /**
     * Holds its owner weakly so queued work does not keep the callback alive; messages sent to it
     * carry no work and are ignored.
     */
    private static class MsgCallBackHandler extends Handler {
        private WeakReference<PushMsgCallBack> mRef;

        public MsgCallBackHandler(PushMsgCallBack callback) {
            mRef = new WeakReference<PushMsgCallBack>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMsgCallBack service = mRef.get();
            if (service == null) {
                return;
            }
        }
    }
}
