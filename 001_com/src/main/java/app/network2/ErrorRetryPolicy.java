/*
 * Decides from a failed request's error, IP and host whether to retry it.
 */
package app.network2;

import com.lanvenex.tencent.volley.VolleyError;

public interface ErrorRetryPolicy {
    boolean shouldRetry(VolleyError error, String ip, String host);

}
