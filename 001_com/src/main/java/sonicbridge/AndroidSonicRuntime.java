package sonicbridge;

import android.app.Application;

import sonic.SonicRuntime;

/**
 * The app's Sonic runtime, built on the application context.
 */
public class AndroidSonicRuntime extends SonicRuntime {
    public AndroidSonicRuntime(Application application) {
        super(application);
    }
}
