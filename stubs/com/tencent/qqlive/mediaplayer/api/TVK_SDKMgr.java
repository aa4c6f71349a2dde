// Stand-in for the older player SDK's TVK_SDKMgr: SDK setup and the player factory.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.net.InetAddress;
import java.util.List;

/**
 * The older SDK's entry: the app hands it its identity and settings and gets the factory of
 * players from it. Its log and report listeners are those of the newer SDK, so one implementation
 * of the app serves both.
 */
public class TVK_SDKMgr {

    /** Where the SDK writes its log lines. */
    public interface OnLogListener extends TVKSDKMgr.OnLogListener {
    }

    /** Receives the SDK's report events. */
    public interface OnLogReportListener extends TVKSDKMgr.OnLogReportListener {
    }

    /** Resolves host names for the SDK's requests. */
    public interface DnsResolver {
        List<InetAddress> lookup(String host);
    }

    /** Network state the app tells the SDK. */
    public interface NetworkUtilsListener {
    }

    private static volatile String sdkConfig;
    private static volatile String hostConfig;
    private static volatile TVKSDKMgr.OnLogReportListener onLogReportListener;

    private static final TVK_IProxyFactory proxyFactory = new TVK_IProxyFactory() {
        @Override
        public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
            return new TVK_StandInMediaPlayer(videoView);
        }

        @Override
        public IVideoViewBase createVideoView(Context context) {
            return new TVK_StandInVideoView(context);
        }

        @Override
        public IVideoViewBase createVideoView(Context context, boolean useTextureView, boolean zOrderMediaOverlay) {
            return new TVK_StandInVideoView(context);
        }
    };

    public static void initSdkWithGuid(Context context, String appKey, String uin, String guid) {
        TencentVideo.init(context, appKey);
        TencentVideo.setStaGuid(guid);
    }

    public static TVK_IProxyFactory getProxyFactory() {
        return proxyFactory;
    }

    public static String getSdkVersion() {
        return TVKSDKMgr.getSdkVersion();
    }

    public static String getPlatform() {
        return TVKSDKMgr.getPlatform();
    }

    public static void initSdkConfig(String config) {
        sdkConfig = config;
    }

    public static void setHostConfigBeforeInitSDK(String config) {
        hostConfig = config;
    }

    public static void setQUA(String qua) {
        TencentVideo.setQUA(qua);
    }

    public static void setDebugEnable(boolean enable) {
        QLogUtil.setDebugEnable(enable);
    }

    public static void setOnLogListener(TVKSDKMgr.OnLogListener listener) {
        QLogUtil.setOnLogLisener(listener);
    }

    public static void setOnLogReportListener(TVKSDKMgr.OnLogReportListener listener) {
        onLogReportListener = listener;
    }
}
