/*
 * Lazily created shared instance of the default no-op partner, with nothing overridden and reached
 * only via getInstance.
 */
package app.partner;

public class PlayerPartnerInterface extends DefaultPartnerInterface {
    private PlayerPartnerInterface() {
    }

    private static class InstanceHolder {
        static final PlayerPartnerInterface instance = new PlayerPartnerInterface();
    }

    public static PlayerPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
