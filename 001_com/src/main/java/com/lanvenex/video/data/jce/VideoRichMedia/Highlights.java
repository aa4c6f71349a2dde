package com.lanvenex.video.data.jce.VideoRichMedia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

/**
 * The highlighted clips of a video.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class Highlights extends JceStruct {
    private static final long serialVersionUID = 0L;
    static ArrayList<Footage> cache_footages = new ArrayList<>();

    static {
        cache_footages.add(new Footage());
    }

    public ArrayList<Footage> footages = null;

    public Highlights() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.footages = (ArrayList<Footage>) _is.read(cache_footages, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.footages != null) {
            _os.write(this.footages, 0);
        }
    }
}
