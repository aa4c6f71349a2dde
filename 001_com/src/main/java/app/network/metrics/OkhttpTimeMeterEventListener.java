/*
 * Stamps a RequestTimeMeter, carried as a request tag, at each OkHttp call event, with every event
 * mapped to one fixed mark method, and logs the meter when the call ends or fails. callStart
 * resets the meter before the other events stamp it, and every handler stamps nothing when the tag
 * is missing. connectStart and connectionAcquired also call super so the base class's
 * connection-reuse marks still happen.
 */
package app.network.metrics;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import app.network2.RequestTimeMeter;

public class OkhttpTimeMeterEventListener extends BaseRequestEventListener
{
    private void logTimeMeter(Call call, RequestTimeMeter timeMeter) {
        // The log string is built only when detail logging is on; the sequence number comes from
        // an Integer tag and prints -1 when that tag is absent.
        if (TvNetworkLog.detailLog()) {
            Integer seq = call.request().tag(Integer.class);
            TvNetworkLog.i("InnerOkhttpTimeMeterEventListener", "[seq=" + (seq != null ? seq : -1) + "] timeMeter: " + timeMeter);
        }
    }

    @Override
    public void callEnd(Call call) {
        RequestTimeMeter timeMeter = getTimeMeter(call);

        if (timeMeter != null)
        {
            // A finished call stamps markDecodeStart, whereas a failed call stamps markDecodeEnd
            // in callFailed.
            timeMeter.markDecodeStart();

            logTimeMeter(call, timeMeter);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markDecodeEnd();
            logTimeMeter(call, timeMeter);
        }
    }

    @Override
    public void callStart(Call call)
    {
        super.callStart(call);
        RequestTimeMeter timeMeter = getTimeMeter(call);

        if (timeMeter != null) {
            // callStart is OkHttp's first call event, so this reset comes before every other mark
            // for the call.
            timeMeter.markReset();
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol)
    {
        // QUIC connections skip markNetworkConnected; only other protocols reach it.
        if (protocol == Protocol.QUIC) {
            return;
        }

        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markNetworkConnected();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // A failed attempt stamps markConnectEnd instead of markNetworkConnected; OkHttp may
            // then try another route, which calls connectStart again.
            timeMeter.markConnectEnd();
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy)
    {
        super.connectStart(call, inetSocketAddress, proxy);
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // Not reached for a pooled connection, since OkHttp reports connectStart only when it
            // opens a new one.
            timeMeter.markJobStart();
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection)
    {
        super.connectionAcquired(call, connection);
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // Fires for both pooled and new connections, so markJobAndConnect is stamped even when
            // markJobStart never was.
            timeMeter.markJobAndConnect();
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // Release takes no measurement beyond calling noop().
            timeMeter.noop();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // DNS events are skipped for pooled connections, so markDeliverStart and
            // markDeliverEnd may never be stamped.
            timeMeter.markDeliverEnd();
        }
    }

    @Override
    public void dnsStart(Call call, String domainName)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markDeliverStart();
        }
    }

    @Override
    public void requestBodyEnd(Call call, long bytesWritten)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markParseStart();
        }
    }

    @Override
    public void requestBodyStart(Call call)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // Body events fire only for requests that have a body, so markNetworkReqStart and
            // markParseStart may be absent, for example for GET.
            timeMeter.markNetworkReqStart();
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markTransportStart();
        }
    }

    @Override
    public void requestHeadersStart(Call call)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // Headers are written before the body: markFirstByte here, then markTransportStart in
            // requestHeadersEnd.
            timeMeter.markFirstByte();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markRespEnd();
        }
    }

    @Override
    public void responseBodyStart(Call call)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // markRespStart follows markTransportEnd from responseHeadersEnd, since OkHttp reads
            // headers before the body.
            timeMeter.markRespStart();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markTransportEnd();
        }
    }

    @Override
    public void responseHeadersStart(Call call)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // The first response-header event stamps markNetworkDone, before markTransportEnd.
            timeMeter.markNetworkDone();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            timeMeter.markCacheReadEnd();
        }
    }

    @Override
    public void secureConnectStart(Call call)
    {
        RequestTimeMeter timeMeter = getTimeMeter(call);
        if (timeMeter != null) {
            // TLS handshake events map to markCacheInitEnd and markCacheReadEnd; plain-HTTP and
            // pooled connections never fire them.
            timeMeter.markCacheInitEnd();
        }
    }
}
