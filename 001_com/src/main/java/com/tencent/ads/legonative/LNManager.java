/*
 * Static entry point and shared settings for the layout SDK. buildRootView turns logging on or off
 * depending on whether the app is debuggable, creates a full-size ModulePresenter and binds the
 * media JSON to it when present. appContext is shared state set by init or by buildRootView, and
 * both preload variants use it for the wifi check, so one of those must run first. checkIsVertical
 * and the mute and pager-buffer settings are plain static helpers.
 */
package com.tencent.ads.legonative;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.WindowManager;

import com.tencent.ads.legonative.loader.PreloadListener;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

import org.json.JSONObject;

/**
 * SDK的入口类
 */

public class LNManager {
    private static final String TAG = "LNManager";
    /**
     * optInt returns 0 for a missing key, so readers such as LNRenderer.readHeadInfo treat a value
     * equal to this as absent; LNProperty.getIntValue also returns it as a fallback.
     */
    public static final int DEFAULT_VALUE = 0;
    private static Context appContext;  // 全局的context
    private static boolean isVideoDefaultMute = true;
    private static int pagerPreInitBuffer = 2;  // pager预初始化缓存个数

    /**
     * SDK的入口方法
     *
     * @param activity     activity
     * @param mediaJsonObj 媒资数据
     * @return 返回内容view的container
     */
    public static ModulePresenter buildRootView(Activity activity, JSONObject mediaJsonObj) {
        // 判断debug参数决定是否显示日志
        checkDebug(activity);
        // 根view，先创建ModulePresenter，然后解析
        ModulePresenter rootView = new ModulePresenter(activity);
        // Both dimensions are MATCH_PARENT, so the root fills its container.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(params);
        // A null source still returns the presenter, only without bound content.
        if (mediaJsonObj != null) {
            LegoLog.warn(TAG, "buildRootView -> source is null, only build title");
            rootView.bindSource(mediaJsonObj);
        }
        return rootView;
    }

    /**
     * 设置context
     */
    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context rather than the passed one, so the static field does
            // not hold on to an Activity; a null context leaves the previous value.
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 判断是否debug模式
     */
    private static void checkDebug(Activity activity) {
        // 判断app是release还是debug包
        appContext = activity.getApplicationContext();
        // Tests the FLAG_DEBUGGABLE bit on every buildRootView call; the line before it also
        // overwrites appContext with this activity's application context.
        if ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // 开启log
            LegoLog.setEnabled(true);
        } else {
            // 关闭log
            LegoLog.setEnabled(false);
        }
    }


    /**
     * 检查json是竖屏还是横屏
     */
    public static boolean checkIsVertical(JSONObject mediaJsonObj) {
        // 首先判断横竖屏，针对页面部分的JSON做提取
        // 判断是竖屏还是横屏, 如果"landscape"参数为true, 则为横屏
        JSONObject headInfo = mediaJsonObj.optJSONObject("head");
        // A missing head is treated as empty, so the width/height fallback below applies.
        if (headInfo == null) {
            headInfo = new JSONObject();
        }


        // 判断方法, 存在landscape, 则根据landscape的值判断，否则如果width<height则竖屏
        Object object = headInfo.opt("landscape");
        // A Boolean landscape wins, and true gives false (horizontal). Otherwise width and height
        // decide: missing values both read 0 and 0 >= 0 gives horizontal, while width 720 and
        // height 1280 gives vertical.
        if (object != null && object instanceof Boolean) {
            return !(boolean) object;
        } else {
            int width = headInfo.optInt("width");
            int height = headInfo.optInt("height");
            if (width >= height) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 获取全局的context
     *
     * @return context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 启动预加载, 只在wifi下预加载
     * @param jsonUrl json的url地址
     * @param exposeExtra 传给加载器的标志
     */
    public static void preload(String jsonUrl, boolean exposeExtra) {
        // Depends on appContext having been set by init or buildRootView beforehand.
        if (LegoUtils.isWifiConnected(appContext)) {
            PreloadListener loader = new PreloadListener();
            loader.preloadWithFlag(jsonUrl, exposeExtra);
        } else {
            LegoLog.warn(TAG, "preload cancel: not in wifi; jsonUrl: " + jsonUrl);
        }
    }

    /**
     * 启动预加载，只在wifi下预加载
     */
    public static void preload(String jsonUrl, int countOfLoadingViews) {
        // Same wifi check as the other preload, but passes a loading-view count to
        // PreloadListener.preload.
        if (LegoUtils.isWifiConnected(appContext)) {
            PreloadListener loader = new PreloadListener();
            loader.preload(jsonUrl, countOfLoadingViews);
        } else {
            LegoLog.warn(TAG, "preload cancel: not in wifi; jsonUrl: " + jsonUrl);
        }
    }

    public static void setIsVideoDefaultMute(boolean isVideoDefaultMute) {
        LNManager.isVideoDefaultMute = isVideoDefaultMute;
    }

    public static boolean isVideoDefaultMute() {
        return isVideoDefaultMute;
    }

    public static int getPagerPreInitBuffer() {
        return pagerPreInitBuffer;
    }

    /**
     * No range check; getPagerPreInitBuffer returns the value as given, and it starts at 2.
     */
    public static void setPagerPreInitBuffer(int pagerBuffer) {
        pagerPreInitBuffer = pagerBuffer;
    }
}
