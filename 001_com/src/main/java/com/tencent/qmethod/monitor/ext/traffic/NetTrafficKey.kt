package com.tencent.qmethod.monitor.ext.traffic

/**
 * 收集到的网络流量等数据Key
 */
object NetTrafficKey
