package com.lanvenex.video.data.jce.operationIntervene;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A continuous-play bubble: its text and how often it may show.
 */
public final class ContinuousPlayInfo extends JceStruct {
    static TipsShowControl cache_showControl = new TipsShowControl();

    public String content = "";
    public TipsShowControl showControl = null;
    // No wire tag: these two keep their defaults until some writer sets them.
    public String continuous_cid = "";       // the cover to continue with (OperatorIntervenePresenter)
    public String pic_226x127 = "";          // that cover's 226x127 picture url

    @Override
    public void writeTo(JceOutputStream _os) {
        if (content != null) {
            _os.write(content, 0);
        }
        if (showControl != null) {
            _os.write(showControl, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        content = _is.readString(0, false);
        showControl = (TipsShowControl) _is.read(cache_showControl, 1, false);
    }
}
