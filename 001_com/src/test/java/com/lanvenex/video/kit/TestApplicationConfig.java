package com.lanvenex.video.kit;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * The kit's application config over the test's Application: what the application's start installs
 * (its AppConfigAdapter forwards to the host's config, which is not in the build).
 */
public final class TestApplicationConfig implements BaseApplicationConfig.ApplicationConfig {
    private final Application app;

    public TestApplicationConfig(Application app) {
        this.app = app;
    }

    @Override
    public Resources getResources() {
        return app.getResources();
    }

    @Override
    public String getPackageName() {
        return app.getPackageName();
    }

    @Override
    public Context getAppContext() {
        return app;
    }
}
