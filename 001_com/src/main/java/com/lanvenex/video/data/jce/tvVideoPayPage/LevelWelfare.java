/*
 * Holds a title, a picture string, and a tag's text with begin and end colours, encoded on JCE
 * tags 0 to 4. No tag is required, so a message with any subset of them decodes. Tag order follows
 * the constructor (title, pic, tagText, tagBeginColor, tagEndColor), not the order of the field
 * declarations.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LevelWelfare extends JceStruct {
    private static final long serialVersionUID = 0;
    public String pic = "";
    public String tagBeginColor = "";
    public String tagEndColor = "";
    public String tagText = "";
    public String title = "";

    public LevelWelfare(String title, String pic, String tagText, String tagBeginColor, String tagEndColor) {
        this.title = title;
        this.pic = pic;
        this.tagText = tagText;
        this.tagBeginColor = tagBeginColor;
        this.tagEndColor = tagEndColor;
    }

    public LevelWelfare() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // Every read passes false, so an empty stream still decodes without error.
        this.title = _is.readString(0, false);
        this.pic = _is.readString(1, false);
        this.tagText = _is.readString(2, false);
        this.tagBeginColor = _is.readString(3, false);
        this.tagEndColor = _is.readString(4, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        // Each field is guarded separately. An object with every field null writes no tags at all
        // for this struct.
        if (this.title != null) {
            _os.write(this.title, 0);
        }
        if (this.pic != null) {
            _os.write(this.pic, 1);
        }
        if (this.tagText != null) {
            _os.write(this.tagText, 2);
        }
        if (this.tagBeginColor != null) {
            _os.write(this.tagBeginColor, 3);
        }
        if (this.tagEndColor != null) {
            _os.write(this.tagEndColor, 4);
        }
    }
}
