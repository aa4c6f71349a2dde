/*
 * Mutable result of one detection run, filled in step by step by the ping detector and read by
 * callbacks. A status with succ false and errCode 0 can mean the run was cut short, for instance
 * by an empty host or by cancellation.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import java.util.ArrayList;

/**
 * NetStatus 检测返回结果类
 */
public class NetStatus {
    /**
     * One entry per hop ping in order, either the replying address or "*" when no reply address
     * was parsed.
     */
    public ArrayList<String> ipList = new ArrayList<String>();
    public String destIp = null;
    public String hostUrl = null;
    public boolean succ = false;

    /** 失败的原因 */
    public String msg = "";

    /**
     * errcode :
     * 1  本地设备网络异常（ping127.0.0.1）
     * 2  本地设备没有联网（WIFI，4G等）
     * 3  Ping shell执行失败，可能ping命令有问题
     * 4  网关异常，一般可能路由器故障和外网线路问题故障
     * 5  网关繁忙，优先级比较低
     * 6  HOST不可达到，可以逐跳ping服务器，最多ping 30跳
     * 7  解析域名IP异常，有可能HOST写错或者解析服务不可达（可疑）
     *
     * */
    public int errCode = 0;

    /** 取消标示符 */
    public boolean canceled = false;

    /** 检测消耗的时长 */
    public long period = 0;

    /** PING检测统计信息 */
    public String pingStatistics = "";

    /** http.proxyHost*/
    public String proxy = "";

    /**
     * period is printed in whole seconds by integer division, so 1999 ms shows as 1s.
     */
    @Override
    public String toString() {
        return "NetStatus{" +
                "mIpList=" + ipList.toString() +
                ", mDestIp='" + destIp + '\'' +
                ", mHostUrl='" + hostUrl + '\'' +
                ", mIsSucc=" + succ +
                ", mMsg='" + msg + '\'' +
                ", mErrCode=" + errCode +
                ", mIsCanceled=" + canceled +
                ", period=" + period / 1000 + "s" +
                ", mPingStatistics='" + pingStatistics + '\'' +
                ", mProxy=" + proxy +
                '}';
    }
}
