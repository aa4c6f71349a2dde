/*
 * Shared, lazily built instance of the PartnerUrlAppender behaviour with no overrides; getInstance
 * is the only way to obtain it.
 */
package app.partner;

import app.oem.PartnerUrlAppender;

public class LoginPartnerInterface extends PartnerUrlAppender {
    private LoginPartnerInterface() {
    }

    private static class InstanceHolder {
        static final LoginPartnerInterface instance = new LoginPartnerInterface();
    }

    public static LoginPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
