/*
 * Keeps push messages in memory ordered by descending priority and mirrors them as a string set in
 * its own preferences file. The constructor loads and sorts them once. addMsg trims to 30,
 * inserts, re-sorts and rewrites the set. pollMsg and removeFirstMsg take the head, and
 * removeMsgsByScope filters by action name. clearMsgs wipes the file. One instance is shared, and
 * it holds the context weakly, so with no live context, loads, saves and clears do nothing.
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
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OperatorPushMsgManager {

	private WeakReference<Context> contextRef;
	private ArrayList<PushMsgItem> msgList = null;

	private static volatile OperatorPushMsgManager instance = null;

	private OperatorPushMsgManager(Context context) {
		contextRef = new WeakReference<Context>(context);
		loadMsgs();
	}

	// Returns preferences from the shared pool, falling back to the context's own preferences
	public static SharedPreferences getPreferences(Context context, String name, int mode) {
		boolean isUseNewApi = CommonCfgUtils.isSupportHookSp();
		SharedPreferences preferences = null;
		preferences = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isUseNewApi);
		if (preferences == null) {
			preferences = context.getSharedPreferences(name, mode);
		}
		return preferences;
	}

	public static OperatorPushMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (OperatorPushMsgManager.class) {
				if (instance == null) {
					instance = new OperatorPushMsgManager(context);
				}
			}
		}
		return instance;
	}

	// Orders messages so that a higher priority comes first
	private static int compareByPriority(PushMsgItem o1, PushMsgItem o2) {
		if (o1 == null || o2 == null) {
			return 0;
		}

		int diff = o1.priority - o2.priority;
		return Integer.compare(0, diff);
	}


	private void loadMsgs() {
		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		SharedPreferences prefs = getPreferences(contextRef.get(), "operator_shared_reference", Context.MODE_PRIVATE);
		Set<String> defValValue = null;
		// Same key name as the non-real-time manager but a different preferences file, so the two
		// sets stay apart.
		Set<String> stringSet = prefs.getStringSet("message_key_data_set", defValValue);

		if (stringSet == null || stringSet.isEmpty()) {
			return;
		}

		// Parsing mirrors the other manager: the three video actions use the first item of
		// parseVideoMsgs, everything else parseCommonMsg.
		for (String item : stringSet) {
			PushMsgItem simpleItem = PushMsgItem.parseSimpleMsg(item);
			if (simpleItem != null && simpleItem.pushPlat != null) {
				PushMsgItem pushMsg = null;
				if ("video".equalsIgnoreCase(simpleItem.pushPlat)) {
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

		// Sorting after load restores priority order, since the stored set keeps none.
		Collections.sort(msgList, (o1, o2) -> {
			return compareByPriority(o1, o2);
		});
	}

	private void saveMsgs() {
		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		PushLog.logDebug("PushOperatorMsgMng", "PushOperatorMsgMng saveData msgList.size: [" + msgList.size() + "]");

		SharedPreferences prefs = getPreferences(contextRef.get(), "operator_shared_reference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		Set<String> hashSet = new HashSet<String>();
		for (int i = 0; i < msgList.size(); i++) {
			PushMsgItem msgItem = msgList.get(i);

			if (msgItem == null) {
				continue;
			}

			// Stored by rawJson, so identical JSON collapses into one entry.
			hashSet.add(msgItem.rawJson);
		}

		editor.putStringSet("message_key_data_set", hashSet);
		editor.apply();
	}

	public synchronized void addMsg(PushMsgItem msg) {
		PushLog.logDebug("PushOperatorMsgMng", "PushOperatorMsgMng addMsg start");

		// Only jumpUri is required here; an appPath alone is not enough.
		if (msg == null || TextUtils.isEmpty(msg.jumpUri)) {
			PushLog.logDebug("PushOperatorMsgMng", "PushOperatorMsgMng addMsg return");
			return;
		}

		if (msgList == null) {
			msgList = new ArrayList<PushMsgItem>();
		}

		// Keep at most 30 messages
		int msgMaxCount = 30;
		// Trimming runs before the sort, so with 30 stored the entry at index 29, the lowest
		// priority, is dropped, and the new message is kept even if its priority is lower still.
		if (msgList.size() > msgMaxCount - 1) {
			msgList.subList(msgMaxCount - 1, msgList.size()).clear();
		}
		msgList.add(0, msg);

		// Collections.sort is stable, so the new message, inserted at index 0, stays ahead of
		// older ones with equal priority.
		Collections.sort(msgList, (o1, o2) -> {
			return compareByPriority(o1, o2);
		});

		saveMsgs();

		PushLog.logDebug("PushOperatorMsgMng", "PushOperatorMsgMng addMsg end");
	}

	public synchronized void clearMsgs() {
		if (contextRef == null || contextRef.get() == null) {
			return;
		}

		SharedPreferences prefs = getPreferences(contextRef.get(), "operator_shared_reference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();

		if (msgList != null) {
			msgList.clear();
		}

	}


	public synchronized PushMsgItem pollMsg() {
		if (msgList != null && msgList.size() > 0) {
			PushMsgItem msg = msgList.remove(0);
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

	public synchronized void removeFirstMsg() {
		// Calls pollMsg under the same instance lock; Java monitors are reentrant, so this does
		// not block.
		PushMsgItem pushMsgItem = pollMsg();
		if (pushMsgItem != null) {
			PushLog.logInfo("PushOperatorMsgMng","removeFirstMsg success! " + pushMsgItem);
		}
	}

	/**
	 * Removes the messages that belong to the given scope and sub scope.
	 * @param msgScope message scope, e.g. video
	 * @param msgSubScope message sub scope, e.g. follow
	 */
	public synchronized void removeMsgsByScope(String msgScope, String msgSubScope) {
		PushLog.logDebug("PushOperatorMsgMng", "msgScope:" + msgScope + ", msgSubScope: " + msgSubScope);


		// Returns only when both arguments are empty; a null scope with a sub scope falls to the
		// else branch.
		if (TextUtils.isEmpty(msgScope) && TextUtils.isEmpty(msgSubScope)) {
			return;
		}
		if ("video".equalsIgnoreCase(msgScope)) {
			// Under the video scope only the follow sub scope removes anything; other sub scopes
			// still save the unchanged list.
			if ("follow".equalsIgnoreCase(msgSubScope)) {
				if (msgList != null) {
					Iterator<PushMsgItem> msgItemIterator = msgList.iterator();
					while (msgItemIterator.hasNext()) {
						PushMsgItem pushMsgItem = msgItemIterator.next();
						// Video items go when their action is one of the three video actions;
						// other items go when their actionName matches the sub scope.
						if ("video".equalsIgnoreCase(pushMsgItem.pushPlat)) {
							if ("follow_video".equalsIgnoreCase(pushMsgItem.actionName) || "unfollow_video".equalsIgnoreCase(pushMsgItem.actionName)
									|| "new_video_update".equalsIgnoreCase(pushMsgItem.actionName)) {
								msgItemIterator.remove();
							}
						} else if (pushMsgItem.actionName.equalsIgnoreCase(msgSubScope)) {
							msgItemIterator.remove();
						}
					}
				}
			}
			saveMsgs();

		} else {
			if (msgList != null) {
				Iterator<PushMsgItem> msgItemIterator = msgList.iterator();
				while (msgItemIterator.hasNext()) {
					// Any non-video scope removes every item whose actionName matches the sub
					// scope, whatever its pushPlat.
					if (msgItemIterator.next().actionName.equalsIgnoreCase(msgSubScope)){
						msgItemIterator.remove();
					}
				}

				saveMsgs();
			}
		}
	}


}
