package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The title card of a star's section: the star and the section's first function button.
 */
public final class StarTitleCardInfo extends JceStruct {
    static StarViewInfo cache_starViewInfo = new StarViewInfo();
    static ItemInfo cache_functionButton = new ItemInfo();

    public StarViewInfo starViewInfo = null;
    public ItemInfo functionButton = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (starViewInfo != null) {
            _os.write(starViewInfo, 0);
        }
        if (functionButton != null) {
            _os.write(functionButton, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        starViewInfo = (StarViewInfo) _is.read(cache_starViewInfo, 0, false);
        functionButton = (ItemInfo) _is.read(cache_functionButton, 1, false);
    }
}
