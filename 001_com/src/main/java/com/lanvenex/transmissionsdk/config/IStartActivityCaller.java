/*
 * Host callbacks for opening screens, returned from ICommonConfigInterface.getStartActivityCaller.
 */
package com.lanvenex.transmissionsdk.config;

import android.content.Intent;

public interface IStartActivityCaller {
    void startNetworkSetting();

    void startFeedback();

    boolean startActivity(Intent intent);
}
