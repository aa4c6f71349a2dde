package com.lanvenex.video.data.jce.tvVideoComm;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The snapshot of a webview page resource. It includes the url of the page
 * entry and the version of the pages.
 */
public final class PageSnapshot extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * url of page entry.
     */
    @SerializedName("url")
    public String url = "";
    /**
     * Version of pages.
     */
    @SerializedName("version")
    public String version = "";

    @Override
    public void readFrom(JceInputStream _ois) {
        // Both fields are optional; the SerializedName names let JSON use the same keys as the
        // field names.
        this.url = _ois.readString(0, false);
        this.version = _ois.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // A null url or version is left out of the output rather than written as empty.
        if (null != this.url) {
            _oos.write(this.url, 0);
        }
        if (null != this.version) {
            _oos.write(this.version, 1);
        }
    }

    public PageSnapshot() {

    }

    public PageSnapshot(String url, String version) {
        this.url = url;
        this.version = version;
    }
}
