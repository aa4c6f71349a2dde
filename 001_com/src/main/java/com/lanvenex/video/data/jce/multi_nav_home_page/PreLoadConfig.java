/*
 * Holds a cache flag and a preload duration in seconds as a JCE struct under tags 0 and 1, both
 * always written. canCache starts true and readFrom passes current values as fallbacks, so a fresh
 * instance read from a stream lacking tag 0 keeps canCache true.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PreLoadConfig extends JceStruct {
    private static final long serialVersionUID = 0;
    public boolean canCache = true;
    public int preloadDurationBySecond = 0;

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.canCache, 0);
        jceOutputStream.write(this.preloadDurationBySecond, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.canCache = jceInputStream.read(this.canCache, 0, false);
        this.preloadDurationBySecond = jceInputStream.read(this.preloadDurationBySecond, 1, false);
    }
}
