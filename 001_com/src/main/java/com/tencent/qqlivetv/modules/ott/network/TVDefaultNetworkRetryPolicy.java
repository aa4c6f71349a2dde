package com.tencent.qqlivetv.modules.ott.network;

public class TVDefaultNetworkRetryPolicy implements NetworkRetryPolicy {

    /**
     * The current timeout in milliseconds.
     * 这个在构造函数中赋值 连接超时、读取超时、写入超时的平均值
     */
    @Deprecated
    private int mCurrentTimeoutMs;
    /**
     * The current connect timeout in milliseconds.
     */
    private int mCurrentConnectTimeoutMs;

    /**
     * The current write timeout in milliseconds.
     */
    private int mCurrentWriteTimeoutMs;

    /**
     * The current read timeout in milliseconds.
     */
    private int mCurrentReadTimeoutMs;

    /**
     * The current retry count.
     */
    private int mCurrentRetryCount;

    /**
     * The maximum number of attempts.
     */
    private final int mMaxNumRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final float mBackoffMultiplier;

    /**
     * The default timeout in milliseconds.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 2500;

    /**
     * The default number of retries.
     */
    private static final int DEFAULT_MAX_RETRIES = 1;

    /**
     * The default backoff multiplier.
     */
    private static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public TVDefaultNetworkRetryPolicy() {
        // Defaults: 2500 ms for connect, write and read, one retry, multiplier 1.
        this(DEFAULT_CONNECT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeoutMs The initial timeout for the policy.
     * @param maxNumRetries The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public TVDefaultNetworkRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mCurrentConnectTimeoutMs = initialTimeoutMs;
        mCurrentWriteTimeoutMs = initialTimeoutMs;
        mCurrentReadTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    public TVDefaultNetworkRetryPolicy(int connectTimeoutMs, int writeTimeoutMs, int readTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentConnectTimeoutMs = connectTimeoutMs;
        mCurrentWriteTimeoutMs = writeTimeoutMs;
        mCurrentReadTimeoutMs = readTimeoutMs;
        // Integer average kept for getCurrentTimeout, e.g. 2000, 3000 and 5000 give 3333.
        mCurrentTimeoutMs = (connectTimeoutMs + writeTimeoutMs + readTimeoutMs) / 3;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    @Deprecated
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getConnectTimeout() {
        return mCurrentConnectTimeoutMs;
    }

    @Override
    public int getWriteTimeout() {
        return mCurrentWriteTimeoutMs;
    }

    @Override
    public int getReadTimeout() {
        return mCurrentReadTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * True once the retry count reaches mMaxNumRetries - 1. With the default of one retry it is
     * true from the first attempt (0 >= 0). With three retries it turns true after the second
     * retry.
     */
    @Override
    public boolean canIpReplace() {
        // 默认使用 mMaxNumRetries - 1 作为判定阀值
        return mCurrentRetryCount >= mMaxNumRetries - 1;
    }

    @Override
    public void retry(TVNetError error) throws TVNetError {
        // Count and timeouts grow before the check, so the call that throws still leaves the
        // backed-off values. With mMaxNumRetries 1 the second retry call throws.
        mCurrentRetryCount++;
        mCurrentConnectTimeoutMs = backoff(mCurrentConnectTimeoutMs);
        mCurrentReadTimeoutMs = backoff(mCurrentReadTimeoutMs);
        mCurrentWriteTimeoutMs = backoff(mCurrentWriteTimeoutMs);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        return mCurrentRetryCount <= mMaxNumRetries;
    }

    // Grows the timeout by the backoff multiplier, capped at 30 seconds.
    private int backoff(int timeout) {
        // Zero or negative timeouts are returned unchanged and never grow.
        if (timeout <= 0)
            return timeout;
        final int maxTimeout = 30000;
        // Adds timeout × multiplier each step. With multiplier 1: 2500 → 5000 → 10000 → 20000,
        // then the 30000 cap.
        int backoffTimeout = timeout + (int) (timeout * mBackoffMultiplier);
        return backoffTimeout > maxTimeout ? maxTimeout : backoffTimeout;
    }
}
