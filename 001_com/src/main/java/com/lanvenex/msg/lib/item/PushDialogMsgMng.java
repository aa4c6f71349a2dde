package com.lanvenex.msg.lib.item;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvenex.msg.lib.MsgLog;

import java.lang.ref.WeakReference;

/**
 * 弹窗消息管理类
 *
 */
public class PushDialogMsgMng {

    private static final String TAG = "PushDialogMsgMng";
    private static volatile PushDialogMsgMng instance = null;
    private WeakReference<Context> contextWeakReference;

    private final String SHAREDPREFERENCE_NAME = "dialog_msg_shared_reference";

    private final String MESSAGE_KEY_NAME = "message_key_data";

    private String APP_DIALOG_ACTION = "APP_DIALOG_ACTION";


    private PushDialogMsgMng() {

    }

    /**
     * The first caller's context is kept for the life of the singleton; contexts passed on later
     * calls are ignored.
     */
    public static PushDialogMsgMng getInstance(Context context) {
        if (instance == null) {
            synchronized (PushDialogMsgMng.class) {
                if (instance == null) {
                    instance = new PushDialogMsgMng();
                    instance.contextWeakReference = new WeakReference<Context>(context);
                }
            }
        }
        return instance;

    }

    /**
     * Null items are ignored; saving checks the context and a non-empty source as well.
     */
    public synchronized void addMsg(PushMsgItem pushMsgItem) {
        MsgLog.i(TAG, "PushDialogMsgMng addMsg");
        // 有效性检查
        if (pushMsgItem == null) {
            MsgLog.i(TAG, "PushDialogMsgMng addMsg return");
            return;
        }
        saveData(pushMsgItem);
    }

    public synchronized PushMsgItem getMessageFromSp() {
        PushMsgItem mmItem = null;
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
            String data = sharedPreferences.getString(MESSAGE_KEY_NAME, null);
            if (!TextUtils.isEmpty(data)) {
                // The message is rebuilt from the stored raw text on every read; null when nothing
                // is stored.
                mmItem = PushMsgItem.parseCommonMsg(data);
            }
        }

        return mmItem;
    }

    public void clearMessageOfSp() {
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Clears the whole preferences file, not just the message key.
            edit.clear();
            edit.apply();
        }
    }

    private void saveData(PushMsgItem pushMsgItem) {
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            MsgLog.i(TAG, "PushDialogMsgMng saveData return caz:context=null");
            return;
        }
        if (pushMsgItem == null) {
            MsgLog.i(TAG, "PushDialogMsgMng saveData return caz:item=null");
            return;
        }
        if (TextUtils.isEmpty(pushMsgItem.rawJson)) {
            MsgLog.i(TAG, "PushDialogMsgMng saveData return caz:item.msgSource=null");
            return;
        }
        MsgLog.i(TAG, "PushDialogMsgMng saveData");
        SharedPreferences sharedPreferences = contextWeakReference.get().getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        // Replaces the stored message, so only the newest dialog message is kept.
        edit.remove(MESSAGE_KEY_NAME);
        edit.putString(MESSAGE_KEY_NAME, pushMsgItem.rawJson);

        // Written synchronously so the stored data is on disk before the broadcast tells receivers
        // to read it.
        edit.commit();
        if (contextWeakReference != null) {
            Context context = contextWeakReference.get();
            if (context != null) {
                Intent intent = new Intent();
                intent.setAction(APP_DIALOG_ACTION);
                context.sendBroadcast(intent);
            }
        }
    }
}
