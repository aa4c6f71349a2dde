package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

import android.os.Bundle;

/**
 * 插件实现的通知接口，可以接受宿主的通知
 */
public interface TvPartnerUpgradePluginBridge {

    /**
     * 接收来自宿主的命令
     *
     * @param cmd    命令
     * @param params 附带参数
     * @return true 表示已经处理；false 表示未处理，需自行处理
     */
    boolean executeCommand(int cmd, Bundle params);
}
