/*
 * Applies fetched configuration on the looper it is given, which AdConfigManager sets to the main
 * looper. For a ConfigPackage message it installs pg.doc as the manager's document, then calls
 * onConfigChange on each registered listener. Other messages are ignored.
 */
package com.tencent.adcore.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.adcore.common.configservice.ConfigChangeListener;

class ConfigHandler extends Handler {

    final AdConfigManager manager;

    ConfigHandler(AdConfigManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof AdConfigManager.ConfigPackage) {
            AdConfigManager.ConfigPackage pg = (AdConfigManager.ConfigPackage) msg.obj;

            // set config
            manager.setDocument(pg.doc);
            // notify config change
            for (ConfigChangeListener listener : manager.listeners) {
                listener.onConfigChange();
            }
        }
    }

}
