/*
 * Sends splash-screen and splash-ad events to the statistics helper as tech events, with their
 * parameters in Properties objects. For clicks, shows and splash shows, the config flag "enable"
 * under "main_io_opt" (default false) decides whether the report is posted to HandlerHolder's
 * handler or sent directly on the calling thread. Ad requests are always posted. The private
 * helpers are the bodies that the posted lambdas run.
 */
package com.lanvenex.video.widget;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

import ad.AdData;
import app.data3.HandlerHolder;
import model.SplashCover;

public class SplashReporter {
    private static void reportAdClickEvent(AdData adData) {
        StatHelper.dtReportTechEvent("ad_splash_click",  adData.toProperties());
    }

    private static void reportAdShowEvent(Properties properties) {
        StatHelper.dtReportTechEvent("ad_splash_show", properties);
    }

    private static void reportAdRequestEvent() {
        StatHelper.dtReportTechEvent("ad_splash_request", new NullableProperties());
    }

    private static void reportSplashShowEvent(Properties properties) {
        StatHelper.dtReportTechEvent("splash_show", properties);
    }

    public static void reportAdClick(final AdData adData) {
        ConfigManager configManager = ConfigManager.getInstance();
        // With the flag off, the event is sent immediately instead of being posted.
        if(configManager.getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(() -> reportAdClickEvent(adData));
        } else {
            StatHelper.dtReportTechEvent("ad_splash_click", adData.toProperties());
        }
    }

    public static void reportAdShow(AdData adData) {

        Properties properties;
        // A null ad is still reported, as empty properties with ad_is_empty set to 1; a present ad
        // sends its own properties with ad_is_empty set to 0.
        if (adData != null) {
            properties = adData.toProperties();
            properties.put("ad_is_empty", 0);
        } else {
            properties = new NullableProperties();
            properties.put("ad_is_empty", 1);
        }

        ConfigManager configManager = ConfigManager.getInstance();
        if(configManager.getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(() -> reportAdShowEvent(properties));
        } else {
            StatHelper.dtReportTechEvent("ad_splash_show", properties);
        }
    }

    public static void reportAdRequest() {
        // Always posted to the handler, whatever the config flag says.
        HandlerHolder.getHandler().post(() -> reportAdRequestEvent());
    }

    public static void reportSplashShow(final SplashCover splashCover, final boolean cacheSource) {
        // A minimum show time outside 2..10 is replaced by 3; for example 12 becomes 3, while 5 is
        // kept.
        int second = splashCover.getMinShowTime();
        if (second <2 || second> 10) {
            second = 3;
        }

        Properties properties = new NullableProperties();
        properties.put("url", splashCover.getImageUrl());
        // A cover shown from cache reports timespan -1 instead of the clamped seconds.
        properties.put("timespan", cacheSource ? -1 : second);
        ConfigManager configManager = ConfigManager.getInstance();
        if(configManager.getConfigWithFlag("main_io_opt", "enable", false)) {
            HandlerHolder.getHandler().post(()->reportSplashShowEvent(properties));
        } else {
            StatHelper.dtReportTechEvent("splash_show", properties);
        }
    }
}
