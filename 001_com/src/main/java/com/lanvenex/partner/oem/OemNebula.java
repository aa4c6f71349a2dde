/*
 * Partner integration exposed as a lazily created singleton through a holder class, with
 * initialization happening on first getInstance call. It reports no signal sources, and switching
 * a source ignores the requested type and id, always launching one fixed external activity in a
 * new task. It also declares a native hook for showing a red dot on a system settings entry.
 */
package com.lanvenex.partner.oem;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.partner.base.BasePartner;
import com.lanvenex.partner.signal.SignalSource;
import com.lanvenex.partner.util.ActivityLauncher;

import java.util.List;

public class OemNebula extends BasePartner {

    private static class SingletonHolder {
        static final OemNebula instance = new OemNebula();
    }


    OemNebula() {}

    public static OemNebula getInstance() {
        return OemNebula.SingletonHolder.instance;
    }


    @Override
    public List<SignalSource> getSignalSources(Context context) {
        // The receivers in this document treat a null list like an empty one and match nothing.
        return null;
    }

    /**
     * 主动通知系统设置入口显示红点
     */
    public static native void notifySystemSettingRedDotShowNative();

    @Override
    public void switchSource(Context context, int type, int sourceId) {
        Intent intent = new Intent();
        intent.setClassName("com.oceanwing.hdmi", "com.oceanwing.hdmi.MainActivity");
        // The new-task flag is required because the supplied context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }
}
