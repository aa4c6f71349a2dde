/*
 * Builds the license account label from the stored license_account value, formatted into a string
 * resource, or returns "" where launcher settings hide it.
 */
package app.license;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;

public class LicenseAccountHelper {

    public static String getLicenseAccountText() {
        boolean launcher = TvBaseHelper.isLauncher();
        String text = "";
        // 在launcher上且展示类型为"1"时不展示版权账号，返回空串
        if (launcher && TvBaseHelper.getShowLicenseType().compareTo("2") == 0) {
            String account = DeviceHelper.getStringForKey("license_account", "");
            text = ApplicationConfig.getAppContext().getString(R.string.license_account_text, account);
        } else if (!TvBaseHelper.isLauncher() || TvBaseHelper.getShowLicenseType().compareTo("1") != 0) {
            String account = DeviceHelper.getStringForKey("license_account", "");
            text = ApplicationConfig.getAppContext().getString(R.string.license_account_text, account);
        }
        return text;
    }

}
