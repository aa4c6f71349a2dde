/*
 * Keeps the transmission server's published info in step with changes on the device. A broadcast
 * receiver listens for guid and qua broadcasts and for device-name broadcasts. It wraps each one
 * in a TransmissionServerInfo holding only the changed fields and passes it to
 * onDeviceInfoChanged. That method merges the non-empty fields into the current ServerInfo and
 * pushes it only when something differs. As an AppStateBridge listener, the class also records the
 * app's foreground state in extraInfo on every state change. registerDeviceChanged must run before
 * either source delivers anything, and unregisterDeviceChanged removes both registrations.
 */
package com.lanvenex.transmissionsdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.state.AppState;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.icbase.vendor.VendorHelper;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.tencent.caster.context.ContextOptimizer;

//监听设备信息变化 同步到服务信息
public class DeviceChangedMonitor implements AppStateBridge.StateListener {

    private static final String TAG = "DeviceChangedMonitor";
    /**
     * Non-null exactly while registered; registerDeviceChanged uses it to skip a second
     * registration.
     */
    private DeviceChangedReceiver mDeviceChangedReceiver = null;

    // 判断设备信息是否有变化
    private boolean isNeedUpdateServerInfo(ServerInfo oldServerInfo,
            TransmissionServerInfo serverInfo) {
        // True if any non-empty incoming field differs from the current one; null or empty
        // incoming fields are ignored. qua goes through StringUtils.equalsUrl rather than plain
        // equality. Example: incoming name "TV" with current name "TV" and a null guid and qua
        // gives false.
        boolean isUpdate = false;
        if (!TextUtils.isEmpty(serverInfo.serverName)
                && !TextUtils.equals(oldServerInfo.serverName, serverInfo.serverName)) {
            isUpdate = true;
        }

        if (!TextUtils.isEmpty(serverInfo.guid) && !TextUtils.equals(oldServerInfo.guid,
                serverInfo.guid)) {
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(serverInfo.qua)
                && !StringUtils.equalsUrl(oldServerInfo.qua, serverInfo.qua)) {
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * 是否需要更新服务名
     */
    private boolean needUpdateServerName(ServerInfo oldServerInfo,
            TransmissionServerInfo serverInfo) {
        // oldServerInfo is not consulted. The result is true only when the vendor start-play
        // action is "galdazo" and the incoming name is non-empty. Elsewhere a differing name still
        // triggers the update below, but the name itself is not copied.
        String startPlayAction = VendorHelper.getStartPlayAction();
        return "galdazo".equals(startPlayAction)
                && !TextUtils.isEmpty(serverInfo.serverName);
    }

    //当设备信息变化的时候
    public void onDeviceInfoChanged(TransmissionServerInfo serverInfo) {

        ServerManager serverManager = TransmissionServerProxy.getInstance().getServerManager();
        if (serverManager == null) {
            ICLog.i(TAG, "updateServer can't get server manger");
            return;
        }
        ServerInfo oldServerInfo = serverManager.getServerInfo();
        if (oldServerInfo == null) {
            ICLog.i(TAG, "updateServer can't get serverInfo");
            return;
        }

        if (isNeedUpdateServerInfo(oldServerInfo, serverInfo)) {
            // guid and qua are copied only when non-empty, so a name-only broadcast keeps the
            // current values.
            if (!TextUtils.isEmpty(serverInfo.guid)) {
                oldServerInfo.guid = serverInfo.guid;
            }
            if (!TextUtils.isEmpty(serverInfo.qua)) {
                oldServerInfo.qua = serverInfo.qua;
            }
            if (needUpdateServerName(oldServerInfo, serverInfo)) {
                //名称后追加guid末四位
                if (!TextUtils.isEmpty(oldServerInfo.guid)) {
                    // Example: name "Living Room" with guid "abcd1234" becomes "Living
                    // Room(1234)". The merged guid is used, so a guid arriving in the same update
                    // is reflected.
                    String last4Guid = oldServerInfo.guid
                            .substring(oldServerInfo.guid.length() - 4);
                    oldServerInfo.serverName = serverInfo.serverName + "(" + last4Guid + ")";
                } else {
                    oldServerInfo.serverName = serverInfo.serverName;
                }
            }

            // The ServerInfo obtained from the manager is changed in place and then handed back to
            // it.
            serverManager.updateServerInfo(oldServerInfo);
        }
    }

    @Override
    public void onStateChanged(AppState oldState, AppState newState) {
        // Writes the foreground flag and pushes an update on every state change, even when the
        // flag is unchanged. It needs the manager and its current info, just as
        // onDeviceInfoChanged does.
        ServerManager serverManager = TransmissionServerProxy.getInstance().getServerManager();
        if (serverManager == null) {
            ICLog.i(TAG, "onStateChanged can't get server manger");
            return;
        }
        ServerInfo oldServerInfo = serverManager.getServerInfo();
        if (oldServerInfo == null) {
            ICLog.i(TAG, "onStateChanged can't get serverInfo");
            return;
        }
        oldServerInfo.extraInfo.put("foreground",
                newState.getForeground());
        serverManager.updateServerInfo(oldServerInfo);
    }

    private class DeviceChangedReceiver extends BroadcastReceiver {

        /**
         * Fields not supplied by the broadcast stay null, so the merge in onDeviceInfoChanged
         * leaves them untouched.
         */
        private void updateInfo(String guid, String qua, String serverName) {
            TransmissionServerInfo serverInfo = new TransmissionServerInfo();
            serverInfo.serverName = serverName;
            serverInfo.guid = guid;
            serverInfo.qua = qua;
            onDeviceInfoChanged(serverInfo);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The guid broadcast carries both guid and qua. The name broadcast carries only the
            // new device name under its own extra key. Any other action is ignored.
            if (TextUtils.equals(action, "com.tencent.guid")) {
                String guid = intent.getStringExtra("guid");
                String qua = intent.getStringExtra("qua");
                ICLog.i(TAG, "guid:" + guid + " qua:" + qua);
                updateInfo(guid, qua, null);
            } else if (TextUtils.equals(action,
                    "com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged")) {
                String deviceName = intent
                        .getStringExtra("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namekey");
                ICLog.i(TAG, "deviceName changed:" + deviceName);
                updateInfo(null, null, deviceName);
            }
        }
    }

    /**
     * Synchronized, so concurrent calls register at most once; a later call only logs. Both the
     * receiver and the state listener are registered against the main application context.
     */
    public synchronized void registerDeviceChanged() {

        if (mDeviceChangedReceiver == null) {
            ICLog.i(TAG, "registerDeviceChanged ");
            mDeviceChangedReceiver = new DeviceChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.guid");
            filter.addAction("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged");
            ContextOptimizer.registerReceiver(ICAppContext.getMainContext(), mDeviceChangedReceiver, filter);
            AppStateBridge.getInstance().registerListener(this);
        } else {
            ICLog.i(TAG, "registerDeviceChanged has registered");
        }

    }

    public void unregisterDeviceChanged() {
        ICLog.i(TAG, "unregisterDeviceChanged ");
        // Does nothing when not registered. Clearing the field lets a later registerDeviceChanged
        // register again.
        if (mDeviceChangedReceiver != null) {
            ContextOptimizer.unregisterReceiver(ICAppContext.getMainContext(), mDeviceChangedReceiver);
            mDeviceChangedReceiver = null;
            AppStateBridge.getInstance().unregisterListener(this);
        }
    }
}
