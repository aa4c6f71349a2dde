package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a url query string ("key=value&key=value") from the parameters put into it, in the order
 * they were put. Keys and values are url-encoded as UTF-8; a null value is sent as an empty one.
 */
public class UrlParamBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** Adds every entry of the map; a key that is already present gets the new value. */
    public UrlParamBuilder putAll(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
