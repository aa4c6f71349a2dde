package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

/**
 * 最新程序信息回调
 */
public interface TvPartnerUpgradeInfoCallback {

    /**
     * 最新程序信息成功
     *
     * @param info 更新信息 {@link TvPartnerUpgradeInfo}
     */
    void onUpgradeInfo(TvPartnerUpgradeInfo info);

    /**
     * 检查失败
     *
     * @param errorCode 错误码
     * @param reason    错误信息
     */
    void onFailed(int errorCode, String reason);
}
