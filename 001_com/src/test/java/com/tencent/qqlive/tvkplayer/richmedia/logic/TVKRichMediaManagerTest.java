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

import obleria.ObleRiaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A video's rich media info: the manager waits a second after the video info, asks the rich media
 * server through the app's HTTP processor, parses the answer and hands the newest good result on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TVKRichMediaManagerTest {

    private static final String MASTER = "{\"protocol\":\"p1\",\"version\":\"v2\",\"date\":\"d3\","
            + "\"result\":[{\"type\":\"smart_speed\",\"segmentLength\":30000,\"binding\":[\"b1\"],"
            + "\"detail\":\"http://seg.example/\"}]}";

    private final List<String> urls = new ArrayList<>();
    private final List<ITVKHttpProcessor.ITVKHttpCallback> callbacks = new ArrayList<>();
    private final List<ObleRiaConfig> results = new ArrayList<>();
    private ITVKHttpProcessor savedProcessor;
    private String savedOttDomain;
    private TVKRichMediaManager manager;

    @Before
    public void setUp() {
        savedProcessor = TVKSDKMgr.getHttpProcessor();
        savedOttDomain = TVKConfig.ottDomain;
        // the app's HTTP processor: only getAsync is asked for here; the answer is given by the test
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
        manager.release();
        TVKSDKMgr.setHttpProcessor(savedProcessor);
        TVKConfig.ottDomain = savedOttDomain;
    }

    private void openVideo(String richUrl) {
        TVKVideoInfo info = new TVKVideoInfo() {
            @Override
            public String getRichUrl() {
                return richUrl;
            }
        };
        manager.onEvent(10602, 0, 0, null, info); // video info answered
        manager.onEvent(10103, 0, 0, null, null); // then the request goes out a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static String answer(int errCode, String msg) {
        return "{\"err_code\":" + errCode + ",\"msg\":\"" + msg + "\",\"rich_media_info\":["
                + "{\"data_format\":\"other\",\"data\":\"{}\"},"
                + "{\"data_format\":\"master\",\"data\":" + org.json.JSONObject.quote(MASTER) + "}]}";
    }

    private static ITVKHttpProcessor.HttpResponse gzipped(String body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Encoding", Collections.singletonList("gzip"));
        return new ITVKHttpProcessor.HttpResponse(headers, bytes.toByteArray());
    }

    private static ITVKHttpProcessor.HttpResponse plain(String body) {
        return new ITVKHttpProcessor.HttpResponse(new HashMap<>(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void gzippedAnswerOnTheOttDomainIsParsedAndHandedOn() throws Exception {
        TVKConfig.ottDomain = "ott.example";
        openVideo("https://rich.video.example/getrich?vid=v1");

        assertEquals(Collections.singletonList("https://richmedia.play.ott.example/getrich?vid=v1"), urls);
        callbacks.get(0).onSuccess(gzipped(answer(0, "ok")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        ObleRiaConfig config = results.get(0);
        assertEquals(0, config.status);
        assertEquals(1, config.groups.size()); // the "other" format is skipped
        assertEquals("p1", config.groups.get(0).title);
        ObleRiaConfig.ConfigGroup.ConfigItem item = config.findObleRiaItem();
        assertNotNull(item);
        assertEquals(30000, item.weight);
        assertEquals("http://seg.example/", item.value);
        assertEquals(Collections.singletonList("b1"), item.tags);
    }

    @Test
    public void ottDomainKeepsTheWholePathAndQuery() {
        TVKConfig.ottDomain = "ott.example";
        openVideo("https://rich.video.example/getrich?vid=v1&ref=http://www.example.com/play");

        assertEquals(Collections.singletonList(
                "https://richmedia.play.ott.example/getrich?vid=v1&ref=http://www.example.com/play"), urls);
    }

    @Test
    public void answerToAnOlderRequestIsDropped() {
        TVKConfig.ottDomain = "";
        openVideo("https://rich.video.example/a");
        openVideo("https://rich.video.example/b");
        assertEquals(2, urls.size());

        callbacks.get(0).onSuccess(plain(answer(0, "first")));
        callbacks.get(1).onSuccess(plain(answer(0, "second")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("second", results.get(0).title);
    }

    @Test
    public void serverErrorCodeReachesNoListener() {
        TVKConfig.ottDomain = "";
        openVideo("https://rich.video.example/a");
        assertEquals(1, urls.size());

        callbacks.get(0).onSuccess(plain(answer(1001, "no rich media")));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
    }
}
