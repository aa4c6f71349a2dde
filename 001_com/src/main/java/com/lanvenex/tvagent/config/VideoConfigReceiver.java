/*
 * Lets the default video app set the video mode by broadcast. The mode is stored through AppConfig
 * only when the intent names that app as its package and carries a mode extra.
 */
package com.lanvenex.tvagent.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import util.LogUtil;

public class VideoConfigReceiver extends BroadcastReceiver{
    private static final String TAG = "VideoConfigReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.Logger2.i(TAG, "onReceive.");

        if (TextUtils.equals("com.lanvenex.intent.action.video.mode.config", intent.getAction())) {
            // getPackage returns the target package the sender set on the intent, so broadcasts
            // addressed elsewhere or to no package are only logged.
            if (TextUtils.equals(AppConfig.getDefaultVideoPackage(), intent.getPackage())) {
                int mode = intent.getIntExtra("mode", -1);
                // -1 is the default for a missing extra, so an intent without a mode changes
                // nothing.
                if (mode != -1) {
                    AppConfig.setVideoMode(mode);
                }
            } else {
                LogUtil.Logger2.i(TAG, "package name is error. "
                            + "TVAgentHelper.getDefaultVideoPackage() = " + AppConfig.getDefaultVideoPackage()
                            + ", intent.getPackage() = " + intent.getPackage());
            }
        }
    }
}
