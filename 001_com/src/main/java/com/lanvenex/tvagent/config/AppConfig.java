package com.lanvenex.tvagent.config;

import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.oma.push.PushConfig;

/**
 * The voice agent's view of the app it runs in: its package, channel and network address.
 */
public class AppConfig {

    private static volatile int sVideoMode = -1;

    /**
     * The video app the agent works for: the app itself.
     */
    public static String getDefaultVideoPackage() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * The mode the video app sent through its mode broadcast.
     */
    public static void setVideoMode(int mode) {
        sVideoMode = mode;
    }

    public static int getChannel() {
        return DeviceHelper.getChannelID();
    }

    public static String getIpAddress() {
        return NetworkUtils.getLocalIpAddress();
    }

    /**
     * The OMG id the push component keeps; the app fetches none itself.
     */
    public static String getOmgId() {
        return PushConfig.getOmgId();
    }

    /**
     * The OMG business id; the app has none (as its ad data getter answers).
     */
    public static String getOmgBizId() {
        return null;
    }

    /**
     * The name of the voice SDK the agent uses, from the app config's "voice_sdk_name"; "" when
     * unset.
     */
    public static String voiceSdkName() {
        return ConfigReader.getString("voice_sdk_name");
    }
}
