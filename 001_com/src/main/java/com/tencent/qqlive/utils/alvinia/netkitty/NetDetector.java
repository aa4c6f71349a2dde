/*
 * Pluggable detection step: returns a status for a request or throws NetKittyError.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

/**
 * NetDetector 接口
 */
public interface NetDetector {
    public NetStatus detect(DetRequest request) throws NetKittyError;
}
