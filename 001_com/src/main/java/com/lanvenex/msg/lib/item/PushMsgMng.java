/*
 * Keeps a newest-first in-memory queue of push messages, split into a photo-upload list and a
 * general list, and mirrors both into one string set in SharedPreferences after every change.
 * getInstance builds the single manager and reloads that set through restoreData, which routes
 * each stored JSON string back to its list. addMsg, getFirstMsg, removeReadMsg and clearData
 * change the lists under the instance lock, and the first three persist through saveData. Reads
 * favour the photo list: pending uploads are merged into one message and handed out before any
 * general message. Two further keyed lists are saved to and restored from a second preferences
 * file as "@@"-joined JSON strings.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;
import com.lanvenex.msg.lib.MsgStreamMng;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PushMsgMng {
    /**
     * With pushPlat "album", this action routes an item into the photo list instead of the general
     * list, both in addMsg and in restoreData.
     */
    public static final String UPLOAD_PHOTO_ACTION = "album_img_upload";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built manager.
     */
    private static volatile PushMsgMng instance = null;
    /**
     * Built by restoreData before the instance is published, and afterwards only emptied, never
     * set back to null.
     */
    private ArrayList<PushMsgItem> msgList = null;
    private ArrayList<PushMsgItem> photoList = null;
    /**
     * Weak so the manager does not keep the Context alive; once it is collected, every persistence
     * step returns early and changes live only in memory.
     */
    private WeakReference<Context> contextWeakReference;
    private final String SHAREDPREFERENCE_NAME = "shared_reference";
    private final String MESSAGE_KEY_NAME = "message_key_data_set";
    /**
     * A separate file from SHAREDPREFERENCE_NAME, so clearData leaves the compatible and timeless
     * lists in place.
     */
    private final String MULTI_VERISON_SHARED_NAME = "multi_version_shared";
    private final String MSG_COMPATIBLE_KEY = "msg_compatible_key";
    private final String MSG_TIMELESS_KEY = "msg_timeless_key";
    private static final String TAG = "PushMsgMng";
    /**
     * Trim threshold: a list longer than this is cut to this many before a new head is inserted,
     * so each list holds at most 30 items after addMsg.
     */
    private static final int MSG_COUNT_MAX = 29;

    private PushMsgMng() {
    }

    /**
     * Only the first call's Context is kept, and later arguments are ignored. The manager is
     * filled by restoreData before it is assigned to the volatile field, so no thread sees it
     * before its lists are reloaded.
     */
    public static PushMsgMng getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMsgMng.class) {
                if (instance == null) {
                    PushMsgMng mng = new PushMsgMng();
                    mng.contextWeakReference = new WeakReference<>(context);
                    mng.restoreData();
                    instance = mng;
                }
            }
        }
        return instance;
    }

    /**
     * Items with an empty context field are dropped. The newest item goes to index 0, so a full
     * list loses its tail: with 30 entries, subList(29, 30) is cleared, leaving 29, and the insert
     * brings it back to 30. Every accepted item is written through saveData at once.
     */
    public synchronized void addMsg(PushMsgItem item) {
        if (item != null && !TextUtils.isEmpty(item.context)) {
            if ("album".equalsIgnoreCase(item.pushPlat) && item.actionName.equalsIgnoreCase(UPLOAD_PHOTO_ACTION)) {
                if (photoList == null) {
                    photoList = new ArrayList<>();
                }
                if (photoList.size() > MSG_COUNT_MAX) {
                    photoList.subList(MSG_COUNT_MAX, photoList.size()).clear();
                }
                photoList.add(0, item);
            } else {
                if (msgList == null) {
                    msgList = new ArrayList<>();
                }
                if (msgList.size() > MSG_COUNT_MAX) {
                    msgList.subList(MSG_COUNT_MAX, msgList.size()).clear();
                }
                msgList.add(0, item);
            }
            saveData();
        }
    }

    /**
     * The whole photo list is passed to MsgStreamMng.mergePhotoMsg and then emptied, and a
     * non-null result is returned as one message. The list is emptied before the result is
     * checked, so a null merge still drops those entries and falls through to popping the newest
     * general message. Returns null when neither list yields a message.
     */
    public synchronized PushMsgItem getFirstMsg() {
        PushMsgItem item = null;
        if (photoList != null && photoList.size() > 0 && contextWeakReference != null) {
            item = MsgStreamMng.mergePhotoMsg(contextWeakReference.get(), photoList);
            photoList.clear();
            MsgLog.d(TAG, "clear upload photo list");
            if (item != null) {
                saveData();
                return item;
            }
        }
        if (msgList != null && msgList.size() > 0) {
            item = msgList.remove(0);
            saveData();
        }
        return item;
    }

    /**
     * Nothing happens when both arguments are empty or both lists are empty. Scopes match
     * case-insensitively. For "photo", subscope "album" empties the photo list and "member"
     * removes general items whose pushPlat is "album". For "video" with subscope "follow", video
     * items with the three follow or update actions are removed, as are non-video items whose
     * actionName is "follow". Any other scope removes general items whose actionName equals
     * msgSubScope; a null msgSubScope matches nothing.
     */
    public synchronized void removeReadMsg(String msgScope, String msgSubScope) {
        MsgLog.d(TAG, "msgScope:" + msgScope + ", msgSubScope: " + msgSubScope);
        if (!TextUtils.isEmpty(msgScope) || !TextUtils.isEmpty(msgSubScope)) {
            if (photoList != null) {
                MsgLog.d(TAG, "photoList.size():" + photoList.size() + ", msgList.size(): " + msgList.size());
            }
            if ((msgList != null && msgList.size() >= 1) || (photoList != null && photoList.size() >= 1)) {
                if ("photo".equalsIgnoreCase(msgScope)) {
                    // 读取照片来源相册的照片消息
                    if ("album".equalsIgnoreCase(msgSubScope)) {
                        if (photoList != null) {
                            photoList.clear();
                        }
                    }
                    // 移除相册类的消息
                    if ("member".equalsIgnoreCase(msgSubScope) && msgList != null) {
                        Iterator<PushMsgItem> iterator = msgList.iterator();
                        while (iterator.hasNext()) {
                            PushMsgItem item = iterator.next();
                            if ("album".equalsIgnoreCase(item.pushPlat)) {
                                iterator.remove();
                            }
                        }
                    }
                    saveData();
                } else if ("video".equalsIgnoreCase(msgScope)) {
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
    }

    /**
     * Creates either list if it is null, then counts only one list: the photo list when it has
     * entries, otherwise the general list. With 3 photos and 5 general messages it returns 3, not
     * 8.
     */
    public int msgSize() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        MsgLog.d(TAG, "photoList.size():" + +photoList.size() + ", msgList.size(): " + msgList.size());
        return photoList.size() > 0 ? photoList.size() : msgList.size();
    }

    /**
     * Each entry is parsed by a parser chosen from its platform and action. Album entries use
     * parsePhotoMsg. Video entries with follow_video, unfollow_video or new_video_update use
     * parseVideoMsgs, which keeps only the first item. Everything else uses parseCommonMsg. The
     * parsed item is then sorted by the same album-plus-upload rule as addMsg. A string set keeps
     * no order, so restored lists need not be newest-first, and no trim is applied here.
     */
    private void restoreData() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        // The lists are created before this check, so a lost Context still leaves empty, non-null
        // lists.
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        Set<String> strings = preferences.getStringSet(MESSAGE_KEY_NAME, null);
        if (strings != null && !strings.isEmpty()) {
            for (String pushMsg : strings) {
                // parseSimpleMsg is used only to read pushPlat and actionName, which pick the parser
                // for the full item. Entries without a scope are skipped.
                PushMsgItem pushMsgItem = PushMsgItem.parseSimpleMsg(pushMsg);
                if (pushMsgItem != null && pushMsgItem.pushPlat != null) {
                    PushMsgItem item = null;
                    if ("album".equalsIgnoreCase(pushMsgItem.pushPlat)) {
                        item = PushMsgItem.parsePhotoMsg(pushMsg);
                    } else if ("video".equalsIgnoreCase(pushMsgItem.pushPlat)) {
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
                        if ("album".equalsIgnoreCase(item.pushPlat) && UPLOAD_PHOTO_ACTION.equalsIgnoreCase(item.actionName)) {
                            photoList.add(item);
                        } else {
                            msgList.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every key in the message file with a blocking commit, then empties both lists. With
     * no live Context it returns before touching the lists, so memory keeps its messages.
     */
    public synchronized void clearData() {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        if (photoList != null) {
            photoList.clear();
        }
        if (msgList != null) {
            msgList.clear();
        }
    }

    /**
     * Writes both lists as one set of raw JSON strings with commit, which blocks until the write
     * finishes; restoreData later splits them apart again by platform and action. Items with equal
     * rawJson are stored once. When both lists are empty, the whole file is cleared with apply
     * instead of storing an empty set.
     */
    private void saveData() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (photoList.size() < 1 && msgList.size() < 1) {
            editor.clear();
            editor.apply();
            return;
        }
        Set<String> strings = new HashSet<>();
        for (int i = 0; i < photoList.size(); ++i) {
            PushMsgItem msgItem = photoList.get(i);
            if (msgItem != null) {
                strings.add(msgItem.rawJson);
            }
        }
        for (int j = 0; j < msgList.size(); ++j) {
            PushMsgItem msgItem = msgList.get(j);
            if (msgItem != null) {
                strings.add(msgItem.rawJson);
            }
        }
        editor.putStringSet(MESSAGE_KEY_NAME, strings);
        editor.commit();
    }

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
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); ++i) {
                PushMsgItem msgItem = list.get(i);
                if (msgItem != null) {
                    builder.append(msgItem.rawJson);
                    if (i <= list.size() - 1) {
                        builder.append("@@");
                    } else if (list.size() > 0) {
                        builder.append("@@");
                    }
                }
            }
            editor.putString(MSG_COMPATIBLE_KEY, builder.toString());
            editor.apply();
        }
    }

    public ArrayList<PushMsgItem> restoreCompatibleMsg() {
        ArrayList<PushMsgItem> result = new ArrayList<>();
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return null;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        String savedMsgs = preferences.getString(MSG_COMPATIBLE_KEY, "");
        if (savedMsgs == null || savedMsgs.length() < 1 || savedMsgs.indexOf("@@") < 0) {
            return result;
        }
        String[] strings = savedMsgs.split("@@");
        if (strings == null || strings.length < 1) {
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
     * Uses the same "@@"-terminated format as saveCompatibleMsg, but writes with commit, so the
     * call returns only after the value is written.
     */
    public void saveTimelessMsg(ArrayList<PushMsgItem> list) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (list == null || list.size() < 1) {
            editor.putString(MSG_TIMELESS_KEY, "");
            editor.commit();
            return;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); ++i) {
                PushMsgItem msgItem = list.get(i);
                if (msgItem != null) {
                    builder.append(msgItem.rawJson);
                    if (i <= list.size() - 1) {
                        builder.append("@@");
                    } else if (list.size() > 0) {
                        builder.append("@@");
                    }
                }
            }
            editor.putString(MSG_TIMELESS_KEY, builder.toString());
            editor.commit();
        }
    }

    /**
     * Mirror of restoreCompatibleMsg for the timeless key: null without a Context, otherwise the
     * parsed items, which is an empty list when no "@@"-separated value is stored.
     */
    public ArrayList<PushMsgItem> restoreTimelessMsg() {
        ArrayList<PushMsgItem> result = new ArrayList<>();
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return null;
        }
        SharedPreferences preferences = contextWeakReference.get().getSharedPreferences(MULTI_VERISON_SHARED_NAME, Context.MODE_PRIVATE);
        String savedMsgs = preferences.getString(MSG_TIMELESS_KEY, "");
        if (savedMsgs == null || savedMsgs.length() < 1 || savedMsgs.indexOf("@@") < 0) {
            return result;
        }
        String[] strings = savedMsgs.split("@@");
        if (strings == null || strings.length < 1) {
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
