/*
 * Lazily created shared instance of the default no-op partner, adding no behaviour and reached
 * through getInstance.
 */
package app.partner;

public class VipPartnerInterface extends DefaultPartnerInterface {
    private VipPartnerInterface() {
    }

    private static class InstanceHolder {
        static final VipPartnerInterface instance = new VipPartnerInterface();
    }

    public static VipPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
