/*
 * Holds a corner label's text and its background style number, encoded as JCE tags 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 文本标签
 */
public final class CornerText extends JceStruct {
    private static final long serialVersionUID = 0L;

    public CornerText() {
    }

    public CornerText(String text, int textBgType) {
        this.text = text;
        this.textBgType = textBgType;
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Both tags are read as required, unlike the optional reads in the other structs here.
        // Input lacking either tag therefore fails to decode instead of keeping the defaults.
        text = jceinputstream.readString(0, true);
        textBgType = jceinputstream.read(textBgType, 1, true);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(text, 0);
        jceoutputstream.write(textBgType, 1);
    }

    //标签内容
    public String text = "";

    //标签背景样式,参考枚举类CornerTextBgType
    public int textBgType = 0;

    static int cacheTextBgType;

    static
    {
        cacheTextBgType = 0;
    }
}
