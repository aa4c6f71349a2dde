/*
 * Holds an optional process-wide JumpHandler. When one is set, the canvas callback uses it instead
 * of opening the built-in landing page.
 */
package com.tencent.ads.canvasad;

import android.content.Context;

public class LandingPageJumper {

    public interface JumpHandler {
        boolean jump(Context context, String url);
    }

    private static class SingletonHolder {
        /**
         * The holder class creates the instance the first time getInstance is called.
         */
        private static LandingPageJumper INSTANCE = new LandingPageJumper();
    }

    public static LandingPageJumper getInstance() {
        return LandingPageJumper.SingletonHolder.INSTANCE;
    }

    private JumpHandler jumpHandler;

    public JumpHandler getJumpHandler() {
        return jumpHandler;
    }

    private LandingPageJumper() {
    }

    public void setJumpHandler(JumpHandler jumpHandler) {
        this.jumpHandler = jumpHandler;
    }
}
