// Stand-in for the media editor SDK's TVKMediaEditor: the interface of its native editing engine, as the transcoder uses it.
package com.tencent.qqlive.multimedia.tvkeditor.mediaedit;

import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKVideoFrameParams;

public interface TVKMediaEditor {

    /** Told of the engine's events and of the frames it puts out. */
    interface EventCallback {
        void onEvent(int playerMsg, int param1, int param2, Object obj);

        void onVideoFrameOut_YUV(byte[] y, byte[] u, byte[] v, int w, int h, int strideY, int strideU, int strideV,
                                 long pts, int frameId);

        void onVideoData_multitrack(TVKVideoFrameParams[] params, long renderTimeMs, int iType);
    }

    void open(int mode, String dataSource, String outputPath);

    void start();

    void stop();

    void inputVideoFrame(byte[] data, int position, int length, int size, long pts, int w, int h, int tiling);

    int getCurrentPosition();

    void setConfig(int key, int value);

    void setConfigEx(int key, int value1, long value2, int value3);

    int updateDataProperty(String propertyXml);
}
