package com.tencent.qqlivetv.model.vip;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The source1/source2 suffix a VIP purchase URL carries: where the user came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VipSourceManagerTest {

    private final VipSourceManager manager = VipSourceManager.getInstance();
    private final PathRecorder recorder = PathRecorder.getInstance();

    @Test
    public void messageSourceGoesIntoOnePurchaseUrlAndHomeChannelGivesSecondSource() {
        Application app = RuntimeEnvironment.getApplication();
        manager.registerVipSourceUpdateReceiver(app);
        // As the message list sends it before opening a purchase page.
        Intent intent = new Intent("vip_source_info_update_action");
        intent.putExtra("first_source_code", 731);
        app.sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        manager.unregisterVipSourceUpdateReceiver(app);

        ConcurrentHashMap<String, Integer> channels = new ConcurrentHashMap<>();
        channels.put("movie", 812);
        manager.setHomeSecondSourceMap(channels);
        recorder.addPath("h", "HomeFrameNew", PathType.FRAME, "{\"channel\":\"movie\"}");
        recorder.addPath("d", "DETAILPAGE", PathType.ACTIVITY, null);
        recorder.addPath("p", "TVPlayerActivity", PathType.ACTIVITY, null);

        assertEquals("&source1=731&source2=812", manager.generateVipSourceSuffix());
        // The first source is spent on one URL.
        assertEquals("&source1=799&source2=812", manager.generateVipSourceSuffix());
        manager.setHomeSecondSourceMap(null);
    }

    @Test
    public void urlGetsOnlyTheSourcesItLacks() {
        recorder.addPath("h", "HomeFrameNew", PathType.FRAME, null);
        recorder.addPath("c", "CHANNELPAGE", PathType.ACTIVITY, null);
        recorder.addPathPageName("c", "rank_1");
        recorder.addPath("d", "DETAILPAGE", PathType.ACTIVITY, null);
        recorder.addPath("p", "Pay", PathType.ACTIVITY, null);

        assertEquals("https://pay?ptag=a&source1=799&source2=702&listid=rank_1",
                manager.addVipSourceSuffix("https://pay?ptag=a", false));
        assertEquals("https://pay?source1=5&source2=702",
                manager.addVipSourceSuffix("https://pay?source1=5", false));
        manager.setFirstSource(733);
        assertEquals("https://pay?source2=9&source1=733",
                manager.addVipSourceSuffix("https://pay?source2=9", false));
        assertEquals(799, manager.getFirstSource());
    }

    @Test
    public void withoutThreeRecordedPagesNoSecondSourceIsSent() {
        recorder.addPath("h", "HomeFrameNew", PathType.FRAME, null);
        recorder.addPath("s", "SEARCHPAGE", PathType.ACTIVITY, null);

        assertEquals("&source1=799", manager.addVipSourceSuffix("", false));
        // A common (topic) page asks for its own fixed second source.
        assertEquals("https://pay?ptag=b&source2=746&source1=799",
                manager.addVipSourceSuffix("https://pay?ptag=b", true));
    }
}
