package jobs.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * The TV's global search asks the app's search provider (AndroidSearchProvider, authority
 * com.lanvenex.svideo) for a keyword, from a thread of its own as the system does: each catalog
 * title that has the keyword comes back as a suggestion row, whose intent opens its page; a keyword
 * nothing matches gets no rows.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SystemSearchTest {

    @Test
    public void answersTheKeywordsMatchesAndTheirLinksOpenThePages() throws Exception {
        final AppRun run = AppRun.start();
        assertTrue("the home page never showed", run.waitForText("Top picks", 30));

        final Cursor found = query(run, "River Town");
        assertNotNull("the provider gave no rows", found);
        final List<String> rows = new ArrayList<>();
        while (found.moveToNext()) {
            rows.add(found.getString(found.getColumnIndex("suggest_text_1")) + " / "
                    + found.getString(found.getColumnIndex("suggest_text_2")));
        }
        assertEquals(Arrays.asList("River Town / Season 1", "River Town / Season 2"), rows);

        // the system starts the row's intent
        found.moveToLast();
        final Intent open = new Intent(found.getString(found.getColumnIndex("suggest_intent_action")),
                Uri.parse(found.getString(found.getColumnIndex("suggest_intent_data"))));
        final Intent detail = run.openUntil(open, "com.lanvenex.video.activity.onepage.NormalOnePageActivity");
        assertEquals("tv2004", ((ActionValueMap) detail.getSerializableExtra("extra_data")).getString("cover_id"));

        assertNull("a keyword nothing has got rows", query(run, "Moon Harbour"));
    }

    /** The system's suggestion query for the keyword, asked on a thread of its own. */
    private static Cursor query(AppRun run, String keyword) throws Exception {
        final Uri uri = Uri.parse("content://com.lanvenex.svideo/search_suggest_query/" + Uri.encode(keyword)
                + "?limit=10");
        final FutureTask<Cursor> query = new FutureTask<>(() -> run.front().getContentResolver()
                .query(uri, null, " ?", new String[] {keyword}, null));
        new Thread(query).start();
        run.waitUntil(query::isDone);
        return query.get();
    }
}
