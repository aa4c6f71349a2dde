/*
 * Shared, lazily built instance of the PartnerUrlAppender behaviour with nothing added; the
 * private constructor leaves getInstance as its only source.
 */
package app.partner;

import app.oem.PartnerUrlAppender;

public class LeTVAuthPartnerInterface extends PartnerUrlAppender {
    private LeTVAuthPartnerInterface() {
    }

    private static class InstanceHolder {
        static final LeTVAuthPartnerInterface instance = new LeTVAuthPartnerInterface();
    }

    public static LeTVAuthPartnerInterface getInstance() {
        return InstanceHolder.instance;
    }
}
