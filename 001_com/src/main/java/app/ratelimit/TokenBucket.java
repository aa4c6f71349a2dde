package app.ratelimit;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

class TokenBucket {

    private static class Stopwatch {

        private long accumulatedNanos = 0;
        private long startNanos = 0;
        private boolean running = false;

        public static Stopwatch create() {
            return new Stopwatch();
        }

        private long nowNanos() {
            return System.nanoTime();
        }

        /**
         * Total running time in ns; start() has no matching stop here, so it keeps counting.
         */
        public long elapsedNanos() {
            return running ? nowNanos() - startNanos + accumulatedNanos : accumulatedNanos;
        }

        public long elapsedMicros() {
            return elapsedNanos() / 1000;
        }

        public void start() {
            if (!running) {
                running = true;
                startNanos = nowNanos();
            }
        }
    }

    private volatile long nextFreeTokenMicros;

    private final long intervalMicros;
    private final int maxTokens;
    private final Object lock = new Object();
    private final Stopwatch stopwatch = Stopwatch.create();
    private volatile int storedTokens;

    private boolean isAvailable(long nowMicros) {
        // Only one check against the next free time: a request at any earlier moment is refused,
        // even when stored tokens remain.
        return nextFreeTokenMicros <= nowMicros;
    }

    private void refill(long nowMicros) {
        if (nowMicros > nextFreeTokenMicros) {
            // Tokens added = whole intervals passed, e.g. 2500 µs past with 1000 µs interval adds
            // 2, capped at maxTokens; a zero interval fills the bucket.
            long newTa = intervalMicros == 0 ? maxTokens : (nowMicros - nextFreeTokenMicros) / intervalMicros;
            storedTokens = (int) Math.min(maxTokens, storedTokens + newTa);
            // The mark moves by whole intervals so the fractional remainder carries over, unless the cap is reached.
            nextFreeTokenMicros = storedTokens >= maxTokens ? nowMicros : nextFreeTokenMicros + newTa * intervalMicros;
        }
    }

    /** Extra delay for spending stored tokens; always zero here. */
    long computeDelay(double storedPermitsToSpend, double permitsToConsume) {
        return 0;
    }

    private static long saturatedAdd(long a, long b) {
        long naiveSum = a + b;
        // Detects overflow of a+b and clamps to Long.MAX_VALUE or Long.MIN_VALUE.
        if ((a ^ b) < 0 | (a ^ naiveSum) >= 0) {
            // If a and b have different signs or a has the same sign as the result then there was no
            // overflow, return.
            return naiveSum;
        }
        // we did over/under flow, if the sign is negative we should return MAX otherwise MIN
        return Long.MAX_VALUE + ((naiveSum >>> (Long.SIZE - 1)) ^ 1);
    }

    private long toMicros(long timeMillis) {
        return timeMillis * 1000;
    }

    final void consume(int tokens, long nowMicros) {
        refill(nowMicros);

        // Stored tokens are spent first; only the shortfall pushes the next free time forward.
        int storedTokensToSpend = Math.min(tokens, this.storedTokens);
        int freshTokens = tokens - storedTokensToSpend; // tokens requested that we need to wait for

        // E.g. 1 token with none stored and a 500 ms interval moves the next free time 500 000 µs
        // ahead.
        long waitMicros =
                computeDelay(storedTokens, storedTokensToSpend)
                        + freshTokens * intervalMicros;

        this.nextFreeTokenMicros = saturatedAdd(this.nextFreeTokenMicros, waitMicros);
        this.storedTokens -= storedTokensToSpend;
    }

    public TokenBucket(int initTokenNum, int maxTokens, long intervalMillis) {
        stopwatch.start();
        this.maxTokens = maxTokens;
        this.intervalMicros = toMicros(intervalMillis);
        this.nextFreeTokenMicros = stopwatch.elapsedMicros();
        // One initial token is held back, e.g. initTokenNum 5 stores 4; the free slot at time 0
        // covers the first request.
        this.storedTokens = initTokenNum > 0 ? initTokenNum - 1 : 0;
    }

    public boolean tryAcquire() {
        return tryAcquireCount(1);
    }

    public boolean tryAcquireCount(final int tokens) {
        // Check and consume happen under one lock so two threads cannot spend the same token.
        synchronized (lock) {
            long nowMicros = stopwatch.elapsedMicros();
            if (isAvailable(nowMicros)) {
                consume(tokens, nowMicros);
            } else {
                return false;
            }
        }
        if (TvNetworkLog.detailLog()) {
            TvNetworkLog.i("NetWork", "[RateLimit] tryAcquire success: " + this);
        }
        return true;
    }

    @Override
    public String toString() {
        return "RateLimiter{" +
                "mMaxTokens=" + maxTokens +
                ", mStoredTokens=" + storedTokens +
                ", mIntervalMicros=" + intervalMicros +
                ", mNextFreeTokenMicros=" + nextFreeTokenMicros +
                '}';
    }
}
