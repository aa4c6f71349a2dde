/*
 * Works out whether the network offers IPv4, IPv6 or both by resolving the controller's detect
 * host and sorting the returned addresses by byte length. Entry records an initial IPv6 status and
 * posts DetectRunnable through the controller. detectIPStack resets the flags and resolves the
 * host. reportResult then reposts the task, waits for a network-change call, or stores the result
 * and switches strategy. retryInterval, waitingNetwork and retryCount are shared between the
 * posting code and these callbacks.
 */
package ipstack.state;

import android.text.TextUtils;

import app.ipstack.IpStackController;
import app.ipstack.IpStackUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class StateIPStackCheck extends StateBase {
    private static final String TAG = "StateIPStackCheck_IPStack";
    private final DetectRunnable detectRunnable;
    private boolean waitingNetwork = false;
    private int retryCount = 0;
    /**
     * Stack type read from IpStackUtils on entry; used as the final type once three empty retries
     * are spent.
     */
    private int detectResult;

    private boolean hasIPv4 = false;
    private boolean hasIPv6 = false;
    private List<InetAddress> detectedAddresses;

    public StateIPStackCheck() {
        this.detectRunnable = new DetectRunnable();
    }

    private boolean isIPStackDetected() {
        this.detectResult = IpStackUtils.getIPStackType();
        // Counts as detected only when the utility type is valid and the stored IPv6 connect
        // status equals 1.
        if (IpStackUtils.isValidDetectType(this.detectResult) && 1 == IpStackUtils.getIPv6ConnectStatus()) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyNetworkChanged() {
        boolean isNetworkAvailable = IpStackUtils.isNetworkAvailable(context.getContext());
        IpStackUtils.logMessage(4, TAG, "### notifyNetworkChanged isNetworkAvailable:" + isNetworkAvailable + ", lastStatus Unavailable:" + this.waitingNetwork);
        // Reschedules only if an earlier report found no network; that attempt then waits 1000 ms
        // instead of the 3000 ms retry delay.
        if (isNetworkAvailable && this.waitingNetwork) {
            this.retryInterval = 1000;

            scheduleDetect();
        }
    }

    @Override
    public void onStateEnter() {
        super.onStateEnter();

        boolean detectSuccess = isIPStackDetected();
        context.setIPv6DetectStatus(detectSuccess, true);
        scheduleDetect();
    }

    /**
     * Delay in ms for the next posted detection: 10 for the first run, 3000 after an empty retry,
     * 1000 after the network returns.
     */
    private long retryInterval = 10;

    public void scheduleDetect() {
        this.context.postDetectTask(this.detectRunnable, this.retryInterval);
    }

    private void resetResult() {
        this.hasIPv4 = false;
        this.hasIPv6 = false;
        this.detectedAddresses = null;
    }

    private void reportResult() {
        // Drops the result if the controller has already moved to another state.
        if (isStateMismatch(this)) {
            return;
        }

        // 0: IPv4 only, 2: IPv6 only, 1: both
        int detectType = 0;
        if (hasIPv6) {
            detectType = 2;

            if (hasIPv4) {
                detectType = 1;
            }
        } else if (!hasIPv4) {
            if (!IpStackUtils.isNetworkAvailable(this.context.getContext())) {
                IpStackUtils.logMessage(4, TAG, "### setIPStackDetectResult network unavailable waiting");
                this.waitingNetwork = true;
                return;
            }

            if (retryCount < 3) {
                ++this.retryCount;
                this.retryInterval = 3000L;

                scheduleDetect();
                return;
            }

            detectType = this.detectResult;
        }

        this.context.setIPStackInfo(detectType, detectedAddresses);
        // A valid type leads to the IPv4 strategy; any other type sets the IPv6 status false (flag
        // false) and moves to the dual-stack strategy.
        if (IpStackUtils.isValidDetectType(detectType)) {
            this.context.switchStrategy(this, IpStackController.ipv4Strategy);
        } else {
            context.setIPv6DetectStatus(false, false);
            this.context.switchStrategy(this, IpStackController.dualStackStrategy);
        }
    }

    /**
     * Synchronized on the state, so two posted runs cannot interleave on the shared flags. A
     * lookup exception is logged and still ends in reportResult with whatever flags were set
     * before it.
     */
    public synchronized void detectIPStack() {
        try {
            resetResult();

            String host = this.context.getDetectHost();
            IpStackUtils.logMessage(4, TAG, "### detectIPStack begin:" + host + ", retryNum:" + this.retryCount);
            InetAddress[] inetAddrList = InetAddress.getAllByName(host);

            if (inetAddrList != null && inetAddrList.length > 0) {
                for (InetAddress inetAddr : inetAddrList) {
                    String ip = inetAddr.getHostAddress();

                    int length = 0;
                    if (inetAddr.getAddress() != null) {
                        length = inetAddr.getAddress().length;
                    }
                    IpStackUtils.logMessage(4, TAG, "### dns:" + host + " result:" + ip + ", length:" + length);

                    // A 16-byte address counts as IPv6 and is kept in detectedAddresses; every
                    // other non-empty address only sets hasIPv4.
                    if (length == 16) {
                        if (!TextUtils.isEmpty(ip)) {
                            if (!this.hasIPv6) {
                                this.hasIPv6 = true;
                            }
                            if (this.detectedAddresses == null) {
                                this.detectedAddresses = new ArrayList<>();
                            }
                            this.detectedAddresses.add(inetAddr);
                        }
                    } else if (!TextUtils.isEmpty(ip) && !this.hasIPv4) {
                        this.hasIPv4 = true;
                    }
                }
            } else {
                IpStackUtils.logMessage(5, TAG, "### detectIPStackImpl dns no ip return");
            }
        } catch (Exception e) {
            IpStackUtils.logMessage(6, TAG, "### detectIPStackImpl Exception:" + e.toString());
        }

        reportResult();
    }

    private class DetectRunnable implements Runnable {
        @Override
        public void run() {
            detectIPStack();
        }
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}
