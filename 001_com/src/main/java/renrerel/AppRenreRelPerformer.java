/*
 * Minimal IRenreRelPerformer: initialization does nothing, the application comes from
 * AppEnvironment, and getSoPath returns null for every name.
 */
package renrerel;

import android.app.Application;

import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.qqlivetv.plugincenter.perform.IRenreRelPerformer;

public class AppRenreRelPerformer implements IRenreRelPerformer {

    @Override
    public void initComponent() {
    }

    @Override
    public Application getApplication() {
        return AppEnvironment.getApplication();
    }

    @Override
    public String getSoPath(String name) {
        return null;
    }
}
