package com.tencent.qmethod.monitor.base.exception;

/**
 * Thrown when a rule being built for the privacy monitor is not valid.
 */
public class UpdateRuleException extends RuntimeException {

    public enum UpdateRuleFailType {
        EMPTY_MODULE,
        EMPTY_API_RULE,
        CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
        EMPTY_PAGE,
        REPEAT_PAGE
    }

    public final UpdateRuleFailType failType;

    public UpdateRuleException(UpdateRuleFailType failType) {
        super(failType.name());
        this.failType = failType;
    }

    public UpdateRuleException(UpdateRuleFailType failType, String detail) {
        super(failType.name() + ": " + detail);
        this.failType = failType;
    }
}
