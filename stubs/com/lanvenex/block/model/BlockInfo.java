// Stand-in for the block (ANR) monitor library's BlockInfo: the record of one block. The stand-in
// monitor reports no block, so none is made by it.
package com.lanvenex.block.model;

public class BlockInfo {

    /** How long the thread was blocked, in ms. */
    public long timeCost;
    public int droppedCount;
    public int threadType;
    public int cpuCoreNum;
    public long freeMemory;
    public long totalMemory;

    /** Clears the record; it must not be used afterwards. */
    public void recycle() {
        timeCost = 0;
        droppedCount = 0;
        threadType = 0;
        cpuCoreNum = 0;
        freeMemory = 0;
        totalMemory = 0;
    }
}
