package com.lanvenex.video.activity;

import com.lanvenex.video.upgrade.self.BaseUpgradeActivity;

/**
 * The page for the upgrade prompt UpgradeManager opens when an upgrade must or may be installed; BaseUpgradeActivity draws it. Callers start it by class and test for it with instanceof.
 */
public class ForceUpgradeActivity extends BaseUpgradeActivity {
    @Override
    protected String getPathName() {
        return "ForceUpgradeActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
