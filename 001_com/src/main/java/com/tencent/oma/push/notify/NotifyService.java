/*
 * Runs as a foreground service that takes batches of push message strings from bound clients,
 * keeps them in the shared MessageStore, and rebroadcasts each stored message inside the app's own
 * package. Clients send MSG_GOT messages through the Messenger returned by onBind, and
 * MessageReceivedHandler passes the "msgs" list to saveMessage, which adds the batch to the store
 * and posts the notification task on the main-looper handler. On creation a background loader
 * initialises the store from the root path and schedules the task, so messages stored earlier are
 * delivered too. Each pass broadcasts a batch, flushes the store and reposts itself every 200 ms
 * while un-notified messages remain.
 */
package com.tencent.oma.push.notify;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.tencent.oma.log.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class NotifyService extends Service {

    /**
     * Cap on how many stored messages one pass of sendNotification fetches and broadcasts.
     */
    public static final int MAX_NOTIFICATION_NUM_IN_ONE_TIME = 1000;

    /**
     * Value of Message.what that MessageReceivedHandler accepts; any other value is only logged as
     * a warning.
     */
    public static final int MSG_GOT = 0x110;

    /**
     * Delay in milliseconds between repeated notification passes while un-notified messages
     * remain.
     */
    private static final long LOOP_SEEK_MESSAGES = 200;

    /**
     * Handler on the main looper, volatile so the value set in onCreate is visible to the loader's
     * background thread, which calls scheduleNotificationTask.
     */
    private volatile Handler handler;

    /**
     * Created on the first scheduleNotificationTask call and then reused, so every removeCallbacks
     * and postDelayed refers to the same Runnable instance.
     */
    private volatile Runnable doNotificationTask;

    private Messenger messenger;

    public NotifyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Promotes the service to the foreground with notification id 1 before any other work
        // starts.
        startForeground(1, new Notification());

        this.handler = new Handler(getMainLooper());

        // Client messages are handled on the main looper, the same thread that runs the
        // notification task.
        this.messenger = new Messenger(new MessageReceivedHandler(this, getMainLooper()));

        // Store loading runs off the main thread; when it finishes, the loader schedules the first
        // notification pass.
        new MessageStoreLoader().execute(FileUtils.getRootPath(this));

        Log.i("Notify Service on Create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Notify Service on onStartCommand");
        // With START_NOT_STICKY the system does not recreate the service after killing it unless a
        // new start is requested.
        return Service.START_NOT_STICKY;
    }

    /*
     * 有未通知的消息时延时投递通知任务，否则移除任务
     */
    private void scheduleNotificationTask() {

        if (doNotificationTask == null) {
            doNotificationTask = new Runnable() {
                @Override
                public void run() {
                    sendNotification();
                    MessageStore.getInstance().flush();
                }
            };
        }
        // A count of 0 cancels a pending pass, and a positive count posts another pass 200 ms
        // later, so the task keeps looping until the store reports nothing left; a negative count
        // does neither.
        int count = MessageStore.getInstance().figureOutUnNotifyMessageCount();

        if (count == 0) {
            Log.d("there is no un-notify message,remove notification task");
            handler.removeCallbacks(doNotificationTask);
        } else if (count > 0) {
            Log.d("there is un-notify message remains, install notification task ");
            handler.postDelayed(doNotificationTask, LOOP_SEEK_MESSAGES);
        }

    }

    private void sendNotification() {
        List<MessageRecord> msgs = MessageStore.getInstance().getNotifyMessage(
                MAX_NOTIFICATION_NUM_IN_ONE_TIME);

        // Each record is broadcast and then its attempt counter raised; the Runnable flushes the
        // store after this method returns.
        for (MessageRecord message : msgs) {
            sendNotification(message);
            message.incAttempt();
        }

        // Rescheduling after the batch keeps draining the store when more than 1000 messages, or
        // messages added meanwhile, are waiting.
        scheduleNotificationTask();
    }

    /*
     * 广播消息
     */
    private void sendNotification(MessageRecord s) {
        if (s == null) {
            return;
        }

        Intent mIntent = new Intent("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE");
        mIntent.putExtra("push_data", s.getMsg());
        // Limiting the broadcast to this package means only receivers in the same app get
        // push_data.
        mIntent.setPackage(getPackageName());
        sendBroadcast(mIntent);
        // Marks the record delivered in memory; the change is persisted when the store is next
        // flushed.
        s.setNotified();
        Log.i("Send broadcast message : " + s.getMsg() + " to App");
    }

    @Override
    public void onDestroy() {
        Log.d("on destroy,stop notify service");
        // Flushing first saves the notified flags and attempt counts set since the last pass
        // before the service goes away.
        MessageStore.getInstance().flush();
        if (handler != null) {
            handler.removeCallbacks(doNotificationTask);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    private void saveMessage(List<String> messages) {
        if (messages == null) {
            return;
        }

        // A positive result means new messages were stored; any pending pass is cancelled and
        // reposted 100 ms later, so batches arriving close together are handled by one pass.
        if (MessageStore.getInstance().addMessage(messages) > 0) { // new Message
            if (handler != null) {
                handler.removeCallbacks(doNotificationTask);
                Log.d("post runnable state : " + handler.postDelayed(doNotificationTask, 100));
            }
        }
    }

    /**
     * Static, with a weak reference, so a queued Message does not keep a destroyed service
     * reachable; batches arriving after the service is collected are dropped.
     */
    public static class MessageReceivedHandler extends Handler {

        private final WeakReference<NotifyService> serviceRef;

        public MessageReceivedHandler(NotifyService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<NotifyService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("receive push message " + msg.toString());
            switch (msg.what) {
                case MSG_GOT:
                    Bundle data = msg.getData();
                    NotifyService service = serviceRef.get();
                    if (service == null) {
                        Log.d("weak reference to notify service is null");
                        return;
                    }
                    // The batch is read from the "msgs" string list in the message's data Bundle;
                    // a missing list is ignored.
                    List<String> messages = data.getStringArrayList("msgs");
                    if (messages != null) {
                        service.saveMessage(messages);
                        StringBuilder sb = new StringBuilder();
                        for (String m : messages) {
                            sb.append(m).append(",");
                        }
                        Log.d("receive push message in notify service " + sb.toString());
                    }
                    break;

                default:
                    Log.w("received wrong message type : " + msg.what);
            }
        }
    }

    /**
     * Non-static inner task so doInBackground can call the service's scheduleNotificationTask;
     * params[0] must be the store root path.
     */
    public class MessageStoreLoader extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("MessageStoreLoader onPreExecute");
        }

        @Override
        protected Integer doInBackground(String... params) {
            Log.i("Going to load message store");
            MessageStore.getInstance().init(params[0]);
            scheduleNotificationTask();
            Log.i("load message store success");
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.i("MessageStoreLoader onPostExecute");
        }
    }
}
