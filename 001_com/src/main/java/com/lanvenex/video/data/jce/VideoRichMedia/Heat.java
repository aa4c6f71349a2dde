package com.lanvenex.video.data.jce.VideoRichMedia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One point of a video's heat curve: the play position in seconds it stands for.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class Heat extends JceStruct {
    private static final long serialVersionUID = 0L;

    public long time = 0L;

    public Heat() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.time = _is.read(this.time, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.time, 0);
    }
}
