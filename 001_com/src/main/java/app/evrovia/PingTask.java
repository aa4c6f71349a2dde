/*
 * Runs the system ping command against one fixed host or against a list of hosts. It parses each
 * run's output into a ListState holding the per-reply times and a flag, and keeps one ListState
 * per host. With task id 23 a single ping runs on the calling thread; otherwise each host is
 * pinged on a pool thread. Every finished ping goes through the synchronized onPingOutput, which
 * appends its text to the shared log and counts down pendingCount. When that count reaches zero,
 * listeners receive the whole result map, so setHosts must come before run.
 */
package app.evrovia;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.netinfo.ListState;

public class PingTask extends Task {

    private final static String TAG = "PingTask";

    public List<String> hosts;

    /**
     * Number of pings still outstanding; it is set by setHosts and decremented under the instance
     * lock in onPingOutput.
     */
    private volatile int pendingCount;

    /**
     * Keyed by host, so a duplicate host in the list overwrites the earlier result.
     */
    private final ConcurrentHashMap<String, ListState> pingResults = new ConcurrentHashMap<>();

    public PingTask(int id) {
        super(id);
    }

    private String doPing(String cmd, String host) {

        StringBuilder strOut = new StringBuilder();
        List<String> timeValue = new ArrayList<>(4);
        int timeOutCount = 0;
        boolean packetLoss = false;
        boolean ping = false;

        BufferedReader br = null;
        try {
            strOut.append("Ping").append(" : ").append(host).append("……").append("\n");

            TVCommonLog.i(TAG, "doPing " + cmd);

            // waitFor blocks until the process exits, and stdout is read only after that.
            Process p = RuntimeMonitor.exec(Runtime.getRuntime(), cmd);
            int status = p.waitFor();
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String pingLastLine = "";

            String line;
            while ((line = br.readLine()) != null && !cancelled) {
                strOut.append(line).append("\n");
                ping = true;
                // A reply line such as "64 bytes from h: icmp_seq=1 ttl=55 time=12.3 ms" yields
                // "12.3", the text between "time=" and " ms".
                if (line.contains("icmp_seq") && line.contains("ttl")) {
                    int index = line.indexOf("time=") + "time=".length();
                    int end = line.indexOf(" ms");
                    timeValue.add(line.substring(index, end));
                }
                if (line.contains("packet loss")) {
                    // The slice starts ten characters after "received" and ends just past "%", so
                    // "4 packets transmitted, 4 received, 0% packet loss" gives "0%".
                    int index1 = line.indexOf("received");
                    int index2 = line.indexOf("%");
                    pingLastLine = line.substring(index1 + 10, index2 + 1);
                }
                if (line.contains("icmp_seq") && line.contains("Time to live exceeded")) {
                    timeOutCount++;
                }
            }

            if (!ping) {
                strOut.append("\n\n");
                strOut.append("Ping连接失败").append("\n");
            }
            TVCommonLog.i(TAG, "doPing finished " + status + ", hasPing: " + ping);
            // True when the exit status is 0, when the summary percentage exists and isn't "100%",
            // or when any TTL-exceeded reply was seen; a "25%" summary with status 1 still gives
            // true.
            packetLoss = (status == 0) || (!"".equalsIgnoreCase(pingLastLine) && !pingLastLine.endsWith("100%")) || timeOutCount != 0;


        } catch (Exception e) {
            TVCommonLog.e(TAG, "doPing exception: " + e);
            e.printStackTrace();
            strOut.append("Ping发生异常，异常信息：").append(e.toString()).append("\n");
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Stored even after an exception, in which case it has the default false flag and whatever
        // times were parsed before the failure.
        ListState stateObj = new ListState();
        stateObj.setExpanded(packetLoss);
        stateObj.setItems(timeValue);
        pingResults.put(host, stateObj);

        return strOut.toString();
    }

    private synchronized void onPingOutput(String data) {
        log.append(data).append("\n");
        if(pendingCount > 0) pendingCount--;
        // Only the call that brings the count to zero notifies; when the count is already zero, as
        // for the default ping without setHosts, every call notifies.
        if(pendingCount == 0 && !cancelled) notifyListeners(taskId, pingResults);
    }

    private void pingDefaultHost() {
        String host = "119.29.29.29";
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // Sends four echoes, and only this host gets the -t 3 and -W 3 options.
        String cmd = "ping -c 4 -t 3 -W 3 " + host;
        String result = doPing(cmd, host);
        onPingOutput(result);
    }

    /**
     * Returns at once; completion is signalled from the pool threads through onPingOutput.
     */
    private void pingAllHosts() {
        for (int i = 0; i < hosts.size(); ++i) {
            final int index = i;
            ThreadPoolUtils.execTask(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG,"pingParallel: " + index);
                    pingHost(hosts.get(index));
                }
            });
        }
    }

    @Override
    protected void execute() {
        TVCommonLog.i(TAG, "task execute, id: " + taskId + ", listSize: " + (hosts == null ? 0 : hosts.size()));
        // Task id 23 pings only the default DNS host.
        if(taskId == 23) {
            pingDefaultHost();
        } else {
            pingAllHosts();
        }
    }

    public void pingHost(String host) {
        if (TextUtils.isEmpty(host)) {
            // An empty host still counts down, so the final notification is not held back.
            onPingOutput("");
            return;
        }

        String cmd = "ping -c 4 " + host;
        String result = doPing(cmd, host);
        TVCommonLog.i(TAG, "pingSingle result: " + result);
        onPingOutput(result);
    }

    public void setHosts(List<String> list) {
        this.hosts = list;
        this.pendingCount = list.size();
    }
}
