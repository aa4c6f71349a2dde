/*
 * Tracks the devices connected over the LAN, keyed by each device's key, and sends replies out to
 * them. onConnected stores a device and makes it the current one. onDisconnected drops it, clears
 * any field that still refers to it and tells the LanManager's event handler. replyMessage sends
 * one reply to every tracked device, and all callers share the instance returned by getInstance.
 */
package app.lan;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst.SendResult;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceTracker {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DeviceTracker instance = null;
    private DeviceInfo connectedDevice = null;
    private DeviceInfo secondaryDevice = null;
    /**
     * A ConcurrentHashMap lets replyMessage iterate while entries are added or removed, without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, DeviceInfo> devicesByKey = new ConcurrentHashMap<>();

    public static DeviceTracker getInstance() {

        if (instance == null) {
            synchronized (DeviceTracker.class) {
                if (instance == null)
                    instance = new DeviceTracker();
            }
        }
        return instance;
    }

    public void onConnected(DeviceInfo device) {
        String key = device.getKey();
        // A device with a null or empty key is only logged and is not tracked. A repeated key
        // replaces the earlier DeviceInfo stored for it.
        if (!TextUtils.isEmpty(key)) {
            ICLog.i("LanClientManager", "onConnected:" + device.toString());
            connectedDevice = device;
            devicesByKey.put(key, device);
        } else
            ICLog.e("LanClientManager", "onConnected,can't find device, device.getKey isEmpty");

    }

    public void onDisconnected(DeviceInfo device) {
        if (device != null) {
            String disconnectKey = device.getKey();
            // Only keys stored by onConnected are handled; an unknown key is ignored without a log
            // line.
            if (disconnectKey != null && devicesByKey.containsKey(disconnectKey)) {

                ICLog.i("LanClientManager", "onDisconnected:" + device.toString());

                if (secondaryDevice != null && secondaryDevice.equals(device))
                    secondaryDevice = null;

                if (connectedDevice != null && connectedDevice.equals(device))
                    connectedDevice = null;

                devicesByKey.remove(disconnectKey);

                // The handler is told only after the device has left the map and both fields.
                ServerEventHandler serverEventHandler = LanManager.getInstance().getEventHandler();
                if (serverEventHandler != null)
                    serverEventHandler.handleDeviceDisconnected(device);
            }

        } else ICLog.e("LanClientManager", "onDisconnected,can't find device");
    }

    public SendResult replyMessage(TmReplyMessage message) {
        // Starts as LAN_FAILURE and becomes SUCCESS as soon as any device accepts the reply, so
        // three devices with one success give SUCCESS. An empty map gives CLIENT_EMPTY instead.
        SendResult result = SendResult.LAN_FAILURE;
        if (devicesByKey.size() > 0) {
            for (Map.Entry<String, DeviceInfo> device : devicesByKey.entrySet()) {
                SendResult subResult = LanManager.getInstance().replyToDevice(device.getValue(), message);
                if (SendResult.SUCCESS == subResult) result = SendResult.SUCCESS;
            }
            return result;
        }
        ICLog.e("LanClientManager", "replyMessage,can't find client");
        return SendResult.CLIENT_EMPTY;
    }
}
