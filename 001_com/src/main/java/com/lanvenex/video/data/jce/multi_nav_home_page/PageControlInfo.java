/*
 * Carries page rendering controls as a JCE struct: two int settings at tags 0 and 1 and a
 * PreLoadConfig at tag 2. The ints are always written and preLoadConfig only when non-null.
 * readFrom reads all three as optional, keeping the current int values when their tags are absent
 * and using cache_preLoadConfig only as the type prototype for tag 2.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PageControlInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    static int cache_renderBehavior = 0;
    static PreLoadConfig cache_preLoadConfig = new PreLoadConfig();
    public int goGreyMode = 0;
    public int renderBehavior = 0;
    public PreLoadConfig preLoadConfig = null;

    public PageControlInfo() {
    }

    /**
     * Stores the values as given; a null preLoadConfig leaves tag 2 out of writeTo.
     */
    public PageControlInfo(int goGreyMode, int renderBehavior, PreLoadConfig preLoadConfig) {
        this.goGreyMode = goGreyMode;
        this.renderBehavior = renderBehavior;
        this.preLoadConfig = preLoadConfig;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.goGreyMode, 0);
        jceOutputStream.write(this.renderBehavior, 1);
        PreLoadConfig preLoadConfig = this.preLoadConfig;
        if (preLoadConfig != null) {
            jceOutputStream.write(preLoadConfig, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.goGreyMode = jceInputStream.read(this.goGreyMode, 0, false);
        this.renderBehavior = jceInputStream.read(this.renderBehavior, 1, false);
        this.preLoadConfig = (PreLoadConfig) jceInputStream.read(cache_preLoadConfig, 2, false);
    }
}
