package app.search5;

import static org.junit.Assert.assertSame;

import com.lanvenex.video.data.jce.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** mergeVideos keeps an origin video whose vid the other list names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SearchUtilsTest {

    @Test
    public void mergeKeepsTheOriginVideoOfTheSameVid() {
        Video kept = new Video();
        kept.vid = "v1";
        kept.title = "Episode 1";
        ArrayList<Video> origin = new ArrayList<>(Collections.singletonList(kept));
        com.lanvenex.video.data.jce.tvVideoComm.Video other = new com.lanvenex.video.data.jce.tvVideoComm.Video();
        other.vid = "v1";
        SearchUtils.mergeVideos(origin, Collections.singletonList(other));
        assertSame(kept, origin.get(0));
    }
}
