package com.evvira.rogers.vplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.lanvenex.pluginload.AveInitConfig;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app sets up the plugin framework through AveInitConfig, which hands each setting to the
 * framework's VPluginConfig. The settings that shape how plugins are loaded are taken until the
 * framework has started and kept as they are after it; the logging and debug switches stay free.
 * The framework's started flag is set here for each case and put back as it was found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VPluginConfigLockTest {

    private Field started;
    private boolean startedBefore;

    @Before
    public void rememberStartedFlag() throws Exception {
        started = VPluginRuntime.class.getDeclaredField("initialized");
        started.setAccessible(true);
        startedBefore = started.getBoolean(null);
    }

    @After
    public void restoreStartedFlag() throws Exception {
        started.setBoolean(null, startedBefore);
    }

    @Test
    public void settingsMadeBeforeTheFrameworkStartsAreTaken() throws Exception {
        started.setBoolean(null, false);
        RestoreController restore = new RestoreController() { };

        VPluginConfig config = new AveInitConfig()
                .setAsyncInitArch(false)
                .setVerifyPackageSign(true)
                .setUseHostClassLoader(true)
                .setMoveDexToInstallDir(false)
                .getPluginConfig()
                .setRestoreController(restore);

        assertFalse(config.isAsyncInitArch());
        assertTrue(config.getVerifyPackageSign());
        assertTrue(config.isUseHostClassLoader());
        assertFalse(config.isMoveDexToInstallDir());
        assertSame(restore, config.getRestoreController());
    }

    @Test
    public void loadingSettingsMadeAfterTheFrameworkStartedAreIgnoredButLoggingSwitchesAreTaken()
            throws Exception {
        AveInitConfig init = new AveInitConfig();
        started.setBoolean(null, true);

        VPluginConfig config = init
                .setAsyncInitArch(false)
                .setVerifyPackageSign(true)
                .setUseHostClassLoader(true)
                .setMoveDexToInstallDir(false)
                .setPrintLog(true)
                .setIsDebug(true)
                .getPluginConfig()
                .setRestoreController(new RestoreController() { });

        assertTrue(config.isAsyncInitArch());
        assertFalse(config.getVerifyPackageSign());
        assertFalse(config.isUseHostClassLoader());
        assertTrue(config.isMoveDexToInstallDir());
        assertNull(config.getRestoreController());
        assertTrue(config.isPrintLog());
        assertTrue(config.isDebug());
    }
}
