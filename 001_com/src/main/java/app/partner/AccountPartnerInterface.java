/*
 * Lazily created single shared instance of the default no-op partner behaviour, with no overrides
 * of its own.
 */
package app.partner;

public class AccountPartnerInterface extends DefaultPartnerInterface {
    private AccountPartnerInterface() {
    }

    private static class InstanceHolder {
        static final AccountPartnerInterface instance = new AccountPartnerInterface();
    }

    public static AccountPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
