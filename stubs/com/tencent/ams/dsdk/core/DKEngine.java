// Stand-in for the ad SDK's dynamic (script driven) view engine: it is not rebuilt, so no engine is ever created and every view creation fails.
package com.tencent.ams.dsdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ams.dsdk.event.DKMethodHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DKEngine {

    /**
     * Error code given when the engine is asked for anything: it is not available.
     */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    /**
     * What a dynamic view is created from.
     */
    public static class CreateViewInfo {

        public Context context;

        public ViewGroup container;

        public Map<String, String> params;

        public OnViewCreateListener onViewCreateListener;

        public long createTimeOut;
    }

    /**
     * Follows the creation of a dynamic view.
     */
    public interface OnViewCreateListener {

        default void onViewCreateStart() {
        }

        default boolean onInterceptViewCreate(View view, int code, Runnable resume) {
            return false;
        }

        default void onViewCreate(View view, int code) {
        }

        default void onViewInitializeError(int code) {
        }

        default void onViewInitialized() {
        }

        default void onViewLoadComplete() {
        }
    }

    /**
     * Ids the engine may pass to templates.
     */
    public interface DeviceInfoGetter {

        String getGuid();

        String getAlsara36();

        String getTaid();

        String getOaid();
    }

    /**
     * Follows the creation of a mosaic engine.
     */
    public interface DKMosaicCreateListener {

        void preCreate(DKEngine engine, int moduleId);

        void onCreateSuccess(DKEngine engine, int moduleId);

        void onCreateFailed(int moduleId, int errorCode);
    }

    private static volatile boolean debug;

    private static volatile DeviceInfoGetter deviceInfoGetter;

    private static final Map<String, String> globalParams = new HashMap<String, String>();

    private static final Map<String, String> extParams = new HashMap<String, String>();

    protected final List<DKMethodHandler> methodHandlers = new ArrayList<DKMethodHandler>();

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static synchronized void setGlobalParams(Context context, Map<String, String> params) {
        if (params != null) {
            globalParams.putAll(params);
        }
    }

    public static synchronized void setExtParams(Map<String, String> params) {
        if (params != null) {
            extParams.putAll(params);
        }
    }

    public static void setDeviceInfoGetter(DeviceInfoGetter getter) {
        deviceInfoGetter = getter;
    }

    /**
     * Would fetch the engine's front-end scripts ahead of use: there is no engine, so nothing is fetched.
     */
    public static void preloadFrontEndSrc() {
    }

    public void registerMethodHandler(DKMethodHandler handler) {
        if (handler != null) {
            methodHandlers.add(handler);
        }
    }

    /**
     * No view can be made: the listener hears the creation start and fail.
     */
    public void createView(CreateViewInfo info) {
        if (info != null && info.onViewCreateListener != null) {
            info.onViewCreateListener.onViewCreateStart();
            info.onViewCreateListener.onViewInitializeError(ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public void onDestroy() {
        methodHandlers.clear();
    }
}
