/*
 * Callback registered through CapabilityEntity.setBlockCallback, taking one BlockInfo per call.
 */
package com.tencent.qqlivetv.capability.logic;

import com.lanvenex.block.model.BlockInfo;

public interface BlockCallback {
    void onBlock(BlockInfo threadInfo);
}
