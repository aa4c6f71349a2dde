/*
 * Holds one lazily created client that stores the application context and device type set by init,
 * and builds a new speech service object on each getService call. init must run first. It records
 * the context, reads an optional Integer device type from the parameter map, and makes sure the
 * bundled model assets are copied into the app's files directory. It copies them again when the
 * stored SDK version code differs from SDKInfo's current one or the folder is missing. getService
 * matches the type string, ignoring case, against the three service names; the keyword and
 * recognition services also receive the device type.
 */
package com.tencent.ai.speech.sdk;

import android.content.Context;

import com.tencent.ai.speech.asr.AISpeechServiceAsr;
import com.tencent.ai.speech.kws.AISpeechServiceKws;
import com.tencent.ai.speech.tts.AISpeechServiceTts;
import com.tencent.ai.speech.utils.Utility;

import java.io.File;
import java.util.HashMap;

//tencent SDK 提供给外部的接口类
public class AISpeechClient {

    private static final String TAG = "AISpeechClient";

    // 成功返回值
    private static final int SUCCESS = 0;

    /**
     * Key in the init parameter map. Its value is used only if it is an Integer; otherwise the
     * device type keeps its previous value.
     */
    public static final String KEY_DEVICE = "PARAM_KEY_ANDROID_PHONE";

    public static final int PARAM_DEVICE_ANDROID_PHONE = 0;

    public static final int PARAM_DEVICE_SPEAKER_BOX = 2;

    public static final String SERVICE_TYPE_KWS = "kws";

    public static final String SERVICE_TYPE_ASR = "asr";

    public static final String SERVICE_TYPE_TTS = "tts";

    //当前设备信息类型
    private int mDeviceType = 0;

    //全局上下文对象
    private Context mContext = null;

    /**
     * 内部类单例实现
     */
    private static class SingletonHolder {
        /**
         * Created the first time SingletonHolder is touched, which is the first getInstance call.
         * Java class initialization makes this happen once even with concurrent callers.
         */
        private static final AISpeechClient SINSTANCE = new AISpeechClient();
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    private static final AISpeechClient getInstance() {
        return SingletonHolder.SINSTANCE;
    }

    /**
     * 构造函数
     */
    private AISpeechClient() {
    }

    /**
     * @param context    全局上下文对象
     * @param parameters 全局参数
     * @return 返回0表示成功, 返回其他值表示失败
     * @function 该函数需要被首先调用
     * @description 该函数被调用后将初始化AISpeech SDK基础信息
     */
    public static int init(Context context, HashMap parameters) {
        //调用内部的实现函数
        return AISpeechClient.getInstance().initInternal(context, parameters);
    }

    /**
     * @param type 服务类型
     * @return 返回创建的相应服务实例
     * @function 根据业务类型获取对应业务实例的函数,服务包括唤醒，ASR以及TTS
     * @description 根据业务类型获取对应业务实例的函数,服务包括唤醒，ASR以及TTS
     */
    public static AISpeechService getService(String type) {
        //调用内部的实现函数
        return AISpeechClient.getInstance().getServiceInternal(type);
    }

    /**
     * @param context    全局上下文对象
     * @param parameters 全局参数
     * @return 返回0表示成功, 返回其他值表示失败
     * @function 该类的内部实现函数，被getInstance()单例静态函数调用
     * @description init的内部实现函数
     */
    private int initInternal(Context context, HashMap parameters) {
        // A null context is rejected with an unchecked exception rather than an error code, so the
        // method only ever returns SUCCESS.
        if (null == context) {
            throw new RuntimeException("context can't be null");
        }
        //初始化变量赋值
        mContext = context.getApplicationContext();
        // A null map, a missing key or a non-Integer value leaves the device type unchanged (0 on
        // the first init). For example, a Long 2 is ignored because it fails the instanceof check.
        if (parameters != null && parameters.get(KEY_DEVICE) instanceof Integer) {
            mDeviceType = (Integer) parameters.get(KEY_DEVICE);
        }
        // Runs after mContext is assigned, because the copy step reaches the files directory and
        // shared preferences through it.
        checkAndCopyModelFile();

        return SUCCESS;
    }


    /**
     * @param type 服务类型
     * @return 根据服务类型返回对应类型的实例
     * @function 类的内部实现函数，根据业务类型获取对应业务实例
     * @description 根据业务类型获取对应业务实例的函数
     */
    private AISpeechService getServiceInternal(String type) {
        // Each call builds a fresh service and nothing is cached. Before init, the service gets a
        // null context and device type 0. An unmatched type returns null, and a null type throws
        // NullPointerException from equalsIgnoreCase.
        return type.equalsIgnoreCase(SERVICE_TYPE_KWS) ? new AISpeechServiceKws(mContext, mDeviceType) :
                type.equalsIgnoreCase(SERVICE_TYPE_ASR) ? new AISpeechServiceAsr(mContext, mDeviceType) :
                        type.equalsIgnoreCase(SERVICE_TYPE_TTS) ? new AISpeechServiceTts(mContext) : null;
    }

    /**
     * 检测并且复制所需要的模型文件
     */
    private void checkAndCopyModelFile() {
        if (mContext != null) {
            File file = mContext.getFilesDir(); //  /data/data/包名/files/下的
            if (file != null) {
                File aiSpeechFile = new File(file.getAbsolutePath() + File.separator + "AISpeech");
                if (aiSpeechFile != null) {
                    // A stored code of 0 means no version was ever recorded, since
                    // getPreSDKVersionCode falls back to 0.
                    int aiSpeechVersionCode = SDKInfo.getPreSDKVersionCode(mContext);
                    // 如果等于0表示初次安装,那么直接复制过来
                    if (aiSpeechVersionCode == 0) {
                        // The old folder is deleted before copying, so files from an earlier asset
                        // set do not remain beside the new ones.
                        Utility.deleteDirWithFile(aiSpeechFile);
                        Utility.copyFilesFromAssets(mContext, "AISpeech", aiSpeechFile.getAbsolutePath());
                        // The version is recorded only after the copy. If the copy throws, the old
                        // code stays stored and the next init copies again.
                        SDKInfo.setPreSDKVersionName(mContext, SDKInfo.SDK_VERSION_NAME);
                        SDKInfo.setPreSDKVersionCode(mContext, SDKInfo.SDK_VERSION_CODE);
                    } else {
                        // 如果SDK版本号改变化了或者文件夹不存在的话,都需要复制
                        if (SDKInfo.SDK_VERSION_CODE != aiSpeechVersionCode || !aiSpeechFile.exists()) {
                            // Reached when, for example, 7 is stored against SDK_VERSION_CODE 8,
                            // or when 8 is stored but the folder has been deleted.
                            Utility.deleteDirWithFile(aiSpeechFile);
                            Utility.copyFilesFromAssets(mContext, "AISpeech", aiSpeechFile.getAbsolutePath());
                            SDKInfo.setPreSDKVersionName(mContext, SDKInfo.SDK_VERSION_NAME);
                            SDKInfo.setPreSDKVersionCode(mContext, SDKInfo.SDK_VERSION_CODE);
                        }
                    }
                }
            }
        }

    }
}
