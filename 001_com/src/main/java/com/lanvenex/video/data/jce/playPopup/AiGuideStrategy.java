package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Show rule of the AI face guide: the guide step it belongs to.
 */
public final class AiGuideStrategy extends JceStruct {

    public int step = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(step, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        step = _is.read(step, 0, false);
    }
}
