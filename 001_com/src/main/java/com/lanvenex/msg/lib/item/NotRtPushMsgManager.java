/*
 * Keeps received push messages newest-first in memory and mirrors them as a string set in a
 * private preferences file. The constructor loads the set once. addMsg inserts at the front and
 * caps the list at 30, pollMsg removes the head, and each rewrites the whole set. clearMsgs wipes
 * the file. One instance is shared, and it holds the context weakly.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import app.core.PushLog;
import storage.SharedPrefsPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NotRtPushMsgManager {

	/**
	 * Held weakly, so once the context is collected, loads, saves and clears return without
	 * touching preferences.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * The newest message sits at index 0.
	 */
	private ArrayList<PushMsgItem> msgList = null;

	private final String notrtPrefsName = "notrt_shared_reference";
	private final String dataSetKeyName = "message_key_data_set";
	private final String multiVersionName = "multi_version_shared";
	private final String compatibleKeyName = "msg_compatible_key";
	private final String timelessKeyName = "msg_timeless_key";

	private static volatile NotRtPushMsgManager instance = null;

	private NotRtPushMsgManager(Context context) {
		contextRef = new WeakReference<Context>(context);
		loadMsgs();
	}

	// Returns preferences from the shared pool, falling back to the context's own preferences
	public static SharedPreferences getPreferences(Context context, String name, int mode) {
		boolean isUseNewApi = CommonCfgUtils.isSupportHookSp();
		SharedPreferences preferences = null;
		// The pool receives the application context and, as its last argument, the negation of
		// CommonCfgUtils.isSupportHookSp().
		preferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isUseNewApi);
		if (preferences == null) {
			preferences = context.getSharedPreferences(name, mode);
		}
		return preferences;
	}

	/**
	 * Double-checked locking on the volatile field builds a single instance; only the first
	 * caller's context is stored and later contexts are ignored.
	 */
	public static NotRtPushMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (NotRtPushMsgManager.class) {
				if (instance == null) {
					instance = new NotRtPushMsgManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Runs only from the constructor, which the class lock in getInstance guards, so it is not
	 * synchronized itself.
	 */
	private void loadMsgs() {
		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		SharedPreferences prefs = getPreferences(contextRef.get(), notrtPrefsName, Context.MODE_PRIVATE);
		Set<String> defValValue = null;
		Set<String> stringSet = prefs.getStringSet(dataSetKeyName, defValValue);

		if (stringSet == null || stringSet.isEmpty()) {
			return;
		}

		// The stored set keeps no order, so after a reload messages follow the set's iteration
		// order rather than newest first.
		for (String item : stringSet) {
			// A light parse reads pushPlat and actionName to pick the full parser; entries that
			// fail it or lack a platform are dropped.
			PushMsgItem simpleItem = PushMsgItem.parseSimpleMsg(item);
			if (simpleItem != null && simpleItem.pushPlat != null) {
				PushMsgItem pushMsg = null;
				if ("video".equalsIgnoreCase(simpleItem.pushPlat)) {
					// These three video actions go through parseVideoMsgs, keeping only its first
					// item; every other entry uses parseCommonMsg.
					if ("follow_video".equalsIgnoreCase(simpleItem.actionName) || "unfollow_video".equalsIgnoreCase(simpleItem.actionName)
							|| "new_video_update".equalsIgnoreCase(simpleItem.actionName)) {
						ArrayList<PushMsgItem> list = PushMsgItem.parseVideoMsgs(item);
						if (list != null && list.size() > 0) {
							pushMsg = list.get(0);
						}
					} else {
						pushMsg = PushMsgItem.parseCommonMsg(item);
					}
				} else {
					pushMsg = PushMsgItem.parseCommonMsg(item);
				}

				if (pushMsg == null) {
					continue;
				}

				msgList.add(pushMsg);
			}

		}

	}

	private void saveMsgs() {
		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		PushLog.logDebug("PushMsgMngNotRT", "PushMsgMngNotRT saveData msgList.size: [" + msgList.size() + "]");

		SharedPreferences prefs = getPreferences(contextRef.get(), notrtPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		Set<String> hashSet = new HashSet<String>();
		for (int i = 0; i < msgList.size(); i++) {
			PushMsgItem msgItem = msgList.get(i);

			if (msgItem == null) {
				continue;
			}

			// Items are stored by rawJson, so two messages with identical JSON collapse into one
			// stored entry.
			hashSet.add(msgItem.rawJson);
		}
		editor.putStringSet(dataSetKeyName, hashSet);
		editor.apply();
	}

	public synchronized void addMsg(PushMsgItem msg) {
		PushLog.logDebug("PushMsgMngNotRT", "PushMsgMngNotRT addMsg start");

		// A message needs a jumpUri or an appPath to be kept.
		if (msg == null || (TextUtils.isEmpty(msg.jumpUri) && TextUtils.isEmpty(msg.appPath))) {
			PushLog.logDebug("PushMsgMngNotRT", "PushMsgMngNotRT addMsg return");
			return;
		}

		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		// Keep at most 30 messages
		int msgMaxCount = 30;
		// Example: with 30 stored, subList(29, 30) is cleared, leaving 29, and the insert below
		// brings it back to 30, dropping the oldest.
		if (msgList.size() > msgMaxCount - 1) {
			msgList.subList(msgMaxCount - 1, msgList.size()).clear();
		}
		msgList.add(0, msg);

		saveMsgs();

		PushLog.logDebug("PushMsgMngNotRT", "PushMsgMngNotRT addMsg end");
	}

	/**
	 * Clears every key in this preferences file, not only the message set.
	 */
	public synchronized void clearMsgs() {
		// If the context is gone this returns before clearing, so msgList also stays as it was.
		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		SharedPreferences prefs = getPreferences(contextRef.get(), notrtPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();

		if (msgList != null) {
			msgList.clear();
		}

	}

	public synchronized PushMsgItem peekMsg() {
		if (msgList != null && msgList.size() > 0) {
			return msgList.get(0);
		}
		return null;
	}

	public synchronized PushMsgItem pollMsg() {
		if (msgList != null && msgList.size() > 0) {
			PushMsgItem msg = msgList.remove(0);
			// The removal is persisted at once, so the next load will not see that message.
			saveMsgs();
			return msg;
		}
		return null;
	}

	public synchronized PushMsgItem peekFirstMsg() {
		if (msgList != null && msgList.size() > 0) {
			return msgList.get(0);
		}
		return null;
	}

	/**
	 * Unlike the other accessors this is not synchronized, and it creates an empty list if none
	 * exists.
	 */
	public int getMsgCount() {
		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		return msgList.size();
	}



}
