package com.tencent.tads.splash;

/**
 * The window animations the host app gives for the landing page: the landing page's own enter
 * and exit, and the splash (welcome) and home activities' exit and enter around it. 0 means the
 * system default.
 */
public class SplashAnimation {

    private static int splashLPEnterID;

    private static int welcomeActExitID;

    private static int homeActEnterID;

    private static int splashLPExitID;

    public static int getSplashLPEnterID() {
        return splashLPEnterID;
    }

    public static int getWelcomeActExitID() {
        return welcomeActExitID;
    }

    public static int getHomeActEnterID() {
        return homeActEnterID;
    }

    public static int getSplashLPExitID() {
        return splashLPExitID;
    }

    public static void setSplashLPAnimIDs(int splashLPEnter, int welcomeActExit, int homeActEnter,
            int splashLPExit) {
        splashLPEnterID = splashLPEnter;
        welcomeActExitID = welcomeActExit;
        homeActEnterID = homeActEnter;
        splashLPExitID = splashLPExit;
    }
}
