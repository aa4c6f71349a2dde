package com.tencent.qqlivetv.model.abtest;

/**
 * Public entry to the A/B test policies that ABTestManager keeps (its instance is package-private).
 */
public class ABTestUtil {

    /** The policy value for policyId; 0 when the policy is not set (see ABTestManager). */
    public static int getABTestPolicy(int policyId) {
        return ABTestManager.getInstance().getABTestPolicy(policyId);
    }

    /**
     * Tells the native side that the policies changed. No native engine is loaded in this build,
     * so the change is only logged; readers get the new values through getABTestPolicy.
     */
    public static void nativeNotifyABTestPolicyChangedJava() {
        com.lanvenex.utils.log.TVCommonLog.i("ABTestUtil", "ABTest policy changed");
    }
}
