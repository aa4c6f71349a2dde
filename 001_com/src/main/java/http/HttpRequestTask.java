package http;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request for {@link HttpSessionPool}: its url, whether it posts, the caller's method and
 * template that come back with the result, its headers, and the flags that the reading callback
 * sets and checks (received, canceled, paused).
 */
public class HttpRequestTask {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final String url;
    public volatile boolean received = false;
    public volatile boolean canceled = false;
    public volatile boolean paused = false;

    final boolean post;
    final int method;
    final HashMap<String, Integer> template;
    final HttpCallback callback;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final int taskId = NEXT_ID.getAndIncrement();
    private int requestMode = 0;
    private int startOffset = 0;

    public HttpRequestTask(String url, boolean post, int method, HashMap<String, Integer> template, HttpCallback callback) {
        this.url = url;
        this.post = post;
        this.method = method;
        this.template = template;
        this.callback = callback;
    }

    public void setRequestMode(int mode) {
        requestMode = mode;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    public int getTaskId() {
        return taskId;
    }
}
