package com.lanvenex.tvagent.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The manifest's package receiver keeps the voice agent's cache of installed apps in step with
 * install, upgrade and uninstall broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PackageStateReceiverTest {

    private Application app;
    private final PackageStateReceiver receiver = new PackageStateReceiver();

    @Before
    public void freshProcess() throws Exception {
        // The cache lives as long as the process; each test starts as a new process.
        Field instance = PackageCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void broadcast(String action, String packageName, Boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        if (replacing != null) {
            intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        }
        receiver.onReceive(app, intent);
    }

    private PackageInfo cached(String packageName) {
        return PackageCacheManager.getInstance(app).get(packageName);
    }

    @Test
    public void installAddsTheAppAndOnlyARealUninstallDropsIt() {
        install("com.example.karaoke", "1.0");
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
        assertNull(cached("com.example.karaoke"));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.karaoke", null);
        assertEquals("1.0", cached("com.example.karaoke").versionName);

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.karaoke", true);
        assertNotNull(cached("com.example.karaoke"));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.karaoke", null);
        assertNull(cached("com.example.karaoke"));
    }

    @Test
    public void upgradeRefreshesOtherAppsButNotThisOne() {
        install("com.example.weather", "2.0");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.weather", null);
        install("com.example.weather", "2.1");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.weather", true);
        assertEquals("2.1", cached("com.example.weather").versionName);

        String self = app.getPackageName();
        broadcast(Intent.ACTION_PACKAGE_ADDED, self, true);
        assertNull(cached(self));
        broadcast(Intent.ACTION_PACKAGE_ADDED, self, false);
        assertNotNull(cached(self));
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.weather", null);
        assertNotNull(cached("com.example.weather"));
        broadcast(Intent.ACTION_PACKAGE_REPLACED, self, null);
        assertNull(cached(self));
    }
}
