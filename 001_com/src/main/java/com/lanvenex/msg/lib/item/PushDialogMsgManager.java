/*
 * Keeps the latest dialog-type push message in a multi-process preference file and, for messages
 * with level -1, broadcasts an intent so a receiver can pick it up. addMsg is the entry point and
 * hands each non-null item to saveData, which does the storing and signalling.
 */
package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.video.util.AppUtils;
import com.tencent.caster.context.ContextOptimizer;
import app.core.PushLog;

import java.lang.ref.WeakReference;

public class PushDialogMsgManager {
	private WeakReference<Context> contextRef;
	private static volatile PushDialogMsgManager instance;
	private final String sharedPrefName = "dialog_msg_shared_reference";
	private final String messageKeyName = "message_key_data";
	private String actionName = "APP_DIALOG_ACTION";

	private PushDialogMsgManager() {
	}

	/**
	 * The first caller's context is kept through a weak reference; contexts passed in later calls
	 * are ignored, and once that first one is collected saveData does nothing.
	 */
	public static PushDialogMsgManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PushDialogMsgManager.class) {
				if (instance == null) {
					instance = new PushDialogMsgManager();
					instance.contextRef = new WeakReference<>(context);
				}
			}
		}
		return instance;
	}

	private void saveData(PushMsgItem item) {
		if (null == contextRef || null == contextRef.get()) {
			return;
		}
		if (null == item) {
			PushLog.logInfo("PushDialogMsgMng", "PushDialogMsgMng saveData item=null");
			return;
		}
		if (TextUtils.isEmpty(item.rawJson)) {
			PushLog.logInfo("PushDialogMsgMng", "PushDialogMsgMng saveData return caz:item.msgSource=null");
			return;
		}

		PushLog.logInfo("PushDialogMsgMng", "PushDialogMsgMng saveData");
		SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(contextRef.get(), sharedPrefName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only one message is stored: each save replaces the value under the single key, so the
		// newest message overwrites any earlier one.
		editor.remove(messageKeyName);
		editor.putString(messageKeyName, item.rawJson);
		// commit writes synchronously, so the preference is on disk before any broadcast receiver
		// reads it.
		editor.commit();

		// Only level -1 triggers the broadcast; messages with other levels are stored silently for
		// later reading.
		if (null != contextRef
				&& -1 == item.msgLevel) {
			Context context = contextRef.get();
			if (null != context) {
				Intent intent = new Intent();
				intent.setAction(actionName);
				ContextOptimizer.sendBroadcast(context, intent);
			}
		}
	}

	public synchronized void addMsg(PushMsgItem item) {
		PushLog.logInfo("PushDialogMsgMng", "PushDialogMsgMng addMsg");
		if (null == item) {
			return;
		}

		saveData(item);
	}
}
