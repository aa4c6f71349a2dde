package com.lanvenex.video.data.jce.VideoRichMedia;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The rich media of a video: its heat curve and highlighted clips.
 * Fields are read and written with tags 0, 1, 2 ... in the order declared; every field is optional
 * on read.
 */
public final class VideoRichMedia extends JceStruct {
    private static final long serialVersionUID = 0L;
    static HeatCurve cache_heatCurve = new HeatCurve();
    static Highlights cache_highlights = new Highlights();

    public HeatCurve heatCurve = null;
    public Highlights highlights = null;

    public VideoRichMedia() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.heatCurve = (HeatCurve) _is.read(cache_heatCurve, 0, false);
        this.highlights = (Highlights) _is.read(cache_highlights, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.heatCurve != null) {
            _os.write(this.heatCurve, 0);
        }
        if (this.highlights != null) {
            _os.write(this.highlights, 1);
        }
    }
}
