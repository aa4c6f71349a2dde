package com.tencent.qqlive.mediaplayer.uicontroller.api;

/**
 * Where the player's UI assets are.
 */
public class UIFactoryCreate {
    private static String sAssetsPath;

    public static void initPlayerAssets(String path) {
        sAssetsPath = path;
    }
}
