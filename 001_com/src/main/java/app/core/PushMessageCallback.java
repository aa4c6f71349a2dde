/*
 * Receives push messages from the WSS channel. onMessage parses the raw JSON, sends VIP
 * recommendations to a worker thread and raises an app-update broadcast for msgtype 7. It then
 * posts the parsed item to the handler, where dispatchPushMessage routes it by push platform to
 * MsgStreamMng, PushController or the event bus. attachContext must be called before any of this:
 * until then contextRef is null and onMessage drops every message. The two-argument onMessage
 * hands messages to ConfigWssChannelDispatcher.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.msg.ActionValueParser;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgManager;
import com.lanvenex.msg.lib.utils.MsgFilterMng;
import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.transmissionsdk.api.ConfigWssChannelDispatcher;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class PushMessageCallback implements IConfigWssChannelEvent {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PushMessageCallback instance;
    /**
     * Held weakly; once the context is collected, onMessage drops messages because get() returns
     * null.
     */
    private WeakReference<Context> contextRef;
    private Handler handler;
    private MsgFilterMng.MsgFilterType filterType;

    private PushMessageCallback() {
    }

    public static synchronized PushMessageCallback getInstance() {
        if (instance == null) {
            instance = new PushMessageCallback();
        }
        return instance;
    }

    private boolean isSpecialPushType(PushMsgItem msgItem) {
        // True only for broadcast items with materialType 5 whose adTipsType is 2, 3 or 7;
        // dispatchPushMessage posts such items to the event bus.
        if (msgItem != null && msgItem.broadcast && msgItem.materialType == 5) {
            int subMsgType = msgItem.adTipsType;
            if (subMsgType == 2 || subMsgType == 3 || subMsgType == 7) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> businessTypes() {
        // The single business type this callback subscribes to.
        final String MSG_TYPE_TEST = "push_operational_msg";
        List<String> ret = new LinkedList<>();
        ret.add(MSG_TYPE_TEST);
        return ret;
    }

    public void attachContext(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Handler() binds to the looper of the thread that calls attachContext, so that thread
        // needs a looper, and every dispatch later runs on it.
        this.handler = new Handler();
    }

    @Override
    public void onConnected(TransmissionException exception) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("PushMsgCallBack", "pushmsg onConnected TransmissionException:" + exception);
        }
    }

    @Override
    public void onDisconnected() {
        // 连接关闭
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("PushMsgCallBack", "pushmsg websocket onDisconnected");
        }
    }

    private void dispatchPushMessage(Context context, PushMsgItem msgItem, String data) {
        // When MsgStreamMng takes the message, dispatch stops here, except for app_dialog_msg
        // items, which go on through the routing below.
        if (MsgStreamMng.dispatchMessage(context, filterType, msgItem, data)) {
            if(!TextUtils.equals("app_dialog_msg", msgItem.actionName)) {
                PushLog.logInfo("PushMsgCallBack", "PushMsgCallBack onMessage return");
                return;
            }
        }

        if (isSpecialPushType(msgItem)) {
            PushMsgPostEvent msgPostEvent = new PushMsgPostEvent();
            msgPostEvent.msgItem = msgItem;
            InterfaceTools.getEventBus().post(msgPostEvent);
        }

        // Routing by pushPlat: "video" goes to follow/update merging, system operator actions or
        // common handling; "album" is parsed again as a photo message; an empty or any other value
        // gets common handling.
        if (!TextUtils.isEmpty(msgItem.pushPlat) && "video".equalsIgnoreCase(msgItem.pushPlat)) {
            if ("follow_video".equalsIgnoreCase(msgItem.actionName) || "unfollow_video".equalsIgnoreCase(msgItem.actionName)
                    || "new_video_update".equalsIgnoreCase(msgItem.actionName)) {
                // Follow, unfollow and update messages are merged only once PushController is
                // initialized; before that they go nowhere.
                if (PushController.getInstance().isInitialized()) {
                    PushController.getInstance().mergeVideoMessagesAsync(data);
                }
            } else if (msgItem.reportType == 0 && "system_operator_msg".equalsIgnoreCase(msgItem.actionName)) {
                MsgStreamMng.processNewAction(context, msgItem, data);
            } else {
                MsgStreamMng.processCommonMsg(context, msgItem, data);
            }

            // A non-zero inMc sets the red-dot status to 1, here and in the default branch but not
            // for album messages.
            if (msgItem.inMc != 0) {
                PluginAppUtils2.sendRedDotStatus(context, 1);
            }
        } else if (!TextUtils.isEmpty(msgItem.pushPlat) && "album".equalsIgnoreCase(msgItem.pushPlat)) {
            PushMsgItem msg = PushMsgItem.parsePhotoMsg(data);
            // The album message is always sent directly; its returned flag becomes the display
            // flag only when the marquee flag is "on" and photo parsing succeeded.
            int flag = MsgStreamMng.sendMsgDirect(context, msgItem.actionName, data, msg, true);
            if ("on".equalsIgnoreCase(msgItem.marqueeFlag) && msg != null) {
                PushLog.logDebug("PushMsgCallBack", "parse push ablum message:" + msg.toLogString());
                msg.displayFlag = flag;
                PushMsgManager.getInstance(context).addMsg(msg);

                if (PushController.getInstance().isInitialized()) {
                    PushController.getInstance().triggerShowMsg();
                }
            }
        } else {
            MsgStreamMng.processCommonMsg(context, msgItem, data);
            if (msgItem.inMc != 0) {
                PluginAppUtils2.sendRedDotStatus(context, 1);
            }
        }
    }

    @Override
    public void onMessage(String data) {
        try {
            PushLog.logInfo("PushMsgCallBack", "hsjmsg PushMsgCallBack onMessage data: " + data);

            // Empty data or a lost context drops the message without a log beyond the line above.
            if (!TextUtils.isEmpty(data) && this.contextRef != null && this.contextRef.get() != null) {
                final Context context = this.contextRef.get();

                PushMsgItem msgItem = PushMsgItem.parseCommonMsg(data);

                // A plain substring match on the raw text; it runs before the msgItem null check,
                // so a VIP message is handled even if common parsing failed.
                if (TextUtils.indexOf(data, "vip_recommend_msg") >= 0) {
                    PushLog.logInfo("PushMsgCallBack", "hsjmsg vip_recommend_msg receive");
                    ThreadPoolUtils.execTask(() -> handleVipRecommend(context, data));
                    return;
                }

                if (ActionValueParser.getJsonValue(data, "msgtype") == Integer.valueOf(7)) {
                    MsgStreamMng.sendAppUpdateBroadcast(context, data);
                }

                if (msgItem != null) {
                    // The filter type is captured per message and set on the handler thread just
                    // before that message is dispatched.
                    final MsgFilterMng.MsgFilterType msgFilterType = MsgFilterMng.getInstance().getFilterType();
                    PushLog.logInfo("PushMsgCallBack", "hsjmsg parse push scope:" + msgItem.pushPlat + ", filter: " + msgFilterType + ", msgType: " + msgItem.msgType);
                    // Dispatch runs later on the handler's thread, so MsgStreamMng, PushController
                    // and event-bus calls happen there, not on the channel's callback thread.
                    handler.post(() -> {
                        filterType = msgFilterType;
                        dispatchPushMessage(context, msgItem, data);
                    });
                }
            }
        } catch (Exception e) {
            // Catches exceptions from parsing and the checks above; an exception thrown inside the
            // posted runnable is not caught here.
            e.printStackTrace();
            PushLog.logInfo("PushMsgCallBack", "PushMsgCallBack onMessage  exception: " + e.getMessage());
        }
    }

    private static void handleVipRecommend(Context ctx, String data) {
        MsgStreamMng.processVipMsg(ctx, data);
    }

    @Override
    public void onMessage(String businesType, String data) {
        ConfigWssChannelDispatcher.dispatchMessage(this, businesType, data);
    }
}
