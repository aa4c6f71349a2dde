/*
 * Holds process-wide server settings: the environment index and the voice and video hosts.
 * serverEnv is set at class load and can be refreshed later. init must run to fill in the hosts
 * and the license tag.
 */
package com.lanvenex.tvagent.config;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.local.creators.DomainCreators;

import util.LogUtil;

public class GlobalCompileConfig {

    /**
     * fromIndex maps 0, 1 and 2 to test, prerelease and release, and any other value to release; a
     * run environment of 7 is therefore stored as ordinal 2.
     */
    public static int serverEnv = SERVER_ENV.fromIndex(DeviceHelper.getAppRunEnv()).ordinal();

    public static String getVoicePublishDomain() {
        String ret = "";
        if (serverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            ret = "1.";
        } else if (serverEnv == SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()) {
            ret = "2.";
        }
        // A host h comes back as "1.h" in test, "2.h" in prerelease and plain h in release. Before
        // init runs the host is empty, so in test this returns just "1.".
        return ret + voicePublishDomain;
    }

    public static String getVideoPublishDomain() {
        String ret = "";
        if (serverEnv == SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            ret = "1.";
        } else if (serverEnv == SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()) {
            ret = "2.";
        }
        return ret + videoPublishDomain;
    }

    public enum SERVER_ENV {
        SERVER_ENV_TEST,
        SERVER_ENV_PRERELEASE,
        SERVER_ENV_RELEASE;

        public static SERVER_ENV fromIndex(int index) {
            switch (index) {
                case 0:
                    return SERVER_ENV_TEST;
                case 1:
                    return SERVER_ENV_PRERELEASE;
                case 2:
                    return SERVER_ENV_RELEASE;
                default:
                    return SERVER_ENV_RELEASE;
            }
        }
    }

    public static void init() {
        // licensetag初始化
        if (1 == DeviceHelper.getCurrentDomainFlag()) {
            licenseTag = "sarft";
        } else {
            licenseTag = DeviceHelper.getLicenseTag();
        }
        LogUtil.Logger2.i("GlobalCompileConfig", "getLicenseTag:" + licenseTag);

        // The voice host is the one the app's domain config builds for the voice service.
        voicePublishDomain = new DomainCreators.VoiceDomainCreator().hostValue();
        videoPublishDomain = DeviceHelper.getVideoDomain();
        LogUtil.Logger2.i("GlobalCompileConfig", "voicePublishDomain:" + voicePublishDomain + ", videoPublishDomain:" + videoPublishDomain);
    }

    private static String videoPublishDomain = "";

    private static String voicePublishDomain = "";

    private static String licenseTag = "";

    /**
     * DeviceHelper.ServerEnv begins with the same test, prerelease and release order as SERVER_ENV.
     */
    public static void refreshServerEnv() {
        serverEnv = DeviceHelper.getEnv().ordinal();
    }
}
