package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.activity.login.AccountSaveOrBlacklistActivity;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.activity.login.LoginActivity;

import app.app.login.WebSocketManagerHelper;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Another program (the TV's launcher, say) reads the app's play history and follows through the
 * content provider the manifest exports (com.lanvenex.svideo.provider): after a cover is played
 * its history row has the cover and the position reached; after a signed-in user follows a cover
 * (its follow action, 228, which first asks an unsigned user to sign in) its follow row has the
 * cover and its title.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ContentProviderTest {

    private static final Uri PROVIDER = Uri.parse("content://com.lanvenex.svideo.provider");

    private static List<String> rows(String table, String... columns) {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> rows = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(PROVIDER, table), columns,
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The phone's side of the sign-in: the sign-in stand-in's test paths, reached as the app reaches it. */
    private static void phone(String step, String token) throws Exception {
        final Properties config = new Properties();
        try (InputStream in = new FileInputStream(ContentServer.CONFIG_FILE)) {
            config.load(in);
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL("http://" + config.getProperty("VIDEO_DOMAIN")
                + "/account-standin/" + step + "?dev_id=" + URLEncoder.encode(token, "UTF-8")).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void historyAndFollowsAfterAPlayAndAFollow() throws Exception {
        final AppRun run = AppRun.start();
        final Map<String, Object> play = new HashMap<>();
        play.put("video_id", "v200101");
        play.put("cover_id", "tv2001");
        run.action(7, play).waitFor(3);
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // the history takes a play of a few seconds of real time
        Thread.sleep(5500);
        run.waitFor(1).key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK);
        final List<String> history = rows("view_history_universal", "c_cover_id", "v_time");
        assertEquals(history.toString(), 1, history.size());
        assertTrue(history.get(0), history.get(0).startsWith("tv2001|") && Long.parseLong(history.get(0).substring(7)) > 0);

        final Map<String, Object> follow = new HashMap<>();
        follow.put("cid", "mv1001");
        follow.put("title", "The Lighthouse Keeper");
        run.action(228, follow).waitFor(2);
        // the follow asks an unsigned user to sign in first; the user scans the code and confirms
        assertTrue(run.front() instanceof LoginActivity);
        final String token = WebSocketManagerHelper.getInstance().getWsId(((BaseLoginActivity) run.front()).mUniqueKey);
        phone("scan", token);
        run.waitFor(2);
        phone("confirm", token);
        // the app offers to keep the account on this device; the user keeps it
        run.waitUntil(() -> run.front() instanceof AccountSaveOrBlacklistActivity);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER).waitFor(2);

        assertEquals(Arrays.asList("mv1001|The Lighthouse Keeper"), rows("follow_infos", "c_cover_id", "c_title"));
    }
}
