// Stand-in for the player SDK's ITVKModuleUpdaterMgr: keeps the player's downloaded modules up to date.
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import com.tencent.qqlive.tvkplayer.bridge.TVKError;

/** Keeps the player core module up to date. */
public interface ITVKModuleUpdaterMgr {

    /** Told how an update ended. */
    interface ITVKModuleUpdateListener {
        void onSuccess();

        void onFailure(TVKError error);
    }

    void init();

    void updatePlayerCoreLib(ITVKModuleUpdateListener listener);

    int getPlayerCoreLibUpdateState();
}
