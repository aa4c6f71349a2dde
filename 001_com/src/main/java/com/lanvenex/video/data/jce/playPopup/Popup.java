package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A popup shown over the video: type 0 poster with buttons, 1 poster with QR code, 2 AI face guide.
 */
public final class Popup extends JceStruct {
    static Content cache_content = new Content();
    static ShowStrategy cache_showStrategy = new ShowStrategy();
    static Position cache_position = new Position();

    public String id = "";
    public int type = 0;
    public Content content = null;
    public ShowStrategy showStrategy = null;
    public Position position = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (id != null) {
            _os.write(id, 0);
        }
        _os.write(type, 1);
        if (content != null) {
            _os.write(content, 2);
        }
        if (showStrategy != null) {
            _os.write(showStrategy, 3);
        }
        if (position != null) {
            _os.write(position, 4);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        id = _is.readString(0, false);
        type = _is.read(type, 1, false);
        content = (Content) _is.read(cache_content, 2, false);
        showStrategy = (ShowStrategy) _is.read(cache_showStrategy, 3, false);
        position = (Position) _is.read(cache_position, 4, false);
    }
}
