package com.tencent.adcore.mraid;

/**
 * Settings a rich media (MRAID) ad view asks of its host: which device features the ad may use.
 */
public class AdCoreMraidAdDelegate {

    /**
     * Whether each device feature is open to the ad; null leaves the view's own default.
     */
    public interface FeatureSupportHandler {

        Boolean shouldSupportSMS();

        Boolean shouldSupportPhone();

        Boolean shouldSupportCalendar();

        Boolean shouldSupportStorePicture();

        Boolean shouldShouldPlayVideo();
    }

    private FeatureSupportHandler featureSupportHandler;

    public FeatureSupportHandler getFeatureSupportHandler() {
        return featureSupportHandler;
    }

    public void setFeatureSupportHandlerAllTrue() {
        this.featureSupportHandler = new AdCoreMraidAdDelegate$1(this);
    }
}
