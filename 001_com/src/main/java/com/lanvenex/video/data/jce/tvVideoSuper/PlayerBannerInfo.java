/*
 * Holds a player banner, made of an optional ItemInfo and an integer countDown, and reads and
 * writes them as Jce tags 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 播放器 Banner 信息
 */
public final class PlayerBannerInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Prototype passed to the stream so that it knows which struct type to decode for tag 0.
     */
    static ItemInfo cache_bannerItem = new ItemInfo();

    /**
     * banner 素材信息
     */
    public ItemInfo bannerItem = null;

    public int countDown = 0;

    public PlayerBannerInfo() {
    }

    public PlayerBannerInfo(ItemInfo bannerItem, int countDown) {
        this.bannerItem = bannerItem;
        this.countDown = countDown;
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Both tags are optional, so an empty stream still decodes.
        this.bannerItem = (ItemInfo) jceinputstream.read(cache_bannerItem, 0, false);
        this.countDown = jceinputstream.read(this.countDown, 1, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null banner is omitted, while countDown is always written.
        if (this.bannerItem != null) {
            jceoutputstream.write(this.bannerItem, 0);
        }
        jceoutputstream.write(this.countDown, 1);
    }
}
