package app.partner;

import app.oem.SkyworthOem;

public class PartnerInterfaceProvider {
    /**
     * Always returns the instance from SkyworthOem.getInstance6(), whatever the platform.
     */
    public static DefaultPartnerInterface getPartnerInterface() {
        return SkyworthOem.getInstance6();
    }
}
