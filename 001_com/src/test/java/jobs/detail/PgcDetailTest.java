package jobs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.PgcDetailActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A creator's (PGC) page shows the catalog's name, description and the creator's covers. No
 * action id of the router opens this page, so it is started with the intent that the router's
 * own jumps build (the action values as "actionArgs" and "extra_data").
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PgcDetailTest {

    @Test
    public void pgcShowsNameDescriptionAndCovers() throws Exception {
        final AppRun run = AppRun.start();
        final ActionValueMap values = new ActionValueMap();
        values.put("pgc_id", "pg8001");
        final Intent intent = new Intent(run.front(), PgcDetailActivity.class);
        intent.putExtra("actionArgs", values);
        intent.putExtra("extra_data", values);
        FrameManager.getInstance().startActivity(run.front(), intent);
        run.waitFor(5);
        assertEquals(PgcDetailActivity.class, run.front().getClass());
        final List<String> texts = run.texts();
        for (String expected : List.of("Harbour Film Club", "Short films and talks from the harbour's film club.",
                "The Lighthouse Keeper", "Paper Cranes")) {
            assertTrue(expected + " not in " + texts, texts.contains(expected));
        }
    }
}
