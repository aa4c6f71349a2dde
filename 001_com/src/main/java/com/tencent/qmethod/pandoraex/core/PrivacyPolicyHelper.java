package com.tencent.qmethod.pandoraex.core;

/**
 * Whether the user has agreed to the privacy policy.
 */
public class PrivacyPolicyHelper {

    private static volatile boolean sAllowed;

    public static void setPrivacyPolicyStatus(boolean allowed) {
        sAllowed = allowed;
    }
}
