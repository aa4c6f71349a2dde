package com.lanvenex.video.activity;

/**
 * The page for the upgrade prompt UpgradeManager opens when an upgrade must or may be installed. Callers start it by class and test for it with instanceof; nothing else of it is called.
 */
public class ForceUpgradeActivity extends BaseActivity {
    @Override
    protected String getPathName() {
        return "ForceUpgradeActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
