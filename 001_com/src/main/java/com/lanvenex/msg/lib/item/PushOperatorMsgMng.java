/*
 * Keeps a process-wide, newest-first list of operator push messages and mirrors it into a
 * SharedPreferences string set holding each item's raw JSON, so the list survives restarts. The
 * single instance is built once under a class lock and reads the stored set before it is
 * published. After that, the synchronized add, take-first and remove-read calls edit the in-memory
 * list and then rewrite the stored set, while clearData wipes the whole preferences file. All
 * storage goes through the Context captured by the first getInstance call; if that Context has
 * been collected, the preference reads and writes are skipped. Two keys in a separate preferences
 * file hold independent "compatible" and "timeless" lists, which callers save and restore whole
 * without touching the in-memory list.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 运营消息管理类，用于保存运营消息
 */

public class PushOperatorMsgMng {
    private static final String TAG = "PushOperatorMsgMng";
    private final String SHAREDPREFERENCE_NAME = "operator_shared_reference";
    private final String MESSAGE_KEY_NAME = "message_key_data_set";
    /**
     * Cap used by addMsg. A list longer than 29 is cut back to 29 before the new item is
     * prepended, so after an add it holds at most 30 items. For example, 35 restored items become
     * 29, then 30 after the add; a list of exactly 29 grows to 30.
     */
    private static final int MSG_OPERATOR_COUNT_MAX = 29;//最多保存多少条运营消息

    private final String MULTI_VERISON_SHARED_NAME = "multi_version_shared";
    private final String MSG_COMPATIBLE_KEY = "msg_compatible_key";
    private final String MSG_TIMELESS_KEY = "msg_timeless_key";

    /**
     * Holds only the Context passed on the first getInstance call, since later calls ignore their
     * argument. Once this reference is cleared, every preference read and write below is skipped.
     */
    private WeakReference<Context> contextWeakReference;

    // 基本运营消息列表
    private ArrayList<PushMsgItem> msgList = null;

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed, already restored
     * instance.
     */
    private static volatile PushOperatorMsgMng instance = null;

    private PushOperatorMsgMng() {
    }

    /**
     * Double-checked locking. The manager is built and restoreData runs on a local variable, and
     * only then is it assigned to instance. A thread passing the first unlocked check therefore
     * does not get an instance whose list is not yet restored.
     */
    public static PushOperatorMsgMng getInstance(Context context) {
        if (instance == null) {
            synchronized (PushOperatorMsgMng.class) {
                if (instance == null) {
                    PushOperatorMsgMng mng = new PushOperatorMsgMng();
                    mng.contextWeakReference = new WeakReference<>(context);
                    // 恢复需要context，因此在设置context之后进行
                    mng.restoreData();
                    instance = mng;
                }
            }
        }
        return instance;
    }

    // -------------------------------------------------- 运营消息相关接口--------------------------------------------------------
    /**
     * 添加一条运营消息
     *
     * @param msgItem
     */
    synchronized public void addMsg(PushMsgItem msgItem) {
        MsgLog.d(TAG, "PushOperatorMsgMng addMsg start");
        // Items without a jump URI are dropped and nothing is saved.
        if (msgItem == null || TextUtils.isEmpty(msgItem.jumpUri))
        {
            MsgLog.d(TAG, "PushOperatorMsgMng addMsg return");
            return;
        }
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        // subList(...).clear() drops the oldest entries at the tail, because new items always go
        // to index 0.
        if (msgList.size() > MSG_OPERATOR_COUNT_MAX) {
            msgList.subList(MSG_OPERATOR_COUNT_MAX, msgList.size()).clear();
        }
        msgList.add(0, msgItem);
        // Each add rewrites the entire stored set from the current list.
        saveData();
        MsgLog.d(TAG, "PushOperatorMsgMng addMsg end");
    }

    /**
     * 从列表中获取第一条消息，并移除
     *
     * @return PushMsgItem或null
     */
    synchronized public PushMsgItem getFirstMsg() {
        // Takes the front item, which is the most recently added one, and persists only when
        // something was removed; returns null on an empty or missing list. After a restart the
        // front is whatever the stored set yielded first, since a string set keeps no order.
        if (msgList != null && msgList.size() > 0) {
            PushMsgItem msgItem = msgList.remove(0);
            saveData();
            return msgItem;
        } else {
            return null;
        }
    }

    /**
     * 移除已读的消息
     */
    synchronized public void removeReadMsg(String msgScope, String msgSubScope) {
        MsgLog.d(TAG, "msgScope:" + msgScope + ", msgSubScope: " + msgSubScope);
        // When both scope values are empty, nothing is removed and nothing is saved.
        if (TextUtils.isEmpty(msgScope) && TextUtils.isEmpty(msgSubScope)) {
            return;
        }
        // Scope "video" removes items only when the sub-scope is "follow". It then drops
        // video-platform items with one of the three follow/update video actions, plus non-video
        // items whose action name is itself "follow". Any other sub-scope under "video" removes
        // nothing but still rewrites storage.
        if ("video".equalsIgnoreCase(msgScope)) {
            if ("follow".equalsIgnoreCase(msgSubScope) && msgList != null) {
                Iterator<PushMsgItem> iterator = msgList.iterator();
                while(iterator.hasNext()){
                    PushMsgItem eachMsg = iterator.next();
                    if ("video".equalsIgnoreCase(eachMsg.pushPlat)) {
                        if ("follow_video".equalsIgnoreCase(eachMsg.actionName)
                                || "unfollow_video".equalsIgnoreCase(eachMsg.actionName)
                                || "new_video_update".equalsIgnoreCase(eachMsg.actionName)) {
                            iterator.remove();
                        }
                    } else {
                        if (eachMsg.actionName.equalsIgnoreCase(msgSubScope)) {
                            iterator.remove();
                        }
                    }
                }
            }
            saveData();
        } else {
            // Every other scope, including an empty scope with a non-empty sub-scope, removes
            // items whose action name equals the sub-scope, ignoring case. A null sub-scope
            // matches nothing, because equalsIgnoreCase(null) returns false.
            if (msgList != null) {
                Iterator<PushMsgItem> iterator = msgList.iterator();
                while (iterator.hasNext()) {
                    PushMsgItem msgItem = iterator.next();
                    if (msgItem.actionName.equalsIgnoreCase(msgSubScope)) {
                        iterator.remove();
                    }
                }
            }
            saveData();
        }
    }
    // -------------------------------------------------- 运营消息相关接口--------------------------------------------------------

    /**
     * 从SharedPreferences文件中恢复保存的运营消息
     */
    @SuppressWarnings("unchecked")
    private void restoreData() {
        // The list is created even when no Context is available, so later calls always find a
        // non-null list.
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            Set<String> dataSet = sharedPreferences.getStringSet(MESSAGE_KEY_NAME, null);
            if (dataSet != null && !dataSet.isEmpty()) {
                Iterator<String> iterator = dataSet.iterator();
                while (iterator.hasNext()) {
                    String jo = iterator.next();
                    PushMsgItem pushMsgItem = null;
                    // A light parse first reads only the platform and action, so the right full
                    // parser can be chosen. Entries it cannot parse, or that have no platform, are
                    // skipped.
                    PushMsgItem simplePushMsg = PushMsgItem.parseSimpleMsg(jo);
                    if (simplePushMsg != null && simplePushMsg.pushPlat != null) {
                        if ("video".equalsIgnoreCase(simplePushMsg.pushPlat)
                                && ("follow_video".equalsIgnoreCase(simplePushMsg.actionName)
                                || "unfollow_video".equalsIgnoreCase(simplePushMsg.actionName)
                                || "new_video_update".equalsIgnoreCase(simplePushMsg.actionName))) {
                            // Video follow/update entries parse into a list, and only its first
                            // item is kept.
                            ArrayList<PushMsgItem> videoItem = PushMsgItem.parseVideoMsgs(jo);
                            if (videoItem != null && videoItem.size() > 0) {
                                pushMsgItem = videoItem.get(0);
                            }
                        } else {
                            pushMsgItem = PushMsgItem.parseCommonMsg(jo);
                        }
                        if (pushMsgItem != null) {
                            // Items come back in the set's iteration order, not in the
                            // newest-first order they were saved in.
                            msgList.add(pushMsgItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理消息
     *
     */
    synchronized public void clearData() {
        // editor.clear() removes every key in operator_shared_reference, not just the message set.
        // The in-memory list is cleared only when the Context is still present; otherwise both are
        // left as they are.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            if (msgList != null) {
                msgList.clear();
            }
        }
    }

    /**
     * 将运营消息保存在SharedPreferences中
     */
    @SuppressWarnings("unchecked")
    private void saveData() {
        // Without a Context nothing is written, and the in-memory change stays unsaved.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            if (msgList == null) {
                msgList = new ArrayList<>();
            }
            MsgLog.d(TAG, "PushOperatorMsgMng saveData msgList.size: [" + msgList.size() + "]");
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Null items are skipped, and items with identical raw JSON collapse into a single set
            // entry, so such duplicates come back once after a restore.
            Set<String> temSet = new HashSet<>();
            for (int i = 0; i < msgList.size(); i++) {
                PushMsgItem pushMsgItem = msgList.get(i);
                if (pushMsgItem != null) {
                    temSet.add(pushMsgItem.rawJson);
                }
            }
            editor.putStringSet(MESSAGE_KEY_NAME, temSet);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the synchronized callers are not blocked on I/O.
            editor.apply();
        }
    }

    /**
     * 保存全版本消息
     *
     * @param list 消息列表
     */
    public void saveCompatibleMsg(ArrayList<PushMsgItem> list) {
        // Not synchronized; writes to multi_version_shared, independently of msgList and of the
        // operator file.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (list != null && list.size() >= 1) {
                Set<String> tempSet = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    PushMsgItem pushMsgItem = list.get(i);
                    if (pushMsgItem != null) {
                        tempSet.add(pushMsgItem.rawJson);
                    }
                }
                editor.putStringSet(MSG_COMPATIBLE_KEY, tempSet);
            } else {
                // A null or empty list is stored as an empty String under the same key rather than
                // removing the key. restoreCompatibleMsg catches the ClassCastException that
                // getStringSet throws for that String and treats it as no data.
                editor.putString(MSG_COMPATIBLE_KEY, "");
            }
            editor.apply();
        }
    }

    /**
     * Returns null when the Context is gone, and an empty list when nothing or the empty-String
     * marker is stored. Otherwise it returns each entry that parseCommonMsg accepts, in set order.
     */
    public ArrayList<PushMsgItem> restoreCompatibleMsg() {
        ArrayList<PushMsgItem> compatibleList = new ArrayList<>();
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME,
                    Context.MODE_PRIVATE);
            Set<String> dataSet;
            try {
                dataSet = sharedPreferences.getStringSet(MSG_COMPATIBLE_KEY, null);
            } catch (ClassCastException e) {
                dataSet = null;
            }
            if (dataSet != null && dataSet.size() >= 1) {
                Iterator<String> iterator = dataSet.iterator();
                while (iterator.hasNext()) {
                    String jo = iterator.next();
                    PushMsgItem commonMsg = PushMsgItem.parseCommonMsg(jo);
                    if (commonMsg != null) {
                        compatibleList.add(commonMsg);
                    }
                }
            }
        } else {
            return null;
        }
        return compatibleList;
    }

    /**
     * Same scheme as saveCompatibleMsg, under MSG_TIMELESS_KEY in the same file, including the
     * empty-String marker for a null or empty list.
     */
    public void saveTimelessMsg(ArrayList<PushMsgItem> list) {
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (list != null && list.size() >= 1) {
                Set<String> tempSet = new HashSet<>();
                for (int i = 0; i < list.size(); i++) {
                    PushMsgItem pushMsgItem = list.get(i);
                    if (pushMsgItem != null) {
                        tempSet.add(pushMsgItem.rawJson);
                    }
                }
                editor.putStringSet(MSG_TIMELESS_KEY, tempSet);
            } else {
                editor.putString(MSG_TIMELESS_KEY, "");
            }
            editor.apply();
        }
    }

    /**
     * Mirrors restoreCompatibleMsg for the timeless key, with the same null-versus-empty-list
     * contract.
     */
    public ArrayList<PushMsgItem> restoreTimelessMsg() {
        ArrayList<PushMsgItem> timelessList = new ArrayList<>();
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME,
                    Context.MODE_PRIVATE);
            Set<String> dataSet;
            try {
                dataSet = sharedPreferences.getStringSet(MSG_TIMELESS_KEY, null);
            } catch (ClassCastException e) {
                dataSet = null;
            }
            if (dataSet != null && dataSet.size() >= 1) {
                Iterator<String> iterator = dataSet.iterator();
                while (iterator.hasNext()) {
                    String jo = iterator.next();
                    PushMsgItem commonMsg = PushMsgItem.parseCommonMsg(jo);
                    if (commonMsg != null) {
                        timelessList.add(commonMsg);
                    }
                }
            }
        } else {
            return null;
        }
        return timelessList;
    }
}
