// Stand-in for the media editor SDK's ITVKMediaTranscoder: the transcoder interface that TVKMediaTranscoderMgr implements.
package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

import android.content.Context;

import java.util.Map;

public interface ITVKMediaTranscoder {
    boolean initTranscoder(TVKMediaTranscoderCallback callback, String outputPath, int width, int height, int videoFps);

    void setTranscoderMode(int mode);

    void setExtraConfigMap(Map<String, String> extraConfigMap);

    void openTranscoder(Context context, String dataSource);

    void start();

    void stop();

    void release();

    void setEncoderVideoFrame(byte[] data, int position, int length, int size, long pts, int w, int h, int tiling);

    void setEncoderAudioFrame(byte[] data, int size, long pts, int iAudioNum, int iSampleRate);

    long getTranscodePercent();

    boolean setProcessHandler(long handler);

    int updateDataProperty(String property_xml);
}
