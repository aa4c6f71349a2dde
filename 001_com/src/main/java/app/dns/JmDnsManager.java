/*
 * Keeps one process-wide JmDNS instance and the services announced on it. Each registered
 * ServiceInfo is recorded under its type string, so the map holds at most one announcement per
 * type. startService and stopService run under a single lock. startService creates the instance on
 * demand, and moves every recorded service to a fresh instance when the requested address differs
 * from the one in use. stopService closes the instance once the last service is removed.
 * reRegister swaps a registration without the lock and without creating an instance. Library
 * failures are logged and turned into false results rather than thrown.
 */
package app.dns;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;

import javax.jmdns.JmDNS;
import dnslog.DnsLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.jmdns.ServiceInfo;

public class JmDnsManager {

    static {
        // Runs once on class load: it turns off the mDNS library's debug and verbose output and
        // routes its log calls through LogAdapter into ICLog.
        ICLog.i("MulticastDNSService", "init mDns Log");
        DnsLog.setDebug(false);
        DnsLog.setVerbose(false);
        DnsLog.setLogger(new LogAdapter());
    }

    /**
     * Registered services keyed by service type; reRegister and startService add an entry only
     * after the library accepted that registration.
     */
    private static final ConcurrentHashMap<String, ServiceInfo> services = new ConcurrentHashMap<>();
    /**
     * Serializes startService and stopService so that instance creation, address migration and
     * teardown do not interleave.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Null until the first successful create, and null again after a successful close.
     */
    public static JmDNS jmDns;
    /**
     * Address the current instance was created for; it changes only when creation succeeds, so
     * after a failed create it still names the previous address.
     */
    private static String currentIp;


    /**
     * Errors are logged, not thrown, and on failure jmDns and currentIp keep their prior values.
     */
    private static void createJmDns(String ip) {
        try {
            jmDns = JmDNS.create(java.net.InetAddress.getByName(ip));
            currentIp = ip;
            ICLog.w("MulticastDNSService", "create mJmDNS ip:" + ip);
        } catch (IOException e) {
            ICLog.e("MulticastDNSService", "create mDnsService fail:" + e.getMessage());
        } catch (Exception e) {
            ICLog.e("MulticastDNSService", "createJmDNS, unknown error, e=" + e.getMessage());
        } catch (Throwable e) {
            ICLog.e("MulticastDNSService", "createJmDNS, unknown error");
        }
    }


    /**
     * A null or empty type reports false without consulting the map.
     */
    public static boolean isRegistered(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return services.containsKey(type);
    }

    /**
     * Replaces the registration for dnsInfo's type. The old entry is unregistered first, then the
     * new one is registered and recorded only on success, so a failed attempt leaves the type
     * unrecorded. It uses whatever instance exists and does not take the lock.
     */
    public static boolean reRegister(DnsServiceInfo dnsInfo) {
        ICLog.i("MulticastDNSService", "reRegister:" + dnsInfo);
        if (dnsInfo == null) {
            return false;
        }
        // Weight 0 and priority 100 are the fixed SRV values for every announcement made by this
        // class.
        ServiceInfo serviceInfo = ServiceInfo.create(dnsInfo.serviceType, dnsInfo.serverName, dnsInfo.port, 0, 100, dnsInfo.properties);
        String key = serviceInfo.getType();
        ServiceInfo remove = services.remove(key);
        if (remove != null) {
            unregisterService(remove);
        }
        boolean ret = registerService(serviceInfo);
        if (ret) {
            services.put(key, serviceInfo);
        }
        return ret;
    }

    /**
     * Returns false when no instance exists or the library throws anything, and true only after
     * registerService returned normally.
     */
    private static boolean registerService(ServiceInfo info) {
        boolean ret = true;
        JmDNS dns = jmDns;
        if (dns != null) {
            try {
                dns.registerService(info);
                ICLog.i("MulticastDNSService", "service:" + '\t' + "domain: " + info.getDomain() +
                        " key: " + info.getKey() +
                        " name: " + info.getName() +
                        " type: " + info.getType() +
                        " protocol: " + info.getProtocol());
            } catch (IOException e) {
                ICLog.e("MulticastDNSService", "registerService fail:" + e.getMessage());
                ret = false;
            } catch (Exception e) {
                ICLog.e("MulticastDNSService", "registerService failed, unknown error");
                e.printStackTrace();
                ret = false;
            } catch (Throwable e) {
                ICLog.e("MulticastDNSService", "registerService failed, unknown error");
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * If close throws, jmDns stays set and the failure is only logged.
     */
    private static void releaseJmDns() {
        Closeable dns = jmDns;
        if (dns != null) {
            try {
                dns.close();
                jmDns = null;
                ICLog.w("MulticastDNSService", "JmDNS close");
            } catch (IOException e) {
                ICLog.e("MulticastDNSService", "releaseJmDNS, close error, e=" + e.getMessage());
            } catch (Exception e) {
                ICLog.e("MulticastDNSService", "releaseJmDNS, close unknown error, e=" + e.getMessage());
            } catch (Throwable e) {
                ICLog.e("MulticastDNSService", "releaseJmDNS, close unknown error");
            }
        }
    }

    /**
     * Returns false for null input or an empty type before taking the lock. Example: with services
     * announced on address A, a call for address B unregisters them and closes the A instance. It
     * then opens an instance on B and re-registers each recorded ServiceInfo before announcing
     * dnsInfo.
     */
    public static boolean startService(DnsServiceInfo dnsInfo) {
        ICLog.i("MulticastDNSService", "start:" + dnsInfo);
        if (dnsInfo == null || TextUtils.isEmpty(dnsInfo.serviceType)) {
            ICLog.e("MulticastDNSService", "start fail,MulticastDNSServiceInfo is empty");
            return false;
        }
        lock.lock();
        boolean ret = true;
        try {
            // A successful create here sets currentIp to dnsInfo.ip, so in that case the migration
            // branch below is skipped.
            if (jmDns == null) {
                createJmDns(dnsInfo.ip);
            }
            if (!TextUtils.equals(currentIp, dnsInfo.ip)) {
                // move all registered services over to an instance bound to the new address
                Collection<ServiceInfo> serviceInfos = services.values();
                for (ServiceInfo info : serviceInfos) {
                    unregisterService(info);
                }
                releaseJmDns();
                createJmDns(dnsInfo.ip);
                // Results are ignored here; the recorded entries stay in services whether or not
                // the new instance accepted them.
                for (ServiceInfo info : serviceInfos) {
                    registerService(info);
                }
            }

            // Drops any earlier announcement of the same type, so that the new name, port or
            // properties replace it.
            String type = dnsInfo.serviceType;
            ServiceInfo remove = services.remove(type);
            if (remove != null) {
                unregisterService(remove);
            }
            ServiceInfo serviceInfo = ServiceInfo.create(type, dnsInfo.serverName, dnsInfo.port, 0, 100, dnsInfo.properties);
            ret = registerService(serviceInfo);
            if (ret) {
                services.put(serviceInfo.getType(), serviceInfo);
            }
        } finally {
            lock.unlock();
        }
        return ret;
    }

    /**
     * An empty type returns false; any other type returns true whether or not it was registered.
     */
    public static boolean stopService(String type) {
        if (TextUtils.isEmpty(type)) {
            ICLog.e("MulticastDNSService", "stop fail: type:" + type);
            return false;
        }
        ICLog.i("MulticastDNSService", "stop type:" + type);
        if (!TextUtils.isEmpty(type)) {
            lock.lock();
            try {
                ServiceInfo remove = services.remove(type);
                if (remove != null) {
                    unregisterService(remove);
                    // Because the instance is closed after the last removal, the next startService
                    // creates a new instance for its address.
                    if (services.isEmpty()) {
                        releaseJmDns();
                    }
                }
            } finally {
                lock.unlock();
            }

        } else {
            ICLog.e("MulticastDNSService", "mJmDNS not started or serviceInfo empty");
        }
        return true;
    }

    /**
     * Does nothing when no instance exists.
     */
    private static void unregisterService(ServiceInfo serviceInfo) {
        JmDNS dns = jmDns;
        if (dns != null) {
            dns.unregisterService(serviceInfo);
        }
    }

}
