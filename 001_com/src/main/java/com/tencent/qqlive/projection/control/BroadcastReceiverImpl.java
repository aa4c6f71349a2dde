/*
 * Listens for app-wide broadcasts and applies them to shared state and to the projection managers.
 * registerReceiver() subscribes one receiver to the guid, device-name, account and volume actions.
 * onReceive() handles volume changes from any sender, but handles the other three only when the
 * intent is addressed to this app's package. Guid and device-name changes update DataManager and
 * then reset managers from the map shared with the owner, while account updates only store user
 * info. unregisterReceiver() drops the receiver, so the next registerReceiver() builds a new one.
 */
package com.tencent.qqlive.projection.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.video.shell.Manifest;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.control.processor.VolumeProcessor;

import java.util.concurrent.ConcurrentHashMap;

public class BroadcastReceiverImpl {

    public final Context mContext;
    /**
     * Shared with the caller. Being concurrent, it can be iterated for resets while other threads
     * add or remove managers.
     */
    public final ConcurrentHashMap<Integer, IProjectionManager> mProjectionManagerMap;
    private MyBroadcastReceiver mMyBroadcastReceiver;

    public BroadcastReceiverImpl(Context context, ConcurrentHashMap<Integer, IProjectionManager> map) {
        mContext = context;
        mProjectionManagerMap = map;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.guid");
        intentFilter.addAction("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged");
        intentFilter.addAction("account_update");
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Reuses the existing receiver, so calling register twice does not create a second
        // instance.
        if (mMyBroadcastReceiver == null) {
            mMyBroadcastReceiver = new MyBroadcastReceiver();
        }
        try {
            if (null != mContext) {
                // Registered with a permission argument. Any exception is caught and logged, so a
                // failed registration does not propagate to the caller.
                ContextOptimizer.registerReceiver(mContext, mMyBroadcastReceiver, intentFilter,
                        Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
            }
        } catch (Exception e) {
            ICLog.e("BroadcastReceiverImpl", "registerReceiver failure:" + e.getMessage());
        }
    }

    public void unregisterReceiver() {
        try {
            if (null != mContext && mMyBroadcastReceiver != null) {
                ContextOptimizer.unregisterReceiver(mContext, mMyBroadcastReceiver);
                // Cleared so a repeated unregister does nothing and a later register creates a
                // fresh receiver.
                mMyBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        public MyBroadcastReceiver() {

        }

        /**
         * 处理账号更新
         */
        private void accountChanged(Intent intent) {
            // Replaces the stored user info entirely; a missing "type" or "id" extra becomes a
            // null field.
            UserInfo userInfo = new UserInfo();
            userInfo.type = intent.getStringExtra("type");
            userInfo.id = intent.getStringExtra("id");
            DataManager.setUserInfo(userInfo);
        }

        /**
         * 处理设备名字变化
         */
        private void deviceNameChanged(Intent intent) {
            String newName = intent.getStringExtra("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namekey");
            ICLog.i("BroadcastReceiverImpl", "reportBroadcastReceiver reset TVInfo deviceName:" + newName);
            DataManager.setDeviceName(newName);

            // Every manager is reset on a name change, regardless of its link type, unlike the
            // guid path.
            for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
                projectionManager.reset();
            }
        }

        private final static int TYPE_CAST_BOX = 2; //机顶盒

        /**
         * 处理Guid更新
         */

        private void messageCenterGuid(Intent intent) {
            // Acts only when the new guid is non-empty and differs from the stored one. For
            // example, the same guid with a new qua updates nothing.
            boolean needReset = false;
            String newGuid = intent.getStringExtra("guid");
            String newQua = intent.getStringExtra("qua");

            TvInfo tvInfo = DataManager.getTvInfo();
            if (!TextUtils.isEmpty(newGuid) && !TextUtils.equals(newGuid, tvInfo.guid)) {
                ICLog.i("BroadcastReceiverImpl", "reportBroadcastReceiver reset TVInfo newGuid:" + newGuid + ", newQua:" + newQua);
                ICLog.i("BroadcastReceiverImpl", "oldGuid:" + tvInfo.guid + ", oldQua:" + tvInfo.qua);
                // update guid, 只要guid改变就进行更新
                needReset = true;
                TvInfo newTvInfo = new TvInfo();
                newTvInfo.guid = newGuid;

                // An empty or missing qua keeps the previous qua, so a guid-only broadcast does
                // not clear it.
                if (TextUtils.isEmpty(newQua)) {
                    newTvInfo.qua = tvInfo.qua;
                } else {
                    newTvInfo.qua = newQua;
                }

                DataManager.setTvInfo(newTvInfo);
            }
            if (needReset) {
                for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
                    // Managers whose linkType() is 2 are left as they are; all others are reset.
                    if (projectionManager.linkType() != TYPE_CAST_BOX) {
                        projectionManager.reset();
                    }
                }
            }
        }

        private void volumeChanged(Intent intent) {
            ICLog.d("BroadcastReceiverImpl", "volume changed, need to report");
            try {
                // Defaults to -1 when the extra is missing, which never equals STREAM_MUSIC, so
                // nothing is reported.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    ICLog.d("BroadcastReceiverImpl", "volume changed, need to report, type music");
                    // Updates the stored volume first so the report that follows carries the new
                    // value.
                    VolumeProcessor.updateVolume();
                    ProjectionMessageProcessor.getInstance().reportVol();
                }
            } catch (Exception e) {
                ICLog.i("BroadcastReceiverImpl", "reportBroadcastReceiver VOLUME_CHANGED error:" + e.toString());
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                ICLog.w("BroadcastReceiverImpl", "onReceive, intent is null, context=" + context);
                return;
            }
            String action = intent.getAction();
            ICLog.i("BroadcastReceiverImpl", "reportBroadcastReceiver action:" + action + " package:" + intent.getPackage());
            // Checked before the package filter, so volume changes are handled even when the
            // intent is not addressed to this package.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                volumeChanged(intent);
            }
            // Intents with another package or no package stop here, so the account, guid and name
            // actions only apply when addressed to this app. mContext must be non-null at this
            // point.
            if (!mContext.getPackageName().equals(intent.getPackage())) {
                ICLog.w("BroadcastReceiverImpl", "onReceive, packet not equals, mContext.getPackageName()=" + mContext.getPackageName()
                        + " intent.getPackage()" + intent.getPackage());
                return;
            }
            ICLog.i("BroadcastReceiverImpl", "reportBroadcastReceiver action:" + action);
            if ("account_update".equals(action)) {
                accountChanged(intent);
            } else if ("com.tencent.guid".equals(action)) {
                messageCenterGuid(intent);
            } else if ("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged".equals(action)) {
                deviceNameChanged(intent);
            }
        }
    }
}
