package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Content of the AI face guide: the size of the recognise box and its text.
 */
public final class AiFaceGuideContent extends JceStruct {

    public int width = 0;
    public int height = 0;
    public String text = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(width, 0);
        _os.write(height, 1);
        if (text != null) {
            _os.write(text, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        width = _is.read(width, 0, false);
        height = _is.read(height, 1, false);
        text = _is.readString(2, false);
    }
}
