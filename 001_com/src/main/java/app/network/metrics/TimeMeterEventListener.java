/*
 * Measures connect time and transfer time per call into fields of the request object tagged on the
 * OkHttp request, and logs both at callEnd. Each span has a start field that is 0 after callStart
 * and -1 after a measurement. Start methods set it only when it is 0 or less, and record methods
 * turn it into a duration.
 */
package app.network.metrics;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Protocol;
import com.lanvenex.tencent.volley.Request;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class TimeMeterEventListener extends BaseRequestEventListener
{
    private void recordConnectTime(Call call) {
        long curTime = SystemClock.elapsedRealtime();
        Request request = getVolleyRequest(call);
        if (request == null) {
            return;
        }

        // 未记录过，忽略计算
        if (request.connectStartTime <= 0) {
            // With no start recorded, as for a pooled connection acquired without dnsStart or
            // connectStart, the result is 0.
            request.mConnectTime = 0;
        } else {
            // Example: start 1000 and now 1120 give 120.
            long connectTime = curTime - request.connectStartTime;
            // Clamped at 0; the start then becomes -1, which lets a later start method, such as
            // connectStart after a failed route, set a new one.
            request.mConnectTime = connectTime < 0 ? 0 : connectTime;
            // 置为无效值
            request.connectStartTime = -1;
        }
    }

    private void startConnectTimer(Call call) {
        Request request = getVolleyRequest(call);
        if (request == null) {
            return;
        }

        // An earlier start is kept, so with dnsStart at 1000 and connectStart at 1040 the span
        // still begins at 1000 and covers DNS plus connect.
        request.mConnectTime = 0;
        if (request.connectStartTime <= 0) {
            request.connectStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void recordTransferTime(Call call) {
        long curTime = SystemClock.elapsedRealtime();
        Request request = getVolleyRequest(call);
        if (request == null) {
            return;
        }

        // 未记录过，忽略计算
        if (request.transferStartTime <= 0) {
            request.mTransferTime = 0;
        } else {
            // Unlike connect time, this difference is not clamped at 0.
            request.mTransferTime = curTime - request.transferStartTime;
            // 置为无效值
            request.transferStartTime = -1;
        }
    }

    private void startTransferTimer(Call call) {
        Request request = getVolleyRequest(call);
        if (request == null) {
            return;
        }

        request.mTransferTime = 0;
        if (request.transferStartTime <= 0) {
            // Runs at requestHeadersStart and is recorded only at responseBodyEnd, so a call whose
            // response body is never read keeps mTransferTime at 0.
            request.transferStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void callEnd(Call call) {
        Request request = getVolleyRequest(call);

        if (request != null) {
            TvNetworkLog.d("InnerTimeMeterEventListener", request.toSequenceString() + "connecttime=" + request.mConnectTime + ", transferTime=" + request.mTransferTime);
        }
    }

    @Override
    public void callStart(Call call)
    {
        super.callStart(call);
        Request request = getVolleyRequest(call);
        if (request == null) {
            return;
        }

        // Zeroes all four fields so values from an earlier call on the same request are not
        // carried over.
        request.mConnectTime = 0;
        request.mTransferTime = 0;
        request.connectStartTime = 0;
        request.transferStartTime = 0;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol)
    {
        // Only QUIC records here; for other protocols, connectionAcquired records the span.
        if (protocol == Protocol.QUIC) {
            recordConnectTime(call);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe)
    {
        recordConnectTime(call);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy)
    {
        super.connectStart(call, inetSocketAddress, proxy);
        startConnectTimer(call);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection)
    {
        super.connectionAcquired(call, connection);
        recordConnectTime(call);
    }

    @Override
    public void dnsStart(Call call, String domainName)
    {
        startConnectTimer(call);
    }

    @Override
    public void requestHeadersStart(Call call)
    {
        startTransferTimer(call);
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead)
    {
        recordTransferTime(call);
    }
}
