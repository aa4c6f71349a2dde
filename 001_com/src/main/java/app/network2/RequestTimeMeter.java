/*
 * Records request timing checkpoints as SystemClock.elapsedRealtime milliseconds through the mark
 * methods and reports durations through the ModuleReceiver getters. A zero timestamp means unset:
 * some costs are computed when their end mark runs and are -1 if the start was never marked, while
 * the span getters compute on read and return 0, or -1 for the transport span, when either end is
 * missing. Several fields have more than one writer, so the last mark to run decides the value,
 * and a few starts are filled only while still unset. markReset clears many timestamps but not
 * queue, job or stored cost fields.
 */
package app.network2;

import android.os.SystemClock;

public class RequestTimeMeter implements ModuleReceiver {
    /**
     * Marks a duration whose start or end was never recorded.
     */
    private static final long INVALID = -1;
    private static final long DEFAULT = 0;

    private long queueStart;
    private long jobStart;
    private long cacheInitStart;

    private long networkReqStart;
    private long jobEnd;
    private long networkRespStart;

    private long deliverStart;
    private long networkReqEnd;
    private long deliverEnd;

    private long cacheJobStart;
    private long networkStart;
    private long connectStartTime;

    private long firstByteTime;
    private long cacheInitEnd;
    private long queueCost;

    private long jobCost;
    private long cacheInitCost;
    private long cacheJobCost;
    private long deliverCost;
    private long networkJobCost;
    private long networkReqCost;
    private long parsedCost;
    private long cacheWriteStart;
    private long cacheWriteEnd;
    private long cacheWriteCost;
    private long cacheJobEnd;
    private long connectEndTime;
    private long networkRespEnd;
    private long transportStart;
    private long transportEnd;

    /**
     * Leaves jobEnd, jobStart, queueStart, cacheJobStart and networkRespStart set, so after a
     * reset markJobEnd stays a no-op and markCacheJobStart does not restart the job.
     */
    private void resetTimes() {
        connectStartTime = 0;
        connectEndRef = 0;
        firstByteTime = 0;
        lastByteTime = 0;
        transportStart = 0;
        transportEnd = 0;
        deliverStart = 0;
        deliverEnd = 0;
        parseStart = 0;
        parseEnd = 0;
        respStart = 0;
        respEnd = 0;
        connectEndTime = 0;
        cacheReadEnd = 0;
        cacheInitStart = 0;
        cacheInitEnd = 0;
        networkStart = 0;
        networkEnd = 0;
        networkParseStart = 0;
        networkParseEnd = 0;
    }

    private long cacheReadEnd;
    private long lastByteTime;

    /**
     * Milliseconds since boot, counting deep sleep, so spans stay valid when the wall clock is
     * changed.
     */
    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private static long span(long start, long end) {
        return spanOrDefault(start, end, INVALID);
    }

    @Override
    public int getCacheReadCost() {
        // From the first-byte mark (connectEndTime) to the cache-read mark set by
        // markTransportStart; 0 when either is missing.
        return (int) spanOrDefault(connectEndTime, cacheReadEnd, DEFAULT);
    }

    @Override
    public int getQueueCost() {
        //排队时间
        return (int) queueCost;
    }

    @Override
    public int getTransportSpan() {
        // Measured from markReset to the latest markDecodeStart or markDecodeEnd; -1 rather than 0
        // when either is missing.
        return (int) spanOrDefault(transportStart, transportEnd, INVALID);
    }

    @Override
    public int getNetworkCost() {
        return (int) spanOrDefault(networkStart, networkEnd, DEFAULT);
    }

    @Override
    public int getCacheInitCost() {
        return (int) cacheInitCost;
    }

    @Override
    public int getCacheWriteCost() {
        //缓存写入
        return (int) cacheWriteCost;
    }

    @Override
    public int getNetworkReqCost() {
        return (int) networkReqCost;
    }

    @Override
    public int getCacheInitSpan() {
        return (int) spanOrDefault(cacheInitStart, cacheInitEnd, DEFAULT);
    }

    @Override
    public int getCacheJobCost() {
        return (int) cacheJobCost;
    }

    @Override
    public int getNetworkJobCost() {
        return (int) networkJobCost;
    }

    @Override
    public int getParsedCost() {
        return (int) parsedCost;
    }

    @Override
    public String toString() {
        // connCost and transportCost are raw differences, unlike getConnectCost and
        // getTransportCost, so an unset end shows as a negative number, e.g. start 500 and end 0
        // print -500.
        return "RequestTimeMeter{" +
                "queue=" + getQueueCost() +
                ", job=" + getJobCost() +
                ", cacheInit=" + getCacheInitCost() +
                ", cacheJob=" + getCacheJobCost() +
                ", networkJob=" + getNetworkJobCost() +
                ", networkReqDone=" + getNetworkReqCost() +
                ", networkCacheWritten=" + getCacheWriteCost() +
                ", networkResponseParsed=" + getParsedCost() +
                ", responseDeliver=" + getDeliverCost() +
                ", connCost=" + (connectEndRef - connectStartTime) +
                ", transportCost=" + (lastByteTime - firstByteTime) +
                '}';
    }

    @Override
    public int getDeliverSpan() {
        return (int) spanOrDefault(deliverStart, deliverEnd, DEFAULT);
    }

    @Override
    public int getJobCost() {
        return (int) jobCost;
    }

    @Override
    public int getTransportCost() {
        // firstByteTime is the first of markNetworkDone, markCacheInit or markRespStart unless
        // markFirstByte overwrites it; lastByteTime is whichever of markTransportStart,
        // markRespEnd, markTransportEnd or markParseStart ran last.
        return (int) spanOrDefault(firstByteTime, lastByteTime, DEFAULT);
    }

    @Override
    public int getDeliverCost() {
        return (int) deliverCost;
    }

    /**
     * Connection end, written by markJobAndConnect, markConnectEnd and markNetworkConnected, each
     * also setting parseEnd to the same instant.
     */
    private long connectEndRef;

    @Override
    public int getConnectCost() {
        return (int) spanOrDefault(connectStartTime, connectEndRef, DEFAULT);
    }

    @Override
    public int getCacheQueueCost() {
        // 仅在走缓存任务时返回排队耗时
        return (int) (cacheJobStart > 0 ? queueCost : INVALID);
    }

    @Override
    public int getNetworkParseCost() {
        return (int) spanOrDefault(networkParseStart, networkParseEnd, DEFAULT);
    }

    @Override
    public int getRespCost() {
        return (int) spanOrDefault(respStart, respEnd, DEFAULT);
    }

    @Override
    public int getParseSpan() {
        return (int) spanOrDefault(parseStart, parseEnd, DEFAULT);
    }

    private long networkParseEnd;
    private long networkParseStart;
    private long networkEnd;
    private long parseEnd;
    private long parseStart;
    private long respStart;
    private long respEnd;

    /**
     * A timestamp at or below zero counts as unset. Example: start 1000, end 1250 gives 250; start
     * 0 gives def. An end before the start is not checked and yields a negative span.
     */
    private static long spanOrDefault(long start, long end, long def) {
        return (start > 0 && end > 0) ? end - start : def;
    }

    public void markDecodeStart() {
        transportEnd = now();

    }

    public void markDecodeEnd() {
        transportEnd = now();
    }

    /**
     * Overwrites cacheWriteCost with the span from markNetworkParseStart to now, so whichever of
     * this and markCacheWriteEnd runs last sets that cost.
     */
    public void markParseEnd() {
        networkReqEnd = now();

        cacheWriteCost = span(networkJobBegin, networkReqEnd);
    }

    public void markNetworkRespEnd() {
        networkRespEnd = now();
        networkJobCost = span(networkRespStart, networkRespEnd);
    }

    public void markNetworkParseEnd() {
        networkParseBegin = now();
        // networkReqCost here runs from the network job start; markNetworkReqEnd also writes it,
        // and the later call wins.
        networkReqCost = span(networkRespStart, networkParseBegin);

    }

    public void markJobStart() {
        long now = now();
        // Only unset starts are filled, so a second call keeps the earliest instant.
        if (connectStartTime <= 0) {
            connectStartTime = now;
        }
        if (parseStart <= 0) {
            parseStart = now;
        }
    }

    public void markJobAndConnect() {
        long now = now();
        if (connectStartTime <= 0) {
            connectStartTime = now;
        }
        if (parseStart <= 0) {
            parseStart = now;
        }

        // Connect and parse end share one instant, so both spans end here while their starts keep
        // any earlier value.
        connectEndRef = parseEnd = now;

    }

    public void markTransportStart() {
        lastByteTime = cacheReadEnd = now();
    }


    public void markRespEnd() {
        lastByteTime = networkParseEnd = now();
    }

    public void markNetworkParseStart() {
        networkJobBegin = now();
        // Needs markNetworkParseEnd to have run first; otherwise parsedCost is -1.
        parsedCost = span(networkParseBegin, networkJobBegin);

    }


    public void markTransportEnd() {
        lastByteTime = networkEnd = now();
    }

    public void markNetworkDone() {
        networkStart = now();
        if (firstByteTime <= 0) {
            firstByteTime = networkStart;
        }
    }

    public void markCacheInitEnd() {

        respStart = now();
    }

    public void markCacheInit() {
        cacheInitStart = now();
        if (firstByteTime <= 0) {
            firstByteTime = cacheInitStart;
        }
    }

    public void markNetworkReqEnd() {
        networkReqStart = now();
        networkReqCost = span(cacheInitBegin, networkReqStart);
    }

    public void markCacheWriteStart() {
        cacheWriteStart = now();

    }

    public void markCacheWriteEnd() {
        cacheWriteEnd = now();
        cacheWriteCost = span(cacheWriteStart, cacheWriteEnd);
    }

    public void markParseStart() {
        lastByteTime = cacheInitEnd = now();
    }

    public void markFirstByte() {

        // Unlike the other first-byte writers, this overwrites firstByteTime unconditionally.
        firstByteTime = connectEndTime = now();
    }


    public void markConnectEnd() {
        connectEndRef = parseEnd = now();
    }


    public void markDeliverEnd() {
        deliverEnd = now();
        deliverCost = span(deliverStart, deliverEnd);
    }


    public void markRespStart() {
        networkParseStart = now();
        if (firstByteTime <= 0) {
            firstByteTime = networkParseStart;
        }
    }

    private long networkJobBegin;
    private long networkParseBegin;

    public void markDeliverStart() {
        deliverStart = now();
        // Only an unset connect start is filled, so a later delivery does not move it past the
        // connection end.
        if (connectStartTime <= 0) {
            connectStartTime = deliverStart;
        }
    }

    public void markJobEnd() {
        // Runs once: later calls, including markRateLimited after a normal end, keep the first end
        // time and jobCost.
        if (jobEnd > 0) {
            return;
        }
        jobEnd = now();
        // 主队列任务总算耗时
        jobCost = span(jobStart, jobEnd);
    }


    /**
     * A rate-limited request does no network work: its job ends here.
     */
    public void markRateLimited() {
        markJobEnd();
    }

    public void markCacheReadEnd() {
        respEnd = now();
    }

    private long cacheInitBegin;

    public void markCacheJobEnd() {
        cacheJobEnd = now();

        cacheJobCost = span(cacheJobStart, cacheJobEnd);
    }

    public void markCacheJobStart(boolean cache) {
        // Only the first call stamps jobStart. Example: markQueueStart at 1000 and this at 1040
        // gives queueCost 40; without markQueueStart it is -1.
        if (jobStart <= 0) {
            jobStart = now();
            // 排队结束，任务开始执行
            queueCost = span(queueStart, jobStart);
        }
        // The flag picks which job start is filled, and it copies jobStart rather than the current
        // time, so a second call with the other flag records the first job's start.
        if (cache) {
            if (cacheJobStart <= 0) {
                cacheJobStart = jobStart;
            }
        } else {
            if (networkRespStart <= 0) {
                networkRespStart = jobStart;
            }
        }

    }

    public void markQueueStart() {
        queueStart = now();
        // 开始排队
    }

    public void markNetworkReqStart() {
        cacheInitBegin = now();

    }

    public void markNetworkConnected() {
        connectEndRef = parseEnd = now();
    }

    public void markReset() {
        resetTimes();
        transportStart = now();
    }

    public void noop() {

    }
}
