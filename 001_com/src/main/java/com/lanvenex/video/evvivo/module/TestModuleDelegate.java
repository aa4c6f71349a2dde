package com.lanvenex.video.evvivo.module;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.lanvenex.video.evvivo.EvvivoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动化测试用：记录脚本侧上报的节点信息，供 EvvivoPerformer 按 ref 查询
 */
public class TestModuleDelegate {

    public TestModuleDelegate(HippyEngineContext context) {
    }

    public void recordNode(HippyMap params) {
        HashMap<String, Object> nodeInfo = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            nodeInfo.put(entry.getKey(), entry.getValue());
        }
        EvvivoUtils.recordNodeInfo(nodeInfo);
    }

    public void clear() {
        EvvivoUtils.clearNodeInfo();
    }
}
