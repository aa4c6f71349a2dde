package com.tencent.qqlive.mediaplayer.playernative;

/**
 * What the native player core reports to its Java side: events, decoded frames and PCM, subtitle data,
 * and the reads of encrypted media it asks the Java side to do.
 */
public interface IPlayerNativeCallBack {
    void onEvent(int msgID, byte[] extraByte, long param1, long param2);

    void onVideoData_YUV(byte[] yData, byte[] uData, byte[] vData, int width, int height, int linesize_1,
            int linesize_2, int linesize_3, long timeStamp);

    void onVideoData_RGB(byte[] videoData, int width, int height, int linesize, int totalSizeLen, long timeStamp);

    void onAudioData(byte[] pcmData, int size, int channels, long timeStamp);

    void onSubtitleData(byte[] subData, int extraInt, int spVetexInt, byte[] extraData, int extraDataLength);

    long decryptIOOpen(String url);

    long decryptIORead(String url, byte[] buffer, int size, long offset);

    long decryptIOClose(String url);
}
