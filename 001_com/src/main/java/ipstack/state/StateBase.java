/*
 * Abstract base for the states an IpStackController moves between. Each state reads settings and
 * IPv6 detection status from the controller in context, so setContext must run before any other
 * method here that uses it. Subclasses supply getStateTag, which names the state in logs and in
 * isStateMismatch. They may override the enter, leave, trigger and network-change hooks, which
 * here only log.
 */
package ipstack.state;

import app.ipstack.DnsInfo;
import app.ipstack.IpStackConfig;
import app.ipstack.IpStackController;
import app.ipstack.IpStackUtils;
import com.tencent.httpdns.httpdns3.logic.DNSConfigException;

import java.net.InetAddress;

public abstract class StateBase {
    /**
     * Set by setContext; the methods below read it directly, so it must be set first.
     */
    IpStackController context;

    public InetAddress[] sortAddresses(InetAddress[] addresses) {
        boolean isIpv6Connected = isIPv6Detected();
        int priority = context.getPriority();
        int strategy = context.getIPStackType();
        // A priority of 0 is kept only when IPv6 has been detected; otherwise it becomes 1 before
        // sorting.
        if (priority == 0 && !isIpv6Connected) {
            priority = 1;
        }

        IpStackUtils.logDebug("StateBase_IPStack",
            "### getIPList isIPv6DetectSuccess:" + isIpv6Connected + ", sortPriority:" + IpStackUtils.getPriorityName(priority) + ", getIPSortStrategy:" + strategy);
        return IpStackUtils.sortIPList(addresses, priority, strategy);
    }

    protected boolean needsIPv6Detect() {
        return false;
    }

    public boolean isIPv6Detected() {
        // The flag passed to the controller depends on the subclass: states whose needsIPv6Detect
        // returns true read the status with false, all others with true.
        if (needsIPv6Detect()) {
            return context.getIPv6DetectStatus(false);
        }

        return context.getIPv6DetectStatus(true);
    }

    /**
     * Returns true when the controller's current strategy has a different tag than targetState, so
     * work started by a state that is no longer current can drop its result.
     */
    protected boolean isStateMismatch(StateBase targetState) {
        String runningTag = context.getCurrentStrategy().getStateTag();
        String targetTag = targetState.getStateTag();
        if (!runningTag.equals(targetTag)) {
            IpStackUtils.logMessage(5, "StateBase_IPStack", "### stateMatch false runningStateTag:" + runningTag + ", currentStateTag:" + targetTag);
            return true;
        }
        return false;
    }

    public void onStateEnter() {
        IpStackUtils.logDebug("StateBase_IPStack", "################## StateEnter: " + getStateTag() + ",  ##################");
    }

    public void onStateLeave() {
        IpStackUtils.logDebug("StateBase_IPStack", "################## StateLeave: " + getStateTag() + ",  ##################");
    }

    public void onTriggerIgnored(IpStackConfig configItem) {
        IpStackUtils.logMessage(5, "StateBase_IPStack", "triggerIPStackDetect state wrong: " + getStateTag() + ", configItem: " + configItem);
    }

    public void notifyNetworkChanged() {
        IpStackUtils.logMessage(4, "StateBase_IPStack", "notifyNetworkChanged ignore: " + getStateTag());
    }

    public DnsInfo queryIPListByHost(String domain) throws DNSConfigException {
        boolean isIPv6Enable = isIPv6Detected();
        IpStackUtils.logDebug("StateBase_IPStack", "### queryDNSIPListByHost: [" + domain + "]" + ", bgpIpIpv4Stack: " + ", isIPv6DetectSuccess:" + isIPv6Enable);
        DnsInfo httpDnsInfoV6 = null;
        // The IPv6 lookup runs only when IPv6 is detected; otherwise the first merge argument is
        // null and only the IPv4 answer is merged.
        if (isIPv6Enable) {
            httpDnsInfoV6 = IpStackUtils.requestDnsInfo(domain, true);
        }
        DnsInfo httpDnsInfo = IpStackUtils.requestDnsInfo(domain, false);

        return IpStackUtils.mergeDnsInfo(httpDnsInfoV6, httpDnsInfo);
    }

    public void setContext(IpStackController context) {
        this.context = context;
    }

    public abstract String getStateTag();

}
