package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Content of a poster popup with a QR code; urlType 1 marks a url still to be turned into a QR code url.
 */
public final class PosterQrcodeContent extends JceStruct {

    public String title = "";
    public String subtitle = "";
    public String picUrl = "";
    public String tips = "";
    public String qrCodeUrl = "";
    public int urlType = 0;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (title != null) {
            _os.write(title, 0);
        }
        if (subtitle != null) {
            _os.write(subtitle, 1);
        }
        if (picUrl != null) {
            _os.write(picUrl, 2);
        }
        if (tips != null) {
            _os.write(tips, 3);
        }
        if (qrCodeUrl != null) {
            _os.write(qrCodeUrl, 4);
        }
        _os.write(urlType, 5);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        title = _is.readString(0, false);
        subtitle = _is.readString(1, false);
        picUrl = _is.readString(2, false);
        tips = _is.readString(3, false);
        qrCodeUrl = _is.readString(4, false);
        urlType = _is.read(urlType, 5, false);
    }
}
