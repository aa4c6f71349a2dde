package jobs.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A cover id the catalog lacks ends on the cover page's own error view. */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MissingCoverTest {

    @Test
    public void missingCoverEndsOnTheErrorView() throws Exception {
        final AppRun run = AppRun.start();
        run.action(1, Map.of("cover_id", "no_such_cover")).waitFor(5);
        final List<String> texts = run.texts();
        // the page's own error view, with the page's error code and the server's ret (1)
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("(2404,1)")));
        assertFalse(texts.toString(), texts.contains("River Town"));
    }
}
