/*
 * Wraps one Android AudioTrack that the constructor creates and starts for 16 kHz mono 16-bit PCM
 * in stream mode, so synthesized audio plays as soon as it is pushed. Both write methods pass the
 * bytes straight to the track and return its result, or ERROR when the data is null.
 */
package com.tencent.ai.speech.tts;

import android.media.AudioTrack;

import com.tencent.ai.speech.utils.TasLog;

/**
 * 该类主要是用于音频的播放,当TTS服务返回了数据,告诉上层控制类,由控制类控制音频播放
 */
public class AIAudioTrack {

    private final static String TAG = "AIAudioTrack";

    // TTS的默认采样率
    private static final int SAMPLE_RATE = 16000;
    // TTS音频数据类型
    private static final int AUDIO_FORMAT = 2; //AudioFormat.ENCODING_PCM_16BIT
    // TTS流类型,一般都是把音频流给音乐类型
    private static final int STREAM_TYPE = 3;  //AudioManager.STREAM_MUSIC
    // TTS写入音频管道数据的mode
    private static final int BUFFER_MODE = 1;  //AudioTrack.MODE_STREAM

    // 单声道
    private static final int CHANNEL_CONFIG = 4; // AudioFormat.CHANNEL_OUT_MONO

    // 异常错误值
    private static final int ERROR = -100;

    // 声音管道
    private AudioTrack mAuioTrack = null;

    public AIAudioTrack() {
        init();
    }

    /**
     * TTS写数据到管道当中
     * @param data
     * @param offsetInBytes
     * @param sizeInBytes
     * @return
     */
    public int write(byte[] data,int offsetInBytes,int sizeInBytes){
        // Returns the number of bytes written or AudioTrack's own negative error code, which
        // callers must tell apart from ERROR (-100).
        if(mAuioTrack != null && data != null){
            return mAuioTrack.write(data,offsetInBytes,sizeInBytes);
        }
        return ERROR;
    }

    public int write(byte[] data){
        if(mAuioTrack != null && data != null){
            int resultCode = mAuioTrack.write(data,0,data.length);
            TasLog.LOGD(TAG,"tts write result = "+ resultCode);
            return resultCode;
        }
        return ERROR;
    }

    private void init() {
        TasLog.LOGD(TAG,"tts init begin");
        // 获取最小的buffer
        int minimumSize = android.media.AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        mAuioTrack = new android.media.AudioTrack(STREAM_TYPE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, minimumSize, BUFFER_MODE);
        // 开始播放音频
        mAuioTrack.play();
        TasLog.LOGD(TAG,"tts init end");
    }

}
