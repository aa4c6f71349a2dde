package jobs.account;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
final class SignInStandIn {
    private SignInStandIn() {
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
