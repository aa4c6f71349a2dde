/*
 * Chooses a bridge by platform id: 10028 gets HostPartnerInterface's instance, and any other id
 * gets this class's shared instance, which keeps MtaOpenConfig's behaviour unchanged.
 */
package app.partner;

import app.oem.MtaOpenConfig;
import app.vendor.HostPartnerInterface;

public class ProxyPartnerInterface extends MtaOpenConfig {
    public static DefaultPartnerInterface getPartnerInterface(int platformId) {
        if (platformId == 10028) {
            return HostPartnerInterface.getInstance();
        }
        return getDefault();
    }

    /**
     * Protected so SecondaryPartnerInterface can extend this class.
     */
    protected ProxyPartnerInterface() {
    }

    public static ProxyPartnerInterface getDefault() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final ProxyPartnerInterface instance = new ProxyPartnerInterface();
    }
}
