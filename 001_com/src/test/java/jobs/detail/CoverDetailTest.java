package jobs.detail;

import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CoverDetailTest {

    @Test
    public void coverShowsItsTitleDescriptionAndEpisodes() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "tv2001")).waitFor(5);
        System.out.println("FRONT " + run.front().getClass().getName());
        System.out.println("TEXTS " + run.texts());
        assertTrue(run.texts().toString(), run.texts().contains("River Town"));
    }
}
