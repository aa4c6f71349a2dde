/*
 * Holds four picture strings for a player: a cover and a loading picture, each for
 * picture-in-picture and full-screen modes. writeTo and readFrom use JCE tags 0 to 3, all
 * optional, in the order pip cover, full-screen cover, pip loading, full-screen loading.
 * writeToJsonString and readFromJsonString route the same four fields through AccountInfoJson
 * instead.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import app.json2.AccountInfoJson;

public final class PlayerInfo extends JceStruct implements Cloneable {
    public String fullScreenCoverPic = "";
    public String fullScreenLoadingPic = "";
    public String pipCoverPic = "";
    public String pipLoadingPic = "";

    public PlayerInfo() {
    }

    public String getFullScreenCoverPic() {
        return this.fullScreenCoverPic;
    }

    public String getFullScreenLoadingPic() {
        return this.fullScreenLoadingPic;
    }

    public String getPipCoverPic() {
        return this.pipCoverPic;
    }

    public String getPipLoadingPic() {
        return this.pipLoadingPic;
    }

    public void setFullScreenCoverPic(String fullScreenCoverPic) {
        this.fullScreenCoverPic = fullScreenCoverPic;
    }

    public void setFullScreenLoadingPic(String fullScreenLoadingPic) {
        this.fullScreenLoadingPic = fullScreenLoadingPic;
    }

    public void setPipCoverPic(String pipCoverPic) {
        this.pipCoverPic = pipCoverPic;
    }

    public void setPipLoadingPic(String pipLoadingPic) {
        this.pipLoadingPic = pipLoadingPic;
    }

    /**
     * Parameter order follows the tag order, not the order of the field declarations. Swapping the
     * two cover or the two loading arguments still compiles, since all four are strings.
     */
    public PlayerInfo(String pipCoverPic, String fullScreenCoverPic, String pipLoadingPic, String fullScreenLoadingPic) {
        this.pipCoverPic = pipCoverPic;
        this.fullScreenCoverPic = fullScreenCoverPic;
        this.pipLoadingPic = pipLoadingPic;
        this.fullScreenLoadingPic = fullScreenLoadingPic;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PlayerInfo playerInfo = (PlayerInfo) obj;
        if (!JceUtil.equals(this.pipCoverPic, playerInfo.pipCoverPic) || !JceUtil.equals(this.fullScreenCoverPic, playerInfo.fullScreenCoverPic) || !JceUtil.equals(this.pipLoadingPic, playerInfo.pipLoadingPic) || !JceUtil.equals(this.fullScreenLoadingPic, playerInfo.fullScreenLoadingPic)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Always returns 0 after printing a stack trace, so every instance hashes alike.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null field is skipped, so the reader sees that tag as absent.
        String pipCoverPic = this.pipCoverPic;
        if (pipCoverPic != null) {
            jceOutputStream.write(pipCoverPic, 0);
        }
        String fullScreenCoverPic = this.fullScreenCoverPic;
        if (fullScreenCoverPic != null) {
            jceOutputStream.write(fullScreenCoverPic, 1);
        }
        String pipLoadingPic = this.pipLoadingPic;
        if (pipLoadingPic != null) {
            jceOutputStream.write(pipLoadingPic, 2);
        }
        String fullScreenLoadingPic = this.fullScreenLoadingPic;
        if (fullScreenLoadingPic != null) {
            jceOutputStream.write(fullScreenLoadingPic, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // All four tags are optional, so an empty struct still decodes. An absent tag replaces the
        // field with the reader's value for a missing string.
        this.pipCoverPic = jceInputStream.readString(0, false);
        this.fullScreenCoverPic = jceInputStream.readString(1, false);
        this.pipLoadingPic = jceInputStream.readString(2, false);
        this.fullScreenLoadingPic = jceInputStream.readString(3, false);
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        // Parses into a temporary instance and then copies its four fields, so this object keeps
        // its identity for callers holding a reference. A JSONException thrown by fromJson leaves
        // the fields untouched, because copying starts only after it returns.
        PlayerInfo playerInfo = AccountInfoJson.fromJson(json, PlayerInfo.class);
        this.pipCoverPic = playerInfo.pipCoverPic;
        this.fullScreenCoverPic = playerInfo.fullScreenCoverPic;
        this.pipLoadingPic = playerInfo.pipLoadingPic;
        this.fullScreenLoadingPic = playerInfo.fullScreenLoadingPic;
    }

    public String className() {
        return "TvVideoSuper.PlayerInfo";
    }

    /**
     * Returns a dotted package-qualified name, longer than the short one from className.
     */
    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.PlayerInfo";
    }
}
