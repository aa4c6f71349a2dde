package com.tencent.qqlive.mediaplayer.logic;

import org.json.JSONObject;

/**
 * The player strategy config (which player to use where) kept from the server or local storage.
 */
public class PlayerStrategyHelper {
    private static JSONObject sStrategys;

    /** Keeps the strategies of a JSON config; throws on text that is not one. */
    public static synchronized void parseStrategys(String config) throws Exception {
        sStrategys = new JSONObject(config);
    }
}
