// Part of the content server stand-in (see ContentServer): one request, its path and its query
// parameters, URL-decoded.
package contentserver;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final byte[] body;
    /** The address that the request came from. */
    public final String client;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<String>> headers;

    Request(String method, URI uri, Map<String, List<String>> headers, byte[] body, String client) {
        this.method = method;
        this.client = client;
        this.path = uri.getRawPath();
        this.headers = headers;
        this.body = body;
        final String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
    }

    /** The query parameter, or "" where the request has none. */
    public String param(String name) {
        final String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String header(String name) {
        final List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
