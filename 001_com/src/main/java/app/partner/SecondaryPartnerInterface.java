/*
 * One lazily built shared instance with ProxyPartnerInterface's behaviour; getInstanceFor ignores
 * the platform id and always returns it.
 */
package app.partner;

public class SecondaryPartnerInterface extends ProxyPartnerInterface {
    public static SecondaryPartnerInterface getInstanceFor(int platformId) {
        return InstanceHolder.instance;
    }

    private SecondaryPartnerInterface() {
    }

    private static class InstanceHolder {
        static final SecondaryPartnerInterface instance = new SecondaryPartnerInterface();
    }
}
