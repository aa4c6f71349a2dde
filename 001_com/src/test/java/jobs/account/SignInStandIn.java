package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvenex.video.AppRun;
import com.lanvenex.video.activity.login.BaseLoginActivity;
import com.lanvenex.video.activity.login.LoginActivity;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.app.login.WebSocketManagerHelper;
import contentserver.ContentServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The phone's side of a sign-in, for the tests: the content server's sign-in stand-in is told,
 * on its test-only paths, that a phone scanned the login QR code with the given token, and that
 * it confirmed. The server may run in another class loader of this run, so it is reached over
 * HTTP, as the app reaches it.
 */
public final class SignInStandIn {
    private SignInStandIn() {
    }

    /**
     * Signs in on the login page in front, as a phone does: scans the code the page shows (the
     * page's token) and confirms; returns the stand-in's account once the app is signed in.
     */
    public static JsonObject signIn(AppRun run) throws Exception {
        assertTrue(String.valueOf(run.front()), run.front() instanceof LoginActivity);
        final String token = WebSocketManagerHelper.getInstance().getWsId(((BaseLoginActivity) run.front()).mUniqueKey);
        assertEquals(0, scan(token).get("ret").getAsInt());
        final JsonObject account = confirm(token).getAsJsonObject("account");
        assertTrue(Moves.until(run, 10, () -> UserAccountInfoServer.getInstance().getUserInfo().isLogin()));
        return account;
    }

    static JsonObject scan(String token) throws Exception {
        return call("/account-standin/scan?dev_id=" + URLEncoder.encode(token, "UTF-8"));
    }

    static JsonObject confirm(String token) throws Exception {
        return call("/account-standin/confirm?dev_id=" + URLEncoder.encode(token, "UTF-8"));
    }

    private static JsonObject call(String path) throws Exception {
        final Properties config = new Properties();
        try (InputStream in = new FileInputStream(ContentServer.CONFIG_FILE)) {
            config.load(in);
        }
        final HttpURLConnection connection = (HttpURLConnection)
                new URL("http://" + config.getProperty("VIDEO_DOMAIN") + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
