package app.partner;

import app.oem.PhilipsOem;

public class DetectPartnerInterfaceProvider {
    /**
     * Always returns the instance from PhilipsOem.getInstance5(), whatever the platform.
     */
    public static DefaultPartnerInterface getPartnerInterface() {
        return PhilipsOem.getInstance5();
    }
}
