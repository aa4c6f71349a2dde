package com.lanvenex.video;

import android.app.Application;
import android.content.Context;

import com.lanvenex.video.shell.AppEnvironment;

/**
 * The tests' Application: a plain Application that hands itself to AppEnvironment in
 * attachBaseContext, as the host shell's Application does. Robolectric creates the manifest's
 * receivers while it sets up the Application (Android creates them only when a broadcast comes),
 * and some of them read the package name from AppEnvironment when their class loads.
 */
public class HostTestApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppEnvironment.init(this);
    }
}
