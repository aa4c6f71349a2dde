/*
 * Relays push message batches from the library to a registered MessageCallback through a
 * persistent store and two worker threads. receive puts each batch on an incoming queue, and the
 * house-keeping thread takes batches, adds them to MessageStore and moves the records the store
 * returns as due onto an outgoing queue. The delivery thread takes each record, passes its UTF-8
 * bytes to the callback, marks it notified and flushes the store. setCallback must come before
 * start, since start returns without a callback or path; batches received earlier wait in the
 * incoming queue, up to 1000 of them.
 */
package com.tencent.oma.push.notify.callback;

import com.tencent.caster.thread.ThreadOptimizer;
import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.Utils;
import com.tencent.oma.push.notify.MessageRecord;
import com.tencent.oma.push.notify.MessageStore;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/*
 *
 * 线程安全,处理lib传递到push sdk的push消息
 */
public class MessageManager {

    /**
     * Subdirectory name appended to the path given to start; the callback message store is kept
     * there.
     */
    private static final String CALLBACK_STORE_DIR = "cb-ps";

    private MessageCallback callback = null;

    /**
     * Set by start after both threads are launched; receive reads it under the same instance lock.
     */
    private boolean isInitialized = false;

    // 存储消息
    private String storePath;

    // 存储来着lib的消息
    private BlockingQueue<List<String>> incomingQueue;

    // 准备交付给lib的消息
    private BlockingQueue<MessageRecord> outgoingQueue;

    private Thread houseKeeping;

    private Thread delivery;

    /**
     * Threads are only created here and started later by start, so the singleton can queue batches
     * before then.
     */
    private MessageManager() {
        this.incomingQueue = new LinkedBlockingQueue<List<String>>();
        this.outgoingQueue = new LinkedBlockingQueue<MessageRecord>();
        this.houseKeeping = new HouseKeeping();
        this.delivery = new Delivery();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private static MessageManager instance = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.instance;
    }

    public synchronized void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public synchronized MessageCallback getCallback() {
        return callback;
    }

    /*
     * 启动消息存储管理线程和消息投递队列
     */
    public synchronized void start(String storePath) {

        // A repeated start is ignored, which also matters because a Thread object can be started
        // only once.
        if (isInitialized) {
            return;
        }

        if (Utils.isEmptyOrNull(storePath) || callback == null) {
            return;
        }

        this.storePath = storePath + File.pathSeparator + CALLBACK_STORE_DIR;

        new File(this.storePath).mkdir();

        ThreadOptimizer.start(this.houseKeeping, "/data/landun/workspace/MsgCenterLib/libs/push-sdk-without-jce-xm-wakelock.1.4.5.jar",
                "com.tencent.oma.push.notify.callback.MessageManager", "start", "()V");

        ThreadOptimizer.start(this.delivery, "/data/landun/workspace/MsgCenterLib/libs/push-sdk-without-jce-xm-wakelock.1.4.5.jar",
                "com.tencent.oma.push.notify.callback.MessageManager", "start", "()V");

        this.isInitialized = true;
    }

    /*
     * 接受存储于lib中的消息
     */
    public synchronized void receive(List<String> messages) {
        if (isInitialized) {
            this.incomingQueue.add(messages);
        } else {

            // Before start at most 1000 batches are held: with 1000 already waiting, the 1001st is
            // logged and dropped. After start the queue has no such limit.
            int incomingQueueMax = 1000;

            if (this.incomingQueue.size() < incomingQueueMax) {
                Log.d("Receive message before delivery thread start");
                this.incomingQueue.add(messages);
            } else {
                Log.d("Discard message due to un-initialize and queue size exceed upper bound "
                        + incomingQueueMax);
            }

        }
    }

    /*
     * house-keeping Thread
     */
    public class HouseKeeping extends Thread {

        @Override
        public void run() {
            // The store is initialised on this thread before any queued batch is read.
            MessageStore.getInstance().init(storePath);

            // onNotify cached message at startup
            DeliveryMessage();

            while (true) {
                try {
                    // Blocks until a batch arrives; an interrupt is swallowed and the loop goes
                    // back to waiting.
                    List<String> messages = incomingQueue.take();
                    MessageStore.getInstance().addMessage(messages);
                    DeliveryMessage();
                } catch (InterruptedException e) {
                }
            }
        }

        private void DeliveryMessage() {
            // Fetches up to 5000 records the store reports as due and queues each one for the
            // delivery thread.
            List<MessageRecord> newMessage = MessageStore.getInstance().getNotifyMessage(5000);
            for (MessageRecord message : newMessage) {
                outgoingQueue.add(message);
            }
        }
    }

    public class Delivery extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks for the next record; after the callback returns, the attempt count
                    // and notified flag are updated and the store is flushed, so state is saved
                    // after every single message.
                    MessageRecord message = outgoingQueue.take();
                    callback.onMessage(message.getMsg().getBytes(Charset.forName("UTF-8")));
                    message.incAttempt();
                    message.setNotified();
                    MessageStore.getInstance().flush();
                    Log.d("Delivery message [" + message.getMsg() + "]");
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
