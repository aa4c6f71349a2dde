package app.partner;

import app.oem.VolumeFeedbackOem;

public class DetectPartnerInterfaceProvider {
    /**
     * Always returns the instance from VolumeFeedbackOem.getInstance(), whatever the platform.
     */
    public static DefaultPartnerInterface getPartnerInterface() {
        return VolumeFeedbackOem.getInstance();
    }
}
