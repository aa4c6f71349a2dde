/*
 * Passes the application context to ICAppContext once; the volatile flag makes later calls return
 * early.
 */
package app.bootstrap;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.video.logic.ApplicationConfig;

public class AppContextHolder {
    private static volatile boolean contextHeld;

    public static void initAppContext() {
        if (contextHeld) {
            return;
        }
        ICAppContext.holdMainContext(ApplicationConfig.getAppContext());
        contextHeld = true;
    }
}
