/*
 * Carries a live card's view data and encodes it with JCE tags 0 to 4: live info, title, subtitle,
 * poster URL and function buttons. Only liveInfo is optional; the other four tags are required
 * when decoding.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class CPLiveCardViewInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * Decoding template that tells read to build a CPLiveInfo for tag 0.
     */
    static CPLiveInfo cache_liveInfo = new CPLiveInfo();
    /**
     * One-element template, filled in the static block, that names ItemInfo as the element type
     * for the list at tag 4.
     */
    static ArrayList<ItemInfo> cache_functionButtons = new ArrayList<>();
    public ArrayList<ItemInfo> functionButtons = null;
    public CPLiveInfo liveInfo = null;
    public String posterUrl = "";
    public String subtitle = "";
    public String title = "";

    static {
        ItemInfo itemInfo = new ItemInfo();
        cache_functionButtons.add(itemInfo);
    }

    /**
     * Tags 1 to 4 are read with required=true, so a stream missing any of them makes decoding
     * fail. An absent liveInfo tag is allowed.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.liveInfo = (CPLiveInfo) jceInputStream.read(cache_liveInfo, 0, false);
        this.title = jceInputStream.readString(1, true);
        this.subtitle = jceInputStream.readString(2, true);
        this.posterUrl = jceInputStream.readString(3, true);
        this.functionButtons = (ArrayList) jceInputStream.read(cache_functionButtons, 4, true);
    }

    /**
     * Only liveInfo is null-checked. title, subtitle, posterUrl and functionButtons are written
     * unconditionally to match their required tags, so they should be set before this is called.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        CPLiveInfo liveInfo = this.liveInfo;
        if (liveInfo != null) {
            jceOutputStream.write(liveInfo, 0);
        }
        jceOutputStream.write(this.title, 1);
        jceOutputStream.write(this.subtitle, 2);
        jceOutputStream.write(this.posterUrl, 3);
        jceOutputStream.write(this.functionButtons, 4);
    }

    public CPLiveCardViewInfo() {
    }

    public CPLiveCardViewInfo(CPLiveInfo liveInfo, String title, String subtitle, String posterUrl, ArrayList<ItemInfo> functionButtons) {
        this.liveInfo = liveInfo;
        this.title = title;
        this.subtitle = subtitle;
        this.posterUrl = posterUrl;
        this.functionButtons = functionButtons;
    }
}
