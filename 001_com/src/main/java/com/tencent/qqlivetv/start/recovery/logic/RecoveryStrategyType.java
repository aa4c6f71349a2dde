/*
 * Maps each recovery strategy type to the StartupStrategy class RecoveryStrategyFactory
 * instantiates; UPDATE_CHECK carries null.
 */
package com.tencent.qqlivetv.start.recovery.logic;

import app.startup.task.ClearCacheStrategy;
import app.startup.task.ConfigUpdateStrategy;
import app.startup.task.StartupStrategy;

/**
 * recovery策略类型
 *
 */
public enum  RecoveryStrategyType {

    CLEAR_CACHE(ClearCacheStrategy.class),
    CONFIG_UPDATE(ConfigUpdateStrategy.class),
    /**
     * 该升级检测暂无有效
     */
    UPDATE_CHECK(null);

    /**
     * Package-private so the factory reads it directly; null means no strategy.
     */
    Class<? extends StartupStrategy> strategyClass;

    RecoveryStrategyType(Class<? extends StartupStrategy> strategyClass) {
        this.strategyClass = strategyClass;
    }
}
