// Stand-in for the cocos2d-x engine's Cocos2dxHelper: keeps the engine settings the app gives it (frame-rate control, translucency).
package org.cocos2dx.lib;

import android.content.Context;

public final class Cocos2dxHelper {

    /** What the engine asks of the activity. */
    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void runOnGLThread(Runnable runnable);
    }

    private static Cocos2dxHelperListener sListener;
    private static boolean sTranslucent;
    private static boolean sOpenFpsControl;
    private static float sMaxFps = 60f;
    private static float sMinFps = 60f;
    private static float sFpsBeginTime;
    private static float sFpsEndTime;

    private Cocos2dxHelper() {
    }

    public static void init(Context context, Cocos2dxHelperListener listener) {
        sListener = listener;
    }

    public static void setTranslucent(boolean translucent) {
        sTranslucent = translucent;
    }

    public static void setOpenFpsControl(boolean open) {
        sOpenFpsControl = open;
    }

    public static void setFpsConfig(float maxFps, float minFps, float beginTime, float endTime) {
        sMaxFps = maxFps;
        sMinFps = minFps;
        sFpsBeginTime = beginTime;
        sFpsEndTime = endTime;
    }

    public static float getMaxFps() {
        return sMaxFps;
    }

    public static float getMinFps() {
        return sMinFps;
    }

    public static float getFpsBeginTime() {
        return sFpsBeginTime;
    }

    public static float getFpsEndTime() {
        return sFpsEndTime;
    }
}
