package com.tencent.qmethod.pandoraex.api;

/**
 * Tells listeners of each system API call PandoraEx lets through. The app registers none, so
 * there is no one to tell.
 */
public class GlobalSystemApiListenerHolder {

    public static void onSystemCall(String apiName, Object result) {
    }
}
