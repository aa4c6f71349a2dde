package com.tencent.qqlive.tvkplayer.richmedia.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.config.TVKConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import obleria.ObleRiaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** The player's rich media fetch: video info events start a delayed request, its answer is parsed and the newest result reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TVKRichMediaManagerTest {

    private final List<String> urls = new ArrayList<>();
    private final List<ITVKHttpProcessor.ITVKHttpCallback> callbacks = new ArrayList<>();
    private final List<ObleRiaConfig> results = new ArrayList<>();
    private TVKRichMediaManager manager;

    @Before
    public void setUp() {
        // The app's HTTP access, as lent to the player SDK: it only records the requests.
        TVKSDKMgr.setHttpProcessor((ITVKHttpProcessor) Proxy.newProxyInstance(
                ITVKHttpProcessor.class.getClassLoader(), new Class<?>[]{ITVKHttpProcessor.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getAsync")) {
                        urls.add((String) args[0]);
                        callbacks.add((ITVKHttpProcessor.ITVKHttpCallback) args[3]);
                    }
                    return null;
                }));
        manager = new TVKRichMediaManager(Looper.getMainLooper());
        manager.setOnRichMediaResultListener(results::add);
    }

    @After
    public void tearDown() {
        TVKConfig.ottDomain = "";
        TVKSDKMgr.setHttpProcessor(null);
    }

    private static TVKVideoInfo videoWithRichUrl(String url) {
        return new TVKVideoInfo() {
            @Override
            public String getRichUrl() {
                return url;
            }
        };
    }

    private void requestRichMedia(String url) {
        manager.onEvent(10602, 0, 0, null, videoWithRichUrl(url));
        manager.onEvent(10103, 0, 0, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static ITVKHttpProcessor.HttpResponse plain(String body) {
        return new ITVKHttpProcessor.HttpResponse(new HashMap<>(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static final String MASTER = "{\"protocol\":\"p1\",\"version\":\"v2\",\"result\":[{\"type\":\"smart_speed\","
            + "\"segmentLength\":5,\"binding\":[\"a\",\"b\"],\"detail\":\"fast\"}]}";

    private static String answer(int errCode) {
        return "{\"err_code\":" + errCode + ",\"msg\":\"m\",\"rich_media_info\":["
                + "{\"data_format\":\"master\",\"data\":" + org.json.JSONObject.quote(MASTER) + "},"
                + "{\"data_format\":\"other\",\"data\":\"{}\"}]}";
    }

    @Test
    public void gzippedAnswerFromTheOttHostIsParsedIntoTheSmartSpeedItem() throws Exception {
        TVKConfig.ottDomain = "ott.example";
        manager.onEvent(10602, 0, 0, null, videoWithRichUrl("https://rm.video.qq.com/getrichmedia?vid=a"));
        manager.onEvent(10103, 0, 0, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, urls.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.singletonList("https://richmedia.play.ott.example/getrichmedia?vid=a"), urls);

        // The video info is used once: a second 10103 alone sends nothing.
        manager.onEvent(10103, 0, 0, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, urls.size());

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(answer(0).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Encoding", Collections.singletonList("gzip"));
        callbacks.get(0).onSuccess(new ITVKHttpProcessor.HttpResponse(headers, zipped.toByteArray()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        ObleRiaConfig config = results.get(0);
        assertEquals(0, config.status);
        assertEquals(1, config.groups.size());
        assertEquals("p1", config.groups.get(0).title);
        assertEquals("v2", config.groups.get(0).subtitle);
        ObleRiaConfig.ConfigGroup.ConfigItem item = config.findObleRiaItem();
        assertNotNull(item);
        assertEquals(5, item.weight);
        assertEquals("fast", item.value);
        assertEquals(java.util.Arrays.asList("a", "b"), item.tags);
    }

    @Test
    public void answerWithAnErrorCodeOrAFailedTransportReachesNoListener() {
        requestRichMedia("https://rm.video.qq.com/getrichmedia?vid=b");
        assertEquals(Collections.singletonList("https://rm.video.qq.com/getrichmedia?vid=b"), urls);
        callbacks.get(0).onSuccess(plain(answer(1001)));
        callbacks.get(0).onFailure(404, 1, "not found");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void onlyTheNewestRequestsAnswerIsDelivered() {
        requestRichMedia("https://rm.video.qq.com/getrichmedia?vid=old");
        requestRichMedia("https://rm.video.qq.com/getrichmedia?vid=new");
        assertEquals(2, callbacks.size());
        callbacks.get(0).onSuccess(plain(answer(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        callbacks.get(1).onSuccess(plain(answer(0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).hasObleRia());
    }
}
