/*
 * Pairs a left-side picture with a title and converts the pair to and from Jce tags 0 and 1 or
 * JSON via AccountInfoJson. Both tags are optional in each direction, so either field can be null
 * and a round trip through writeTo and readFrom still decodes.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class TitleWithLocalPicViewInfo extends JceStruct implements Cloneable {
    /**
     * Default to empty strings rather than null, so a fresh instance writes both tags.
     */
    public String leftPic = "";
    public String title = "";

    public String className() {
        return "TvVideoComm.TitleWithLocalPicViewInfo";
    }

    public String fullClassName() {
        return "TitleWithLocalPicViewInfo";
    }

    public TitleWithLocalPicViewInfo() {
    }

    public TitleWithLocalPicViewInfo(String leftPic, String title) {
        this.leftPic = leftPic;
        this.title = title;
    }

    public String getLeftPic() {
        return this.leftPic;
    }

    public void setLeftPic(String leftPic) {
        this.leftPic = leftPic;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TitleWithLocalPicViewInfo titleWithLocalPicViewInfo = (TitleWithLocalPicViewInfo) obj;
        // Null gives false; otherwise both strings are compared with JceUtil.equals, leftPic
        // first.
        return JceUtil.equals(this.leftPic, titleWithLocalPicViewInfo.leftPic) && JceUtil.equals(this.title, titleWithLocalPicViewInfo.title);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null leftPic omits tag 0 entirely; for example leftPic null and title set writes only
        // tag 1.
        String leftPic = this.leftPic;
        if (leftPic != null) {
            jceOutputStream.write(leftPic, 0);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Both reads are optional, so input with neither tag still decodes.
        this.leftPic = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Copies both parsed fields onto this instance, so callers holding a reference see the new
        // values.
        TitleWithLocalPicViewInfo titleWithLocalPicViewInfo = AccountInfoJson.fromJson(json, TitleWithLocalPicViewInfo.class);
        this.leftPic = titleWithLocalPicViewInfo.leftPic;
        this.title = titleWithLocalPicViewInfo.title;
    }
}
