/*
 * Defines an ordered chain of recovery steps, from STANDBY through CONFIRM and three recovery
 * actions to SUCCESS. A static block links each step to its successor once all constants exist.
 * Only the three middle steps map to a RecoveryStrategyType. The other steps report not
 * recoverable and have no strategy.
 */
package com.tencent.qqlivetv.start.recovery.model;

import com.tencent.qqlivetv.start.recovery.logic.RecoveryStrategyType;

public enum RecoveryStep {
    STANDBY("STANDBY"),
    CONFIRM("CONFIRM"),
    CLEAR_RECOVERY("CLEAR_RECOVERY"),
    CONFIG_RECOVERY("CONFIG_RECOVERY"),
    UPGRADE_CHECK("UPGRADE_CHECK"),
    SUCCESS("SUCCESS");

    private String label;
    private RecoveryStep nextStep;

    RecoveryStep(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public RecoveryStep getNextStep() {
        return nextStep;
    }

    /**
     * For STANDBY, CONFIRM and SUCCESS the isRecoverable guard returns null at once. For example,
     * CONFIG_RECOVERY gives CONFIG_UPDATE.
     */
    public RecoveryStrategyType getStrategyType() {
        if (!isRecoverable()) {
            return null;
        }
        if (this == CLEAR_RECOVERY) {
            return RecoveryStrategyType.CLEAR_CACHE;
        } else if (this == CONFIG_RECOVERY) {
            return RecoveryStrategyType.CONFIG_UPDATE;
        } else if (this == UPGRADE_CHECK) {
            return RecoveryStrategyType.UPDATE_CHECK;
        }
        return null;
    }

    public boolean isRecoverable() {
        return this == CLEAR_RECOVERY || this == CONFIG_RECOVERY || this == UPGRADE_CHECK;
    }

    public void setNextStep(RecoveryStep nextStep) {
        this.nextStep = nextStep;
    }

    static {
        // The links are set here rather than through the constructor because a constant cannot
        // refer to constants declared after it. SUCCESS keeps a null next step, which ends the
        // chain.
        STANDBY.setNextStep(CONFIRM);
        CONFIRM.setNextStep(CLEAR_RECOVERY);
        CLEAR_RECOVERY.setNextStep(CONFIG_RECOVERY);
        CONFIG_RECOVERY.setNextStep(UPGRADE_CHECK);
        UPGRADE_CHECK.setNextStep(SUCCESS);
    }
}
