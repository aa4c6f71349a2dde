package app.memory2;

import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

/**
 * Callbacks of a heap dump: failed (onTrim), begun (onAllocation) and done (onUsageReport).
 */
public interface MemoryListener {

    void onTrim(long id);

    void onAllocation(long id, Constants.HeapDumpTask task);

    void onUsageReport(long id, long timestamp);
}
