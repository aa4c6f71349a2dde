/*
 * One warm-up entry: an image string under tag 0 and a popup id under tag 1, both optional on
 * read. The image is written only when non-null, the id always.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WarmUpItem extends JceStruct {
    private static final long serialVersionUID = 0L;

    public WarmUpItem() {
    }


    public String image = "";
    public int popup_id = 0;


    public void readFrom(JceInputStream _is) {
        image = _is.readString(0, false);
        // popup_id keeps its current value, 0 by default, when tag 1 is absent.
        popup_id = _is.read(popup_id, 1, false);

    }

    public void writeTo(JceOutputStream _os) {
        if (null != image) {
            _os.write(image, 0);
        }
        _os.write(popup_id, 1);

    }

    public WarmUpItem(String image, int popup_id) {
        this.image = image;
        this.popup_id = popup_id;
    }
}
