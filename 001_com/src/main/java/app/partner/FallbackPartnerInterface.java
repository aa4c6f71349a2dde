package app.partner;

import app.oem.FzsStatusNotifier;
import app.oem.SkyworthOem;

public class FallbackPartnerInterface extends DefaultPartnerInterface {
    /**
     * Ids 16178 and 16380 get FzsStatusNotifier's instance; every other id gets SkyworthOem's.
     */
    public static DefaultPartnerInterface getInterfaceFor(int platformId) {
        if (platformId == 16178 || platformId == 16380) {
            return FzsStatusNotifier.getInstance4();
        }
        return SkyworthOem.getInstance6();
    }
}
