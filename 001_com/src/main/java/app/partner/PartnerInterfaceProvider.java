package app.partner;

import app.oem.SettingsPackageOem;

public class PartnerInterfaceProvider {
    /**
     * Always returns the instance from SettingsPackageOem.getInstance(), whatever the platform.
     */
    public static DefaultPartnerInterface getPartnerInterface() {
        return SettingsPackageOem.getInstance();
    }
}
