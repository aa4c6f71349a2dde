// Stand-in for the device-id SDK's IQimeiSDK: the SDK's setup for one app key.
package com.tencent.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {

    /** Which device properties the SDK may read. */
    interface Strategy {
        Strategy enableOAID(boolean enable);

        Strategy enableIMEI(boolean enable);

        Strategy enableIMSI(boolean enable);

        Strategy enableAndroidId(boolean enable);

        Strategy enableMAC(boolean enable);

        Strategy enableCid(boolean enable);

        Strategy enableProcessInfo(boolean enable);

        Strategy enableBuildModel(boolean enable);

        Strategy enableAudit(boolean enable);

        Strategy setReportDomain(String domain);

        Strategy setMAC(String mac);

        Strategy setAndroidId(String androidId);

        Strategy setBuildModel(String model);
    }

    Strategy getStrategy();

    IQimeiSDK addUserId(String key, String value);

    IQimeiSDK setChannelID(String channelId);

    IQimeiSDK setAppVersion(String version);

    IQimeiSDK setSdkName(String name);

    boolean init(Context context);
}
