package app.trace;

import com.lanvenex.tencent.volley.Request;

import java.util.Map;

/**
 * One traced span of a network request: attributes and events are recorded on it, and
 * {@link #traceRequest(Request)} writes its context into the request so the server can join it.
 */
public interface Tracer {
    void end();

    void setAttribute(String key, String val);

    void setAttribute(String key, long val);

    void recordException(Throwable e);

    void traceRequest(Request<?> request);

    void updateName(String name);

    void addEvent(String event, Map<String, String> attributes);

    void addEvent(String event);
}
