/*
 * Lazily created shared instance of the default no-op partner, adding no behaviour beyond
 * DefaultPartnerInterface.
 */
package app.partner;

public class KuaiKanPartnerInterface extends DefaultPartnerInterface {
    private KuaiKanPartnerInterface() {
    }

    private static class InstanceHolder {
        static final KuaiKanPartnerInterface instance = new KuaiKanPartnerInterface();
    }

    public static KuaiKanPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
