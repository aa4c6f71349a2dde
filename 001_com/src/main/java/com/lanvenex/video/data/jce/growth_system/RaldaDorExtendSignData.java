package com.lanvenex.video.data.jce.growth_system;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Extra data of a sign-in answer: the text the sign-in animation shows.
 */
public final class RaldaDorExtendSignData extends JceStruct {
    public String text = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        if (text != null) {
            _os.write(text, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        text = _is.readString(0, false);
    }
}
