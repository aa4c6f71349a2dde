package com.evvira.rogers.vplugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.lanvenex.pluginload.AveEventCallbacks;
import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.pluginload.AvePluginInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plugin framework's events reach the callbacks the app registers through AveLoader, in the
 * app's own types, until the app unregisters them. The framework is not started here (its start
 * runs once per sandbox); each test unregisters what it registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VPluginEventDeliveryTest {

    @Test
    public void archCompleteReachesRegisteredCallbacksUntilTheyAreUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        final int[] heard = new int[1];
        AveEventCallbacks callbacks = new AveEventCallbacks(app) {
            @Override
            public void onAveArchComplete() {
                heard[0]++;
            }
        };
        AveLoader.registerEventCallbacks(app, callbacks);
        try {
            VPluginRuntime.notifyArchComplete();
            assertEquals(1, heard[0]);
        } finally {
            AveLoader.unregisterEventCallbacks(callbacks);
        }
        VPluginRuntime.notifyArchComplete();
        assertEquals(1, heard[0]);
    }

    @Test
    public void anInstalledPluginIsAnnouncedWithItsNameVersionsAndPath() {
        Application app = RuntimeEnvironment.getApplication();
        final List<AvePluginInfo> installed = new ArrayList<>();
        AveEventCallbacks callbacks = new AveEventCallbacks(app) {
            @Override
            public void onInstallPluginSucceed(AvePluginInfo info) {
                installed.add(info);
            }
        };
        AveLoader.registerEventCallbacks(app, callbacks);
        try {
            PluginDispatcher.dispatchInstallSucceed(new PluginInfo("voice", "com.example.voice", 12, "1.2.0",
                    3, "/data/vplugin/apk/voice-12.apk"));
        } finally {
            AveLoader.unregisterEventCallbacks(callbacks);
        }

        assertEquals(1, installed.size());
        AvePluginInfo info = installed.get(0);
        assertEquals("voice", info.name);
        assertEquals(12, info.versionCode);
        assertEquals("1.2.0", info.versionName);
        assertEquals(3, info.apiVersion);
        assertEquals("/data/vplugin/apk/voice-12.apk", info.path);
    }
}
