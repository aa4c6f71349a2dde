/*
 * Carries a list of id type strings and a history count as a JCE struct; both tags are optional on
 * read, and only the list is skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ClientDataHistoryArgs extends JceStruct {
    private static final long serialVersionUID = 0L;
    static ArrayList<String> cache_idTypes;
    public ArrayList<String> idTypes = null;
    public int maxHistoryNum = 0;

    public void readFrom(JceInputStream jceInputStream) {
        // cache_idTypes holds one String element so the stream can take the list's element type
        // from it; maxHistoryNum passes its current value as fallback.
        this.idTypes = (ArrayList) jceInputStream.read(cache_idTypes, 0, false);
        this.maxHistoryNum = jceInputStream.read(this.maxHistoryNum, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<String> idTypes = this.idTypes;
        if (idTypes != null) {
            jceOutputStream.write(idTypes, 0);
        }
        // Written even when 0, so the stream always carries tag 1.
        jceOutputStream.write(this.maxHistoryNum, 1);
    }

    public ClientDataHistoryArgs() {
    }

    public ClientDataHistoryArgs(ArrayList<String> idTypes, int maxHistoryNum) {
        this.idTypes = idTypes;
        this.maxHistoryNum = maxHistoryNum;
    }

    static {
        // Runs once at class load to give the template list its single sample element.
        ArrayList<String> idTypes = new ArrayList<String>();
        cache_idTypes = idTypes;
        idTypes.add("");
    }
}
