/*
 * IntentService that downloads a default plugin. Each intent supplies a plugin name and a download
 * link, which are passed to PluginUpgradeManager. Intents are handled one at a time on the
 * service's worker thread.
 */
package com.lanvenex.video.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;

//用于下载默认插件
public class PluginDownloadService extends IntentService {

    public PluginDownloadService() {
        super(PluginDownloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras come back as null and are passed on unchanged.
        String pluginName = intent.getStringExtra("plugin_name");
        String downloadLink = intent.getStringExtra("download_link");
        TVCommonLog.i("PluginDownloadService", "PluginDownloadService " +
                " pluginName = " + pluginName + ",downloadLink = "+downloadLink);
        PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(pluginName,downloadLink);
    }
}
