package com.tencent.qqlivetv.start;

/**
 * Gives the view hatcher that prepares the home view while the app starts.
 */
public class HatcherManager {
    public static ViewHatcherSanbox getHatcher() {
        return ViewHatcherSanbox.getInstance();
    }
}
