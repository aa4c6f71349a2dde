package feature;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;

/**
 * 功能接收器，与 FeatureModule 成对注册到播放器配置中。
 */
public class FeatureReceiver extends VMTXModuleReceiver<FeatureModule> {
}
