/*
 * Two-channel logger for CapabilityLog.setILog: i for info, e for errors.
 */
package com.tencent.qqlivetv.capability.util;

/**
 * 命名：日志相关接口
 * 类目：工具类
 * 功能：定义接口，规范各个log实现方式
 */

public interface ICapabilityLog {
	
    void i(String tag, String msg);
	
    void e(String tag, String msg);
	
}
