/*
 * Lets a broadcast switch the capture mock on or off: an int extra of 1 under capmock_enable
 * enables it, and any other value, including a missing extra, disables it. A toast confirms the
 * new state before it is applied, and any exception is logged instead of escaping onReceive.
 */
package com.tencent.qqlivetv.capmock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import app.network.mock.CapMockHelper;

/**
 * 用于手动开关capmock的广播接收器
 */
public class CapMockApiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            boolean enable = intent.getIntExtra("capmock_enable", 0) == 1;
            TVCommonLog.i("CapMockApiReceiver", "onReceive: enable capmock: " + enable);
            TvBaseHelper.showToast(enable ? context.getString(R.string.capmockEnabledTip) : context.getString(R.string.capmockDisabledTip));
            CapMockHelper.setMockEnabled(enable);
        } catch (Exception e) {
            TVCommonLog.e("CapMockApiReceiver", "onReceive: exception ", e);
        }
    }
}
