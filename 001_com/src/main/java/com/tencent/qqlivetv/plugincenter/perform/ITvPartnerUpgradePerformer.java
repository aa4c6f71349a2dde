package com.tencent.qqlivetv.plugincenter.perform;

import android.os.Bundle;

import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeInfoCallback;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradePluginBridge;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeProgressListener;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeRemoteConfig;

/**
 * 合作伙伴更新插件Performer接口
 */
public interface ITvPartnerUpgradePerformer extends IPerformer {

    /**
     * 加载当前最新版程序信息，异步
     *
     * @param remoteConfig 远程配置
     * @param callback     更新信息回调
     */
    void loadUpgradeInfo(TvPartnerUpgradeRemoteConfig remoteConfig, TvPartnerUpgradeInfoCallback callback);

    /**
     * 监听下载进度，如果有注册某个后，新的注册会覆盖
     *
     * @param listener 监听回调
     */
    void setDownloadProgressListener(TvPartnerUpgradeProgressListener listener);

    /**
     * 执行命令
     *
     * @param command 命令
     * @param params  参数
     * @return true 表示处理完成；false 表示未处理；需要继续执行原业务的处理
     */
    boolean executeCommand(int command, Bundle params);

    /**
     * 设置插件通知宿主的实现
     *
     * @param bridge 插件通知的实现
     */
    void setPluginBridge(TvPartnerUpgradePluginBridge bridge);
}
