package com.lanvenex.video.data.jce.playPopup;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Content of a poster popup with up to two buttons.
 */
public final class PosterButtonContent extends JceStruct {
    static Action cache_firstButtonAction = new Action();
    static Action cache_secondButtonAction = new Action();

    public String picUrl = "";
    public String title = "";
    public String subtitle = "";
    public String firstButtonText = "";
    public Action firstButtonAction = null;
    public String secondButtonText = "";
    public Action secondButtonAction = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (picUrl != null) {
            _os.write(picUrl, 0);
        }
        if (title != null) {
            _os.write(title, 1);
        }
        if (subtitle != null) {
            _os.write(subtitle, 2);
        }
        if (firstButtonText != null) {
            _os.write(firstButtonText, 3);
        }
        if (firstButtonAction != null) {
            _os.write(firstButtonAction, 4);
        }
        if (secondButtonText != null) {
            _os.write(secondButtonText, 5);
        }
        if (secondButtonAction != null) {
            _os.write(secondButtonAction, 6);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        picUrl = _is.readString(0, false);
        title = _is.readString(1, false);
        subtitle = _is.readString(2, false);
        firstButtonText = _is.readString(3, false);
        firstButtonAction = (Action) _is.read(cache_firstButtonAction, 4, false);
        secondButtonText = _is.readString(5, false);
        secondButtonAction = (Action) _is.read(cache_secondButtonAction, 6, false);
    }
}
