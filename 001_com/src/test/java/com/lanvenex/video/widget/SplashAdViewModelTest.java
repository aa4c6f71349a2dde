package com.lanvenex.video.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * An ad service that answers inside the request call: its no-ad status is what the page sees.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SplashAdViewModelTest {

    private final IAdUtil saved = ReflectionHelpers.getStaticField(AdManager.class, "sMAdUtil");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AdManager.class, "sMAdUtil", saved);
    }

    @Test
    public void anAnswerGivenAtOnceIsKept() {
        IAdUtil answersAtOnce = (IAdUtil) Proxy.newProxyInstance(IAdUtil.class.getClassLoader(),
                new Class<?>[]{IAdUtil.class}, (proxy, method, args) -> {
                    if (method.getName().equals("requestSplash")) {
                        ((IAdUtil.ITadRequestListener) args[0]).onTadReceived(null);
                    }
                    return null;
                });
        ReflectionHelpers.setStaticField(AdManager.class, "sMAdUtil", answersAtOnce);
        // As the application starts: a release build, where a config check logs, not throws.
        Application app = RuntimeEnvironment.getApplication();
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);

        SplashAdViewModel viewModel = new SplashAdViewModel();
        viewModel.requestSplashAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(3), viewModel.getStatusLiveData().getValue());
    }
}
