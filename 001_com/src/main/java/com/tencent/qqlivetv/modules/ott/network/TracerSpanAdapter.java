/*
 * Adapts an ITVTracer.ISpan to the Volley-side Tracer interface so request code can record span
 * data. Wrap and unwrap convert between the two types, and each Tracer method forwards to the
 * span.
 */
package com.tencent.qqlivetv.modules.ott.network;

import com.lanvenex.tencent.volley.Request;

import java.util.Map;

import app.trace.Tracer;

class TracerSpanAdapter implements Tracer {
    private final ITVTracer.ISpan span;

    /**
     * The constructor is private, so instances come only from wrap.
     */
    private TracerSpanAdapter(ITVTracer.ISpan span) {
        this.span = span;
    }

    static ITVTracer.ISpan unwrap(Tracer tracer) {
        // Returns null for any Tracer that wrap did not create, so callers must handle null.
        return tracer instanceof TracerSpanAdapter ? ((TracerSpanAdapter) tracer).span : null;
    }

    static Tracer wrap(ITVTracer.ISpan span) {
        return new TracerSpanAdapter(span);
    }

    @Override
    public void end() {
        span.end();
    }

    @Override
    public void setAttribute(String key, String val) {
        span.setAttribute(key, val);
    }

    @Override
    public void setAttribute(String key, long val) {
        span.setAttribute(key, val);
    }

    @Override
    public void recordException(Throwable e) {
        span.recordException(e);
    }

    @Override
    public void traceRequest(Request<?> request) {
        // Injection goes through a carrier that adds each key and value as an extra header on the
        // request.
        span.injectTo(new RequestHeaderCarrier(request));
    }

    @Override
    public void updateName(String name) {
        span.updateName(name);
    }

    @Override
    public void addEvent(String event, Map<String, String> attributes) {
        span.addEvent(event, attributes);
    }

    @Override
    public void addEvent(String event) {
        span.addEvent(event);
    }

    /**
     * A carrier bound to one request; each inject call adds one extra header to it.
     */
    private static class RequestHeaderCarrier implements ITVTracer.SpanCarrier {
        private final Request<?> request;

        private RequestHeaderCarrier(Request<?> request) {
            this.request = request;
        }

        @Override
        public void inject(ITVTracer.SpanCarrier carrier, String key, String val) {
            request.addExtraHeader(key, val);
        }
    }
}
