package com.tencent.qmethod.canary;

/**
 * Canary (grey release) reporting of the privacy monitor. Nothing is reported here.
 */
public class ComplianceCanary {

    public static boolean needReport() {
        return false;
    }
}
