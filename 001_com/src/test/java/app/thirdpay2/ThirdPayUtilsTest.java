package app.thirdpay2;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.thirdparty.IThirdPartyAuthService;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.thirdpay.ThirdPayRequest;

import app.bootstrap.ThreadPoolInitHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import threadpool.ThreadManagerProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A login handed over by the third-party client is saved as the app's account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ThirdPayUtilsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, where a config check logs, not throws,
        // and MMKV, which keeps the config.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
        // The pools as the start task sets them up; an earlier test of this JVM may have started
        // the manager itself, which leaves ThreadPoolUtils without it.
        ThreadPoolInitHelper.initThreadPool();
        ThreadPoolUtils.setService(ThreadManagerProvider.get());
    }

    /** The login notice sent back to the client names the account just saved. */
    @Test
    public void theLoginNoticeCarriesTheSavedAccount() throws Exception {
        ConfigManager.getInstance().cacheConfig(Collections.singletonList("third_account_auth"),
                new JSONObject().put("third_account_auth", "{\"open\":1}"));
        final List<String> notices = new ArrayList<>();
        final Method setService = ThirdPayRequest.class.getDeclaredMethod("setAuthService", IThirdPartyAuthService.class);
        setService.setAccessible(true);
        setService.invoke(null, new IThirdPartyAuthService.Default() {
            @Override
            public void reportError(int code, String msg) {
                notices.add(msg);
            }
        });

        ThirdPayUtils.saveAccountFromJson(new JSONObject().put("vuserid", "4242").put("vusession", "s1")
                .put("access_token", "t1").put("main_login", "vu").put("kt_login", "co"));

        assertTrue(notices.toString(), !notices.isEmpty() && notices.get(0).contains("\"vuid\":\"4242\""));
    }
}
