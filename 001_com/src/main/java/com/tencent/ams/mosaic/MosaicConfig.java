package com.tencent.ams.mosaic;

import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;
import com.tencent.ams.mosaic.load.QuickJSSoConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Global settings of the mosaic (dynamic view) engine: logging, downloads, images and the
 * options the host sets before creating engines.
 */
public class MosaicConfig {

    /**
     * Receives the engine's logs.
     */
    public interface LogSupport {

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable tr);

        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    /**
     * Loads the images the engine's views show.
     */
    public interface ImageLoader {

        void loadImage(String url, ImageLoadListener listener);

        interface ImageLoadListener {

            void onLoadStart();

            void onLoadFinish(Object image);
        }
    }

    private static final MosaicConfig INSTANCE = new MosaicConfig();

    private volatile LogSupport logSupport;

    private volatile IMosaicDownloadManager downloadManager;

    private volatile QuickJSSoConfig quickJSSoConfig;

    private volatile Map<String, Object> globalInfo;

    private final Set<String> frequentFunctionNames = new HashSet<String>();

    private boolean callSizeChangedOnUIThread;

    private boolean nativeBridgeCallbackOnCurrentThread;

    private boolean ignoreImageLoaderLog;

    private boolean enableAnimationGroupRepeatForever;

    private boolean optCreateBitmapInOnDraw;

    public static MosaicConfig getInstance() {
        return INSTANCE;
    }

    public LogSupport getLogSupport() {
        return logSupport;
    }

    public void setLogSupport(LogSupport logSupport) {
        this.logSupport = logSupport;
    }

    public IMosaicDownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setDownloadManager(IMosaicDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Where preloaded resources go, under the download cache.
     */
    public String getPreloadResourcePath() {
        return "preload";
    }

    public QuickJSSoConfig getQuickJSSoConfig() {
        return quickJSSoConfig;
    }

    public void setQuickJSSoConfig(QuickJSSoConfig quickJSSoConfig) {
        this.quickJSSoConfig = quickJSSoConfig;
    }

    public Map<String, Object> getGlobalInfo() {
        return globalInfo;
    }

    public void setGlobalInfo(Map<String, Object> globalInfo) {
        this.globalInfo = globalInfo;
    }

    public synchronized void addFrequentFunctionName(String name) {
        frequentFunctionNames.add(name);
    }

    public void setCallSizeChangedOnUIThread(boolean value) {
        this.callSizeChangedOnUIThread = value;
    }

    public void setNativeBridgeCallbackOnCurrentThread(boolean value) {
        this.nativeBridgeCallbackOnCurrentThread = value;
    }

    public void setIgnoreImageLoaderLog(boolean value) {
        this.ignoreImageLoaderLog = value;
    }

    public void setEnableAnimationGroupRepeatForever(boolean value) {
        this.enableAnimationGroupRepeatForever = value;
    }

    public void setOptCreateBitmapInOnDraw(boolean value) {
        this.optCreateBitmapInOnDraw = value;
    }
}
