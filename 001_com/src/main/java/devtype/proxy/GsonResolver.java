/*
 * Turns a stored JSON string into the requested type with the shared Gson from JsonParser.GSON();
 * the key argument is not used.
 */
package devtype.proxy;

import com.google.gson.Gson;
import com.lanvenex.video.util.JsonParser;

import app.bridge2.JsonValueReader;

public class GsonResolver implements JsonValueReader {

    private Gson gson;

    public GsonResolver() {
        gson = JsonParser.GSON();
    }

    @Override
    public <T> T getJsonValue(String key, String value, Class<T> type) {
        return gson.fromJson(value, type);
    }
}
