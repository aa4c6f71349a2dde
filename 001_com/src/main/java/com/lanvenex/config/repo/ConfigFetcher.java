/*
 * Loads config key/value maps from two sources and hands each result to a ConfigLoadListener, with
 * all work run on the executor the caller passes in. Local loading runs one task that merges the
 * maps of every HeaderProvider and reports them as a local update. Remote loading splits the
 * requested keys into buckets bounded by total key length and submits one fetch task per bucket to
 * the request proxy. Each task is submitted only when ThreadHooker.hookExecute returns true.
 * Nothing is loaded when the needed providers, keys, executor or proxy are missing.
 */
package com.lanvenex.config.repo;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.bridge2.HeaderProvider;
import model.ConfigUpdate;
import app.brarito.ThreadHooker;

class ConfigFetcher {
    private List<HeaderProvider> mLocalProxyList;
    private int mRequestBucketMaxSize;
    private app.bridge2.ConfigFetcher mRequestProxy;

    /**
     * Receives each loaded result. The update is null after a failed remote request, and isFinal
     * is true only for the last bucket of a remote load.
     */
    interface ConfigLoadListener {
        void onResponse(ConfigUpdate update, boolean isFinal);
    }

    ConfigFetcher(List<HeaderProvider> localProxyList, app.bridge2.ConfigFetcher requestProxy, int requestBucketMaxSize) {
        this.mLocalProxyList = localProxyList;
        this.mRequestProxy = requestProxy;
        this.mRequestBucketMaxSize = requestBucketMaxSize;
    }

    /**
     * Wraps the listener for one bucket. A failure reports a null update, while a successful but
     * null or empty result does not call the listener at all, so that bucket's isFinal flag is
     * then never delivered.
     */
    private app.bridge2.ConfigFetcher.ResultCallback createRequestListener(final ConfigLoadListener listener, final boolean isFinal) {
        return new app.bridge2.ConfigFetcher.ResultCallback() {
            @Override
            public void onFailure(String message) {
                CLog.e("ConfigFetcher", "load remote config failed:" + message);
                listener.onResponse(null, isFinal);
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                CLog.i("ConfigFetcher", "load remote config success");
                if (result != null && !result.isEmpty()) {
                    listener.onResponse(new ConfigUpdate(result, false), isFinal);
                }
            }
        };
    }

    // Groups the keys into buckets whose summed key length stays within mRequestBucketMaxSize.
    private List<List<String>> splitKeys(List<String> configKeys) {
        // For a limit of 10 and key lengths 4, 5, 3, the sum reaches 9 and then 12 at the third
        // key. The first two keys therefore form one bucket, and the third starts a new one with
        // size 3. The i > lastIndex check gives a key longer than the limit a bucket of its own
        // instead of an empty bucket. Buckets are subList views of the input, so the input must
        // not be structurally changed while they are in use.
        List<List<String>> buckets = new ArrayList<>();
        int currentSize = 0;
        int lastIndex = 0;
        int nextSize = 0;
        for (int i = 0; i < configKeys.size(); i++) {
            nextSize = configKeys.get(i).length();
            currentSize += nextSize;
            if (currentSize > this.mRequestBucketMaxSize && i > lastIndex) {
                buckets.add(configKeys.subList(lastIndex, i));
                lastIndex = i;
                currentSize = nextSize;
            }
        }
        // If every key is an empty string, the total stays 0 and no bucket is returned, so nothing
        // is requested.
        if (currentSize > 0) {
            buckets.add(configKeys.subList(lastIndex, configKeys.size()));
        }
        return buckets;
    }

    void loadLocalConfigs(final Context context, ExecutorService executor, final ConfigLoadListener listener) {
        if (this.mLocalProxyList == null || this.mLocalProxyList.isEmpty()) {
            CLog.w("ConfigFetcher", "can not load local configs because there's no proxy for this");
        } else if (executor == null) {
            CLog.e("ConfigFetcher", "you should load configs within executor service");
        } else {
            final List<HeaderProvider> localList = this.mLocalProxyList;
            Runnable loadTask = new Runnable() {
                public void run() {
                    // Providers are merged in list order, so for a duplicate key the later
                    // provider's value wins.
                    Map<String, String> config = new HashMap(16);
                    for (HeaderProvider proxy : localList) {
                        Map<String, String> result = proxy.getHeaders(context);
                        if (result != null) {
                            config.putAll(result);
                        }
                    }
                    // This is always reported as a local update with isFinal false, even when the
                    // merged map is empty.
                    listener.onResponse(new ConfigUpdate(config, true), false);
                }
            };
            // the task only runs when the thread pool hook lets it through
            if (ThreadHooker.hookExecute(executor, loadTask)) {
                executor.execute(loadTask);
            }
        }
    }

    void loadRemoteConfigs(List<String> configKeys, ExecutorService executor, final ConfigLoadListener listener) {
        if (configKeys == null || configKeys.isEmpty()) {
            CLog.w("ConfigFetcher", "no request keys");
        } else if (executor == null) {
            CLog.e("ConfigFetcher", "you should load configs within executor service");
        } else if (this.mRequestProxy == null) {
            CLog.e("ConfigFetcher", "no request proxy, init config repo first");
        } else {
            List<List<String>> keyBuckets = splitKeys(configKeys);
            for (int i = 0; i < keyBuckets.size(); i++) {
                final List<String> keys = keyBuckets.get(i);
                final boolean isFinal = i == keyBuckets.size() - 1;
                Runnable requestTask = new Runnable() {
                    public void run() {
                        ConfigFetcher.this.mRequestProxy.fetchConfigs(keys, ConfigFetcher.this.createRequestListener(listener, isFinal));
                    }
                };
                if (ThreadHooker.hookExecute(executor, requestTask)) {
                    executor.execute(requestTask);
                }
            }
        }
    }
}
