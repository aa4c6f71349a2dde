/*
 * Singleton partner variant whose getPlatform returns a fixed settings package name; the holder
 * class builds the instance on the first getInstance call.
 */
package app.oem;

import app.partner.DefaultPartnerInterface;

public class SettingsPackageOem extends DefaultPartnerInterface {
    protected SettingsPackageOem() {
    }

    public static SettingsPackageOem getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getPlatform(){
        return "com.skyworthdigital.settings";
    }

    private static class InstanceHolder {
        static final SettingsPackageOem instance = new SettingsPackageOem();
    }
}
