package app.trace;

import com.lanvenex.tencent.volley.Request;

/**
 * Holds the process-wide provider that starts a {@link Tracer} for each request. Until one is
 * set, no request is traced.
 */
public final class TracerFactory {

    /** Starts the span of one request; null when the request is not traced. */
    public interface TracerProvider {
        Tracer startTrace(Request<?> request);

        /** Same as {@link #startTrace(Request)}. */
        default Tracer traceRequest(Request<?> request) {
            return startTrace(request);
        }
    }

    private static final TracerProvider NONE = request -> null;

    private static volatile TracerProvider provider = NONE;

    private TracerFactory() {
    }

    public static TracerProvider getProvider() {
        return provider;
    }

    /** A null provider turns tracing off. */
    public static void setProvider(TracerProvider p) {
        provider = p == null ? NONE : p;
    }
}
