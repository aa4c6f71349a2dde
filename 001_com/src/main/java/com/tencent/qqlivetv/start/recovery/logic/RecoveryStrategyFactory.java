/*
 * Builds a StartupStrategy for a RecoveryStrategyType by reflectively calling its class's
 * no-argument constructor. It returns null when the type has no class or construction throws
 * IllegalAccessException or InstantiationException.
 */
package com.tencent.qqlivetv.start.recovery.logic;

import app.recovery.RecoveryLog;
import app.startup.task.StartupStrategy;

//工厂类，构造相应的升级修复策略类
public class RecoveryStrategyFactory {
    private static final String TAG = "RecoveryStrategyFactory";

    /**
     * A null strategyType throws on the field read, and UPDATE_CHECK yields null; the two caught
     * failures are logged, not rethrown.
     */
    public static StartupStrategy createStrategy(RecoveryStrategyType strategyType) {
        if (strategyType.strategyClass == null) {
            return null;
        }
        try {
            RecoveryLog.logInfo(TAG, "build type = " + strategyType);
            return strategyType.strategyClass.newInstance();
        } catch (IllegalAccessException e) {
            RecoveryLog.logError(TAG, "buildByType failed. " + e);
        } catch (InstantiationException e) {
            RecoveryLog.logError(TAG, "buildByType failed. " + e);
        }
        return null;
    }

}
