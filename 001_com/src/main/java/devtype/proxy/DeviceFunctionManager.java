/*
 * Builds and owns the ConfigRepo that holds device-function config, and tells player-related
 * modules when fresh config arrives. init3 wires the repo with this package's request, log and
 * JSON proxies and its own MMKV store, then registers onConfigLoaded as the load listener. An
 * updateConfig call made before the repo exists is remembered in initPending and replayed by
 * init3. loadRemoteConfig does nothing before init3 has run, and it requests remote values only in
 * the main process.
 */
package devtype.proxy;

import android.content.Context;

import com.lanvenex.config.repo.ConfigRepo;
import com.lanvenex.config.repo.RepoInitConfig;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.DeviceFunctionConfig;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.lifecycle3.LifecycleManager;
import app.player3.BlackDefnHelper;
import app.player3.PlayerConfigSync;
import app.config7.ResolveConfig;
import player.params2.HevcParamLogic;

public class DeviceFunctionManager {
    /**
     * Set by updateConfig while the repo is still null; init3 reads and clears it under the same
     * lock that publishes the repo.
     */
    private volatile boolean initPending;

    private ConfigRepo configRepo;

    private static volatile DeviceFunctionManager instance;

    public DeviceFunctionManager() {
        initPending = false;
    }

    public static DeviceFunctionManager getInstance() {
        if (instance == null) {
            synchronized (DeviceFunctionManager.class) {
                if (instance == null) {
                    instance = new DeviceFunctionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any load that is not from cache refreshes the HEVC parameters, player config, definition
     * blacklist, screen saver support, the h5 layer capability value and the play speed config.
     */
    private static void onConfigLoaded(Context context, boolean cached) {
        if (cached) {
            // 刷新缓存不再通知外部模块
            return;
        }
        TVCommonLog.i("DeviceFunctionManager", "device function loaded finished, update related modules");
        HevcParamLogic.onHevcParamUpdate();
        PlayerConfigSync.syncPlayConfig();
        BlackDefnHelper.resetDefinitionIfBlacklisted();
        LifecycleManager.getInstance().syncScreenSaverSupport();
        // 设置 h5 layer 类型
        CapabilityHelper.setValue(context, "h5_Layer_Type", DeviceFunctions.H5_LAYER_TYPE);
        // 重置倍速配置
        PlaySpeedConfig.reset();
    }

    /**
     * 设备功能配置初始化
     */
    public void init3() {
        TVCommonLog.i("DeviceFunctionManager", "init device function config repo");

        // 设备功能特性初始化
        DeviceFunctionConfig configSetting = new DeviceFunctionConfig();
        // The bucket size of 1800 and the 10 second resolve delay go to RepoInitConfig as they
        // are, and the repo's work runs on the shared scheduled executor.
        RepoInitConfig config = new RepoInitConfig.Builder()
                .setDebugMode(false)
                .setLogProxy(new TvLogProxy())
                .setConfigRequestProxy(new DevCapRequestProxy())
                .setResolveProxy(new GsonResolver())
                .setConfigSettingIndex(configSetting)
                .setMmkv(MmkvUtils.getMultiMmkv("mmkv_dev_func"))
                .setExecutorService(ThreadPoolUtils.getScheduledExecutor())
                .setRequestBucketMaxSize(1800)
                .setConfigResolveDelay(10 * 1000L) // 10秒
                .build();
        // The repo is created and initPending is checked under one lock, the same lock
        // loadRemoteConfig takes before it reads configRepo.
        synchronized (this) {
            Context appContext = ApplicationConfig.getAppContext();
            configRepo = new ConfigRepo();
            configRepo.init(appContext, config, false);
            configRepo.registerConfigListener(cached -> onConfigLoaded(appContext, cached));

            // configRepo is set by now, so this call goes straight to configRepo.updateConfig
            // instead of setting the flag again.
            if (initPending) {
                updateConfig();
                initPending = false;
            }
        }
    }


    /**
     * 更新repo中所有配置的值，repo未初始化时延后到初始化完成再执行
     */
    public void updateConfig() {
        if (configRepo != null) {
            configRepo.updateConfig(ApplicationConfig.getAppContext());
        } else {
            TVCommonLog.i("DeviceFunctionManager",
                    "device function config repo is null, " + "mConfigRepo is not init or in other thread init");
            initPending = true;
        }
    }

    public void loadRemoteConfig() {
        synchronized (this) {
            if (configRepo == null) {
                return;
            }
        }
        if (ProcessUtils.isInMainProcess()) {
            List<String> configKeys = new ArrayList<>();
            // A new DeviceFunctionConfig supplies the keys; if its resolve map is null, the repo
            // is still asked to load, with an empty key list.
            Map<String, ResolveConfig> resolveConfigMap = new DeviceFunctionConfig().getResolveConfigs();
            if (resolveConfigMap != null) {
                configKeys.addAll(resolveConfigMap.keySet());
            }
            configRepo.loadRemoteConfigs(ApplicationConfig.getApplication(), configKeys);
        }
    }
}
