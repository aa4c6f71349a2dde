package follow;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReceiver;

/**
 * 追剧功能接收器，与 FollowModule 成对注册到播放器配置中。
 */
public class FollowReceiver extends VMTXModuleReceiver<FollowModule> {
}
