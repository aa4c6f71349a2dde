package http;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Runs {@link HttpRequestTask}s on a fixed number of threads. Each task's callback gets the response
 * (status below 400) while it is open, or an error: the HTTP status and reason, or -1 and the
 * exception when the request fails. A task canceled before it runs is not sent.
 */
public class HttpSessionPool {
    private final ExecutorService executor;
    // the platform's own (legacy) Apache client, whose responses the callbacks read
    private final HttpClient client;

    public HttpSessionPool(Context context, int threads) {
        // One connection per worker thread.
        int poolSize = Math.max(1, threads);
        executor = Executors.newFixedThreadPool(poolSize);
        DefaultHttpClient base = new DefaultHttpClient();
        HttpParams params = base.getParams();
        ConnManagerParams.setMaxTotalConnections(params, poolSize);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(poolSize));
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                base.getConnectionManager().getSchemeRegistry()), params);
    }

    public void addTask(final HttpRequestTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        });
    }

    private void execute(HttpRequestTask task) {
        if (task.canceled) {
            return;
        }
        HttpRequestBase request = task.post ? new HttpPost(task.url) : new HttpGet(task.url);
        for (Map.Entry<String, String> header : task.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        HttpResponse response = null;
        try {
            response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                task.callback.onError(task.method, task.template, status, response.getStatusLine().getReasonPhrase(), task);
            } else {
                task.callback.onResponse(task.method, task.template, response, task);
            }
        } catch (IOException | RuntimeException e) {
            if (response == null) {
                task.callback.onError(task.method, task.template, -1, e.toString(), task);
            }
        } finally {
            if (response != null && response.getEntity() != null) {
                try {
                    response.getEntity().consumeContent();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void release() {
        executor.shutdownNow();
        client.getConnectionManager().shutdown();
    }
}
