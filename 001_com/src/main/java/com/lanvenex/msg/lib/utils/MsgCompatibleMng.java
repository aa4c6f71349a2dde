/*
 * Holds push messages the client may not yet handle: a first-in first-out list of timeless
 * messages, and a map of messages keyed by appPath that are waiting for an answer, with a tick
 * counter per appPath. addWaitMsg registers a message with its counter at 0. getWaitMsg takes it
 * back out when an answer arrives. Each setAppPathTime call advances every counter, and once a
 * counter passes 15 the message is removed and sent directly with an upgrade tip appended.
 * isNewAction checks an action name against a built-in set of supported actions.
 */
package com.lanvenex.msg.lib.utils;

import com.lanvenex.utils.ui.ResHelper;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgStreamMng;
import com.lanvenex.msg.lib.PushMsgService;
import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.msg.lib.item.PushMsgMng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 消息兼容性模块，处理消息到来的时候，客户端版本暂不兼容的情况
 */
public class MsgCompatibleMng {

    public final String TAG = "MsgCompatibleMng";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MsgCompatibleMng instance = null;

    /**
     * 存放收到的无时间区分的消息
     */
    private ArrayList<PushMsgItem> timelessMsgLst;

    /**
     * 已支持上报的action集合
     */
    private Set<String> actionSet;

    /**
     * 存放暂未处理的消息对象
     */
    private Map<String, PushMsgItem> msgProcessMap;

    /**
     * 由于采用了定时的方式进行未响应消息的超时处理，需要记录消息的appPath及其初始化的时间，
     * 在规定时间内，如果没有收到响应，那么认为此客户端暂不兼容对应消息。
     */
    private Map<String, Integer> appPathTime;

    /**
     * initData fills every collection here, so the null checks in the accessors only matter if a
     * field is nulled later.
     */
    private MsgCompatibleMng() {
        initData();
    }

    /**
     * 取出无时间区分的消息
     *
     * @return PushMsgItem
     */
    public synchronized PushMsgItem getTimelessMsg() {
        PushMsgItem data = null;
        if (null != timelessMsgLst && timelessMsgLst.size() >= 1) {
            // Removing index 0 returns messages in the order they were added. The result is null
            // when the list is empty.
            data = timelessMsgLst.remove(0);
        }
        return data;
    }

    /**
     * 获取无时间区分的消息的数量
     *
     * @return int
     */
    public synchronized int getTimelessSize() {
        int size = 0;
        if (null != timelessMsgLst && timelessMsgLst.size() >= 1) {
            size = timelessMsgLst.size();
        }
        return size;
    }

    /**
     * 添加无时间区分的消息对象
     *
     * @param msgItem the msg
     */
    public synchronized void addTimelessMsg(PushMsgItem msgItem) {
        if (null == timelessMsgLst) {
            timelessMsgLst = new ArrayList<>();
        }
        timelessMsgLst.add(msgItem);
    }

    /**
     * 根据应用信息获取消息
     *
     * @param appPath the appPath
     * @return PushMsgItem
     */
    public synchronized PushMsgItem getWaitMsg(String appPath) {
        PushMsgItem data = null;
        if (null != msgProcessMap && !TextUtils.isEmpty(appPath)) {
            if (msgProcessMap.containsKey(appPath)) {
                // The appPathTime entry is dropped as well, so a message that was answered is
                // never timed out later by setAppPathTime. The result is null for an empty or
                // unknown appPath.
                data = msgProcessMap.remove(appPath);
                appPathTime.remove(appPath);
            }
        }
        return data;
    }

    /**
     * 加入待处理的消息队列
     *
     * @param msgItem the msg
     * @return true, 加入队列成功， 否则加入失败
     */
    public synchronized boolean addWaitMsg(PushMsgItem msgItem) {
        boolean suc = false;
        if (null == msgProcessMap) {
            msgProcessMap = new HashMap<>();
        }
        if (null == appPathTime) {
            appPathTime = new HashMap<>();
        }
        // A message whose appPath is already waiting replaces the earlier one and restarts its
        // counter at 0. An item that is null or has an empty appPath is rejected with false.
        if (null != msgItem && !TextUtils.isEmpty(msgItem.appPath)) {
            msgProcessMap.put(msgItem.appPath, msgItem);
            appPathTime.put(msgItem.appPath, 0);
            suc = true;
        }
        return suc;
    }

    /**
     * 获取待处理的消息列表的大小
     *
     * @return int
     */
    public synchronized int getAppPathTimeSize() {
        return null == appPathTime ? 0 : appPathTime.size();
    }

    /**
     * 获取等待处理的消息列表
     *
     * @return 等待处理的消息列表
     */
    public synchronized ArrayList<PushMsgItem> getAppPathList() {
        // Returns a new list, so callers can iterate it without holding the lock. Its order
        // follows HashMap iteration, which is unspecified.
        ArrayList<PushMsgItem> retLst = new ArrayList<>();
        if (null != msgProcessMap && msgProcessMap.size() >= 1) {
            for (String key : msgProcessMap.keySet()) {
                PushMsgItem msgItem = msgProcessMap.get(key);
                if (null != msgItem) {
                    retLst.add(msgItem);
                }
            }
        }
        return retLst;
    }

    /**
     * Each call is one tick. A counter is added at 0 and raised on calls 1 to 16 up to 16, and on
     * call 17 the test 16 > 15 times the message out. The return value is true while any entry is
     * still waiting, so the caller knows to keep ticking.
     */
    public synchronized boolean setAppPathTime(Context ctx) {
        MsgLog.d(TAG, "setAppPathTime");
        boolean retFlag = false;
        if (null != appPathTime && appPathTime.size() >= 1) {
            Iterator<Map.Entry<String, Integer>> iterator = appPathTime.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Integer> item = iterator.next();
                int time = item.getValue();
                String appPath = item.getKey();
                if (time > 15) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the map is being walked.
                    iterator.remove();
                    // 需要根据appPath找到对应的消息，并将其发送给业务方，提示其进行更新
                    PushMsgItem msgItem = msgProcessMap.remove(appPath);
                    if (null != msgItem) {
                        // Since the flag is set to 1 just above, the branch below runs for every
                        // timed-out message: it clears appPath and jumpUri so the message goes
                        // down the direct-send path.
                        msgItem.isCanProcess = 1;

                        // 消息超时没有回复，认为平台暂不支持此方式，直接走发送到产品模块的流程
                        if (msgItem.isCanProcess > 0) {
                            //尝试直接给应用发送更新消息
                            msgItem.appPath = "";
                            msgItem.jumpUri = "";
                            // The message's own tip is used when present, and otherwise the
                            // msg_lib_version_upgrade_tip string resource. It is appended in
                            // parentheses, turning "text" into "text (tip)".
                            String commtips = msgItem.commTips;
                            if (TextUtils.isEmpty(commtips)) {
                                commtips = ctx.getString(ResHelper.getStringResIDByName(ctx,
                                        "msg_lib_version_upgrade_tip"));
                            }
                            msgItem.context = msgItem.context + " (" + commtips + ")";
                        }
                        // The returned int is stored as dbRowId below for marquee messages.
                        int nRet = MsgStreamMng.sendMsgDirect(ctx, msgItem.actionName, msgItem.rawJson, msgItem, true);

                        // 如果该消息是跑马灯消息的话，需要手动触发一次消息展现,并要加入到消息队列中
                        if ("on".equalsIgnoreCase(msgItem.marqueeFlag)) {
                            MsgLog.d(TAG, "setAppPathTime timeout message:" + msgItem.toLogString());
                            msgItem.dbRowId = nRet;
                            PushMsgMng.getInstance(ctx).addMsg(msgItem);

                            // The trigger is skipped when no PushMsgService instance exists, and
                            // the message then stays queued.
                            if (null != PushMsgService.getInstance()) {
                                // 直接触发展示机制
                                PushMsgService.getInstance().triggerShowMsg();
                            }
                        }
                    }
                } else {
                    // An entry that has not timed out keeps the loop reporting that messages are
                    // still pending.
                    retFlag = true;
                    item.setValue(time + 1);
                }
            }
        }
        return retFlag;
    }

    public static MsgCompatibleMng getInstance() {
        if (instance == null) {
            synchronized (MsgCompatibleMng.class) {
                if (instance == null) {
                    instance = new MsgCompatibleMng();
                }
            }
        }
        return instance;
    }

    /**
     * 判断对应action是否不在已支持的action集合中
     *
     * @param actionName the actionName
     * @return boolean
     */
    public boolean isNewAction(String actionName) {
        // Returns false for a null or empty name, and true only for a non-empty name missing from
        // actionSet.
        boolean bRet = false;
        if (actionSet == null) {
            initData();
        }
        if (!TextUtils.isEmpty(actionName)) {
            if (!actionSet.contains(actionName)) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Only fields that are still null are filled, so calling it again never clears queued messages
     * or pending entries.
     */
    private void initData() {
        if (null == actionSet) {
            actionSet = new HashSet<>();
            actionSet.add("album_login");
            actionSet.add("album_logout");
            actionSet.add("album_img_upload");
            actionSet.add("album_img_delete");
            actionSet.add("follow_video");
            actionSet.add("unfollow_video");
            actionSet.add("new_video_update");
            actionSet.add("system_rom_upgrade");
            actionSet.add("app_service_upgrade");
            actionSet.add("video_apk_upgrade");
            actionSet.add("system_account_msg");
            actionSet.add("system_notify_msg");
            actionSet.add("system_operator_msg");
            actionSet.add("raldador_msg_update");
            actionSet.add("check_system_upgrade");
            actionSet.add("live_video_update");
            actionSet.add("vip_recommend_msg");
            actionSet.add("app_dialog_msg");
        }

        if (null == msgProcessMap) {
            msgProcessMap = new HashMap<>();
        }

        if (null == appPathTime) {
            appPathTime = new HashMap<>();
        }

        if (null == timelessMsgLst) {
            timelessMsgLst = new ArrayList<>();
        }
    }
}
