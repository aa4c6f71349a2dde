package app.partner;

import app.oem.SettingsPackageOem;

public class TertiaryPartnerInterface extends DefaultPartnerInterface {
    /**
     * Platform 16415 gets the instance from SettingsPackageOem.getInstance(); every other id gets this
     * class's own shared no-op instance.
     */
    public static DefaultPartnerInterface getInterfaceFor(int platformId) {
        if (platformId == 16415) {
            return SettingsPackageOem.getInstance();
        }
        return InstanceHolder.instance;
    }

    private TertiaryPartnerInterface() {
    }

    private static class InstanceHolder {
        static final TertiaryPartnerInterface instance = new TertiaryPartnerInterface();
    }
}
