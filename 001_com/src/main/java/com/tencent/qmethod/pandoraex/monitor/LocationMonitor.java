package com.tencent.qmethod.pandoraex.monitor;

import android.location.Location;
import android.net.wifi.WifiInfo;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Location-related reads through the privacy monitor; passed through to the platform.
 */
public class LocationMonitor {

    /** The last cell list read through the monitor; no cell list is read here, so null. */
    public static volatile List<CellInfo> lastCellLInfo;

    /** The last location read through the monitor; no location is read here, so null. */
    public static volatile Location lastLocation;

    public static double getLatitude(Location location) {
        return location.getLatitude();
    }

    public static double getLongitude(Location location) {
        return location.getLongitude();
    }

    public static int getCid(CellIdentityGsm identity) {
        return identity.getCid();
    }

    public static int getBaseStationId(CellIdentityCdma identity) {
        return identity.getBasestationId();
    }

    public static int getCellCid(CellIdentityLte identity) {
        return identity.getCi();
    }

    public static int getCellCid(CellIdentityWcdma identity) {
        return identity.getCid();
    }

    public static WifiInfo getConnectionInfo(WifiManager manager) {
        return manager.getConnectionInfo();
    }
}
