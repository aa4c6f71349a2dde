/*
 * Carries a single subtype code as a JCE struct under tag 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 带按钮的影片扁平版海报的Grid栅格信息
 */
public final class ButtonFilmPosterGrid extends JceStruct {

    static int cache_subType;

    private static final long serialVersionUID = 0L;

    public int subType = 0;

    public ButtonFilmPosterGrid() {
    
    }

    public ButtonFilmPosterGrid(int subType) {
        this.subType = subType;
    }
    
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so a stream without it fails to decode; the code is always written
        // back under the same tag.
        this.subType = _is.read(this.subType, 0, true);
    }
    
    public void writeTo(JceOutputStream _os) {
        _os.write(this.subType, 0);
    }

}
