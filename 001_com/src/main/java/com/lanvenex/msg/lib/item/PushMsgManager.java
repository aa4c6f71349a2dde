/*
 * Queues incoming push messages in memory and mirrors them to shared preferences so they survive a
 * restart. Album image-upload messages go to photoList and all others to msgList; addMsg caps each
 * list at 30, newest first, and every change rewrites the stored set of raw JSON strings. popMsg
 * drains photos first by merging them into one item, then hands out general messages one at a
 * time. A second preference file holds @@-joined compatible and timeless messages, handled apart
 * from the queues.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.video.util.AppUtils;
import app.config5.CommonCfgUtils;
import app.core.MsgStreamMng;
import app.core.PushLog;
import storage.SharedPrefsPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PushMsgManager {
	private WeakReference<Context> contextRef;
	private static volatile PushMsgManager instance;
	private final String prefsName = "shared_reference";
	private final String msgKeySetName = "message_key_data_set";
	private final String multiVersionPrefsName = "multi_version_shared";
	private final String compatibleKeyName = "msg_compatible_key";
	private final String timelessKeyName = "msg_timeless_key";
	/**
	 * Both lists are created by loadSavedMsgs inside getInstance, so after construction they are
	 * never null, even without a live context.
	 */
	private ArrayList<PushMsgItem> msgList = null;
	private ArrayList<PushMsgItem> photoList = null;

	private PushMsgManager() {
	}

	/**
	 * Prefers pooled preferences from SharedPrefsPool, passing the inverse of the hook-support
	 * flag, and falls back to the platform's getSharedPreferences when the pool returns null.
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		boolean useHookSp = CommonCfgUtils.isSupportHookSp();
		SharedPreferences sharedPreference = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !useHookSp);
		if (sharedPreference == null) {
			sharedPreference = context.getSharedPreferences(name, mode);
		}

		return sharedPreference;
	}

	public static PushMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PushMsgManager.class) {
				if (instance == null) {
					// The manager gets its context and loads saved messages before it is published
					// to the volatile field, so another thread never sees a half-loaded instance.
					PushMsgManager manager = new PushMsgManager();
					manager.contextRef = new WeakReference<Context>(context);
					manager.loadSavedMsgs();
					instance = manager;
				}
			}
		}
		return instance;
	}

	/**
	 * Rebuilds both lists from the stored string set; it reads through AppUtils in multi-process
	 * mode, while saves go through getSharedPreferences in private mode on the same file name.
	 */
	private void loadSavedMsgs() {
		if (photoList == null) {
			photoList = new ArrayList<>();
		}

		if (msgList == null) {
			msgList = new ArrayList<>();
		}

		if (null == contextRef || null == contextRef.get()) {
			return;
		}

		SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(contextRef.get(), prefsName, Context.MODE_MULTI_PROCESS);
		Set<String> msgKeySet = sharedPreferences.getStringSet(msgKeySetName, null);
		if (null == msgKeySet || msgKeySet.isEmpty()) {
			return;
		}

		Iterator<String> iterator = msgKeySet.iterator();
		PushMsgItem item = null;
		String msgSource = "";
		PushMsgItem temp = null;
		while (iterator.hasNext()) {
			msgSource = iterator.next();
			// A light parse first reads pushPlat and actionName to choose the full parser; entries
			// that fail to parse or lack a platform are skipped.
			temp = PushMsgItem.parseSimpleMsg(msgSource);
			if (temp == null) {
				continue;
			}
			if (temp.pushPlat == null) {
				continue;
			}
			if ("album".equalsIgnoreCase(temp.pushPlat)) {
				item = PushMsgItem.parsePhotoMsg(msgSource);
			} else if ("video".equalsIgnoreCase(temp.pushPlat)) {
				if ("follow_video".equalsIgnoreCase(temp.actionName)
						|| "unfollow_video".equalsIgnoreCase(temp.actionName) || "new_video_update".equalsIgnoreCase(temp.actionName)) {
					// Follow-type video entries parse to a list, and only its first item is kept.
					ArrayList<PushMsgItem> items = PushMsgItem.parseVideoMsgs(msgSource);
					item = items != null && items.size() > 0 ? items.get(0) : null;
				} else {
					item = PushMsgItem.parseCommonMsg(msgSource);
				}
			} else {
				item = PushMsgItem.parseCommonMsg(msgSource);
			}

			if (item == null) {
				continue;
			}

			// Sorting repeats the addMsg rule: only album messages with action album_img_upload go
			// to photoList.
			if ("album".equalsIgnoreCase(item.pushPlat)) {
				if ("album_img_upload".equalsIgnoreCase(item.actionName)) {
					photoList.add(item);
				} else {
					msgList.add(item);
				}
			} else {
				msgList.add(item);
			}
		}
	}

	/**
	 * Writes both queues as one set of raw JSON strings; being a HashSet, identical raw strings
	 * collapse into one entry and order is not kept, so a reload need not restore newest-first
	 * order.
	 */
	private void saveMsgs() {
		if (photoList == null) {
			photoList = new ArrayList<>();
		}
		if (msgList == null) {
			msgList = new ArrayList<>();
		}

		if (null == contextRef || null == contextRef.get()) {
			return;
		}

		SharedPreferences sharedPreferences = getSharedPreferences(contextRef.get(), prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// With both queues empty, the whole preference file is cleared, not just the message key,
		// and written asynchronously with apply; otherwise commit writes synchronously.
		if (photoList.size() < 1 && msgList.size() < 1) {
			editor.clear();
			editor.apply();
			return;
		}

		Set<String> msgKeySet = new HashSet<String>();
		PushMsgItem item = null;
		int index = 0;
		while (photoList != null && index < photoList.size()) {
			item = photoList.get(index);
			if (item != null) {
				msgKeySet.add(item.rawJson);
			}
			index++;
		}
		index = 0;
		while (msgList != null && index < msgList.size()) {
			item = msgList.get(index);
			if (item != null) {
				msgKeySet.add(item.rawJson);
			}
			index++;
		}

		editor.putStringSet(msgKeySetName, msgKeySet);
		editor.commit();
	}

	/**
	 * 添加消息
	 */
	public synchronized void addMsg(PushMsgItem item) {
		// Messages with an empty context field are dropped without being stored.
		if (null == item || TextUtils.isEmpty(item.context)) {
			return;
		}

		if ("album".equalsIgnoreCase(item.pushPlat) && item.actionName.equalsIgnoreCase("album_img_upload")) {
			if (photoList == null) {
				photoList = new ArrayList<>();
			}

			// Caps the list at 30: a list of 30 or more is trimmed to its 29 newest, then the new
			// item goes to index 0. Example: 35 loaded items become 29, then 30 after the insert.
			if (photoList.size() > 29) {
				photoList.subList(29, photoList.size()).clear();
			}

			photoList.add(0, item);
		} else {
			if (msgList == null) {
				msgList = new ArrayList<>();
			}

			if (msgList.size() > 29) {
				msgList.subList(29, msgList.size()).clear();
			}

			msgList.add(0, item);
		}

		saveMsgs();
	}

	/**
	 * 清除所有的消息
	 */
	public synchronized void clearAll() {
		// Clears the whole preference file synchronously before emptying the lists; with no live
		// context it returns early and leaves the lists untouched.
		if (null == contextRef || null == contextRef.get()) {
			return;
		}

		SharedPreferences sharedPreferences = getSharedPreferences(contextRef.get(), prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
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
	 * 弹出消息
	 */
	public synchronized PushMsgItem popMsg() {
		PushMsgItem item = null;
		// All pending album uploads are merged into one item by MsgStreamMng and the photo list is
		// emptied whether or not the merge succeeds; if the merge returns null, the emptied list
		// is saved only when a general message is then popped.
		if (photoList != null && photoList.size() > 0 && contextRef != null) {
			item = MsgStreamMng.mergeMsgItems(contextRef.get(), photoList);
			photoList.clear();
			PushLog.logDebug("PushMsgMng", "clear upload photo list");
			if (item != null) {
				saveMsgs();
				return item;
			}
		}

		if (msgList != null && msgList.size() > 0) {
			// Removes the head, which is the newest message because addMsg inserts at index 0.
			item = msgList.remove(0);
			saveMsgs();
			return item;
		} else {
			item = null;
		}

		return item;
	}

	/**
	 * 获取消息的数量
	 */
	public int getMsgCount() {
		// Reports the photo count while any photos wait, since popMsg serves them first, and only
		// then the general count; unlike the methods that change the lists, it is not
		// synchronized.
		if (photoList == null) {
			photoList = new ArrayList<>();
		}
		if (msgList == null) {
			msgList = new ArrayList<>();
		}

		PushLog.logDebug("PushMsgMng", "photoList.size():" + photoList.size() + ", msgList.size(): " + msgList.size());
		if (photoList.size() > 0) {
			return photoList.size();
		}
		return msgList.size();
	}

	/**
	 * 移除消息
	 *
	 * @param msgScope     消息的范围
	 * @param msgSubScope  消息的子范围
	 */
	public synchronized void removeMsgs(String msgScope, String msgSubScope) {
		// Scope photo with subscope album empties photoList, and with member drops album messages
		// from msgList. Scope video with subscope follow drops video follow, unfollow and
		// new-update messages, plus non-video messages whose action is follow. Any other scope
		// drops msgList entries whose action matches the subscope, ignoring case.
		PushLog.logDebug("PushMsgMng", "msgScope:" + msgScope + ", msgSubScope: " + msgSubScope);

		// Nothing changes when both scope and subscope are empty, or when both queues are empty.
		if (TextUtils.isEmpty(msgScope) && TextUtils.isEmpty(msgSubScope)) {
			return;
		}

		if (photoList != null) {
			PushLog.logDebug("PushMsgMng", "photoList.size():" + photoList.size() + ", msgList.size(): " + msgList.size());
		}

		if ((msgList == null || msgList.size() < 1) && (photoList == null || photoList.size() < 1)) {
			return;
		}

		if ("photo".equalsIgnoreCase(msgScope)) {
			if ("album".equalsIgnoreCase(msgSubScope) && photoList != null) {
				photoList.clear();
			}

			if ("member".equalsIgnoreCase(msgSubScope) && msgList != null) {
				Iterator<PushMsgItem> iterator = msgList.iterator();
				while (iterator.hasNext()) {
					if ("album".equalsIgnoreCase(iterator.next().pushPlat)) {
						iterator.remove();
					}
				}
			}

			// Saves even when nothing matched, rewriting the stored set.
			saveMsgs();
		} else if ("video".equalsIgnoreCase(msgScope)) {
			if ("follow".equalsIgnoreCase(msgSubScope) && msgList != null) {
				Iterator<PushMsgItem> iterator = msgList.iterator();
				while (iterator.hasNext()) {
					PushMsgItem item = iterator.next();
					if ("video".equalsIgnoreCase(item.pushPlat)) {
						if ("follow_video".equalsIgnoreCase(item.actionName)
								|| "unfollow_video".equalsIgnoreCase(item.actionName) || "new_video_update".equalsIgnoreCase(item.actionName)) {
							iterator.remove();
						}
					} else {
						if (item.actionName.equalsIgnoreCase(msgSubScope)) {
							iterator.remove();
						}
					}
				}
			}

			saveMsgs();
		} else {
			if (msgList != null) {
				Iterator<PushMsgItem> iterator = msgList.iterator();
				while (iterator.hasNext()) {
					PushMsgItem item = iterator.next();
					if (item.actionName.equalsIgnoreCase(msgSubScope)) {
						iterator.remove();
					}
				}
				saveMsgs();
			}
		}
	}

	/**
	 * 获取兼容的消息
	 */
	public ArrayList<PushMsgItem> getCompatibleMsgs() {
		// Returns null only when no context is alive, and an empty list when the stored string is
		// empty or has no @@. Example: a@@b@@ splits into a and b, each parsed with
		// parseCommonMsg, and unparsable parts are skipped.
		ArrayList<PushMsgItem> resultMsgs = new ArrayList<>();
		if (null == contextRef || null == contextRef.get()) {
			return null;
		}

		SharedPreferences sharePreferences = getSharedPreferences(contextRef.get(), multiVersionPrefsName, Context.MODE_PRIVATE);
		String compatibleMsg = sharePreferences.getString(compatibleKeyName, "");
		if (compatibleMsg == null || compatibleMsg.length() < 1 || compatibleMsg.indexOf("@@") < 0) {
			return resultMsgs;
		}

		String[] msgs = compatibleMsg.split("@@");
		if (msgs == null || msgs.length < 1) {
			return resultMsgs;
		}

		PushMsgItem item = null;
		for (String msg : msgs) {
			item = PushMsgItem.parseCommonMsg(msg);
			if (item != null) {
				resultMsgs.add(item);
			}
		}
		return resultMsgs;
	}

    /**
     * 获取非限时性消息
     */
	public ArrayList<PushMsgItem> getTimelessMsgs() {
        // Same parsing as getCompatibleMsgs, but over the timeless key of the same preference
        // file.
        ArrayList<PushMsgItem> resultMsgs = new ArrayList<>();
        if (null == contextRef || null == contextRef.get()) {
            return null;
        }

        SharedPreferences sharePreferences = getSharedPreferences(contextRef.get(), multiVersionPrefsName, Context.MODE_PRIVATE);
        String compatibleMsg = sharePreferences.getString(timelessKeyName, "");
        if (compatibleMsg == null || compatibleMsg.length() < 1 || compatibleMsg.indexOf("@@") < 0) {
            return resultMsgs;
        }

        String[] msgs = compatibleMsg.split("@@");
        if (msgs == null || msgs.length < 1) {
            return resultMsgs;
        }

        PushMsgItem item = null;
        for (String msg : msgs) {
        	item = PushMsgItem.parseCommonMsg(msg);
            if (item != null) {
            	resultMsgs.add(item);
            }
        }
        return resultMsgs;
    }

	/**
	 * 保存兼容的消息
	 */
	public void saveCompatibleMsgs(ArrayList<PushMsgItem> items) {
		// Joins the raw JSON of each non-null item with @@ after every one, including the last;
		// that trailing separator is what lets getCompatibleMsgs accept a single stored message,
		// which it rejects without @@.
		if (null == contextRef || null == contextRef.get()) {
			return;
		}

		SharedPreferences sharePreferences = getSharedPreferences(contextRef.get(), multiVersionPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// A null or empty list stores an empty string, which getCompatibleMsgs reads back as an
		// empty list.
		if (items == null || items.size() < 1) {
			editor.putString(compatibleKeyName, "");
			editor.apply();
			return;
		}

		StringBuilder builder = new StringBuilder();
		PushMsgItem item;
		for (int index = 0; index < items.size(); ++index) {
			item = items.get(index);
			if (item == null) {
				continue;
			}

			builder.append(item.rawJson);
			if (index <= items.size() - 1) {
				builder.append("@@");
			} else {
				if (items.size() > 0) {
					builder.append("@@");
				}
			}
		}

		editor.putString(compatibleKeyName, builder.toString());
		// Written with apply, so the write may finish after this method returns.
		editor.apply();
	}
}
