/*
 * Decides whether the upgrade dialog may be shown and when it should appear, from a strategy and
 * an UpgradeRecord persisted under "upgrade_strategy_config". A single instance loads the remote
 * strategy and the record in its constructor. setLocalStrategy can later supply a strategy that an
 * empty remote config will not replace. After each show, cancel or upgrade, the caller reports it
 * and the record writes itself back to MMKV, so the counts and quiet periods carry across
 * restarts.
 */
package com.lanvenex.video.upgrade.self.strategy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;

/**
 * 升级策略配置
 */
public class UpgradeDialogStrategy {

    /**
     * Null lifts all limits in canShowDialog but turns every trigger query below to false.
     */
    private UpgradeStrategyInfo strategyInfo;

    private UpgradeRecord record;

    public static UpgradeDialogStrategy getInstance() {
        return Holder.instance;
    }

    /**
     * The checks run in order: daily cap, per-version cap, quiet days after cancel, quiet days
     * after upgrade. The per-version cap is cleared and the dialog allowed at once when the reset
     * interval has passed. Example: maxShowCountPerDay 2 with two shows recorded today gives false
     * at the first check.
     */
    public boolean canShowDialog() {
        if (strategyInfo == null) {
            return true;
        }

        if (record.isOverMaxShowCountPerDay(strategyInfo)) {
            TVCommonLog.i("UpgradeStrategyConfig", "isCanShowUpgradeDialog: isOverMaxShowCountPerDay");
            return false;
        }

        if (record.isOverMaxShowCountPerVersion(strategyInfo)) {
            boolean maxShowCountResetIntervalSatisfy = record.isShowCountResetIntervalSatisfied(strategyInfo);
            if (maxShowCountResetIntervalSatisfy) {
                record.resetUpgradeShowed("upgrade_strategy_config");
                return true;
            }

            TVCommonLog.i("UpgradeStrategyConfig", "isCanShowUpgradeDialog: isOverMaxShowCountPerVersion");
            return false;

        }

        if (record.isDuringIgnoreDaysAfterCancel(strategyInfo)) {
            TVCommonLog.i("UpgradeStrategyConfig", "isCanShowUpgradeDialog: isDuringIgnoreDaysAfterCancel");
            return false;
        }

        if (record.isDuringIgnoreDaysAfterUpgrade(strategyInfo)) {
            TVCommonLog.i("UpgradeStrategyConfig", "isCanShowUpgradeDialog: isDuringIgnoreDaysAfterUpgrade");
            return false;
        }

        return true;
    }

    /**
     * True once maxShowCountResetIntervalDay days have passed since the last dialog time stored in
     * UpgradePreference; false when that time or the interval is unset.
     */
    public boolean isDialogIntervalElapsed() {
        if (strategyInfo == null) {
            return false;
        }

        return record.isShowCountResetIntervalSatisfied(strategyInfo);
    }

    /**
     * This and isShowAfterScreenSaverBack simply expose the config flags, which default to false.
     */
    public boolean isShowAfterDetailBack() {
        if (strategyInfo == null) {
            return false;
        }
        return strategyInfo.showAfterDetailBack;
    }

    public boolean isShowAfterScreenSaverBack() {
        if (strategyInfo == null) {
            return false;
        }
        return strategyInfo.showAfterScreenSaverBack;
    }

    public void loadLocalRecord() {
        String record = MmkvUtils.getString(
                "upgrade_strategy_config", "");
        if (!TextUtils.isEmpty(record)) {
            this.record = (UpgradeRecord) JsonParser.parseData(record, UpgradeRecord.class);
        }
        if (this.record == null) {
            this.record = new UpgradeRecord();
        }
    }

    /**
     * The cancel record replaces any upgrade record, ending that quiet period, and starts the
     * cancel quiet period from today.
     */
    public void recordCancel() {
        record.recordCancelUpdate();
    }

    public void recordShown() {
        record.recordUpgradeShowed("upgrade_strategy_config");
    }

    public void recordUpgrade() {
        record.recordUpgradeSuccess("upgrade_strategy_config");
    }

    /**
     * An empty config leaves a local strategy in place. Anything else replaces the strategy with
     * the parse result and marks it remote.
     */
    public void updateRemoteStrategy() {
        String config = ConfigManager.getInstance().getConfig("upgrade_strategy_config");
        // 盒子远程策略下发清空本地策略
        if (TextUtils.isEmpty(config)
                && strategyInfo != null
                && !strategyInfo.fromRemote) {
            TVCommonLog.i("UpgradeStrategyConfig", "updateRemoteStrategy: config is empty not from config manager");
            return;
        }
        strategyInfo = (UpgradeStrategyInfo) JsonParser.parseData(config, UpgradeStrategyInfo.class);
        if (strategyInfo != null) {
            strategyInfo.fromRemote = true;
        }
    }

    public void setLocalStrategy(UpgradeStrategyInfo strategyInfo) {
        if (strategyInfo != null) {
            this.strategyInfo = strategyInfo;
            this.strategyInfo.fromRemote = false;
        }
    }

    //region 单例
    private static final class Holder {
        public static final UpgradeDialogStrategy instance = new UpgradeDialogStrategy();
    }

    private UpgradeDialogStrategy() {
        updateRemoteStrategy();
        loadLocalRecord();
    }
    //endregion
}
