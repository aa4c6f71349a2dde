/*
 * Describes one detection job: the host parsed from a URL, a detection type, caching rules, a
 * priority, and a sequence for ordering, plus two result callbacks. A queue attaches itself and a
 * sequence number through setQueue and setSequence. finish hands the request back to that queue
 * once it is done or dropped. The cancel flag is volatile because dispatcher threads read it while
 * other threads may set it.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.utils.alvinia.netkitty.DetResult.ResultCallback;
import com.tencent.qqlive.utils.alvinia.netkitty.DetResult.SimpleResultCallback;

public class DetRequest implements Comparable<DetRequest> {

    public enum Priority {
        /** Lowest priority; these will be processed after other priorities. */
        LOW,

        /** Normal priority. */
        NORMAL,

        /** High Priority */
        HIGH,

        /** Highest priority.  These will be processed(检测) before other priorities. */
        IMMEDIATE
    }

    /** 取消标识 */
    private volatile boolean canceled = false;

    /** 请求序列 */
    private RequestQueue2 queue;

    private Priority priority = Priority.NORMAL;

    /** 序列ID */
    private Integer sequence;

    /**
     * When false, the network dispatcher delivers the result without storing it in the cache.
     */
    private boolean cacheable = true;

    /** 缓存周期 */
    private long cacheDuration = 0;

    /** 检测类型 */
    private final int type;

    private final String host;

    /**
     * Receives successful results only, through deliverCallback.
     */
    private final SimpleResultCallback callback;

    /**
     * Receives failures through deliver, meaning errors and statuses whose succ is false.
     */
    private final ResultCallback resultCallback;

    /**
     * Defaults the detection type to 0, the only type DefaultNetDetector actually probes.
     */
    public DetRequest(String reqUrl, final SimpleResultCallback callback, ResultCallback resultCallback) {
        this(reqUrl, 0, callback, resultCallback);
    }

    /**
     * Only the host of the URL is kept; a URL whose parsed host is null or empty throws
     * IllegalArgumentException.
     */
    public DetRequest(String reqUrl, int type, final SimpleResultCallback callback, ResultCallback resultCallback) {
        String host = Uri.parse(reqUrl).getHost();
        if(TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Request's" + " url format is error ,url=" + reqUrl + ",host=" + host );
        }
        this.host = host;
        this.type = type;
        this.callback = callback;
        this.resultCallback = resultCallback;
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * Higher priority sorts first because the ordinal difference is reversed: IMMEDIATE (3)
     * against LOW (0) gives 0 - 3 = -3, placing IMMEDIATE ahead. Equal priorities fall back to
     * sequence, lower first. The sequence is an Integer that gets unboxed here, so it must be set
     * on both requests before they are compared.
     */
    @Override
    public int compareTo(DetRequest other) {
        Priority left = this.getPriority();
        Priority Right = other.getPriority();
        return (left == Right) ?
                this.sequence - other.sequence
                : Right.ordinal() - left.ordinal();
    }

    public void deliver(boolean fromCache, NetStatus netStatus, NetKittyError errorMsg) {
        if(null != resultCallback) {
            resultCallback.onResult(fromCache, netStatus, errorMsg);
        }
    }

    protected  void deliverCallback(boolean fromCache, NetStatus netStatus) {
        if(null != callback) {
           callback.onResult(fromCache, netStatus);
        }
    }

    /**
     * Logs the tag, then lets the owning queue release this request; with no queue set, only the
     * log call happens.
     */
    public void finish(String tag) {
        NetLog.log(tag);
        if (queue != null) {
            queue.finish(this);
        }
    }

    /**
     * The cache key is the host alone, so requests for different URLs on the same host share one
     * cached result.
     */
    public String getKey() {
        return getHost2();
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public int getType() {
        return type;
    }

    public Priority getPriority() {
        return priority;
    }

    public String getHost2() {
        return host;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Milliseconds added to elapsedRealtime when the result is cached; with the default 0 the
     * entry expires one millisecond later.
     */
    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public void setQueue(RequestQueue2 queue) {
        this.queue = queue;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public final boolean isCacheable() {
        return cacheable;
    }

}
