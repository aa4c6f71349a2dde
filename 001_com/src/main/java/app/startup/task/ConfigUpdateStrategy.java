/*
 * Refreshes device info and server-side configuration. execute3 registers a completion callback on
 * ConfigManager, adds the video and privacy config settings, then starts loadAllRemoteConfig;
 * finish runs only when that callback fires, never from afterExecute.
 */
package app.startup.task;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.start.task.TaskCommon;
import com.tencent.qqlivetv.start.task.TaskInitNetWork;

import app.config3.PrivacyConfigSetting;
import app.config3.VideoConfigSetting;

public class ConfigUpdateStrategy extends StartupStrategy {


    @Override
    public void prepare() {
        super.prepare();
        new TaskInitNetWork().execute();
    }

    @Override
    public boolean execute3() {
        super.execute3();

        //初始化设备信息
        TaskCommon.initDevInfo(ApplicationConfig.getAppContext());

        // 请求业务服务端配置
        ConfigManager.getInstance().setServerConfigCallback(() -> {
            clearConfigCallback();
        });
        ConfigManager.getInstance().addConfigSetting(new VideoConfigSetting());
        ConfigManager.getInstance().addConfigSetting(new PrivacyConfigSetting());

        ConfigManager.getInstance().loadAllRemoteConfig();
        return false;
    }

    @Override
    public void afterExecute() {
        super.afterExecute();
    }

    @Override
    String getStrategyName() {
        return "ConfigUpdateStrategy";
    }

    private void clearConfigCallback() {
        finish();
        // Unregistering drops ConfigManager's reference to this strategy; a repeat callback before
        // that would still notify no one, since finish clears the listener.
        ConfigManager.getInstance().setServerConfigCallback(null);
    }
}
