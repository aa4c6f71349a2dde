package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A card of a star's intro next to a logo-text item.
 */
public final class IntroLogoTextViewInfo extends JceStruct {
    static StarViewInfo cache_introInfo = new StarViewInfo();
    static ItemInfo cache_logoTextItem = new ItemInfo();

    public StarViewInfo introInfo = null;
    public ItemInfo logoTextItem = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (introInfo != null) {
            _os.write(introInfo, 0);
        }
        if (logoTextItem != null) {
            _os.write(logoTextItem, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        introInfo = (StarViewInfo) _is.read(cache_introInfo, 0, false);
        logoTextItem = (ItemInfo) _is.read(cache_logoTextItem, 1, false);
    }
}
