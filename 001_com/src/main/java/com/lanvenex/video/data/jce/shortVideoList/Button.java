/*
 * Encodes a button as a required int flag at tag 0 and an optional ItemInfo at tag 1, reading and
 * writing the two tags in the same ascending order. cache_button_info is a static template that
 * readFrom hands to the stream to build the ItemInfo.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/*
 * 按钮控件
 * */
public final class Button extends JceStruct implements Cloneable {

    static ItemInfo cache_button_info = new ItemInfo();
    public int valid = 0;

    public ItemInfo button_info = null;

    public Button() {
    }

    public boolean equals(Object o) {
        if (null == o) return false;
        Button t = (Button) o;
        return com.qq.taf.jce.JceUtil.equals(this.valid, t.valid)
                && com.qq.taf.jce.JceUtil.equals(this.button_info, t.button_info);
    }

    public ItemInfo getButton_info() {
        return button_info;
    }

    public int getValid() {
        return valid;
    }

    public void readFrom(JceInputStream _os) {
        // Tag 0 is required, so decoding fails when valid is missing; an absent tag 1 leaves
        // button_info null.
        this.valid = _os.read(this.valid, 0, true);
        this.button_info = (ItemInfo) _os.read(cache_button_info, 1, false);
    }

    public void setButton_info(ItemInfo button_info) {
        this.button_info = button_info;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.valid, 0);
        // Skipping a null button_info keeps tag 1 out of the output, which matches the optional
        // read.
        if (null != this.button_info) {
            _os.write(this.button_info, 1);
        }
    }

    public Button(int valid, ItemInfo button_info) {
        this.valid = valid;
        this.button_info = button_info;
    }

    public String className() {
        return "ShortVideoList.Button";
    }

    public String fullClassName() {
        return "ShortVideoList.Button";
    }


}
