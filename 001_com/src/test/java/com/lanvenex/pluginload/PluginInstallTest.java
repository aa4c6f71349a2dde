package com.lanvenex.pluginload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plugin that cannot be read fails to install, and the app's callbacks hear its name and the reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PluginInstallTest {

    @Test
    public void unreadablePluginReportsItsNameAndReason() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<AveInstallResult> failed = new ArrayList<>();
        AveInitConfig config = new AveInitConfig().setCallbacks(new AveEventCallbacks(app) {
            @Override
            public void onInstallPluginFailed(String pluginName, AveInstallResult result) {
                failed.add(result);
            }
        });
        AveLoader.initAveArch(app, config.getPluginConfig(), null);

        File apk = new File(app.getCacheDir(), "voice.apk");
        assertTrue(apk.createNewFile());
        assertFalse(AveLoader.install(apk.getPath()));

        assertEquals(1, failed.size());
        assertEquals("voice.apk", failed.get(0).pluginName);
        assertTrue(failed.get(0).message.startsWith("cannot read the package"));
        assertFalse(failed.get(0).isUpdate);
        assertEquals(AveInstallResult.State.READ_PKG_INFO_FAIL, failed.get(0).state);
    }
}
