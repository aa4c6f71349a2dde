/*
 * Clears DvSourceManager's sources, then stops any running projection.
 */
package app.bootstrap;

import com.lanvenex.video.projection.ProjectionHelper;
import com.tencent.qqlivetv.start.preload.DvSourceManager;

public class StartupPreloader {
    public static void startPreload() {
        DvSourceManager.getInstance().clearAll();
        ProjectionHelper.stopProjection();
    }
}
