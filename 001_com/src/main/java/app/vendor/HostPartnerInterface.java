package app.vendor;

import app.partner.DefaultPartnerInterface;

/**
 * Bridge for the host platform (id 10028): it keeps every default hook of DefaultPartnerInterface.
 */
public class HostPartnerInterface extends DefaultPartnerInterface {

    protected HostPartnerInterface() {
    }

    public static HostPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final HostPartnerInterface instance = new HostPartnerInterface();
    }
}
