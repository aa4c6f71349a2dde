/*
 * Subscribes to the push channel group for one live program id and turns incoming messages into
 * listener callbacks. groups names the single live group to join. onMessage parses the text with
 * the pid and branches on the action field. The connection callbacks only log after running the
 * interface defaults.
 */
package live.cutoff;

import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.IConfigWssGroupEvent;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.LiveCutOffUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * wss直播推送组事件
 */
public class LiveCutOffPushGroupEvent implements IConfigWssGroupEvent
{
    private final String pid;
    private final CutOffListener listener;

    public LiveCutOffPushGroupEvent(String pid, CutOffListener listener) {
        this.pid = pid;
        this.listener = listener;
    }

    @Override
    public List<Group> groups() {
        // An empty or null pid yields null instead of a group list.
        if (TextUtils.isEmpty(pid)) {
            TVCommonLog.i("LiveCutOffPushGroupEvent", "pid is null");
            return null;
        }
        List<Group> groupList = new ArrayList<>();
        groupList.add(new Group("live", pid));
        return groupList;
    }

    @Override
    public void onConnected(TransmissionException e) {
        IConfigWssGroupEvent.super.onConnected(e);
        TVCommonLog.i("LiveCutOffPushGroupEvent", "onConnected");
    }

    @Override
    public void onDisconnected() {
        IConfigWssGroupEvent.super.onDisconnected();
        TVCommonLog.i("LiveCutOffPushGroupEvent", "onDisconnected");
    }

    @Override
    public void onMessage(Group group, String s) {
        TVCommonLog.i("LiveCutOffPushGroupEvent", "group: " + group + "; message: " + s);
        // A null result is logged and the message is dropped.
        LiveCutOffMessage message = LiveCutOffUtils.parseMessage(pid, s);
        if (message == null) {
            TVCommonLog.i("LiveCutOffPushGroupEvent", "onMessage: empty message or parse failed");
            return;
        }
        // Only stop_stream, stop_angle and refresh are handled; any other action is ignored after
        // the log line above.
        if (TextUtils.equals(message.action, "stop_stream")) {// 掐线了
            handleStreamCutOff();
        } else if (TextUtils.equals(message.action, "stop_angle")) {// 换角度
            StopMachineMessage payload = CommonUtils2.castIfInstance(message.payload, StopMachineMessage.class);
            handleStopMachine(payload);
        } else if (TextUtils.equals(message.action, "refresh")) {// 刷新流
            handleForceRefresh();
        }
    }

    private void handleStreamCutOff() {
        TVCommonLog.i("LiveCutOffPushGroupEvent", "notify live stream cut off");
        // The listener is called without a null check, so it must be non-null whenever messages
        // arrive.
        listener.onStreamCutOff();
    }

    private void handleStopMachine(StopMachineMessage message) {
        TVCommonLog.i("LiveCutOffPushGroupEvent", "handleStopMachineMessage: " + message);
        listener.onStopMachine(message);
    }

    private void handleForceRefresh() {
        TVCommonLog.i("LiveCutOffPushGroupEvent", "handleForceRefresh");
        listener.onForceRefresh();
    }

    /**
     * Callbacks run on whatever thread delivers onMessage, since nothing here switches threads.
     */
    public interface CutOffListener {
        /**
         * 流掐线时调用该方法
         */
        void onStreamCutOff();

        /**
         * 角度切换时调用该方法
         */
        void onStopMachine(StopMachineMessage message);

        /**
         * 强制刷新流时调用该方法
         */
        void onForceRefresh();
    }
}
