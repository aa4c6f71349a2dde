package app.memory2;

import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

/**
 * Callbacks for memory trims, allocations and usage reports.
 */
public interface MemoryListener {

    void onTrim(long amount);

    void onAllocation(long amount, Constants.HookedApi api);

    void onUsageReport(long used, long allocated);
}
