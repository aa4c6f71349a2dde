/*
 * FullScreenDisplay is a Jce struct that wraps one optional GuidePoster at tag 0. The poster is
 * decoded with the static cache_poster as its type template and left out of the output when null.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FullScreenDisplay extends JceStruct {

    /**
     * 引导位海报
     */
    public GuidePoster poster = null;

    public FullScreenDisplay() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.poster = (GuidePoster) _is.read(cache_poster, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        GuidePoster guidePoster = this.poster;
        if (guidePoster != null) {
            os.write(guidePoster, 0);
        }
    }

    static {
        // Built once at class load and shared; it serves as a type template, not as a value.
        cache_poster = new GuidePoster();
    }

    static GuidePoster cache_poster;
    private static final long serialVersionUID = 0;

    public FullScreenDisplay(GuidePoster poster) {
        this.poster = poster;
    }
}
