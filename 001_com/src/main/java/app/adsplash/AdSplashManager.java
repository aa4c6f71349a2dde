package app.adsplash;

import com.tencent.tads.manager.TadManager;

/**
 * Entry point for requesting the splash ad at startup; the ad manager decides whether a new
 * request is due.
 */
public class AdSplashManager {

    private static final AdSplashManager INSTANCE = new AdSplashManager();

    public static AdSplashManager getInstance() {
        return INSTANCE;
    }

    public void requestSplashAd() {
        TadManager.getInstance().updateSplashAd();
    }
}
