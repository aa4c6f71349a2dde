/*
 * Base OkHttp event listener that reads the objects a request carries as tags and records
 * connection reuse on the tagged request's requestStates(). Subclasses override the events and
 * call super to keep these marks.
 */
package app.network.metrics;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Request;

import java.net.InetSocketAddress;
import java.net.Proxy;

import app.network2.RequestTimeMeter;

public class BaseRequestEventListener extends EventListener
{
    protected RequestTimeMeter getTimeMeter(Call call)
    {
        Request request = call.request();
        // Null when no RequestTimeMeter tag is set, so callers must null-check.
        return request != null ? request.tag(RequestTimeMeter.class) : null;
    }

    protected com.lanvenex.tencent.volley.Request<?> getVolleyRequest(Call call)
    {
        Request request = call.request();
        return request == null ? null : request.tag(com.lanvenex.tencent.volley.Request.class);
    }

    @Override
    public void callStart(Call call)
    {

    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy)
    {
        com.lanvenex.tencent.volley.Request<?> volleyRequest = getVolleyRequest(call);
        if (volleyRequest != null)
        {
            volleyRequest.requestStates().connReuseFailed();
        }

    }

    @Override
    public void connectionAcquired(Call call, Connection connection)
    {
        // Fires for pooled and new connections alike, so a new connection gets connReuseFailed
        // from connectStart and then connReuseSuccess here.
        com.lanvenex.tencent.volley.Request<?> volleyRequest = getVolleyRequest(call);
        if (volleyRequest != null)
        {
            volleyRequest.requestStates().connReuseSuccess();
        }
    }
}
