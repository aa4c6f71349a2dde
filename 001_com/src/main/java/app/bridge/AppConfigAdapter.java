/*
 * Supplies the kit layer's application-config interface by forwarding the context, package name
 * and resources getters to the static application config, keeping no state of its own.
 */
package app.bridge;

import android.content.Context;
import android.content.res.Resources;

import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.logic.ApplicationConfig;

public class AppConfigAdapter implements BaseApplicationConfig.ApplicationConfig {

    @Override
    public Context getAppContext() {
        return ApplicationConfig.getAppContext();
    }

    @Override
    public String getPackageName() {
        return ApplicationConfig.getPackageName();
    }

    @Override
    public Resources getResources() {
        return ApplicationConfig.getResources();
    }
}
