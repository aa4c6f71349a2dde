/*
 * Turns the status-bar marquee broadcast into listener calls. The constructor, which runs once
 * through getInstance, registers a receiver for the marquee action. onReceive passes any non-empty
 * "status_bar_data" text first to each entry of the listener list and then to the single public
 * listener field. requestReceiveMessage and requestRejectMessage post to the HandlerHolder
 * handler, which sends a broadcast limited to this app's package. release clears both listener
 * paths but leaves the receiver registered.
 */
package app.statusbar2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.data3.HandlerHolder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;

import java.util.LinkedList;
import java.util.List;

public class MessageManager {
    private static final String TAG = "MessageManager";
    private static volatile MessageManager instance;
    private IntentFilter filter;
    private StatusReceiver loginManager;
    private final List<MessageListener> listeners = new LinkedList<MessageListener>();
    public MessageListener listener = null;
    /**
     * Set during field initialization, which runs before the constructor body registers the
     * receiver.
     */
    private Context context = ApplicationConfig.getAppContext();

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    private MessageManager() {
        registerStatusReceiver();
    }

    private void registerStatusReceiver() {
        filter = new IntentFilter("com.lanvenex.message.center.STATUS_BAR_MARQUEE_MSG");
        loginManager = new StatusReceiver();
        try {
            // Registration failures are ignored, and in that case no marquee messages ever arrive.
            ContextOptimizer.registerReceiver(context, loginManager, filter);
        } catch (Exception e) {
        }

    }

    /**
     * 负责收消息
     */
    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("status_bar_data");
            TVCommonLog.i(TAG, "showmsg receive broadcast .msg = " + msg);
            if (!TextUtils.isEmpty(msg)) {
                dispatchMessage(msg);
                if (listener != null) {
                    listener.onMessage(msg);
                }
            }
        }
    }

    public interface MessageListener {
        void onMessage(String name);
    }

    private void checkReceiveMessage() {
        TVCommonLog.i(TAG, "checkReceiveMessage");
        Intent intent = new Intent("com.lanvenex.message.center.RECEIVABLE_MSG");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        ContextOptimizer.sendBroadcast(context, intent);

    }

    private void checkRejectMessage() {
        TVCommonLog.i(TAG, "checkRejectMessage");
        Intent intent = new Intent("com.lanvenex.message.center.REJECTIVE_MSG");
        intent.setPackage(context.getPackageName());
        ContextOptimizer.sendBroadcast(context, intent);
    }

    public void dispatchMessage(String message) {
        // Holding the list lock keeps release from clearing the list in the middle of a dispatch.
        // Listeners are called while the lock is held.
        synchronized (listeners) {
            for (MessageListener listener : listeners) {
                listener.onMessage(message);
            }
        }
    }

    public void release() {
        TVCommonLog.i(TAG, "release");
        synchronized (listeners) {
            listeners.clear();
        }
        listener = null;
    }

    public void requestReceiveMessage() {
        // Posting means the broadcast is sent later on the handler's thread, not on the caller's
        // thread.
        HandlerHolder.getHandler().post(() -> checkReceiveMessage());
    }

    public void requestRejectMessage() {
        HandlerHolder.getHandler().post(() -> checkRejectMessage());
    }
}
