package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Placement of a popup over the video.
 */
public final class Position extends JceStruct {
    static Coordinate cache_coordinate = new Coordinate();

    public Coordinate coordinate = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (coordinate != null) {
            _os.write(coordinate, 0);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        coordinate = (Coordinate) _is.read(cache_coordinate, 0, false);
    }
}
