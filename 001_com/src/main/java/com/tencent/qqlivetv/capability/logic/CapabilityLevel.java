/*
 * Carries one set of measured values that affect the capability level, and recycles instances
 * through a shared free list. newInstance pops a pooled object or creates one, and recycle zeroes
 * every field and pushes the object back, keeping at most 50. toString renders all values as a
 * JSON-style object.
 */
package com.tencent.qqlivetv.capability.logic;

/**
 * 影响用户等级的因素
 */
public class CapabilityLevel {

    /**
     * Once the pool holds this many, recycled objects are simply dropped.
     */
    private static final int MAX_POOL_SIZE = 50;

    /**
     * Guards sPool and sPoolSize together, so pushes and pops never interleave.
     */
    private static final Object sPoolSync = new Object();
    /**
     * Head of a singly linked free list chained through next.
     */
    private static CapabilityLevel sPool;
    private static int sPoolSize = 0;
    /**
     * Links to the next pooled instance; it is reset to null whenever an instance leaves the pool.
     */
    CapabilityLevel next;


    /**
     * CPU标准时钟消耗的时间
     */
    public long cctt = 0l;
    /**
     * CPU品牌类型
     */
    public int cbt = 0;
    /**
     * CPU基频
     */
    public float cbr = 0f;
    /**
     * CPU标准运算消耗的累积总时间
     */
    public long cbtt = 0l;
    public long cbat = 0l;
    /**
     * CPU运行平均频率
     */
    public float caf = 0f;
    /**
     * 帧渲染时长
     */
    public float cfd = 0f;
    public float cfbr = 0f;
    public int clfl = 0;
    public int ccfl = 0;
    public int cll = 0;
    public int ccl = 0;
    public String cclrs = "";

    /**
     * Pooled objects come back already reset by recycle, so they match freshly built ones.
     */
    public static CapabilityLevel newInstance() {
        CapabilityLevel c;
        synchronized (sPoolSync) {
            if (sPool != null) {
                c = sPool;
                sPool = sPool.next;
                c.next = null;
                sPoolSize--;
                return c;
            }
        }
        // Created outside the lock when the pool is empty.
        return new CapabilityLevel();
    }


    @Override
    public String toString() {
        // Every value is wrapped in quotes, so numbers appear as strings, e.g. "cbt":"0".
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        builder.append("\"cctt\":").append("\"").append(cctt).append("\",");
        builder.append("\"cbt\":").append("\"").append(cbt).append("\",");
        builder.append("\"cbr\":").append("\"").append(cbr).append("\",");
        builder.append("\"cbtt\":").append("\"").append(cbtt).append("\",");
        builder.append("\"cbat\":").append("\"").append(cbat).append("\",");
        builder.append("\"caf\":").append("\"").append(caf).append("\",");
        builder.append("\"cfd\":").append("\"").append(cfd).append("\",");
        builder.append("\"cfbr\":").append("\"").append(cfbr).append("\",");
        builder.append("\"clfl\":").append("\"").append(clfl).append("\",");
        builder.append("\"ccfl\":").append("\"").append(ccfl).append("\",");
        builder.append("\"cll\":").append("\"").append(cll).append("\",");
        builder.append("\"ccl\":").append("\"").append(ccl).append("\",");
        builder.append("\"cclrs\":").append("\"").append(cclrs).append("\"");

        builder.append("}");
        return builder.toString();
    }


    /**
     * After calling this, the caller must stop using the object, since a later newInstance may
     * hand it out again.
     */
    public void recycle() {
        cctt = 0L;
        cbt = 0;
        cbr = 0;
        cbtt = 0L;
        cbat = 0L;
        caf = 0;
        cfd = 0;
        cfbr = 0;
        clfl = 0;
        ccfl = 0;
        cll = 0;
        ccl = 0;
        cclrs = "";
        // Fields are cleared before the push, so no old values are visible to the next user.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
