/*
 * Retries an OkHttp call whose IOException has an EOFException cause and a message beginning with
 * unexpected end of stream on. Any other IOException propagates at once. The sequence tag set by
 * OkHttpStack2 is used only in the warning log lines.
 */
package com.lanvenex.tencent.volley.toolbox;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.io.EOFException;
import java.io.IOException;

class RetryInterceptor implements Interceptor {
    private static boolean isStaledConnectionUsed(Exception e) {
        return e.getCause() instanceof EOFException
                && e.getMessage() != null
                && e.getMessage().startsWith("unexpected end of stream on ");
    }

    private static boolean recoverable(IOException e, int seq) {
        if (isStaledConnectionUsed(e)) {
            TvNetworkLog.w("NetWork", "[seq=" + seq + "]Unexpected stream end detected.");
            return true;
        }

        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        // A request without a sequence tag is logged as seq -1.
        Integer seq = request.tag(Integer.class);
        if (seq == null) {
            seq = -1;
        }
        Response response;

        // Counts retries, not attempts. The tenth failure makes ++retry reach 10 and is thrown, so
        // proceed runs at most ten times.
        int retry = 0;
        while (true) {
            try {
                response = chain.proceed(request);
                break;
            } catch (IOException e) {
                if (recoverable(e, seq)) {
                    if (++retry < 10) {
                        TvNetworkLog.w("NetWork", "[seq=" + seq + "]retrying " + retry);
                        continue;
                    }
                }

                throw e;
            }
        }

        return response;
    }
}
