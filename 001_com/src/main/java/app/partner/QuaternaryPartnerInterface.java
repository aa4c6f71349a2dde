/*
 * Chooses a bridge by platform id: 10076 gets VolumeFeedbackOem's instance, 10077 gets
 * MtaOpenConfig's, and any other id gets this class's own lazily built instance, which keeps every
 * default no-op.
 */
package app.partner;

import app.oem.MtaOpenConfig;
import app.oem.VolumeFeedbackOem;

public class QuaternaryPartnerInterface extends DefaultPartnerInterface {
    public static DefaultPartnerInterface getInterfaceFor(int platformId) {
        if (platformId == 10076) {
            return VolumeFeedbackOem.getInstance();
        }
        if (platformId == 10077) {
            return MtaOpenConfig.getInstance();
        }
        return InstanceHolder.instance;
    }

    private QuaternaryPartnerInterface() {
    }

    private static class InstanceHolder {
        static final QuaternaryPartnerInterface instance = new QuaternaryPartnerInterface();
    }
}
