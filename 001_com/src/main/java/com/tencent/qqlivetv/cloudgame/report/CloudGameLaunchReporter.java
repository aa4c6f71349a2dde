package com.tencent.qqlivetv.cloudgame.report;

import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

/**
 * Reports that a cloud game's page was launched.
 */
public class CloudGameLaunchReporter {

    public static void reportLaunch() {
        StatUtil.reportCustomEvent("cloud_game_launch", new Properties());
    }
}
