/*
 * Wraps a list of string IDs with an int version for Jce encoding, writing the list under tag 1
 * only when it is non-null and the version under tag 2 always.
 */
package com.tencent.qqlivetv.model.jce.DatabaseMitgration;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class IDList extends JceStruct {
    /**
     * Decoding template for tag 1; its single empty string tells the reader what element type to
     * build.
     */
    static ArrayList<String> cache_vecIds;
    public ArrayList<String> vecIds = null;
    public int dwVersion = 0;

    static {
        cache_vecIds = new ArrayList();
        cache_vecIds.add("");
    }

    public IDList(ArrayList<String> vecIds, int dwVersion) {
        this.vecIds = vecIds;
        this.dwVersion = dwVersion;
    }

    public IDList() {
    }

    public void writeTo(JceOutputStream _os) {
        if (this.vecIds != null) {
            _os.write(this.vecIds, 1);
        }
        _os.write(this.dwVersion, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.vecIds = (ArrayList) _is.read(cache_vecIds, 1, false);
        this.dwVersion = _is.read(this.dwVersion, 2, false);
    }
}
