package com.tencent.qqlivetv.model.sports;

import android.app.Activity;

import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

/**
 * Keeps the sports (match) rights in step with the account: after an account change the VIP
 * list, which carries the sports VIPs, is fetched again.
 */
public class SportsAccountHelper {

    public static void update(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UserAccountInfoServer.getInstance().getVipProvider().refreshVips();
    }
}
