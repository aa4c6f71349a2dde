package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.google.gson.JsonParser;
import com.lanvenex.video.AppRun;
import com.lanvenex.video.StartTest;
import com.lanvenex.video.helper.DeviceHelper;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;

/**
 * A phone casts a cover over the internet: the TV's cast channel (the projection agent that the
 * app's start brings up once the TV has its guid) can't open its socket here, so it long-polls the
 * projection CGI host (batch_pull), as the projection's common config (kept from the TV's earlier
 * run) allows; the phone's command reaches the content server (its test path), the TV hears it at
 * its poll and opens the play page with that cover and video.
 */
@RunWith(StartTest.Runner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CastLongPollTest {

    private static String server(String path, String body) throws Exception {
        final Properties config = new Properties();
        try (InputStream in = new FileInputStream(ContentServer.CONFIG_FILE)) {
            config.load(in);
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL("http://" + config.getProperty("VIDEO_DOMAIN")
                + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void aCommandFromThePollOpensThePlayPageWithTheCover() throws Exception {
        final AppRun run = AppRun.startAfter(app -> {
            try {
                app.getSharedPreferences("projection", Context.MODE_PRIVATE).edit().putString("common_config",
                        server("/i-tvbin/cfg/get_cfg?format=json&cfg_names=projection_http_poller", null)).commit();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        final String sent = server("/cast-standin/push?guid=" + DeviceHelper.getGUID(),
                "{\"op\":\"cast_play\",\"video\":{\"cid\":\"tv2001\",\"vid\":\"v200102\"}}");
        assertEquals(0, JsonParser.parseString(sent).getAsJsonObject().get("ret").getAsInt());
        run.waitUntil(() -> run.front().getClass().getSimpleName().equals("TVPlayerActivity"));
        assertEquals("TVPlayerActivity", run.front().getClass().getSimpleName());
        // once it plays, OK pauses and shows the progress bar with the cast episode
        run.waitUntilPlaying().waitFor(3);
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(run.front() + " " + run.texts(), run.waitForText("River Town 2", 5));
    }
}
