package com.tencent.qqlivetv.windowplayer.module.vmtx.node.core;

// Node 的 ViewModel 标记接口
public interface NodeViewModel {
}
