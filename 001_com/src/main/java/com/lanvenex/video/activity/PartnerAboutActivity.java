/*
 * Displays a static about screen: onCreate logs and sets a fixed layout. The overrides report the
 * stat path PartnerAboutActivity with empty extras and enable z-dialog support.
 */
package com.lanvenex.video.activity;

import android.os.Bundle;

import com.lanvenex.utils.log.TVCommonLog;

public class PartnerAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TVCommonLog.i("PartnerAboutActivity", "onCreate");
        setContentView(2131361840);
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return "PartnerAboutActivity";
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }
}
