package com.tencent.qmethod.pandoraex.core.ext;

/**
 * Reports what PandoraEx's extensions see, for the keys it wants.
 */
public interface IExtReport {
    boolean isReport(String key);

    void report(String key, Object data);
}
