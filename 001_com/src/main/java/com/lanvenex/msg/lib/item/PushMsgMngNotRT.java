/*
 * Keeps a single newest-first queue of push messages that carry a jump URI or app path, mirrored
 * into its own preferences file as a string set after every change. getInstance builds the manager
 * and reloads the queue through restoreData. addMsg, getFirstMsg, removeReadMsg and clearData
 * change the queue under the instance lock and then persist it, while getCurrentMsg peeks at the
 * head without removing it. The compatible and timeless lists use the same preferences file and
 * keys as PushMsgMng, but are stored here as string sets rather than "@@"-joined strings.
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

public class PushMsgMngNotRT {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built manager.
     */
    private static volatile PushMsgMngNotRT instance = null;
    private ArrayList<PushMsgItem> msgList = null;
    private WeakReference<Context> contextWeakReference;
    /**
     * A different file from PushMsgMng's, so clearData here leaves that manager's messages alone.
     */
    private final String SHAREDPREFERENCE_NAME = "notrt_shared_reference";
    private final String MESSAGE_KEY_NAME = "message_key_data_set";
    private final String MULTI_VERISON_SHARED_NAME = "multi_version_shared";
    private final String MSG_COMPATIBLE_KEY = "msg_compatible_key";
    private final String MSG_TIMELESS_KEY = "msg_timeless_key";
    private static final String TAG = "PushMsgMngNotRT";
    /**
     * Same trimming bound as in PushMsgMng: after addMsg the queue holds at most 30 items.
     */
    private static final int MSG_OPERATOR_COUNT_MAX = 29;

    private PushMsgMngNotRT() {
    }

    /**
     * Keeps only the first caller's Context, held weakly, and restores the queue before publishing
     * the instance.
     */
    public static PushMsgMngNotRT getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMsgMngNotRT.class) {
                if (instance == null) {
                    PushMsgMngNotRT mng = new PushMsgMngNotRT();
                    mng.contextWeakReference = new WeakReference<>(context);
                    mng.restoreData();
                    instance = mng;
                }
            }
        }
        return instance;
    }

    /**
     * Accepts an item only when jumpUri or appPath is non-empty. A queue of 30 is cut to 29 before
     * the new item goes to index 0, and the result is saved at once.
     */
    public synchronized void addMsg(PushMsgItem item) {

        MsgLog.d(TAG, "PushMsgMngNotRT addMsg start");
        if (item != null && (!TextUtils.isEmpty(item.jumpUri) || !TextUtils.isEmpty(item.appPath))) {
            if (msgList == null) {
                msgList = new ArrayList<>();
            }
            if (msgList.size() > MSG_OPERATOR_COUNT_MAX) {
                msgList.subList(MSG_OPERATOR_COUNT_MAX, msgList.size()).clear();
            }
            msgList.add(0, item);
            saveData();
            MsgLog.d(TAG, "PushMsgMngNotRT addMsg end");
        } else {
            MsgLog.d(TAG, "PushMsgMngNotRT addMsg return");
        }
    }

    /**
     * Removes and returns the newest message and saves the shorter queue; returns null when the
     * queue is empty.
     */
    public synchronized PushMsgItem getFirstMsg() {
        PushMsgItem item = null;
        if (msgList != null && msgList.size() > 0) {
            item = msgList.remove(0);
            saveData();
        }
        return item;
    }

    /**
     * Returns the same item getFirstMsg would, but leaves it queued and writes nothing.
     */
    public synchronized PushMsgItem getCurrentMsg() {
        if (msgList != null && msgList.size() > 0) {
           return msgList.get(0);
        }
        return null;
    }


    /**
     * Uses the same rules as PushMsgMng's general-list branches, with no photo scope. "video" with
     * "follow" removes video items with the three follow or update actions, plus non-video items
     * whose actionName is "follow". Any other scope removes items whose actionName equals
     * msgSubScope, case-insensitively. Unlike PushMsgMng, it does not first check that the queue
     * has entries.
     */
    public synchronized void removeReadMsg(String msgScope, String msgSubScope) {
        MsgLog.d(TAG, "msgScope:" + msgScope + ", msgSubScope: " + msgSubScope);
        if (!TextUtils.isEmpty(msgScope) || !TextUtils.isEmpty(msgSubScope)) {
            if ("video".equalsIgnoreCase(msgScope)) {
                if ("follow".equalsIgnoreCase(msgSubScope) && msgList != null) {
                    Iterator<PushMsgItem> iterator = msgList.iterator();
                    while (iterator.hasNext()) {
                        PushMsgItem item = iterator.next();
                        if ("video".equalsIgnoreCase(item.pushPlat)) {
                            if ("follow_video".equalsIgnoreCase(item.actionName)
                                    || "unfollow_video".equalsIgnoreCase(item.actionName)
                                    || "new_video_update".equalsIgnoreCase(item.actionName)) {
                                iterator.remove();
                            }
                        } else if (item.actionName.equalsIgnoreCase(msgSubScope)) {
                            iterator.remove();
                        }
                    }
                }
                saveData();
            } else {
                if (msgList != null) {
                    Iterator<PushMsgItem> iterator = msgList.iterator();
                    while (iterator.hasNext()) {
                        PushMsgItem item = iterator.next();
                        if (item.actionName.equalsIgnoreCase(msgSubScope)) {
                            iterator.remove();
                        }
                    }
                    saveData();
                }
            }
        }
    }

    /**
     * Creates the queue if it is null, then returns its length.
     */
    public int msgSize() {
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        return msgList.size();
    }

    /**
     * Parses each stored string by the platform and action read from it. The three video follow or
     * update actions use parseVideoMsgs and keep only its first item; everything else uses
     * parseCommonMsg. There is no photo list here, so album entries are parsed as common messages.
     * Order is not restored, since a string set keeps none.
     */
    private void restoreData() {
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        // The queue exists even when the Context is gone.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        Set<String> strings = preferences.getStringSet(MESSAGE_KEY_NAME, null);
        if (strings != null && !strings.isEmpty()) {
            for (String pushMsg : strings) {
                PushMsgItem pushMsgItem = PushMsgItem.parseSimpleMsg(pushMsg);
                if (pushMsgItem != null && pushMsgItem.pushPlat != null) {
                    PushMsgItem item = null;
                    if ("video".equalsIgnoreCase(pushMsgItem.pushPlat)) {
                        if ("follow_video".equalsIgnoreCase(pushMsgItem.actionName)
                                || "unfollow_video".equalsIgnoreCase(pushMsgItem.actionName)
                                || "new_video_update".equalsIgnoreCase(pushMsgItem.actionName)) {
                            ArrayList<PushMsgItem> itemsList = PushMsgItem.parseVideoMsgs(pushMsg);
                            if (itemsList != null && itemsList.size() > 0) {
                                item = itemsList.get(0);
                            }
                        } else {
                            item = PushMsgItem.parseCommonMsg(pushMsg);
                        }
                    } else {
                        item = PushMsgItem.parseCommonMsg(pushMsg);
                    }
                    if (item != null) {
                        msgList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Clears every key in this manager's file with apply, which returns before the disk write,
     * then empties the queue. Without a live Context, neither the file nor the queue is cleared.
     */
    public synchronized void clearData() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        if (msgList != null) {
            msgList.clear();
        }
    }

    /**
     * Always stores the set, even an empty one, whereas PushMsgMng clears its file when both its
     * lists are empty. apply makes the write asynchronous, and items with equal rawJson are kept
     * once.
     */
    private void saveData() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        MsgLog.d(TAG, "PushMsgMngNotRT saveData msgList.size: [" + msgList.size() + "]");
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Set<String> strings = new HashSet<>();
        for (int j = 0; j < msgList.size(); ++j) {
            PushMsgItem msgItem = msgList.get(j);
            if (msgItem != null) {
                strings.add(msgItem.rawJson);
            }
        }
        editor.putStringSet(MESSAGE_KEY_NAME, strings);
        editor.apply();
    }

    /**
     * A non-empty list is stored as a string set of raw JSON, while a null or empty list stores an
     * empty string under the same key. So the key holds a string after an empty save here or any
     * save by PushMsgMng, and a set otherwise.
     */
    public void saveCompatibleMsg(ArrayList<PushMsgItem> list) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (list == null || list.size() < 1) {
            editor.putString(MSG_COMPATIBLE_KEY, "");
            editor.apply();
            return;
        } else {
            Set<String> strings = new HashSet<>();
            for (int i = 0; i < list.size(); ++i) {
                PushMsgItem msgItem = list.get(i);
                if (msgItem != null) {
                    strings.add(msgItem.rawJson);
                }
            }
            editor.putStringSet(MSG_COMPATIBLE_KEY, strings);
            editor.apply();
        }
    }

    /**
     * getStringSet throws ClassCastException when the key holds a string, as after an empty save
     * or a save by PushMsgMng; this is caught and read as no messages. Returns null only when the
     * Context is gone.
     */
    public ArrayList<PushMsgItem> restoreCompatibleMsg() {
        ArrayList<PushMsgItem> result = new ArrayList<>();
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return null;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        Set<String> strings;
        try {
            strings = preferences.getStringSet(MSG_COMPATIBLE_KEY, null);
        } catch (ClassCastException e) {
            return result;
        }
        if (strings == null || strings.size() < 1) {
            return result;
        }
        for (String s : strings) {
            PushMsgItem msgItem = PushMsgItem.parseCommonMsg(s);
            if (msgItem != null) {
                result.add(msgItem);
            }
        }
        return result;
    }

    /**
     * Splits the cases like saveCompatibleMsg, for the timeless key: an empty string for no items,
     * a string set otherwise. Both are written asynchronously by the single apply at the end.
     */
    public void saveTimelessMsg(ArrayList<PushMsgItem> list) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (list == null || list.size() < 1) {
            editor.putString(MSG_TIMELESS_KEY, "");
        } else {
            Set<String> strings = new HashSet<>();
            for (int i = 0; i < list.size(); ++i) {
                PushMsgItem msgItem = list.get(i);
                if (msgItem != null) {
                    strings.add(msgItem.rawJson);
                }
            }
            editor.putStringSet(MSG_TIMELESS_KEY, strings);
        }
        editor.apply();
    }

    /**
     * Mirror of restoreCompatibleMsg for the timeless key. A string value, stored by an empty save
     * or by PushMsgMng, yields an empty list through the caught ClassCastException.
     */
    public ArrayList<PushMsgItem> restoreTimelessMsg() {
        ArrayList<PushMsgItem> result = new ArrayList<>();
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return null;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        Set<String> strings;
        try {
            strings = preferences.getStringSet(MSG_TIMELESS_KEY, null);
        } catch (ClassCastException e) {
            return result;
        }
        if (strings == null || strings.size() < 1) {
            return result;
        }
        for (String s : strings) {
            PushMsgItem msgItem = PushMsgItem.parseCommonMsg(s);
            if (msgItem != null) {
                result.add(msgItem);
            }
        }
        return result;
    }
}
