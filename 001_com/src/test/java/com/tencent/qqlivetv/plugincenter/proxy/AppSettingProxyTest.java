package com.tencent.qqlivetv.plugincenter.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.qqlivetv.plugincenter.quickplug.QuickPlugHost;
import com.tencent.qqlivetv.plugincenter.quickplug.QuickPlugLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's settings as plugins read them: AppSettingProxy forwards to the entity the host
 * installs, and answers with fixed fallbacks before that; quick plugins read the host's config
 * and debug flag through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AppSettingProxyTest {

    /** A host entity answering from a table by method name; unlisted methods give false/0/null. */
    private static IAppSetting host(final Map<String, Object> answers) {
        return (IAppSetting) Proxy.newProxyInstance(IAppSetting.class.getClassLoader(),
                new Class<?>[]{IAppSetting.class}, (proxy, method, args) -> {
                    String key = method.getName();
                    if ("getCommonConfig".equals(key) && args != null) {
                        Object value = answers.get("config:" + args[0]);
                        return value != null ? value : (args.length > 1 ? args[1] : "");
                    }
                    if (answers.containsKey(key)) {
                        return answers.get(key);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    return null;
                });
    }

    @Before
    public void setUp() {
        AppSettingProxy.getInstance().init(null);
        TvLog.initTvLog(null);
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        AppSettingProxy.getInstance().init(null);
        ShadowLog.clear();
    }

    @Test
    public void pluginReadsTheHostConfigAndDebugFlagOnceTheHostIsInstalled() {
        Map<String, Object> answers = new HashMap<>();
        answers.put("isDebug", true);
        answers.put("isDebugPlugin", true);
        answers.put("getDevLevel", 2);
        answers.put("config:max_retry", "42");
        AppSettingProxy.getInstance().init(host(answers));

        assertTrue(AppSettingProxy.getInstance().isInitialized());
        QuickPlugHost pluginHost = new QuickPlugHost("com.example.plugin");
        assertEquals(42, pluginHost.getInt("max_retry", 7));
        assertEquals("fallback", pluginHost.getString("absent", "fallback"));
        assertEquals(2, AppSettingProxy.getInstance().getDevLevel());
        assertTrue(AppSettingProxy.getInstance().isDebugPlugin());
        assertTrue(new QuickPlugLog("com.example.plugin").isDebug());
    }

    @Test
    public void pluginDebuggingNeedsTheDebugBuildToo() {
        Map<String, Object> answers = new HashMap<>();
        answers.put("isDebug", false);
        answers.put("isDebugPlugin", true);
        AppSettingProxy.getInstance().init(host(answers));

        assertFalse(AppSettingProxy.getInstance().isDebugPlugin());
        assertFalse(TvLog.isDebug());
    }

    @Test
    public void beforeTheHostIsInstalledEachSettingHasItsFallback() {
        AppSettingProxy settings = AppSettingProxy.getInstance();
        assertFalse(settings.isInitialized());
        QuickPlugHost pluginHost = new QuickPlugHost("com.example.plugin");
        assertEquals(7, pluginHost.getInt("max_retry", 7));
        assertEquals("fallback", pluginHost.getString("max_retry", "fallback"));
        assertNull(pluginHost.getHostApp());
        assertEquals(-1, settings.getDevLevel());
        assertEquals("", settings.getCommonConfig("max_retry"));
        assertFalse(settings.isDebugPlugin());

        assertFalse(settings.isNativeSoLoadV8a());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppSettingProxy")) {
            logged |= item.type == Log.INFO && item.msg.contains("entity is null");
        }
        assertTrue(logged);
    }
}
