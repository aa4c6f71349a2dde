package app.partner;

import app.oem.StatusUpdateNotifier;
import app.oem.SettingsPackageOem;

public class FallbackPartnerInterface extends DefaultPartnerInterface {
    /**
     * Ids 16178 and 16380 get StatusUpdateNotifier's instance; every other id gets SettingsPackageOem's.
     */
    public static DefaultPartnerInterface getInterfaceFor(int platformId) {
        if (platformId == 16178 || platformId == 16380) {
            return StatusUpdateNotifier.getInstance();
        }
        return SettingsPackageOem.getInstance();
    }
}
