/*
 * Carries a QR code's type number, link and tip text, and converts it between JCE tagged binary,
 * JSON and accessor calls. Tags start at 1 in both readFrom and writeTo, and every field is
 * optional on read.
 */
package com.lanvenex.video.data.jce.liveDetails;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class QRCodeInfo extends JceStruct implements Cloneable {
    static int cache_qr_code_type;
    public String qr_code_tips;
    public int qr_code_type;
    public String qr_code_url;

    /**
     * Type defaults to 0 and both strings to empty, so a fresh instance writes all three tags.
     */
    public QRCodeInfo() {
        this.qr_code_type = 0;
        this.qr_code_url = "";
        this.qr_code_tips = "";
    }

    public QRCodeInfo(int qr_code_type, String qr_code_url, String qr_code_tips) {
        this.qr_code_type = 0;
        this.qr_code_url = "";
        this.qr_code_tips = "";
        this.qr_code_type = qr_code_type;
        this.qr_code_url = qr_code_url;
        this.qr_code_tips = qr_code_tips;
    }

    public String className() {
        return "LiveDetails.QRCodeInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.LiveDetails.QRCodeInfo";
    }

    /**
     * The instanceof check rejects null and other types before the cast. The remaining fields are
     * then compared. For example, two infos with type 1 and the same url but different tips are
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRCodeInfo)) {
            return false;
        }
        QRCodeInfo info = (QRCodeInfo) o;
        return JceUtil.equals(this.qr_code_type, info.qr_code_type) && JceUtil.equals(this.qr_code_url, info.qr_code_url)
                && JceUtil.equals(this.qr_code_tips, info.qr_code_tips);
    }

    /**
     * Reads tags 1 to 3, the same ones writeTo uses; an absent tag 1 leaves qr_code_type at its
     * current value.
     */
    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.qr_code_type = jceInputStream.read(this.qr_code_type, 1, false);
        this.qr_code_url = jceInputStream.readString(2, false);
        this.qr_code_tips = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The int type is always written, while the two strings are written only when non-null.
        jceOutputStream.write(this.qr_code_type, 1);
        String qr_code_url = this.qr_code_url;
        if (qr_code_url != null) {
            jceOutputStream.write(qr_code_url, 2);
        }
        String qr_code_tips = this.qr_code_tips;
        if (qr_code_tips != null) {
            jceOutputStream.write(qr_code_tips, 3);
        }
    }

    public String getQr_code_tips() {
        return this.qr_code_tips;
    }

    public int getQr_code_type() {
        return this.qr_code_type;
    }

    public String getQr_code_url() {
        return this.qr_code_url;
    }

    public void setQr_code_tips(String qr_code_tips) {
        this.qr_code_tips = qr_code_tips;
    }

    public void setQr_code_type(int qr_code_type) {
        this.qr_code_type = qr_code_type;
    }

    public void setQr_code_url(String qr_code_url) {
        this.qr_code_url = qr_code_url;
    }

    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    /**
     * Parses into a temporary instance and copies its three fields into this object rather than
     * replacing it.
     */
    public void readFromJsonString(String jsonStr) throws JSONException {
        QRCodeInfo info = AccountInfoJson.fromJson(jsonStr, QRCodeInfo.class);
        this.qr_code_type = info.qr_code_type;
        this.qr_code_url = info.qr_code_url;
        this.qr_code_tips = info.qr_code_tips;
    }
}
