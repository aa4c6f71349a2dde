// Stand-in for the media editor SDK's TVKMediaEditorImpl: its native editing engine, which is not there. The stand-in
// keeps nothing and cannot open a source: open throws, which the transcoder reports as an open error.
package com.tencent.qqlive.multimedia.tvkeditor.mediaedit;

import android.content.Context;

public class TVKMediaEditorImpl implements TVKMediaEditor {

    public TVKMediaEditorImpl(Context context, EventCallback callback) {
    }

    @Override
    public void open(int mode, String dataSource, String outputPath) {
        throw new IllegalStateException("no native media editor");
    }

    /** Nothing is open, so there is nothing to start. */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void inputVideoFrame(byte[] data, int position, int length, int size, long pts, int w, int h, int tiling) {
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void setConfig(int key, int value) {
    }

    @Override
    public void setConfigEx(int key, int value1, long value2, int value3) {
    }

    @Override
    public int updateDataProperty(String propertyXml) {
        return -1;
    }
}
