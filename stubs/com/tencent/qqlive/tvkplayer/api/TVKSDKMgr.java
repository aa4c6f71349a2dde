// Stand-in for the player SDK's TVKSDKMgr: SDK setup, configuration and the player factory.
package com.tencent.qqlive.tvkplayer.api;

import android.app.Application;
import android.content.Context;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's entry: the app hands it its identity, services and settings, and gets the factory
 * of players from it. Settings given to setPlayConfig are kept, and where the player config class
 * (TVKMediaPlayerConfig.PlayerConfig) has a setting of that name, its value is set there too.
 */
public class TVKSDKMgr {

    /** Where the SDK writes its log lines; each returns 0 when the line was taken. */
    public interface OnLogListener {
        int v(String tag, String msg);

        int d(String tag, String msg);

        int i(String tag, String msg);

        int w(String tag, String msg);

        int e(String tag, String msg);
    }

    /** Receives the SDK's report events. */
    public interface OnLogReportListener {
        void onLogReport(Map<String, String> msg);
    }

    /** Resolves host names for the SDK's requests. */
    public interface DnsResolver {
        List<InetAddress> lookup(String host);
    }

    /** Tells the SDK whether the app's login has lapsed (true when it has). */
    public interface AppAccountValidListener {
        boolean isAccountInvalid();
    }

    /** Receives the SDK's speed reports. */
    public interface AppReportListener {
        void report(String eventKey, Map<String, String> params);
    }

    /** Rewrites a play url before it is used. */
    public interface PlayerUrlConverter {
        String convert(String url);
    }

    /** Services the app lends the SDK. */
    public interface Services {
        /** Asks the app to end its process when it exits. */
        void killProcessOnExit();
    }

    public static volatile boolean isInit;

    private static final String SDK_VERSION = "standin-1.0";
    private static final String PLAYER_CONFIG_CLASS =
            "com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig$PlayerConfig";
    private static final Map<String, Object> playConfig = new ConcurrentHashMap<>();
    private static final ITVKProxyFactory proxyFactory = new StandInProxyFactory();

    private static volatile String appKey;
    private static volatile String qua;
    private static volatile String subModel;
    private static volatile String sdkConfig;
    private static volatile String hostConfig;
    private static volatile int channelId;
    private static volatile int ottFlag;
    private static volatile boolean debugEnable;
    private static volatile OnLogListener onLogListener;
    private static volatile OnLogReportListener onLogReportListener;
    private static volatile DnsResolver dnsResolver;
    private static volatile ITVKHttpProcessor httpProcessor;
    private static volatile PlayerUrlConverter playerUrlConverter;
    private static volatile Services services;

    /** Sets the SDK up for this app: its context, app key and device guid. */
    public static void initSdkWithGuid(Application application, String appKey, String uin, String guid) {
        TVKCommParams.setApplicationContext(application != null ? application.getApplicationContext() : null);
        TVKCommParams.setQQ(uin);
        TVKCommParams.setStaGuid(guid);
        TVKSDKMgr.appKey = appKey;
        isInit = true;
    }

    public static ITVKProxyFactory getProxyFactory() {
        return proxyFactory;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The stand-in has no player core of its own. */
    public static String getPlayerCoreVersion() {
        return "";
    }

    public static int getPlayerCoreType() {
        return 0;
    }

    public static String getPlatform() {
        return String.valueOf(ottFlag);
    }

    /** No ad channel: the stand-in serves no ads. */
    public static String getAdChid() {
        return "";
    }

    public static String getAdChIdByAppKey(Context context, String appKey) {
        return "";
    }

    public static void initSdkConfig(String config) {
        sdkConfig = config;
    }

    public static void setPlayConfig(String key, Object value) {
        if (key == null) return;
        if (value == null) {
            playConfig.remove(key);
            return;
        }
        playConfig.put(key, value);
        applyToPlayerConfig(key, value);
    }

    /** Sets the player config setting named key, if the player config class is there and has one. */
    @SuppressWarnings("unchecked")
    private static void applyToPlayerConfig(String key, Object value) {
        try {
            Field field = Class.forName(PLAYER_CONFIG_CLASS).getField(key);
            Object holder = field.get(null);
            if (holder == null) return;
            Object current = holder.getClass().getMethod("getValue").invoke(holder);
            Object converted = convert(value, current);
            if (converted != null) {
                holder.getClass().getMethod("setValue", Object.class).invoke(holder, converted);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // no such setting: the value stays only in the kept settings
        }
    }

    /** value in the type of current (Boolean, Integer, Long, Float, Double or String), or null. */
    private static Object convert(Object value, Object current) {
        String s = String.valueOf(value).trim();
        try {
            if (current == null || current instanceof String) return String.valueOf(value);
            if (current instanceof Boolean) {
                if (value instanceof Boolean) return value;
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            }
            if (current instanceof Integer) return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(s);
            if (current instanceof Long) return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(s);
            if (current instanceof Float) return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(s);
            if (current instanceof Double) return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /** Clears what the SDK keeps on disk; the stand-in keeps nothing there. */
    public static void clearCache() {
    }

    /** Events the app posts to the SDK (such as start and stop of its data transport); none are acted on. */
    public static void postEvent(int event, int arg1, int arg2, Object obj) {
    }

    public static void updateGuid(String guid) {
        TVKCommParams.setStaGuid(guid);
    }

    public static void setQUA(String qua) {
        TVKSDKMgr.qua = qua;
    }

    public static void setSubModel(String subModel) {
        TVKSDKMgr.subModel = subModel;
    }

    public static void setChannelId(int channelId) {
        TVKSDKMgr.channelId = channelId;
    }

    public static void setOttFlag(int ottFlag) {
        TVKSDKMgr.ottFlag = ottFlag;
    }

    public static void setDebugEnable(boolean debugEnable) {
        TVKSDKMgr.debugEnable = debugEnable;
    }

    /** Whether the app switched debugging on through setDebugEnable. */
    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setOnLogListener(OnLogListener listener) {
        onLogListener = listener;
    }

    public static void setOnLogReportListener(OnLogReportListener listener) {
        onLogReportListener = listener;
    }

    public static void setDnsResolverListener(DnsResolver resolver) {
        dnsResolver = resolver;
    }

    public static void setHttpProcessor(ITVKHttpProcessor processor) {
        httpProcessor = processor;
    }

    public static ITVKHttpProcessor getHttpProcessor() {
        return httpProcessor;
    }

    public static void setAppAccountValidListener(AppAccountValidListener listener) {
        TVKCommParams.setAppAccountValidListener(listener);
    }

    public static void setAppReportListener(AppReportListener listener) {
        TVKCommParams.setAppReportListener(listener);
    }

    public static void setPlayerUrlConverter(PlayerUrlConverter converter) {
        playerUrlConverter = converter;
    }

    public static void setServices(Services services) {
        TVKSDKMgr.services = services;
    }

    public static void setHostConfigBeforeInitSDK(String config) {
        hostConfig = config;
    }

    /** The settings below tune parts the stand-in does not have (module updates, ckey, beacon reports, metadata callbacks). */
    public static void setDelayDurationUpdateModuleBeforeInitSDK(int delay) {
    }

    public static void setIsCKeyInitAsyncBeforeInit(boolean async) {
    }

    public static void setEnableVideoMetadataCallbackBeforeInit(boolean enable) {
    }

    public static void setBeaconDataReporterBeforeInit(Object reporter) {
    }

    public static void setALSARAAppKeyBeforeInit(String appKey, String url) {
    }

    public static void setALSARA36(String value) {
    }

    /** The stand-in's factory: its own player and preloader, and the SDK's video view. */
    private static class StandInProxyFactory implements ITVKProxyFactory {
        @Override
        public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
            return new TVKStandInMediaPlayer(videoView);
        }

        /** The SDK's own video view, drawing through a SurfaceView. */
        @Override
        public ITVKVideoViewBase createVideoView(Context context) {
            return new TVKPlayerVideoView(context, false);
        }

        @Override
        public ITVKVideoViewBase createVideoView(Context context, boolean useTextureView, boolean zOrderMediaOverlay) {
            return new TVKPlayerVideoView(context, useTextureView, false, zOrderMediaOverlay);
        }

        @Override
        public ITVKCacheMgr createCacheMgr() {
            return new ITVKCacheMgr() {
                /** There is nothing to preload ahead without a video info service. */
                @Override
                public int preLoadVideoById(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                        String definition, CacheParam cacheParam) {
                    return -1;
                }

                @Override
                public void stopPreloadById(int preloadId) {
                }
            };
        }
    }
}
