/*
 * Carries a button's title and pic strings as optional JCE tags 0 and 1.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/*
 * 直播按钮
 */
public final class StatusButton extends JceStruct {

    // 文字
    public String title = "";

    // 图标
    public String pic = "";

    public StatusButton() {
    }

    public StatusButton(String title, String pic) {
        this.title = title;
        this.pic = pic;
    }

    public void readFrom(JceInputStream _is) {
        this.title = _is.readString(0, false);
        this.pic = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Both fields default to empty strings, so a fresh button writes both tags; only a field
        // set to null is left out.
        if (this.title != null) {
            _os.write(this.title, 0);
        }
        if (this.pic != null) {
            _os.write(this.pic, 1);
        }
    }
    private static final long serialVersionUID = 0L;
}
