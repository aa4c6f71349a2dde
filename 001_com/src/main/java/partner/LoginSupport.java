/*
 * Appends login-support and boss-channel parameters to a URL builder, choosing them from the app
 * key and launch type held in PartnerManager.
 */
package partner;

import android.text.TextUtils;

public class LoginSupport {

    /**
     * Mutates and returns the same builder. The app key check comes first, so key "snm" gets
     * qq,ph,wx even when launched by the launcher.
     */
    public static StringBuilder appendLoginSupport(StringBuilder url) {
        if (TextUtils.equals(PartnerManager.getAppKey(), "snm")) {
            url.append(";kt_login_support=qq,ph,wx;kt_boss_channel=snm");
        } else if (PartnerManager.isLauncher()){
            if (isIcnTv()) {
                url.append(";kt_login_support=qq,wx;kt_boss_channel=tx");
            } else {
                url.append(";kt_login_support=qq,wx;kt_boss_channel=tx_cibn");
            }
        } else {
            url.append(";kt_login_support=qq");
        }

        return url;
    }

    public static boolean isIcnTv() {
        // The app key is dereferenced only after isLauncher() is true, so in launcher mode appKey
        // must be non-null.
        return PartnerManager.isLauncher() && PartnerManager.getAppKey().equalsIgnoreCase("icntv");
    }
}
