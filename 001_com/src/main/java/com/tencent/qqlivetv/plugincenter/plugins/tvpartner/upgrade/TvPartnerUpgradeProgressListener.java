package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

/**
 * 下载进度监听
 */
public interface TvPartnerUpgradeProgressListener {

    /**
     * Called when a download begins, before any onProcessing call.
     */
    void onStart();

    /**
     * @param percent 下载进度
     */
    void onProcessing(long percent);

    /**
     * After a pause, a later onStart or onProcessing may follow.
     */
    void onPause();

    /**
     * @param resultCode 下载结果码
     * @param filePath   升级安装包的路径
     */
    void onFinished(int resultCode, String filePath);
}
