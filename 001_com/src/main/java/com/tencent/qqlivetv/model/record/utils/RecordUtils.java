package com.tencent.qqlivetv.model.record.utils;

/**
 * Record helpers of the player: the records the player pages read are made ready as a player is
 * entered.
 */
public class RecordUtils {

    private RecordUtils() {
    }

    /**
     * Called as a player is entered (DolbyAudioExitViewPresenter): the Dolby audio trial records
     * start loading from the database, so the trial checks of the new playback find them.
     */
    public static void onEnterPlayer() {
        DolbyAudioTrialManagerProxy.getInstance();
    }
}
