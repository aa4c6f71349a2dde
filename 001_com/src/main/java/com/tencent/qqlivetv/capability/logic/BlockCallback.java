package com.tencent.qqlivetv.capability.logic;

import com.lanvenex.monitor.block.BlockInfo;

/**
 * Receives block-detection reports.
 */
public interface BlockCallback {
    void onBlock(BlockInfo threadInfo);
}
