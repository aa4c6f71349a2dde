/*
 * Contract for reading a typed value under a key from JSON text, which may throw JSONException.
 */
package app.bridge2;

import org.json.JSONException;

public interface JsonValueReader {
    <T> T getJsonValue(String content, String key, Class<T> clazz) throws JSONException;
}
