package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

/**
 * 播放器内部的Module需要的数据抽象，所有的datasource类型必须继承这个接口
 */
public interface IVMTXDataSource {
}
