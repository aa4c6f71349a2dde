package com.tencent.qmethod.pandoraex.api;

/**
 * Gives the value returned for one API when the real call is not made.
 */
public interface IDefaultReturnValueCall<T> {
    String getAPIName();

    T getDefaultValue(String moduleName, Object obj, Object... args) throws Throwable;
}
