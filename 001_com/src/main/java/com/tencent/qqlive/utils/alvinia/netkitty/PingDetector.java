/*
 * Diagnoses whether a host can be reached by running the system ping command and parsing its text
 * output into a NetStatus. detect runs its checks in a fixed order: connectivity, a self ping, a
 * ping of a fixed address, DNS resolution, a direct ping with TTL 30, then pings with TTL rising
 * from 1. It stops at the first check that sets an error code. Between steps the request is
 * checked for cancellation, so a cancelled run returns a partly filled status with canceled true.
 * An interrupt while waiting on ping surfaces as a fatal NetKittyError.
 */
package com.tencent.qqlive.utils.alvinia.netkitty;

import android.text.TextUtils;

import app.alvinia.AlviNiaRegistry;

import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过ping命令检测网络状况
 */
class PingDetector {

    // 用于提取实际Ping的IP
    private static final Pattern pingHostPattern = Pattern.compile("PING.*?\\((.*?)\\)");
    // 用于提取从哪个IP返回来的ping结果
    private static final Pattern fromPattern = Pattern.compile("[F|f]rom (.*?):");
    // 用于提取ping的统计信息
    private static final Pattern statisticsPattern = Pattern.compile("ping statistics ---$(.*?)$$");

    /** Ping的类型 */
    private enum PingType {
        /**
         * Selects how applyPingResult judges output: SELF and GATEWAY only set error codes, SERVER
         * records the hop and decides success, and DIRECT_SERVER only decides success.
         */
        TYPE_SELF,
        TYPE_GATEWAY,
        TYPE_SERVER,
        TYPE_DIRECT_SERVER
    }

    /** 解析Ping的结果 */
    private static void applyPingResult(String pingResult, NetStatus netStatus, PingType type) {

        // Empty output means ping gave nothing to read, for example after an IOException that
        // runPing only logs. It is reported as errCode 3 whatever the type.
        if(TextUtils.isEmpty(pingResult)) {
            netStatus.errCode = 3;
            netStatus.succ = false;
            return;
        }
        if (type == PingType.TYPE_SELF) {
            final String from = extractFromIp(pingResult);
            // With no "from" line, extractFromIp returns an empty string, which also fails this
            // check.
            if (!"127.0.0.1".equals(from)) {
                netStatus.msg = "设备网络配置问题;";
                netStatus.errCode = 1;
                netStatus.succ = false;
            }
        } else if (type == PingType.TYPE_GATEWAY) {
            final String from = extractFromIp(pingResult);
            // Neither branch sets succ; detect turns any non-zero errCode into failure. errCode 5
            // is set only when no reply address was parsed and no TTL-exceeded text appears.
            if (pingResult.contains("Destination Net Unreachable")) {
                netStatus.msg = "外网连接异常;";
                netStatus.errCode = 4;
            } else if (!pingResult.contains("Time to live exceeded") &&
                    TextUtils.isEmpty(from)) {
                netStatus.msg = "网关繁忙;";
                netStatus.errCode = 5;
            }
        } else if (type == PingType.TYPE_SERVER) {
            // Each hop appends one entry to ipList; for example, a run that succeeds at TTL 4
            // leaves four entries.
            String from = extractFromIp(pingResult);
            if(TextUtils.isEmpty(from)) {
                from = "*";
            }
            netStatus.ipList.add(from);
            // Success means the replying address equals the address ping resolved, so a reply from
            // an intermediate hop does not count.
            netStatus.succ = isSameAddress(pingResult);
            if (netStatus.succ) {
                parseStatistics(pingResult, netStatus);
            }
            // This overrides any success parsed just above for this hop.
            if(pingResult.contains("Destination Net Unreachable")) {
                netStatus.succ = false;
                netStatus.errCode = 6;
                netStatus.msg = "HOST不可达到" ;
            }
        } else if (type == PingType.TYPE_DIRECT_SERVER) {
            // Unlike TYPE_SERVER, no hop is recorded and no error code is set; a failure just
            // sends detect on to the hop-by-hop loop.
            netStatus.succ = isSameAddress(pingResult);
            if (netStatus.succ) {
                parseStatistics(pingResult, netStatus);
            }
        }
    }

    /**
     * A null request counts as cancelled, so detect stops at its first cancellation check.
     */
    private static boolean isRequestCanceled(DetRequest request) {
        if(null == request) return true;
        return request.isCanceled();
    }

    /**
     * 简单验证网络是否通畅。依次做了如下操作： 1、检测设备是否联网; 2、检测设备网络环境; 3、Ping网关; 4、监测Ping服务器地址;
     */
    public static NetStatus detect(String host, DetRequest request) throws NetKittyError {
        /** 初始化返回内容 */
        NetStatus mNetStatus = new NetStatus();
        String pingResult;
        mNetStatus.hostUrl = host;

        // An empty host fails with errCode 0 and an empty message.
        if (TextUtils.isEmpty(host)) {
            mNetStatus.succ = false;
            return mNetStatus;
        }

        if (isRequestCanceled(request)) {
            mNetStatus.canceled = true;
            return mNetStatus;
        }

        /** 检测是否联网 */
        if(!NetworkUtils.isNetworkConnected(AlviNiaRegistry.getManager().getContext())) {
            // errCode 2: the device reports no connection, so no ping is attempted.
            mNetStatus.succ = false;
            mNetStatus.msg = "设备没有联网;";
            mNetStatus.errCode = 2;
            return mNetStatus;
        }

        if (isRequestCanceled(request)) {
            mNetStatus.canceled = true;
            return mNetStatus;
        }
        /** 检测设备网络环境 */
        pingResult = pingSelf();
        applyPingResult(pingResult, mNetStatus, PingType.TYPE_SELF);
        // Any error code from the self ping, 1 or 3, ends the run.
        if (mNetStatus.errCode != 0) {
            mNetStatus.succ = false;
            return mNetStatus;
        }

        if (isRequestCanceled(request)) {
            mNetStatus.canceled = true;
            return mNetStatus;
        }

        /** Ping网关 */
        pingResult = pingGateway("119.29.29.29");
        // The gateway ping uses TTL 3 against a fixed address; errCode 3, 4 or 5 stops the run
        // here.
        applyPingResult(pingResult, mNetStatus, PingType.TYPE_GATEWAY);
        if (mNetStatus.errCode != 0) {
            mNetStatus.succ = false;
            return mNetStatus;
        }

        if (isRequestCanceled(request)) {
            mNetStatus.canceled = true;
            return mNetStatus;
        }

        /** 解析域名IP*/
        mNetStatus.destIp = resolveHost(host);
        /**如果DNS解析失败 直接返回 失败的*/
        if(TextUtils.isEmpty(mNetStatus.destIp) ) {
            // resolveHost returns an empty string when the name cannot be resolved, and that is
            // reported as errCode 7.
            mNetStatus.succ = false;
            mNetStatus.errCode = 7;
            mNetStatus.msg = "DNS解析域名异常;";
            return mNetStatus;
        }

        if (isRequestCanceled(request)) {
            mNetStatus.canceled = true;
            return mNetStatus;
        }

        /** 直接ping域名IP，如果能ping上，就不再按跳ping，否则往下按跳ping*/
        pingResult = runPing(mNetStatus.destIp, 30);
        // If the direct ping with TTL 30 gets its reply from the destination itself, the run ends
        // as a success with statistics already parsed.
        applyPingResult(pingResult, mNetStatus, PingType.TYPE_DIRECT_SERVER);
        if (mNetStatus.succ) {
            mNetStatus.succ = true;
            return mNetStatus;
        }

        // The loop below raises the TTL one hop at a time from 1 to 30 and stops early once a
        // reply comes from the destination.
        int i = 1;
        int maxLoop = 30;

        /** 逐跳Ping服务器，最多Ping 30跳 */
        for(; i <= maxLoop && !mNetStatus.succ; i++) {

            if (isRequestCanceled(request)) {
                mNetStatus.canceled = true;
                return mNetStatus;
            }

            pingResult = runPing(mNetStatus.destIp, i);
            applyPingResult(pingResult, mNetStatus, PingType.TYPE_SERVER);
        }

        /** 当跳数超过限制数量时，判定HOST不可达到*/
        if(i > maxLoop && !mNetStatus.succ) {
            // Both checks are needed, because a success at the 30th hop also leaves i at 31. On
            // failure, the TTL-30 output supplies the statistics.
            mNetStatus.succ = false;
            mNetStatus.errCode = 6;
            mNetStatus.msg = "HOST不可达到" ;
            parseStatistics(pingResult, mNetStatus);
        }
        return mNetStatus;
    }

    /**
     * 将域名解析为IP
     */
    private static String resolveHost(String host){
        // Returns an empty string, never null, on UnknownHostException; a literal IP comes back as
        // given.
        String ip="";
        try {
            ip= InetAddress.getByName(host).getHostAddress();
        }catch(UnknownHostException e){

        }
        return ip;
    }

    /**
     * 实际IP和返回的IP是否一致
     */
    private static boolean isSameAddress(final String pingResult) {
        final String actualIp = extractPingIp(pingResult);
        final String returnIp = extractFromIp(pingResult);

        return !TextUtils.isEmpty(actualIp) && actualIp.equals(returnIp);
    }

    /**
     * ping IP
     *
     */
    private static String runPing(String ip, int jumpNumber) throws NetKittyError {
        int counter = 3;
        StringBuffer pingBuf = new StringBuffer();
        String pingCmd = String.format("ping -c %d -t %d -W %d ", counter, jumpNumber, 3) + ip;
        InputStream is = null;
        try {

            java.lang.Process pingProcess = RuntimeMonitor.exec(Runtime.getRuntime(), pingCmd);
            is = pingProcess.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // All of stdout is collected, one newline after each line, before waitFor; stderr is
            // not read, so error text never reaches the parsed output.
            while ((line = reader.readLine()) != null)
            {
                pingBuf.append(line);
                pingBuf.append("\n");
            }
            pingProcess.waitFor();
        } catch (IOException e) {
            // An IOException is only logged, so the caller gets whatever output was read, possibly
            // empty, which applyPingResult maps to errCode 3.
            NetLog.log("PingDetector launchPing IOException " + e);
        } catch (InterruptedException e) {
            // This error escapes detect, and the network dispatcher cancels the request on its
            // fatal flag, so no callback runs.
            NetLog.log("PingDetector launchPing InterruptedException " + e);
            /** detect InterruptedException ,we need cancel!*/
            throw new NetKittyError("launchPing InterruptedException", true);
        } finally {
            if(null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                    NetLog.log("PingDetector InputStream close Exception " + e);
                }
            }
        }
        return pingBuf.toString();
    }

    /**
     * 提取实际Ping的IP
     *
     */
    private static String extractPingIp(final String pingResult) {
        // Takes the first parenthesised address after "PING", or an empty string when that header
        // is missing.
        Matcher matcher = pingHostPattern.matcher(pingResult);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * 提取从哪个IP返回来的Ping结果
     *
     */
    private static String extractFromIp(final String pingResult) {
        // Returns the address in the first reply line, or an empty string when there is no reply
        // line.
        Matcher matcher = fromPattern.matcher(pingResult);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * 提取Ping的统计信息
     *
     */
    private static String extractStatistics(final String pingResult) {

        // Only called once parseStatistics has found the marker; without it, lastIndexOf's -1
        // would make start 18 and return an unrelated tail.
        int start = pingResult.lastIndexOf("ping statistics ---") + "ping statistics ---".length();
        int end = pingResult.length();
        return pingResult.substring(start, end);
    }

    private static String pingGateway(String gatewayIp) throws NetKittyError {
        // The gateway probe uses TTL 3, so something must answer within three hops for it to pass.
        return runPing(gatewayIp, 3);
    }
    private static String pingSelf() throws NetKittyError {
    	// Pinged with TTL 1; applyPingResult expects the reply address to be 127.0.0.1.
    	return runPing("0", 1);
    }

    private static void parseStatistics(String pingResult, NetStatus netStatus) {

        // Missing output or a missing marker leaves pingStatistics at its empty default.
        if (TextUtils.isEmpty(pingResult)) {
            return;
        }
        if (pingResult.contains("ping statistics ---")) {
            netStatus.pingStatistics = extractStatistics(pingResult);
        }
    }
}
