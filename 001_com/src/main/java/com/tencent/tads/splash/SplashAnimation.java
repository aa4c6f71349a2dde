package com.tencent.tads.splash;

public class SplashAnimation {


    public static Object getSplashLPEnterID() {
        return null;
    }  // TYPE?  // activity.overridePendingTransition(SplashAnimation.getSplashLPEnterID(),

    public static void getWelcomeActExitID() {
    }  // SplashAnimation.getWelcomeActExitID());

    public static Object getHomeActEnterID() {
        return null;
    }  // TYPE?  // activity.overridePendingTransition(SplashAnimation.getHomeActEnterID(),

    public static void getSplashLPExitID() {
    }  // SplashAnimation.getSplashLPExitID());

    public static void setSplashLPAnimIDs(int value, int value1, int value2, int value3) {
    }  // SplashAnimation.setSplashLPAnimIDs(inAnimRes, outAnimRes, enterAnimRes, exitAnimRes);
}
