/*
 * Carries the data for a poster with several pictures (a main text, a secondary text, a list of
 * picture URLs and a view type) in the JCE tagged binary format. readFrom and writeTo use the same
 * tags: 0 for mainText, 1 for secondaryText, 2 for picUrls and 3 for type. On write, picUrls is
 * left out when it is null. On read, the static cache_picUrls list tells the stream that tag 2
 * holds a list of strings. The type field doubles as the LocalViewTypeProvider result.
 */
package com.tencent.qqlivetv.arch.asyncmodel.model;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

final public class MultiPicPosterViewInfo extends JceStruct implements LocalViewTypeProvider {

    private static final long serialVersionUID = 0L;

    /**
     * Template value passed to the JCE reader so it knows tag 2 holds a list of strings; the
     * single empty entry only fixes the element type.
     */
    static ArrayList<String> cache_picUrls;

    static {
        cache_picUrls = new ArrayList<>();
        cache_picUrls.add("");
    }

    public String mainText = "";

    public String secondaryText = "";

    public ArrayList<String> picUrls = null;

    /**
     * Stays 0 when tag 3 is absent, because readFrom passes the current value as the default.
     */
    public int type = 0;

    @Override
    public int getLocalViewType() {
        return type;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        mainText = jceInputStream.readString(0, false);
        secondaryText = jceInputStream.readString(1, false);
        // Field 2 is optional, so picUrls can be left null when the stream has no tag 2.
        picUrls = (ArrayList) jceInputStream.read(cache_picUrls, 2, false);
        type = jceInputStream.read(type, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(mainText, 0);
        jceOutputStream.write(secondaryText, 1);
        // Tag 2 is written only when the list exists, which matches the optional read in readFrom.
        if (picUrls != null) {
            jceOutputStream.write(picUrls, 2);
        }
        jceOutputStream.write(type, 3);
    }

    @Override
    public String toString() {
        return "MultiPicPosterViewInfo{" +
                "mainText='" + mainText + '\'' +
                ", secondaryText='" + secondaryText + '\'' +
                ", picUrls=" + picUrls +
                ", type=" + type +
                '}';
    }
}
