/*
 * Keeps a sliding window of calls for high-frequency detection: each call appends a timestamped
 * record in arrival order and bumps a per-stack count keyed by the stack string's hash. Callers
 * trim the window by age or by size, which drops the oldest records first and releases a stack
 * once its last record is gone. They then read the count and span before taking the stack summary,
 * which also empties both stores.
 */
package com.tencent.qmethod.pandoraex.core;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qmethod.pandoraex.api.ReportStackItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于高频计时器
 */
class HighFreqRecorder {

    /**
     * 用于存储调用时间
     */
    private final List<CallTimeRecord> callTimeRecords = new ArrayList<>();

    /**
     * 用于存储调用堆栈
     */
    private final Map<Long, ReportStackItem> reportStackItemMap = new HashMap<>();


    /**
     * Current time taken from RenbeLixManager.
     *
     * @return time in millis seconds
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Decrements the stack's call count and drops the entry when it falls below one; an unknown
     * hash is ignored.
     */
    private void handleRemoveTimeRecord(long stackHash) {
        ReportStackItem reportStackItem = reportStackItemMap.get(stackHash);
        if (reportStackItem == null) {
            return;
        }
        reportStackItem.count--;
        if (reportStackItem.count < 1) {
            reportStackItemMap.remove(stackHash);
        }
    }

    protected void addNewCallRecord(Throwable throwable, String stack) {
        // The int hash is widened to long to key both stores, so every record can find its stack
        // entry later.
        long hash = stack.hashCode();
        //判断之前是否有相同的堆栈
        ReportStackItem reportStackItem = reportStackItemMap.get(hash);
        if (reportStackItem == null) {
            reportStackItem = new ReportStackItem(throwable, stack, 1);
            reportStackItemMap.put(hash, reportStackItem);
        } else {
            reportStackItem.count++;
        }
        // Records are appended, so the list stays ordered from oldest to newest, which the
        // trimming methods rely on.
        CallTimeRecord callTimeRecord = new CallTimeRecord(currentTimeMillis(), hash);
        callTimeRecords.add(callTimeRecord);
    }

    /**
     * 获取实际高频调用时长
     */
    protected long getActualDuration() {
        if (callTimeRecords.isEmpty()) {
            return 0;
        }
        // Span from the oldest kept call to now, e.g. oldest at 1000 and now 1600 gives 600; abs
        // keeps it non-negative if the clock goes back.
        return Math.abs(currentTimeMillis() - callTimeRecords.get(0).time);
    }

    /**
     * 获取高频调用次数
     */
    protected int getActualHighFreqCount() {
        return callTimeRecords.size();
    }

    /**
     * 获取高频调用堆栈信息
     */
    protected List<ReportStackItem> getHighFreqStacksInfo() {
        List<ReportStackItem> stackItems = new ArrayList<>(reportStackItemMap.values());
        if (stackItems.isEmpty()) {
            return stackItems;
        }
        Collections.sort(stackItems, new Comparator<ReportStackItem>() {
            @Override
            public int compare(ReportStackItem o1, ReportStackItem o2) {
                // Sorts descending by count: counts 3 and 5 put the 5 item first.
                return o2.count - o1.count;
            }
        });
        //数据获取后就可以清理缓冲池了
        callTimeRecords.clear();
        reportStackItemMap.clear();
        // Removes only the first item whose stack is null, then stops.
        for (Iterator<ReportStackItem> it = stackItems.iterator(); it.hasNext(); ) {
            if (it.next().stack == null) {
                it.remove();
                break;
            }
        }
        return stackItems;
    }

    /**
     * 只处理笨重的数量溢出记录
     */
    protected void handleOverCountRecord(int maxCount) {
        // The excess is measured in call records, and each loop step drops one oldest call
        // record. With 12 calls and a limit of 10, the two oldest calls go, which frees a stack
        // only if that was its last call.
        int overCount = callTimeRecords.size() - maxCount;
        //判断如果超过条数, 则删除最前一条的
        Iterator<CallTimeRecord> iterator = callTimeRecords.iterator();
        // A limit at or above the list size gives a zero or negative excess, so nothing is
        // removed.
        for (int i = 0; iterator.hasNext() && i < overCount; i++) {
            CallTimeRecord record = iterator.next();
            iterator.remove();
            handleRemoveTimeRecord(record.stackHash);
        }
    }

    /**
     * 只处理早已超过的时间记录
     */
    protected void handleOverTimeRecord(long highFreqIntervalDuration) {
        // 按照时间顺序存储
        for (Iterator<CallTimeRecord> iterator = callTimeRecords.iterator(); iterator.hasNext(); ) {
            CallTimeRecord record = iterator.next();
            //未超过时间范围, 则跳出循环
            if (Math.abs(currentTimeMillis() - record.time) <= highFreqIntervalDuration) {
                break;
            }
            //超时时间范围, 则删除最前一条的
            iterator.remove();
            handleRemoveTimeRecord(record.stackHash);
        }
    }

    /**
     * One call: when it happened and which stack entry it counts toward.
     */
    protected static class CallTimeRecord {
        public long time;
        public long stackHash;

        public CallTimeRecord(long time, long stackHash) {
            this.time = time;
            this.stackHash = stackHash;
        }
    }
}
