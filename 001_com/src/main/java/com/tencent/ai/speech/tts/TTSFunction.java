/*
 * Java side of the native synthesis engine loaded from the AISpeechTTS library. createTts builds
 * an instance with the model path from the static modelFilePath, which falls back to a fixed
 * default. It returns the instance only when native creation returns 0, and null otherwise. Stream
 * synthesis stores the listener, then starts native synthesis. The native side then calls
 * innerOnSpeechLinstener, which delivers each COMMAND_CONTINUE as onSpeechIng with an audio chunk
 * and COMMAND_END as onSpeechFinish.
 */
package com.tencent.ai.speech.tts;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * TTS的功能类,该类是实现TTS功能的能力,其中包括合成的初始化，文本转语音，
 * 回声,停止等功能,具体由native层实现
 */
public class TTSFunction {

    public static final int TYPE_STREAM = 0;
    public static final int TYPE_ECHO = 1;
    /**
     * Records the last synthesis style used: true after a stream call and false after an echo
     * call. It is shown in toString.
     */
    public boolean isStream = false;

    public static String modelFilePath;

    public static final int COMMAND_END = 0;
    public static final int COMMAND_CONTINUE = 1;

    private static native int nativeCreate(TTSFunction ttsFunction);

    private static native int nativeDestory(TTSFunction ttsFunction);

    private native byte[] nativeTextToSpeechByEcho(String text);

    private native int nativeTextToSpeechByStream(String text);

    private native int nativeStop();

    /**
     * 该方法必须在类的static中调用(主要用来加载so库)
     */
    static {
        // Runs once when the class is first used, so the native methods are bound before createTts
        // calls them. A missing library raises an error at this point.
        System.loadLibrary("AISpeechTTS");
    }

    public TTSListener ttsListener;
    private long engineHandler;
    private long voiceHandler;
    private String modelPath = "";

    private TTSFunction() {

    }


    public static TTSFunction createTts(Context context) {

        TTSFunction ttsFunction = new TTSFunction();

        ttsFunction.modelPath = getModelPath(context);

        if (!TextUtils.isEmpty(ttsFunction.modelPath)) {

            // Any nonzero native result makes createTts return null, which callers have to handle.
            int res = ttsFunction.nativeCreate(ttsFunction);
            if (res == 0) {
                return ttsFunction;
            }
        }
        return null;
    }

    /**
     * Returns 0 only when native destruction reports 0; a null instance or any other result gives
     * -1.
     */
    public static int destoryTts(TTSFunction ttsFunction) {
        if (ttsFunction != null) {
            int res = ttsFunction.nativeDestory(ttsFunction);
            if (res == 0) {
                return 0;
            }
        }
        return -1;
    }

    // 最终获取的模型路径的方法
    private static String getModelPath(Context context) {

        // Filled with the default only once, when it is unset. Each instance copies the value when
        // it is created, so a later change to modelFilePath does not affect engines that already
        // exist.
        if (TextUtils.isEmpty(modelFilePath)) {
            modelFilePath = "/mnt/sdcard/AISpeech/TTS/model/MerlinEngine.prototxt";
        }

        return modelFilePath;

    }

    // 设置语音模型的路径
    private static void setModelFilePath(Context context, String filePath) {
        modelFilePath = filePath;
    }

    private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Reads one byte per call until the end of the stream; the stream itself is not closed
        // here.
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    public byte[] textToSpeechByEcho(java.lang.String text, byte[] user) {

        if (isStream) {
            isStream = false;
        }
        return nativeTextToSpeechByEcho(text);
    }

    public int textToSpeechByStream(java.lang.String text,TTSListener ttsListener) {
        // The listener is stored before native synthesis starts, so callbacks for this sentence
        // reach it.
        setTtsListener(ttsListener);
        if (!isStream) {
            isStream = true;
        }
        return nativeTextToSpeechByStream(text);
    }

    public int stop(){
        return nativeStop();
    }

    public void setTtsListener(TTSListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    // 由native层回调,command为COMMAND_CONTINUE时携带音频数据,为COMMAND_END时表示合成结束
    private void innerOnSpeechLinstener(byte[] voice, int type, int command) {
        // Any other command value is ignored, and callbacks that arrive with no listener set are
        // dropped.
        if (command == COMMAND_CONTINUE) {
            if (ttsListener != null) {
                ttsListener.onSpeechIng(voice);
            }
        } else if (command == COMMAND_END) {
            if (ttsListener != null) {
                ttsListener.onSpeechFinish();
            }
        }
    }

    @Override
    public String toString() {
        return "TTSFunction{" +
                "isStream=" + isStream +
                ", modelPath='" + modelPath + '\'' +
                ", engineHandler=" + engineHandler +
                ", voiceHandler=" + voiceHandler +
                '}';
    }
}
