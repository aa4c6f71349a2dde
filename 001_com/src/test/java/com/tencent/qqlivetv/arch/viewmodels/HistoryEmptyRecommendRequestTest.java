package com.tencent.qqlivetv.arch.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.model.cloud.RecommendResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The recommendation that an empty history or follow list shows, as the server sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class HistoryEmptyRecommendRequestTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, where a config check logs, not throws,
        // and MMKV, which keeps the config.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
    }

    @Test
    public void aReplyWithoutDataGivesItsPageInfoAndAnEmptyGroup() throws Exception {
        RecommendResult result = new HistoryEmptyRecommendRequest(1)
                .parse("{\"result\":{\"ret\":0,\"msg\":\"ok\",\"cost\":3}}");
        assertNotNull(result);
        assertEquals(0, result.pageInfo.pageCount);
        assertEquals("ok", result.pageInfo.pageId);
        assertEquals(3, result.pageInfo.pageType);
        assertNotNull(result.recommendGroup);
        assertNull(result.recommendGroup.title);
        assertNull(result.recommendGroup.recommends);
    }
}
