/*
 * Moves data-model work onto the computation thread's looper through one Handler, so node and
 * service callbacks run on that thread. Each message code keeps its kind in the upper 16 bits and,
 * for data events, the event number in the lower 16. handleMessage switches on the kind and calls
 * back into DataNode or DataService. Update, clear and service notifications replace any pending
 * message with the same code and target, while data events are always queued. Services can post
 * their own delayed codes as long as the kind differs from the reserved ones.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.refresh.Unit2;

import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.search5.SearchUtils;

public class DataMessenger {
    private final Looper looper;
    private final Handler handler;

    private DataMessenger() {
        looper = ThreadPoolUtils.getComputationThread().getLooper();

        handler = new Handler(looper, this::handleMessage);
    }

    /**
     * Get the looper of the computation thread the data messages run on.
     *
     * @return looper
     */
    public static Looper getLooper2() {
        return getInstance().looper;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * messenger.
     */
    private static volatile DataMessenger instance;

    public static DataMessenger getInstance() {
        DataMessenger i = instance;
        if (i != null) return i;

        synchronized (DataMessenger.class) {
            i = instance;
            if (i != null) return i;

            return instance = new DataMessenger();
        }
    }

    private boolean handleMessage(Message message) {
        // the upper 16 bits select the message kind, the lower 16 bits carry the event
        int what = message.what;
        // Masking keeps only the kind. For example, 0x7FFF_0005 lands in the data event case,
        // which later extracts event 5.
        switch (what & 0xFFFF0000) {
            case 0x0FFF_0000: // postDataUpdate(..)
                ((DataNode) message.obj).onDataEvent(message.arg1);
                break;
            case 0x1FFF_0000: // postUpdate(..)
                ((DataNode) message.obj).onEvent(message.arg1);
                break;
            case 0x2FFF_0000: // postServiceEvent(..)
                ((DataService) message.obj).onServiceDestroy();
                break;
            case 0x3FFF_0000: // postClear(..)
                ((DataNode) message.obj).onDataClear();
                break;
            // The object is the Unit2 when data was sent and the node otherwise. sendDataMessage
            // asserts that a unit's owner is the target node, so the node can be taken from the
            // owner.
            case 0x7FFF_0000: // postDataEvent(..)
                Unit2 unit = TvVideoUtils.castIfInstance(message.obj, Unit2.class);
                DataNode node = unit != null ?
                        unit.owner : TvVideoUtils.castIfInstance(message.obj, DataNode.class);

                if (node != null) {
                    int arg1 = message.arg1;
                    int arg2 = message.arg2;

                    // The kind bits are stripped, so the search notification and handleEvent get
                    // only the event number.
                    what = (what & 0x0000FFFF);

                    SearchUtils.notifyUnitChanged("DataModelService", unit, arg1, arg2, what);
                    node.handleEvent(what, arg1, arg2, unit);
                }
                break;
            // Within this class, only postServiceDelayed sends codes outside the reserved kinds,
            // and the whole code is handed to the service.
            default:
                // custom service events
                if (message.obj instanceof DataService) {
                    ((DataService)message.obj).onServiceEvent(what);
                }
                break;
        }

        return true;
    }

    public static void removeCallbacks(Runnable runnable) {
        getInstance().handler.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        getInstance().handler.postDelayed(runnable, delay);
    }

    private void sendMessage(int what, DataNode target) {
        // Removing a pending message with the same code and target merges repeated calls. For
        // example, postUpdate(node, 1) then postUpdate(node, 2) before the first runs delivers
        // only event 2, because both use code 0x1FFF_0000 and the event travels in arg1.
        handler.removeMessages(what, target);
        handler.obtainMessage(what, target).sendToTarget();
    }

    private void sendMessageWithArg(int what, DataNode target, int arg) {
        handler.removeMessages(what, target);

        Message message = handler.obtainMessage();
        message.obj = target;
        message.what = what;
        message.arg1 = arg;
        message.sendToTarget();
    }

    /**
     * Unlike the other senders, nothing pending is removed here, so every data event is delivered
     * in turn.
     */
    private void sendDataMessage(int what, DataNode node, int arg1, int arg2, Unit2 unit) {
        Object data = node;
        if (unit != null) {
            DevAssertion.must(unit.owner == node);
            data = unit;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = data;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.sendToTarget();
    }

    public static void postDataEvent(DataNode target, int event, int arg1, int arg2, Unit2 data) {
        getInstance().sendDataMessage(combineWhat(0x7FFF_0000, event), target, arg1, arg2, data);
    }

    private static int combineWhat(int what, int type) {
        // Keeps the kind from what and only the low 16 bits of type. An event above 0xFFFF loses
        // its high bits, for example 0x1_0003 becomes 3.
        return what & 0xFFFF_0000 | (type & 0x0000_FFFF);
    }

    /**
     * Post the event to be handled by the target's onEvent.
     *
     * @param target target to be handled.
     * @param what what.
     */
    static void postUpdate(DataNode target, int what) {
        getInstance().sendMessageWithArg(combineWhat(0x1FFF_0000, 0), target, what);
    }

    static void postClear(DataNode target) {
        getInstance().sendMessage(combineWhat(0x3FFF_0000, 0), target);
    }

    static void postDataUpdate(DataNode target, int event) {
        getInstance().sendMessageWithArg(combineWhat(0x0FFF_0000, 0), target, event);
    }

    static void postServiceEvent(DataService service) {
        getInstance().sendMessage(combineWhat(0x2FFF_0000, 0), service);
    }

    void postServiceDelayed(int what, DataService service, long delayMillis) {
        // Reserved kinds are ignored, so a service code can never be routed into the node cases of
        // handleMessage.
        if (isDataMessage(what)) {
            return;
        }

        handler.removeMessages(what, service);

        Message message = handler.obtainMessage();
        message.obj = service;
        message.what = what;
        handler.sendMessageDelayed(message, delayMillis);
    }

    void cancelMessages(int event, DataNode node) {
        handler.removeMessages(event, node);
    }

    private static boolean isDataMessage(int what) {
        switch (what & 0xFFFF0000) {
            case 0x0FFF_0000:
            case 0x1FFF_0000:
            case 0x2FFF_0000:
            case 0x3FFF_0000:
            case 0x7FFF_0000:
                return true;
            default:
                return false;
        }
    }
}
