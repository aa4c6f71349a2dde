/*
 * Projection performer with no behavior: initModules does nothing, and pluginStartActivity ignores
 * its arguments and always returns false.
 */
package plugin.projection;

import android.content.Intent;

import com.tencent.qqlivetv.plugincenter.perform.IProjectionPerformer;

public class ProjectionPerformer implements IProjectionPerformer {

    public ProjectionPerformer() {
    }

    @Override
    public void initModules() {

    }

    @Override
    public boolean pluginStartActivity(Intent intent, String activityName) {
        return false;
    }
}
