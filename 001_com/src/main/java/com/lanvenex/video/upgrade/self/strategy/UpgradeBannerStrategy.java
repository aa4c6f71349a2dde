/*
 * Decides whether the upgrade banner on the "me" page may be shown, using the dialog's checks
 * except the quiet period after a cancel. A single instance holds two things: a strategy, taken
 * from the remote config entry "me_page_banner_strategy" or set locally, and an UpgradeRecord
 * restored from MMKV under that same key. The constructor loads both. Callers ask canShowBanner,
 * then report each show and upgrade so the record persists them.
 */
package com.lanvenex.video.upgrade.self.strategy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;

/**
 * 盒子升级策略-“我的”页面显示的banner，
 * 和升级弹框同样的策略
 */
public class UpgradeBannerStrategy {

    /**
     * Null means no limits apply, and canShowBanner then returns true without touching the record.
     */
    private UpgradeStrategyInfo strategyInfo;

    /**
     * Never null after construction, because loadLocalRecord creates an empty record when nothing
     * usable is stored.
     */
    private UpgradeRecord record;

    /**
     * 是否正在显示Banner
     */
    private boolean bannerShown = false;

    /**
     * 是否启动Banner显示
     */
    private boolean bannerEnabled = false;

    public static UpgradeBannerStrategy getInstance() {
        return Holder.instance;
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    /**
     * The checks run in order: daily cap, per-version cap, quiet days after upgrade. If the
     * per-version cap is hit and the reset interval has passed, the show list is cleared and true
     * is returned at once, skipping the quiet-day check. Example: per-version cap 3, three shows
     * of the pending version, a 60-day interval and a last dialog show 61 days ago, so the banner
     * is allowed again.
     */
    public boolean canShowBanner() {
        if (strategyInfo == null) {
            return true;
        }

        if (record.isOverMaxShowCountPerDay(strategyInfo)) {
            TVCommonLog.i("UpgradeBannerStrategy", "isCanShowUpgradeBanner: isOverMaxShowCountPerDay");
            return false;
        }

        if (record.isOverMaxShowCountPerVersion(strategyInfo)) {
            boolean maxShowCountResetIntervalSatisfy = record.isShowCountResetIntervalSatisfied(strategyInfo);
            if (maxShowCountResetIntervalSatisfy) {
                record.resetUpgradeShowed("me_page_banner_strategy");
                return true;
            }

            TVCommonLog.i("UpgradeBannerStrategy", "isCanShowUpgradeBanner: isOverMaxShowCountPerVersion");
            return false;

        }

        if (record.isDuringIgnoreDaysAfterUpgrade(strategyInfo)) {
            TVCommonLog.i("UpgradeBannerStrategy", "isCanShowUpgradeBanner: isDuringIgnoreDaysAfterUpgrade");
            return false;
        }

        return true;
    }

    public void loadLocalRecord() {
        // If nothing is stored, or parsing yields null, the null check below supplies an empty
        // record.
        String record = MmkvUtils.getString(
                "me_page_banner_strategy", "");
        if (!TextUtils.isEmpty(record)) {
            this.record = (UpgradeRecord) JsonParser.parseData(record, UpgradeRecord.class);
        }
        if (this.record == null) {
            this.record = new UpgradeRecord();
        }
    }

    public void recordUpgrade() {
        record.recordUpgradeSuccess("me_page_banner_strategy");
    }

    /**
     * Persists one show dated today, then clears the showing flag.
     */
    public void recordBannerShown() {
        record.recordUpgradeShowed("me_page_banner_strategy");
        bannerShown = false;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    /**
     * An empty config keeps a locally set strategy, since its fromRemote is false. In every other
     * case the parse result replaces strategyInfo. So when an earlier strategy was remote and
     * parsing the empty config yields null, all limits are lifted.
     */
    public void updateRemoteStrategy() {
        String config = ConfigManager.getInstance()
                .getConfig("me_page_banner_strategy");
        // 盒子远程策略下发清空本地策略
        if (TextUtils.isEmpty(config)
                && strategyInfo != null
                && !strategyInfo.fromRemote) {
            TVCommonLog.i("UpgradeBannerStrategy", "updateRemoteStrategy: config is empty not from config manager");
            return;
        }
        strategyInfo = (UpgradeStrategyInfo) JsonParser.parseData(config, UpgradeStrategyInfo.class);
        if (strategyInfo != null) {
            strategyInfo.fromRemote = true;
        }
    }

    /**
     * Null is ignored. The caller's object is kept and its fromRemote cleared, which protects it
     * from being replaced by an empty remote config.
     */
    public void setLocalStrategy(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo != null) {
            this.strategyInfo = strategyInfo;
            this.strategyInfo.fromRemote = false;
        }
    }

    //region 单例
    private static final class Holder {
        /**
         * Created by class initialization on the first getInstance call.
         */
        public static final UpgradeBannerStrategy instance = new UpgradeBannerStrategy();
    }

    /**
     * Loading the record here ensures that every record call made by the methods above finds it
     * non-null.
     */
    private UpgradeBannerStrategy() {
        updateRemoteStrategy();
        loadLocalRecord();
    }
    //endregion
}
