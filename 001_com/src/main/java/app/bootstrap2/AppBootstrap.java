/*
 * Registers the app and device identity with PartnerManager and installs the log printer and exit
 * handler, all in a static initializer that runs once when the class is first used, for example on
 * the first getPlayerConfig call.
 */
package app.bootstrap2;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.AppUtils;

import partner.PartnerManager;

import app.log.AppLogger;
import partnerhooks.ExitKeyHandler;

import app.host.PlatformBridge;

public class AppBootstrap {

    static {
        PartnerManager.setChannel(AppUtils.getAppVersion() + "." + DeviceHelper.getAppVersionCode()) ;
        PartnerManager.setVersion(DeviceHelper.getChannelID());
        PartnerManager.setSource(TvBaseHelper.getPt());
        PartnerManager.setLaunchType(DeviceHelper.getPr());
        PartnerManager.setVendorType(DeviceHelper.getRomType());
        PartnerManager.setAppKey(DeviceHelper.getLicenseTag());
        PartnerManager.setAppContext(TvBaseHelper.getContext());

        AppLogger.setLogPrinter(new TvLogAdapter());
        ExitKeyHandler.setTerminator(new AppExitHandler());
    }


    /**
     * Picks the partner's PlatformBridge by pt, ROM type and channel id; the static setup above
     * has already run.
     */
    public static PlatformBridge getPlayerConfig() {
        return PartnerManager.getPartner(TvBaseHelper.getPt(), DeviceHelper.getRomType(), DeviceHelper.getChannelID());
    }

}
