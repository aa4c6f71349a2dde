/*
 * Collects per-call network statistics for OkHttp clients and hands them to an
 * INetworkStatsReporter. buildClient attaches one StatsEventListener and one StatsInterceptor that
 * shares it. The listener starts a NetworkRequestStats.Builder in callStart and adds DNS and
 * connection details as OkHttp raises those events. The network interceptor adds response size,
 * code and request type. callEnd then builds and reports the result, while callFailed reports an
 * error instead. Collection is on only while enableStats has set a non-null reporter, and this is
 * checked both when the client is built and at each event.
 */
package okhttp.stats;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.tencent.adcore.network.stats.NetworkRequestContext;
import com.tencent.adcore.network.stats.NetworkRequestStats;
import com.tencent.adcore.network.stats.NetworkStatsUtils;
import com.tencent.adcore.network.stats.reporters.INetworkStatsReporter;
import com.tencent.adcore.network.stats.stats.INetworkStatsProvider;
import com.tencent.adcore.utility.AdLogger;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class OkHttpStatsProvider implements INetworkStatsProvider {

    /**
     * A client built while stats are off gets no listener or interceptor, so enabling stats later
     * does not affect it. Disabling stats later makes hooks already attached return early instead.
     */
    public OkHttpClient buildClient(OkHttpClient.Builder builder) {
        if (builder == null) {
            AdLogger.warn("OkHttpStatsProvider",
                    "Builder is null, creating new builder");
            builder = new OkHttpClient.Builder();
        }

        if (!isStatsEnabled()) {
            AdLogger.warn("OkHttpStatsProvider", "Statistics not enabled, returning client without stats");
            return builder
                    .build();
        }
        // Each client's interceptor keeps the client's own listener, so size, code and type go to
        // that client's listener.
        StatsEventListener listener = new StatsEventListener();
        return builder
                .eventListener(listener)
                .addNetworkInterceptor(new StatsInterceptor(listener))
                .build();
    }

    @Override
    public void disableStats() {
        // Clearing the reporter as well means isStatsEnabled reads false at once, even inside
        // hooks already attached.
        statsEnabled = false;
        reporter = null;
        AdLogger.info("OkHttpStatsProvider", "Disabled OkHttp statistics collection");
    }

    @Override
    public void enableStats(INetworkStatsReporter reporter) {
        // Passing a null reporter leaves collection off, since isStatsEnabled needs both the flag
        // and a reporter.
        this.reporter = reporter;
        statsEnabled = true;
        AdLogger.info("OkHttpStatsProvider", "Enabled OkHttp statistics collection");
    }

    @Override
    public boolean isStatsEnabled() {
        return statsEnabled && reporter != null;
    }
    
    private volatile boolean statsEnabled = false;
    public INetworkStatsReporter reporter;

    /**
     * One instance serves every call of its client, so statsBuilder and requestStartTime describe
     * the call whose callStart ran last.
     */
    private class StatsEventListener extends EventListener {
        private NetworkRequestStats.Builder statsBuilder;
        private long requestStartTime;

        @Override
        public void callStart(Call call) {
            super.callStart(call);
            
            // Timing data and the builder are reset for every call before this check, so later
            // events never use values left over from an earlier call.
            statsBuilder = null;
            requestStartTime = currentTimeMillis();
            // When stats are off or the call has no usable request, the builder stays null.
            // dnsEnd, connectStart, the setters and callEnd then skip their work.
            if (!isStatsEnabled() || call == null) {
                return;
            }
            
            // Basic request info
            Request request = call.request();
            if (request == null) {
                return;
            }
            
            HttpUrl urlObj = request.url();
            if (urlObj == null) {
                return;
            }

            String url = urlObj.toString();
            String host = urlObj.host();
            String method = request.method();

            // Validate required fields
            if (url == null || host == null || method == null) {
                AdLogger.warn("OkHttpStatsProvider",
                        "Invalid request parameters: url=" + url + ", host=" + host + ", method=" + method);
                return;
            }

            NetworkRequestContext context = new NetworkRequestContext(url, method, host, requestStartTime);

            // Start tracking in reporter
            INetworkStatsReporter currentReporter = reporter; // Capture reference
            // Reporting the start is best effort: an exception from the reporter is logged and the
            // builder is still created.
            if (currentReporter != null) {
                try {
                    currentReporter.onRequestStart(context);
                } catch (Exception e) {
                    AdLogger.error("OkHttpStatsProvider", "Error in reporter onRequestStart", e);
                }
            }

            // Initialize stats builder
            statsBuilder = new NetworkRequestStats.Builder()
                    .url(url)
                    .urlHost(host)
                    .method(method)
                    .requestTime(requestStartTime)
                    .currentUrlScheme(NetworkStatsUtils.determineProtocolType(url));
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            super.dnsEnd(call, domainName, inetAddressList);

            // On a reused pooled connection OkHttp raises no DNS or connect events, so these
            // fields stay unset for that call.
            if (!isStatsEnabled() || statsBuilder == null) {
                return;
            }

            // Addresses are grouped by family; nulls and other address types count for neither
            // family.
            if (inetAddressList != null) {
                boolean hasIPv4 = false;
                boolean hasIPv6 = false;
                for (InetAddress inetAddress : inetAddressList) {
                    if (inetAddress == null) {
                        continue;
                    }

                    if (inetAddress instanceof Inet4Address) {
                        hasIPv4 = true;
                    } else if (inetAddress instanceof Inet6Address) {
                        hasIPv6 = true;
                    }
                }
                String ipFamilies = protocolSupportName(hasIPv4, hasIPv6);
                statsBuilder.urlProtocolSupport(ipFamilies);
                AdLogger.verbose("OkHttpStatsProvider",
                        "DNS resolution completed for " + (domainName != null ? domainName : "unknown")
                                + ". IPv4: " + hasIPv4 + ", IPv6: " + hasIPv6
                                + ", Protocol Support: " + ipFamilies);
            }
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);

            if (!isStatsEnabled() || statsBuilder == null) {
                return;
            }

            if (inetSocketAddress == null) {
                return;
            }

            // Get IP information
            InetAddress inetAddress = inetSocketAddress.getAddress();
            if (inetAddress == null) {
                AdLogger.warn("OkHttpStatsProvider", "InetAddress is null in connectStart");
                return;
            }

            String ip = inetAddress.getHostAddress();
            if (ip == null) {
                AdLogger.warn("OkHttpStatsProvider", "Host address is null in connectStart");
                return;
            }

            // The IP string is classified by NetworkStatsUtils. If OkHttp retries another address,
            // this runs again and the later IP replaces the earlier one.
            String ipStack = NetworkStatsUtils.determineIPStackType(ip);
            statsBuilder.currentIP(ip);
            statsBuilder.currentIPStack(ipStack);
        }

        /**
         * Called by StatsInterceptor with the body's contentLength, which OkHttp gives as -1 when
         * unknown. The local copy makes the null check and the call act on the same builder.
         */
        public void setDataSize(long size) {
            // Update the current stats builder if available
            NetworkRequestStats.Builder builder = statsBuilder; // Create local reference
            if (builder != null) {
                builder.dataSizeFromBytes(size);
            }
        }

        public void setRequestType(String requestType) {
            // Update the current stats builder if available
            NetworkRequestStats.Builder builder = statsBuilder; // Create local reference
            if (builder != null) {
                builder.requestType(requestType);
            }
        }

        public void setResponseCode(int responseCode) {
            // Update the current stats builder if available
            NetworkRequestStats.Builder builder = statsBuilder; // Create local reference
            if (builder != null) {
                builder.responseCode(responseCode);
            }
        }

        @Override
        public void callEnd(Call call) {
            super.callEnd(call);

            // A null builder means callStart skipped tracking, so nothing is reported for this
            // call.
            if (!isStatsEnabled() || statsBuilder == null || reporter == null) {
                return;
            }

            long endTime = currentTimeMillis();
            // Example: a start of 1000 and an end of 1250 on the synced clock give a duration of
            // 250 ms.
            long totalDuration = endTime - requestStartTime;

            statsBuilder.responseTime(endTime)
                    .duration(totalDuration);

            // Build and report completion
            NetworkRequestStats stats = statsBuilder.build();
            try {
                reporter.onRequestComplete(stats);
            } catch (Exception e) {
                AdLogger.error("OkHttpStatsProvider", "Error in reporter onRequestComplete", e);
            }
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);

            // Unlike callEnd, this path needs no builder. It rebuilds the context from the call's
            // request, so an error is reported even when callStart stopped before creating the
            // builder.
            if (!isStatsEnabled() || reporter == null) {
                return;
            }

            Request request = call.request();
            String url = request.url().toString();
            String host = request.url().host();
            // Duration runs from the time taken in callStart.
            long totalDuration = currentTimeMillis() - requestStartTime;

            // Create context for the error
            NetworkRequestContext context = new NetworkRequestContext(url, request.method(), host, requestStartTime);

            // Report error with context and duration
            try {
                reporter.onRequestError(context, ioe, totalDuration);
            } catch (Exception e) {
                AdLogger.error("OkHttpStatsProvider", "Error in reporter onRequestError", e);
            }
        }

        private String protocolSupportName(boolean ipv4Support, boolean ipv6Support) {
            // Returns "3" for both families, "2" for IPv6 only, "1" for IPv4 only and "0" for
            // none.
            return ipv4Support && ipv6Support ? "3" : ipv6Support ? "2" : ipv4Support ? "1" : "0";
        }

        /**
         * All timestamps use RenbeLixManager's synced time rather than the device clock.
         */
        public static long currentTimeMillis(){
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }
    }

    // Records response size, response code and request type on the event listener
    private class StatsInterceptor implements Interceptor {
        /**
         * This is the same listener the client was built with, so values written here land in the
         * builder that callEnd reports.
         */
        private final StatsEventListener eventListener;

        StatsInterceptor(StatsEventListener eventListener) {
            this.eventListener = eventListener;
        }

        /**
         * As a network interceptor it runs once per network request. After a redirect or retry,
         * the last response's values overwrite the earlier ones.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Ensure chain is not null
            if (chain == null) {
                throw new IOException("Chain is null");
            }

            // With stats off, the request passes through unchanged.
            if (!isStatsEnabled()) {
                return chain.proceed(chain.request());
            }

            Request request = chain.request();
            if (request == null) {
                throw new IOException("Request is null");
            }

            try {
                Response response = chain.proceed(request);

                // Capture response size and response code when available (null-safe)
                if (response != null && eventListener != null) {
                    ResponseBody body = response.body();

                    // Capture response size if available
                    if (body != null) {
                        long contentLength = body.contentLength();
                        // Store the data size in the event listener
                        eventListener.setDataSize(contentLength);
                    }

                    // Capture response code
                    int responseCode = response.code();
                    eventListener.setResponseCode(responseCode);

                    // Capture request type from response headers and URL
                    String contentType = response.header("Content-Type");
                    HttpUrl url = request.url();
                    String urlString = url != null ? url.toString() : null;
                    if (urlString != null) {
                        // The type is derived from the URL plus the Content-Type header, which is
                        // null when the response lacks it.
                        String requestType = NetworkStatsUtils.determineRequestType(urlString, contentType);
                        eventListener.setRequestType(requestType);
                    }
                }

                return response;
            } catch (IOException e) {
                // Capture request type even when request fails
                HttpUrl url = request.url();
                // On failure only the request type is recorded, with no content type. The
                // exception is then rethrown, so the call fails just as it would without stats.
                if (eventListener != null && url != null) {
                    String urlString = url.toString();
                    if (urlString != null) {
                        String requestType = NetworkStatsUtils.determineRequestType(urlString, null);
                        eventListener.setRequestType(requestType);
                    }
                }
                // Re-throw the exception
                throw e;
            }
        }
    }

}
