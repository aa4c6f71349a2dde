package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The search history (action 9) on a server that has no hot words: a clicked result's keyword is
 * kept, and the next search page shows it, though the server's part of that list is empty. (Its
 * own class, so its run has a content server of its own, on the catalog less its hot words.)
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchHistoryNoHotWordsTest {

    private static final int LOAD_SECONDS = 30;

    @Test
    public void theKeptKeywordShowsWithoutHotWords() throws Exception {
        final JsonObject catalog = JsonParser.parseString(new String(Files.readAllBytes(
                new File(ContentServer.CATALOG_FILE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        catalog.getAsJsonArray("search").get(0).getAsJsonObject().remove("hot_words");
        final File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalog.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer.start(new File(ContentServer.CONFIG_FILE), file);

        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", LOAD_SECONDS));
        run.action(9, Collections.emptyMap());
        assertTrue("the search page did not show", run.waitForText("Search no result tip", LOAD_SECONDS));
        // type "ni" (LEFT to "n", OK, RIGHT and UP to "i", OK): the first match's cover shows
        run.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the matches did not show", run.waitForText("One night, nine stations", LOAD_SECONDS));
        // RIGHT past the keyboard and the empty list onto the cover, OK: its page
        run.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        run.waitUntil(() -> run.front().getClass().getSimpleName().equals("NormalOnePageActivity"));
        assertEquals("NormalOnePageActivity", run.front().getClass().getSimpleName());

        run.action(9, Collections.emptyMap());
        assertTrue("the search history did not show", run.waitForText("搜索历史", LOAD_SECONDS));
        final List<String> texts = run.texts();
        assertEquals("Night Train North", texts.get(texts.lastIndexOf("清除历史") + 1));
    }
}
