/*
 * Describes a tag with a position number, URL, text and CSS id, encoded as a Jce struct whose
 * readFrom and writeTo share tags 1 to 4. The position is held as a plain int.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagInfo extends JceStruct {
    static int cache_stTagPosition;
    private static final long serialVersionUID = 0L;
    public String strCssId = "";
    public String strTagText = "";
    public String strTagUrl = "";
    public int stTagPosition = 0;

    public TagInfo() {
    }

    /**
     * Arguments come in the order position, URL, text, CSS id, which differs from the field
     * declaration order, and are stored as given.
     */
    public TagInfo(int stTagPosition, String strTagUrl, String strTagText, String strCssId) {
        this.stTagPosition = stTagPosition;
        this.strTagUrl = strTagUrl;
        this.strTagText = strTagText;
        this.strCssId = strCssId;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.stTagPosition = jceInputStream.read(this.stTagPosition, 1, false);
        this.strTagUrl = jceInputStream.readString(2, false);
        this.strTagText = jceInputStream.readString(3, false);
        this.strCssId = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The position int is always written at tag 1, while each string is written only when it
        // is non-null.
        jceOutputStream.write(this.stTagPosition, 1);
        String tagUrl = this.strTagUrl;
        if (tagUrl != null) {
            jceOutputStream.write(tagUrl, 2);
        }
        String tagText = this.strTagText;
        if (tagText != null) {
            jceOutputStream.write(tagText, 3);
        }
        String cssId = this.strCssId;
        if (cssId != null) {
            jceOutputStream.write(cssId, 4);
        }
    }
}
