package com.tencent.qqlive.mediaplayer.vodcgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The URL-only play manager the download proxy hands out when no download service is bound
 * (FactoryManager.getPlayManager): a play's info request and its answer passed to the play
 * listener. This build has no vinfo CGI host, so every request answers with its failure code
 * (a success is handed to the request's callback as VodService would).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DownloadFacadeOnlyGetUrlTest {

    private final List<String> errors = new ArrayList<>();
    private final List<Integer> data = new ArrayList<>();
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Object answer;
    private Application app;

    @Before
    public void startSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK start: the application context, and MediaPlayerConfigBak's TV values.
        TencentVideo.init(app, "");
        Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak");
    }

    @After
    public void stopSdk() {
        TencentVideo.init(null, "");
    }

    private final IPlayListener listener = new IPlayListener() {
        @Override public void onLoopVideoStartPlay(String url) { }
        @Override public void onLoopAdvStartPlay(String lastAdvUrl) { }
        @Override public long getAdvRemainTime() { return 0; }
        @Override public long getPlayerBufferLength() { return 0; }
        @Override public String getPlayInfo(int iDataRequire) { return null; }
        @Override public int getCurrentPlayClipNo() { return 0; }
        @Override public long getCurrentPosition() { return 0; }
        @Override public void onCurrentVideoAllDownloadFinish(int type) { }
        @Override public void onCurrentPlayClipDownLoadFinish(int type, int errorId) { }
        @Override public void onCurrentPlayClipConnectSuccess(int type) { }
        @Override public void onCurrentPlayClipConnectFailed(int type) { }
        @Override public void onCurrentPlayCDNURLCallBack(int type, String url) { }
        @Override public void onPlayError(int event, int type, String message) { }
        @Override public void onPlayInfoError(int event, String error, Object userData) {
            errors.add(event + ":" + error + ":" + userData);
        }
        @Override public void onPlayByUrlError(String vid, String errInfo) { }
        @Override public void onPlayRequestError(String url, int errorCode) { }
        @Override public Object onPlayCallback(int vid, Object videoLength, Object errinfo, Object userData) { return null; }
        @Override public void onPlayProgress(long currentTime, long currentOffset) { }
        @Override public void onPlayInfoData(int event, Object param, PlayDataInfo info) {
            data.add(event);
            if (param instanceof VideoInfo) {
                answer = param;
                answered.countDown();
            }
        }
    };

    private int start(DownloadFacadeOnlyGetUrl facade, String vid) {
        return start(facade, vid, "hd");
    }

    private int start(DownloadFacadeOnlyGetUrl facade, String vid, String definition) {
        return facade.startOnlineOrOfflinePlay(app, 3, "", vid, definition, false, false, 0, listener,
                null, new HashMap<String, String>());
    }

    private static TVK_NetVideoInfo.DefnInfo defn(String name, int id) {
        TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
        defn.setmDefn(name);
        defn.setmDefnId(id);
        return defn;
    }

    @Test
    public void aPlayWhoseInfoRequestFailsIsReportedToItsListenerWithTheCode() {
        DownloadFacadeOnlyGetUrl facade = new DownloadFacadeOnlyGetUrl();
        int first = start(facade, "v0012abcd");
        int second = start(new DownloadFacadeOnlyGetUrl(), "v0012abce");
        assertTrue(first > 0);
        assertNotEquals(first, second);
        assertTrue(errors.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, errors.size());
        assertEquals(first + ":10001:null", errors.get(0));
        assertEquals(second + ":10001:null", errors.get(1));
        assertTrue(data.isEmpty());
    }

    @Test
    public void aPlayStoppedBeforeItsAnswerHearsNothing() {
        DownloadFacadeOnlyGetUrl facade = new DownloadFacadeOnlyGetUrl();
        int playId = start(facade, "v0012abcd");
        facade.stopPlay(playId);

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(errors.isEmpty());
        assertTrue(data.isEmpty());
    }

    @Test
    public void aFailedPreloadOfTheNextVideoIsReportedWithAnEmptyNote() {
        DownloadFacadeOnlyGetUrl facade = new DownloadFacadeOnlyGetUrl();
        facade.setPlayListener(listener);
        int playId = facade.setNextVid(app, "v0012abcf", "hd", false, false, true, 0, 0,
                null, new HashMap<String, String>());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, errors.size());
        assertEquals(playId + ":10001:", errors.get(0));
    }

    /**
     * A play's info is kept in the player's LocalCache when its request succeeds, and a later start of
     * the same video and definition is answered from that cache (on the player's scheduler) with the
     * info as it was stored, its definitions included.
     */
    @Test
    public void aSecondStartIsAnsweredFromTheCacheWithTheStoredDefinitions() throws Exception {
        // Off on TV by default; the server's player_config turns it on.
        Boolean cacheOn = MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.getValue();
        Field cacheInstance = LocalCache.class.getDeclaredField("sInstance");
        cacheInstance.setAccessible(true);
        Object cacheBefore = cacheInstance.get(null);
        MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.setValue(true);
        try {
            VideoInfo info = new VideoInfo();
            info.setPlayUrl("http://video.example/v0033cache.mp4");
            info.setCurDefinition(defn("shd", 10203));
            ArrayList<TVK_NetVideoInfo.DefnInfo> defns = new ArrayList<>();
            defns.add(defn("hd", 10202));
            defns.add(defn("shd", 10203));
            info.setDefinitionList(defns);

            DownloadFacadeOnlyGetUrl first = new DownloadFacadeOnlyGetUrl();
            int playId = start(first, "v0033cache", "shd");
            Field callback = DownloadFacadeOnlyGetUrl.class.getDeclaredField("videoInfoCallBack");
            callback.setAccessible(true);
            ((VideoInfoCallBack) callback.get(first)).onSuccess(playId, info);
            shadowOf(Looper.getMainLooper()).idle();

            int again = start(new DownloadFacadeOnlyGetUrl(), "v0033cache", "shd");
            assertTrue(answered.await(2, TimeUnit.SECONDS));

            VideoInfo cached = (VideoInfo) answer;
            assertTrue(again > playId);
            assertNotSame(info, cached);
            assertEquals(info.getPlayUrl(), cached.getPlayUrl());
            assertEquals("shd", cached.getCurDefinition().getmDefn());
            assertEquals(10203, cached.getCurDefinition().getmDefnId());
            assertEquals(2, cached.getDefinitionList().size());
            assertEquals("hd", cached.getDefinitionList().get(0).getmDefn());
            assertEquals("shd", cached.getDefinitionList().get(1).getmDefn());
        } finally {
            MediaPlayerConfigBak.PlayerConfig.is_use_cgi_cache_for_vod.setValue(cacheOn);
            LocalCache.get(app).clear();
            cacheInstance.set(null, cacheBefore);
        }
    }
}
