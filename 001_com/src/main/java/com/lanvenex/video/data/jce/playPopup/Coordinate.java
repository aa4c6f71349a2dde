package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Where a popup box sits on the video, in design pixels.
 */
public final class Coordinate extends JceStruct {

    public int x = 0;
    public int y = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(x, 0);
        _os.write(y, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        x = _is.read(x, 0, false);
        y = _is.read(y, 1, false);
    }
}
