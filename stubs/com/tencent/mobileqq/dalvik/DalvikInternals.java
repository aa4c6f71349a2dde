// Stand-in for the Dalvik patch library's DalvikInternals (native, minified member names kept): the library never loads and every patch reports failure.
package com.tencent.mobileqq.dalvik;

import android.content.Context;

public class DalvikInternals {

    /** The result of a patch that was not applied (0 would mean success). */
    private static final int NOT_APPLIED = -1;

    /** Loads the native library; false, as there is none. */
    public static boolean c(Context context) {
        return false;
    }

    /** Finds the linearAlloc header in the given memory regions; 0 when not found. */
    public static long a(long[] regions, int minOffset, int maxOffset, int offset, int step, int minSize,
            int maxSize, long heapStart, long heapEnd, int minHeap, int maxHeap, int flags, long mapStart) {
        return 0;
    }

    /** Grows linearAlloc to the given size. */
    public static int b(int size, int pageSize) {
        return NOT_APPLIED;
    }

    /** Replaces the linearAlloc found at the header. */
    public static int d(long header, int size, int pageSize) {
        return NOT_APPLIED;
    }

    public static int modheap(long[] regions, int header, int maxMemory, int memoryClass, int maxHeapSize) {
        return NOT_APPLIED;
    }

    public static int preverify(long[] regions) {
        return NOT_APPLIED;
    }
}
