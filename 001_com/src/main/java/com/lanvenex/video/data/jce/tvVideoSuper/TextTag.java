/*
 * Holds a text button's picture url, size, main and sub texts, and picture shape. These are
 * encoded as tags 0 to 5 in field order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 文字型按钮
 */
public final class TextTag extends JceStruct {
    private static final long serialVersionUID = 0;
    public String picUrl = "";
    public int height = 0;
    public int width = 0;
    public String mainText = "";
    public String subText = "";

    /**
     * 图片的形状的特殊处理:0-默认的形状,1-圆形图片
     */
    public int picShapeType = 0;

    public TextTag() {

    }

    /**
     * Height comes before width here, matching tags 1 and 2.
     */
    public TextTag(final String picUrl, final int height, final int width, final String mainText, final String subText, final int picShapeType) {
        this.picUrl = picUrl;
        this.height = height;
        this.width = width;
        this.mainText = mainText;
        this.subText = subText;
        this.picShapeType = picShapeType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Strings are written only when non-null, while the three ints are always written.
        if (null != picUrl) {
            _os.write(picUrl, 0);
        }
        _os.write(height, 1);
        _os.write(width, 2);
        if (null != mainText) {
            _os.write(mainText, 3);
        }
        if (null != subText) {
            _os.write(subText, 4);
        }
        _os.write(picShapeType, 5);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is optional and each int falls back to its current value. For example, a fresh
        // instance whose input lacks tag 5 keeps picShapeType at 0, the default shape.
        this.picUrl = _is.readString(0, false);
        this.height = _is.read(height, 1, false);
        this.width = _is.read(width, 2, false);
        this.mainText = _is.readString(3, false);
        this.subText = _is.readString(4, false);
        this.picShapeType = _is.read(picShapeType, 5, false);
    }
}
