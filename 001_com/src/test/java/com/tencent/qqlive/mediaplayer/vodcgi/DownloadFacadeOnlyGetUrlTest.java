package com.tencent.qqlive.mediaplayer.vodcgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The URL-only play manager the download proxy hands out when no download service is bound
 * (FactoryManager.getPlayManager): a play's info request and its answer passed to the play
 * listener. This build has no vinfo CGI host, so every request answers with its failure code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFacadeOnlyGetUrlTest {

    private final List<String> errors = new ArrayList<>();
    private final List<Integer> data = new ArrayList<>();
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
        }
    };

    private int start(DownloadFacadeOnlyGetUrl facade, String vid) {
        return facade.startOnlineOrOfflinePlay(app, 3, "", vid, "hd", false, false, 0, listener,
                null, new HashMap<String, String>());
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
}
