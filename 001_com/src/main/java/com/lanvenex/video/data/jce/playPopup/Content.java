package com.lanvenex.video.data.jce.playPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * What a popup shows; the member used depends on the popup type.
 */
public final class Content extends JceStruct {
    static PosterButtonContent cache_posterButton = new PosterButtonContent();
    static PosterQrcodeContent cache_posterQrcode = new PosterQrcodeContent();
    static AiFaceGuideContent cache_aiFaceGuideContent = new AiFaceGuideContent();

    public PosterButtonContent posterButton = null;
    public PosterQrcodeContent posterQrcode = null;
    public AiFaceGuideContent aiFaceGuideContent = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        if (posterButton != null) {
            _os.write(posterButton, 0);
        }
        if (posterQrcode != null) {
            _os.write(posterQrcode, 1);
        }
        if (aiFaceGuideContent != null) {
            _os.write(aiFaceGuideContent, 2);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        posterButton = (PosterButtonContent) _is.read(cache_posterButton, 0, false);
        posterQrcode = (PosterQrcodeContent) _is.read(cache_posterQrcode, 1, false);
        aiFaceGuideContent = (AiFaceGuideContent) _is.read(cache_aiFaceGuideContent, 2, false);
    }
}
