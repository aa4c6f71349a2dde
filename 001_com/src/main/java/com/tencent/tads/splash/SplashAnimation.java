package com.tencent.tads.splash;

public class SplashAnimation {

    public static Object getSplashLPEnterID() {
        return null;
    }

    public static void getWelcomeActExitID() {
    }

    public static Object getHomeActEnterID() {
        return null;
    }

    public static void getSplashLPExitID() {
    }

    public static void setSplashLPAnimIDs(int value, int value1, int value2, int value3) {
    }
}
