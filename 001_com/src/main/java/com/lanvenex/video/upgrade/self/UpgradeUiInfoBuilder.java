/*
 * Builds the UpgradeUiInfo shown by the upgrade dialog from an Intent. The constructor takes the
 * parcelled info from the extra_ui_info extra, or starts an UNKNOWN-type one. fillUiInfo then
 * fills only the fields that are still empty, using intent extras, stored upgrade preferences, the
 * current dialog config or string resources. TV partner packages get their own title and button
 * text and skip the stored version name and description.
 */
package com.lanvenex.video.upgrade.self;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.upgrade.UpgradeDialogInfo;
import com.tencent.qqlivetv.upgrade.UpgradeManager2;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePreference;
import com.tencent.qqlivetv.upgrade.UpgradeUiInfo;

public class UpgradeUiInfoBuilder {
    private final UpgradeUiInfo uiInfo;

    UpgradeUiInfoBuilder(Intent intent) {
        if (intent.hasExtra("extra_ui_info")) {
            this.uiInfo = (UpgradeUiInfo) intent.getParcelableExtra("extra_ui_info");
        } else {
            this.uiInfo = new UpgradeUiInfo(UpgradePackageType.UNKNOWN);
        }
        fillUiInfo(intent);
    }

    /**
     * The two TV partner app store types map to 2; the plugin SDK type and every other type map to
     * 1.
     */
    int getStoreTypeCode() {
        UpgradePackageType type = this.uiInfo.packageType;
        if (type == UpgradePackageType.TV_PARTNER_COMMON_APP_STORE ||
                type == UpgradePackageType.TV_PARTNER_PLUGIN_APP_STORE) {
            return 2;
        }
        if (type == UpgradePackageType.TV_PARTNER_PLUGIN_SDK) {
            return 1;
        }
        return 1;
    }

    private void fillUiInfo(Intent intent) {
        if (this.uiInfo.dialogInfo == null) {
            // Only an online dialog or null is stored here, since getCurrentDialogInfo filters out
            // offline ones.
            this.uiInfo.dialogInfo = getCurrentDialogInfo();
        }
        boolean isTpType = UpgradePackageType.isTvPartnerUpgrade(this.uiInfo.packageType);
        if (TextUtils.isEmpty(this.uiInfo.title)) {
            String name;
            // For TV partner packages the suffix follows the app name; otherwise the prefix comes
            // first.
            if (isTpType) {
                name = ApplicationConfig.getAppName()
                        + ApplicationConfig.getApplication().getString(R.string.tv_partner_title_suffix);
            } else {
                name = ApplicationConfig.getApplication().getString(R.string.upgrade_title_prefix)
                        + ApplicationConfig.getAppName();
            }
            this.uiInfo.title = name;
        }

        if (TextUtils.isEmpty(this.uiInfo.versionName) && !isTpType) {
            // An empty stored version name leaves the field empty, whereas the description below
            // takes the stored value even when it is empty.
            String n = UpgradePreference.getInstance().getValue("new_version_name", "");
            if (!TextUtils.isEmpty(n)) {
                this.uiInfo.versionName = n;
            }
        }

        if (TextUtils.isEmpty(this.uiInfo.description) && !isTpType) {
            this.uiInfo.description = UpgradePreference.getInstance().getValue("new_version_desc", "");
        }

        if (TextUtils.isEmpty(this.uiInfo.positiveText)) {
            this.uiInfo.positiveText = getPositiveText(intent);
        }

        if (TextUtils.isEmpty(this.uiInfo.negativeText)) {
            this.uiInfo.negativeText = getNegativeText(intent);
        }

        if (TextUtils.isEmpty(this.uiInfo.progressText)) {
            this.uiInfo.progressText = getProgressText(intent);
        }
    }

    private String getNegativeText(Intent intent) {
        String data = intent.getStringExtra("extra_button_nagetive_text");
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        return ApplicationConfig.getApplication().getString(R.string.upgrade_negative_text);
    }

    private String getProgressText(Intent intent) {
        String data = intent.getStringExtra("extra_button_positive_text");
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        // The default progress label is the resource formatted with "0%".
        return ApplicationConfig.getApplication().getString(R.string.upgrade_progress_text, "0%");
    }

    /**
     * The order is: intent extra, then the online dialog's button text, then the TV partner or
     * default resource string.
     */
    private String getPositiveText(Intent intent) {
        String data = intent.getStringExtra("extra_button_positive_text");
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        // Checked here because a dialogInfo from the parcelled extra never passed the online
        // filter in fillUiInfo.
        if (isDialogOnline()) {
            if (!TextUtils.isEmpty(this.uiInfo.dialogInfo.btnText)) {
                return this.uiInfo.dialogInfo.btnText;
            }
        }
        if (UpgradePackageType.isTvPartnerUpgrade(this.uiInfo.packageType)) {
            return ApplicationConfig.getApplication().getResources().getString(R.string.tv_partner_positive_text);
        }
        return ApplicationConfig.getApplication().getResources().getString(R.string.upgrade_positive_text);
    }

    public static UpgradeDialogInfo getCurrentDialogInfo() {
        UpgradeDialogInfo info = null;
        // A dialog carried by the manager's upgrade info takes precedence over the
        // upgrade_dialog_info config JSON.
        UpgradeManager2 upgradeInfo = UpgradeManager.getInstance().getUpgradeInfo();
        if (upgradeInfo != null && upgradeInfo.hasDialog()) {
            info = upgradeInfo.getDialogInfo();
        } else {
            String dialogStr = ConfigManager.getInstance().getConfig("upgrade_dialog_info", "");
            info = (UpgradeDialogInfo) JsonParser.parseData(dialogStr, UpgradeDialogInfo.class);
        }

        // Null or offline dialog info gives null, so callers only ever get an online dialog.
        if (info != null && info.isActivityOnline()) {
            return info;
        }

        return null;
    }

    /**
     * Applies the same online filter as getCurrentDialogInfo but reads only the config, ignoring
     * the manager's upgrade info.
     */
    public static UpgradeDialogInfo getConfigDialogInfo() {
        String dialogStr = ConfigManager.getInstance().getConfig("upgrade_dialog_info", "");
        UpgradeDialogInfo info = (UpgradeDialogInfo) JsonParser.parseData(dialogStr, UpgradeDialogInfo.class);

        if (info == null || !info.isActivityOnline()) {
            return null;
        }
        return info;
    }

    boolean isDialogOnline() {
        return this.uiInfo.dialogInfo != null && this.uiInfo.dialogInfo.isActivityOnline();
    }

    UpgradeUiInfo getUiInfo() {
        return this.uiInfo;
    }
}
