package launcher;

import android.app.Activity;
import android.content.Intent;

import com.lanvenex.video.activity.NetworkSniffActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 * Opens the host test page of the debug screen: the network check, which tests the TV's way to
 * the app's servers.
 */
public class PageLauncher {
    public static final PageLauncher instance = new PageLauncher();

    public void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        FrameManager.getInstance().startActivity(activity, new Intent(activity, NetworkSniffActivity.class));
    }
}
