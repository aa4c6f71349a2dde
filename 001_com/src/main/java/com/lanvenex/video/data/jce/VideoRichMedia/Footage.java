package com.lanvenex.video.data.jce.VideoRichMedia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One highlighted clip of a video: its bounds in seconds (startTime/endTime), title and description.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class Footage extends JceStruct {
    private static final long serialVersionUID = 0L;

    public long startTime = 0L;
    public long endTime = 0L;
    public String title = "";
    public String description = "";

    public Footage() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.startTime = _is.read(this.startTime, 0, false);
        this.endTime = _is.read(this.endTime, 1, false);
        this.title = _is.readString(2, false);
        this.description = _is.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.startTime, 0);
        _os.write(this.endTime, 1);
        if (this.title != null) {
            _os.write(this.title, 2);
        }
        if (this.description != null) {
            _os.write(this.description, 3);
        }
    }
}
