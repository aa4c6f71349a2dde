package com.tencent.qmethod.pandoraex.core;

/**
 * Watches activities to know which page a sensitive call comes from. Nothing in the app asks it,
 * so starting it does nothing.
 */
public class ActivityDetector {

    public static void init() {
    }
}
