package jobs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.CoverSetDetailActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A cover set (topic) page shows the catalog's title, description and covers. The router has no
 * handler for the topic action (6, topic_id), so the page is started with the intent that the
 * router's own jumps build: the values with their action_id, as "extra_data".
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CoverSetDetailTest {

    @Test
    public void coverSetShowsTitleDescriptionAndCovers() throws Exception {
        final AppRun run = AppRun.start();
        final ActionValueMap values = new ActionValueMap();
        values.put("topic_id", "tp9001");
        values.put("action_id", 6);
        final Intent intent = new Intent(run.front(), CoverSetDetailActivity.class);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(run.front(), intent);
        run.waitFor(5);
        assertEquals(CoverSetDetailActivity.class, run.front().getClass());
        final List<String> texts = run.texts();
        for (String expected : List.of("Stories by the Sea", "Films and series set on the coast.",
                "The Lighthouse Keeper", "River Town", "The Clockmaker's Daughter")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
