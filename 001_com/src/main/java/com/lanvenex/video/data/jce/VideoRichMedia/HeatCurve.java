package com.lanvenex.video.data.jce.VideoRichMedia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * How watched each part of a video is, as points along the play position.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class HeatCurve extends JceStruct {
    private static final long serialVersionUID = 0L;
    static ArrayList<Heat> cache_heats = new ArrayList<>();

    static {
        cache_heats.add(new Heat());
    }

    public ArrayList<Heat> heats = null;

    public HeatCurve() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.heats = (ArrayList<Heat>) _is.read(cache_heats, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.heats != null) {
            _os.write(this.heats, 0);
        }
    }
}
