/*
 * Holds one detail record of a player card and converts it to and from the JCE tagged binary
 * format. writeTo and readFrom must agree on the tags. detailType is tag 0 and info is tag 1; both
 * are always written and are read as required. updateURI, updateURIArgs and version use tags 3, 4
 * and 5 and are skipped on write when null. The static cache fields are never written; they are
 * prototypes that tell the decoder which types to build. equals, display and displaySimple walk
 * the same five fields in the same order.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class PlayerCardDetailInfo extends JceStruct implements Cloneable {
    static int cache_detailType = 0;
    static byte[] cache_info;
    static Map<String, String> cache_updateURIArgs;
    public int detailType = 0;
    public byte[] info = null;
    public String updateURI = "";
    public Map<String, String> updateURIArgs = null;
    public String version = "";

    static {
        cache_info = new byte[1];
        cache_info[0] = 0;
        // The single empty-string pair lets the decoder see that tag 4 maps strings to strings,
        // which an empty map could not show; the one-byte array above marks tag 1 as a byte array
        // in the same way.
        cache_updateURIArgs = new HashMap<>();
        cache_updateURIArgs.put("", "");
    }

    public PlayerCardDetailInfo() {
    }

    public int getDetailType() {
        return this.detailType;
    }

    public byte[] getInfo() {
        return this.info;
    }

    public String getUpdateURI() {
        return this.updateURI;
    }

    public Map<String, String> getUpdateURIArgs() {
        return this.updateURIArgs;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setInfo(byte[] info) {
        this.info = info;
    }

    public void setUpdateURI(String updateURI) {
        this.updateURI = updateURI;
    }

    public void setUpdateURIArgs(Map<String, String> updateURIArgs) {
        this.updateURIArgs = updateURIArgs;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stores the arguments as given, including null. writeTo later leaves out a null updateURI,
     * updateURIArgs or version, but passes a null info straight to the stream.
     */
    public PlayerCardDetailInfo(int detailType, byte[] info, String updateURI, Map<String, String> updateURIArgs, String version) {
        this.detailType = detailType;
        this.info = info;
        this.updateURI = updateURI;
        this.updateURIArgs = updateURIArgs;
        this.version = version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PlayerCardDetailInfo playerCardDetailInfo = (PlayerCardDetailInfo) obj;
        if (!JceUtil.equals(this.detailType, playerCardDetailInfo.detailType) || !JceUtil.equals(this.info, playerCardDetailInfo.info) || !JceUtil.equals(this.updateURI, playerCardDetailInfo.updateURI) || !JceUtil.equals(this.updateURIArgs, playerCardDetailInfo.updateURIArgs) || !JceUtil.equals(this.version, playerCardDetailInfo.version)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Always creates and catches an exception, prints its stack trace and returns 0. Every
        // instance therefore hashes to 0 and each call writes a trace, though equal objects still
        // get equal hashes.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.detailType, 0);
        jceOutputStream.write(this.info, 1);
        String updateURI = this.updateURI;
        if (updateURI != null) {
            jceOutputStream.write(updateURI, 3);
        }
        Map<String, String> updateURIArgs = this.updateURIArgs;
        if (updateURIArgs != null) {
            jceOutputStream.write(updateURIArgs, 4);
        }
        String version = this.version;
        if (version != null) {
            jceOutputStream.write(version, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Passing the current value gives the reader the field's type and fallback; true marks the
        // tag as required.
        this.detailType = jceInputStream.read(this.detailType, 0, true);
        this.info = jceInputStream.read(cache_info, 1, true);
        // Tags 3 to 5 are optional. When one is absent, the field takes whatever the reader
        // returns for a missing tag instead of keeping its initial value.
        this.updateURI = jceInputStream.readString(3, false);
        this.updateURIArgs = (Map) jceInputStream.read(cache_updateURIArgs, 4, false);
        this.version = jceInputStream.readString(5, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.detailType, "detailType");
        jceDisplayer.display(this.info, "info");
        jceDisplayer.display(this.updateURI, "updateURI");
        jceDisplayer.display(this.updateURIArgs, "updateURIArgs");
        jceDisplayer.display(this.version, "version");
    }

    @Override
    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // The flag is true for every field but version, so the compact output puts a separator
        // between values and none after the last.
        jceDisplayer.displaySimple(this.detailType, true);
        jceDisplayer.displaySimple(this.info, true);
        jceDisplayer.displaySimple(this.updateURI, true);
        jceDisplayer.displaySimple(this.updateURIArgs, true);
        jceDisplayer.displaySimple(this.version, false);
    }

    @Override
    public Object clone() {
        try {
            // Delegates to the superclass clone. The class implements Cloneable, so the null
            // branch is reached only if that call still throws.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String className() {
        return "TvVideoSuper.PlayerCardDetailInfo";
    }

    public String fullClassName() {
        return "TvVideoSuper.PlayerCardDetailInfo";
    }
}
