/*
 * Pairs a film item with an optional button item under a subtype code, encoded as JCE tags 0 to 2;
 * the class has only the implicit no-argument constructor.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 带按钮的影片扁平版海报
 */
public final class ButtonFilmPosterViewInfo extends JceStruct {

    static int cache_subType;

    private static final long serialVersionUID = 0L;

    public int subType = 0;

    public ItemInfo filmItem = null;

    public ItemInfo button = null;

    public void readFrom(JceInputStream _is) {
        // The subtype and film item are required and the button is optional; writeTo emits the
        // film item without a null check to match.
        this.subType = _is.read(this.subType, 0, true);
        this.filmItem = (ItemInfo) _is.read(cache_filmItem, 1, true);
        this.button = (ItemInfo) _is.read(cache_button, 2, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        _os.write(this.subType, 0);
        _os.write(this.filmItem, 1);
        if (this.button != null) {
            _os.write(this.button, 2);
        }
    }

    static ItemInfo cache_filmItem = new ItemInfo();

    static ItemInfo cache_button = new ItemInfo();
}
