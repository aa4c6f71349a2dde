// Stand-in for the old Beacon SDK's UserAction: the reporting service's setup; it uploads nothing.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.Map;

public final class UserAction {

    private UserAction() {
    }

    public static void setLogAble(boolean console, boolean file) {
    }

    public static void setAppkey(String appKey) {
    }

    public static void setReportDomain(String policyDomain, String logDomain) {
    }

    public static void setUserID(String userId) {
    }

    public static void setAdditionalInfo(Map<String, String> info) {
    }

    public static void initUserAction(Context context) {
    }
}
