package tvpartner;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.perform.ITvPartnerUpgradePerformer;
import com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade.TvPartnerUpgradeProgressListener;

/**
 * 应用市场模式的升级执行：安装包由应用市场下载安装，客户端内没有下载过程
 */
public class TvPartnerUpgrader {

    private TvPartnerUpgrader() {
    }

    public static void upgrade(ITvPartnerUpgradePerformer performer, TvPartnerUpgradeProgressListener listener) {
        // 应用市场负责下载，进度监听不会收到进度
        TVCommonLog.i("TvPartnerUpgrader", "upgrade, performer=" + performer + " listener=" + listener);
    }
}
