/*
 * Persists the SDK version name and code in a private SharedPreferences file. AISpeechClient
 * compares the stored code with SDK_VERSION_CODE to decide whether the model assets must be copied
 * again. All four accessors open the same file, whose name is the version-name key string. Each
 * setter does nothing, and each getter returns its default, when the context is null.
 */
package com.tencent.ai.speech.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类主要是用来记录所依赖的SDK版本,底层的资源会随着SDK的版本不断的更新而不断的调整
 * 有的时候需要新的资源与旧的SDK版本是不匹配的, 因此需要当SDK版本变化后,上层APP获取到之后需要调用Utility
 * 当中的copyFilesFromAssets方法,而获取新的assets下的资源文件
 */
public class SDKInfo {

    // SDK 版本号名称
    public static final String SDK_VERSION_NAME = "0.1.0";

    // SDK 版本号
    public static final int SDK_VERSION_CODE = 8;

    // 应用程序保存SDK配置信息的节点
    private static final String KEY_AISPEECH_SDK_SHARED_PREFERENCES = "key_aispeech_sdk_shared_preferences";

    // SDK 版本名称key
    private static final String KEY_AISPEECH_SDK_VERSION_NAME = "key_aispeech_sdk_version_name";

    // SDK 版本号key
    private static final String KEY_AISPEECH_SDK_VERSION_CODE = "key_aispeech_sdk_version_code";


    /**
     * 把SDK版本名称保存到本地
     * @param context 全局上下文对象
     * @param sdkVersionName 全局版本名称
     */
    public static void setPreSDKVersionName(Context context, String sdkVersionName) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_AISPEECH_SDK_VERSION_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_AISPEECH_SDK_VERSION_NAME, sdkVersionName);
            // commit writes synchronously, so the value is stored before the caller continues; the
            // code setter works the same way.
            editor.commit();
        }
    }

    /**
     * 从本地获取先前保存的SDK版本名称字符串
     * @param context 全局上下文对象
     * @return 返回本地保存的SDK版本名称
     */

    public static String getPreSDKVersionName(Context context) {
        if (context != null) {
            // Returns an empty string both for a null context and when no name has been saved yet.
            return context.getSharedPreferences(KEY_AISPEECH_SDK_VERSION_NAME, Context.MODE_PRIVATE).getString(KEY_AISPEECH_SDK_VERSION_NAME, "");
        }
        return "";
    }

    /**
     * 把SDK版本号保存到本地
     * @param context 全局上下文对象
     * @param sdkVersionCode 当前SDK版本号
     */
    public static void setPreSDKVersionCode(Context context, int sdkVersionCode) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_AISPEECH_SDK_VERSION_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_AISPEECH_SDK_VERSION_CODE, sdkVersionCode);
            editor.commit();
        }
    }

    /**
     * @param context 全局上下文对象
     * @return 获取之前保存的SDK版本号
     */
    public static int getPreSDKVersionCode(Context context) {
        if (context != null) {
            // Defaults to 0 when nothing is stored. The client treats 0 as a first install, so
            // storing a real code of 0 would make every init copy the assets again.
            return context.getSharedPreferences(KEY_AISPEECH_SDK_VERSION_NAME, Context.MODE_PRIVATE).getInt(KEY_AISPEECH_SDK_VERSION_CODE, 0);
        }
        return 0;
    }

}
