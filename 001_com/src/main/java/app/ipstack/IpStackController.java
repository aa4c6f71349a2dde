/*
 * Keeps one process-wide controller for IPv4/IPv6 address choice during DNS lookups. It holds the
 * active state object and forwards address sorting, DNS queries, network-change resets and
 * detection triggers to it. Four state instances are created once as static fields; the
 * constructor binds each one to this controller and enters the idle state. The states read the
 * saved config, detection results and resolved addresses back from here, and switchStrategy
 * replaces the active state, calling onStateLeave on the old one and onStateEnter on the new one.
 * Detection tasks run on a HandlerThread that startDetectThread creates and releaseDetect quits.
 */
package app.ipstack;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.httpdns.httpdns3.logic.DNSConfigException;

import java.net.InetAddress;
import java.util.List;

import ipstack.state.StateBase;
import ipstack.state.StateHttpDnsRunning;
import ipstack.state.StateIPStackCheck;
import ipstack.state.StateIPv6ConnectCheck;
import ipstack.state.StateIdle;

/**
 * @Description 协调各个 State 以及探测线程执行
 *  1、保证整个状态流转
 *  2、整个IPStack生命周期管理
 */
public class IpStackController {

    private IpStackConfig config;

    /**
     * The state objects are static, so any controller shares them. Each one gets this controller
     * as its context in the constructor, and again when switchStrategy makes it active.
     */
    private static final StateBase defaultStrategy = new StateIdle();

    public static final StateBase ipv6Strategy = new StateIPStackCheck();

    public static final StateBase ipv4Strategy = new StateIPv6ConnectCheck();

    public static final StateBase dualStackStrategy = new StateHttpDnsRunning();

    private StateBase currentStrategy;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * controller to other threads.
     */
    private volatile static IpStackController instance;

    /**
     * This zero-length array serves only as the monitor guarding detectThread and detectHandler;
     * the synchronized methods lock the controller itself instead.
     */
    private final byte[] lock = new byte[0];

    /* 定时任务线程 */
    private HandlerThread detectThread = null;

    /* 定时任务 Handler */
    private Handler detectHandler = null;

    /* 上一次 IPv6 探测结果 */
    private boolean lastIpv6Status = false;

    /* 当前 IPv6 探测结果 */
    private boolean currentIpv6Status = false;

    /* 上一次 IPStack 探测结果 */
    private int ipStackType = 0;

    /* 上一次解析结果 */
    private List<InetAddress> resolvedAddresses;

    private IpStackController() {
        defaultStrategy.setContext(this);
        ipv6Strategy.setContext(this);
        ipv4Strategy.setContext(this);
        dualStackStrategy.setContext(this);
        // Passing null as the old state skips onStateLeave, because nothing was active yet.
        switchStrategy(null, defaultStrategy);
    }

    /* 单例，保证唯一 */
    public static IpStackController getInstance() {
        if (instance == null) {
            synchronized (IpStackController.class) {
                if (instance == null) {
                    instance = new IpStackController();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        if (this.config != null) {
            return this.config.context;
        }
        return null;
    }

    public String getDetectHost() {
        if (this.config != null) {
            return this.config.detectHost;
        }
        return "";
    }

    public List<InetAddress> getResolvedAddresses() {
        return this.resolvedAddresses;
    }

    public String getHttpPrefix() {
        if (this.config != null) {
            return this.config.httpPrefix;
        }
        return "";
    }

    /**
     * Delegates to the active state. On any exception it logs and returns the input array as it
     * was given.
     */
    public InetAddress[] sortAddresses(InetAddress[] addresses) {
        try {
            return currentStrategy.sortAddresses(addresses);
        } catch (Exception exception) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackController", "getIPList ex:"+exception.toString());
        }
        return addresses;
    }

    public int getPriority() {
        if (this.config != null) {
            return this.config.priority;
        }
        return 0;
    }

    public boolean getIPv6DetectStatus(boolean isLastStatus) {
        if (isLastStatus) {
            return this.lastIpv6Status;
        } else {
            return this.currentIpv6Status;
        }
    }

    public int getIPStackType() {
        return this.ipStackType;
    }

    synchronized public StateBase getCurrentStrategy() {
        return this.currentStrategy;
    }

    /**
     * Returns true only when the active state's tag equals that of ipv6Strategy and host equals
     * the configured detect host, ignoring case. An empty tag or an empty detect host never
     * matches.
     */
    public boolean matchesHost(String host) {
        boolean matchesTag;
        boolean matchesHost;

        String detectHost = getDetectHost();
        String currentTag = this.currentStrategy != null ? this.currentStrategy.getStateTag() : "";

        matchesTag = !TextUtils.isEmpty(currentTag) && currentTag.equals(ipv6Strategy.getStateTag());
        matchesHost = !TextUtils.isEmpty(detectHost) && detectHost.equalsIgnoreCase(host);

        return matchesTag && matchesHost;
    }

    public boolean isStrategyReady() {
        return this.currentStrategy != null && this.currentStrategy.isIPv6Detected();
    }

    public void resetCurrentDetect() {
        this.currentStrategy.notifyNetworkChanged();
    }

    /**
     * Posting is dropped when the thread or handler is null, which happens before
     * startDetectThread or after releaseDetect. removeCallbacks for the same Runnable runs first,
     * so posting a task that is still pending replaces it instead of queuing it twice.
     */
    public void postDetectTask(Runnable task, long delay) {
        synchronized (lock) {
            if (this.detectThread == null) {
                IpStackUtils.logMessage(Log.WARN, "IPStackController", "### postDetectRunnableTask thread null return");
                return;
            }
            if (this.detectHandler == null) {
                IpStackUtils.logMessage(Log.WARN, "IPStackController", "### postDetectRunnableTask handler null return");
                return;
            }
            if (!this.detectThread.isAlive()) {
                this.detectThread.start();
            }
            this.detectHandler.removeCallbacks(task);
            this.detectHandler.postDelayed(task, delay);
        }
    }

    /**
     * A DNSConfigException is rethrown when TVCommonLog.isDebug() is true. Otherwise it, and any
     * other exception, is logged and null is returned, so callers must handle null.
     */
    public DnsInfo queryDnsIpList(String host) {
        try {
            return currentStrategy.queryIPListByHost(host);
        } catch (DNSConfigException dnsConfigException) {
            if (TVCommonLog.isDebug()) {
                throw dnsConfigException;
            }
            IpStackUtils.logMessage(Log.ERROR, "IPStackController", "queryDNSIPListByHost dnsConfigException:"+dnsConfigException.toString());
        } catch (Exception exception) {
            IpStackUtils.logMessage(Log.ERROR, "IPStackController", "queryDNSIPListByHost ex:"+exception.toString());
        }
        return null;
    }

    /* 生命周期释放逻辑 */
    public void releaseDetect() {
        // Clearing both references under the lock makes a later postDetectTask see null and
        // return. Only the config's context is dropped; the config object stays, so getPriority,
        // getDetectHost and getHttpPrefix keep answering from it.
        synchronized (lock) {
            if (this.detectThread != null) {
                this.detectThread.quit();
                this.detectThread = null;
            }
            this.detectHandler = null;
        }
        this.resolvedAddresses = null;
        if (this.config != null) {
            this.config.context = null;
        }
        IpStackUtils.logDebug("IPStackController", "### releaseDetect");
    }

    /* 保存探测配置 */
    public void saveConfig(IpStackConfig config) {
        // config must be non-null, because the log line below dereferences it after it is stored.
        this.config = config;
        IpStackUtils.logMessage(Log.INFO, "IPStackController" , "### saveConfigItem isTriggerIPv6Detect: "
                + config.triggerIPv6Detect + ", priorityCfg: " + IpStackUtils.getPriorityName(config.priority)
                + ", detectHost: " + config.detectHost + ", httpPrefix: " + config.httpPrefix) ;
    }

    /**
     * The addresses are kept in memory and the type is persisted to shared preferences through
     * IpStackUtils. The ipStackType field is not touched; only setIpStackType changes it.
     */
    public void setIPStackInfo(int type, List<InetAddress> addresses) {
        this.resolvedAddresses = addresses;
        IpStackUtils.logDebug("IPStackController" , "### setIPStackInfo type: "+ IpStackUtils.getIPStackTypeName(type));
        IpStackUtils.setIPStackType(type);
    }

    /* 记录历史和当前的 IPv6 探测结果 */
    public void setIPv6DetectStatus(boolean status, boolean isLastStatus) {
        // isLastStatus chooses the history slot or the current slot; getIPv6DetectStatus reads
        // them back with the same flag.
        if (isLastStatus) {
            this.lastIpv6Status = status;
        } else {
            this.currentIpv6Status = status;
        }
        IpStackUtils.logDebug("IPStackController" , "### setIPv6DetectStatus: "+ status + ", isLastStatus: "+ isLastStatus);
    }

    public void setIpStackType(int type) {
        this.ipStackType = type;
    }

    /**
     * Locks the controller instance, the same monitor as getCurrentStrategy, not the lock array.
     * newState must be non-null, since it is dereferenced.
     */
    synchronized public void switchStrategy(StateBase oldState, StateBase newState) {
        if (oldState != null) {
            oldState.onStateLeave();
        }

        currentStrategy = newState;
        currentStrategy.setContext(this);
        currentStrategy.onStateEnter();

    }

    public void startDetectThread() {
        synchronized (lock) {
            // Each call builds a new thread and handler and overwrites the previous references;
            // releaseDetect is what quits a thread.
            this.detectThread = new HandlerThread("ip_stack_detect_thread");
            this.detectThread.start();
            // The handler is created after start(), so the thread's Looper exists and tasks run on
            // that thread.
            this.detectHandler = new Handler(detectThread.getLooper());
            IpStackUtils.logDebug("IPStackController" , "### startDetectHandlerThread");
        }
    }

    /* 交给当前状态处理 */
    public void runDetect(IpStackConfig config) {
        // Hands the config to the active state only; it does not store it, which is what
        // saveConfig is for.
        currentStrategy.onTriggerIgnored(config);
    }
}
