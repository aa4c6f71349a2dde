/*
 * JCE struct holding four string identifiers and a long alltime, plus a list of ClarityMap
 * entries, at tags 0 to 5. Null strings and a null list are left out by writeTo. readFrom decodes
 * the list using the static cache_vecclarity as a type template, which the static initializer
 * fills with one empty ClarityMap when the class loads.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ClarityData extends JceStruct
{
    public String cid = "";
    public String lid = "";
    public String pid = "";
    public String vid = "";
    public long alltime = 0;
    /**
     * Defaults to null rather than an empty list, so a default instance writes no tag 5.
     */
    public ArrayList<ClarityMap> vecclarity = null;

    public ClarityData() {
        this.cid = "";
        this.lid = "";
        this.pid = "";
        this.vid = "";
        this.alltime = 0;
        this.vecclarity = null;
    }

    public ClarityData(String cid1, String lid1, String pid1, String vid1, long alltime1, ArrayList<ClarityMap> vecclarity1) {
        this.cid = "";
        this.lid = "";
        this.pid = "";
        this.vid = "";
        this.alltime = 0;
        this.vecclarity = null;
        this.cid = cid1;
        this.lid = lid1;
        this.pid = pid1;
        this.vid = vid1;
        this.alltime = alltime1;
        this.vecclarity = vecclarity1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.cid) {
            stream.write(this.cid, 0);
        }
        if (null != this.lid) {
            stream.write(this.lid, 1);
        }
        if (null != this.pid) {
            stream.write(this.pid, 2);
        }
        if (null != this.vid) {
            stream.write(this.vid, 3);
        }
        stream.write(this.alltime, 4);
        if (null != this.vecclarity) {
            stream.write(this.vecclarity, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.cid = stream.readString(0, false);
        this.lid = stream.readString(1, false);
        this.pid = stream.readString(2, false);
        this.vid = stream.readString(3, false);
        this.alltime = stream.read(this.alltime, 4, false);
        // The JCE reader takes a sample list whose element shows what type to decode; the cached
        // list supplies it, and the result is cast back to ArrayList.
        this.vecclarity = (ArrayList)stream.read(cache_vecclarity, 5, false);
    }

    /**
     * Shared by every instance and used only as the decode template for tag 5; it holds a single
     * empty ClarityMap.
     */
    static ArrayList<ClarityMap> cache_vecclarity = new ArrayList();
    static {
        ClarityMap cacheItem = new ClarityMap();
        cache_vecclarity.add(cacheItem);
    }
}
