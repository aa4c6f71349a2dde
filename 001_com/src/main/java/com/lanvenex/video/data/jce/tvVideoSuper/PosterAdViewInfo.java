/*
 * Describes an ad shown as a poster: an ad data string, two indices, an ad position, extra string
 * parameters, a view type, the poster item and a poster position, in JCE tags 0 to 7 in that
 * order. Every tag is optional on read. On write, the int fields always go out, while adInfo,
 * extend_params and posterInfo are dropped when null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class PosterAdViewInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    static Map<String, String> cache_extend_params;
    static int cache_posterAdViewType;
    static ItemInfo cache_posterInfo;
    public String adInfo = "";
    public int ad_pos = 0;
    public int absoluteIndex = 0;
    public Map<String, String> extend_params = null;
    public ItemInfo posterInfo = null;
    public int posterAdViewType = 0;
    public int poster_pos = 0;
    public int relativeIndex = 0;

    static {
        // The one empty-string pair shows the decoder that tag 4 maps strings to strings;
        // cache_posterInfo likewise sets the struct type for tag 6.
        cache_extend_params = new HashMap<>();
        cache_extend_params.put("", "");
        cache_posterAdViewType = 0;
        cache_posterInfo = new ItemInfo();
    }

    public PosterAdViewInfo() {
    }

    /**
     * Takes arguments in tag order, which differs from the field declaration order.
     */
    public PosterAdViewInfo(String adInfo, int relativeIndex, int absoluteIndex, int ad_pos, Map<String, String> extend_params, int posterAdViewType, ItemInfo posterInfo, int poster_pos) {
        this.adInfo = adInfo;
        this.relativeIndex = relativeIndex;
        this.absoluteIndex = absoluteIndex;
        this.ad_pos = ad_pos;
        this.extend_params = extend_params;
        this.posterAdViewType = posterAdViewType;
        this.posterInfo = posterInfo;
        this.poster_pos = poster_pos;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String adInfo = this.adInfo;
        if (adInfo != null) {
            jceOutputStream.write(adInfo, 0);
        }
        // Ints have no null state, so tags 1, 2, 3, 5 and 7 appear in every encoded message.
        jceOutputStream.write(this.relativeIndex, 1);
        jceOutputStream.write(this.absoluteIndex, 2);
        jceOutputStream.write(this.ad_pos, 3);
        Map<String, String> map = this.extend_params;
        if (map != null) {
            jceOutputStream.write(map, 4);
        }
        jceOutputStream.write(this.posterAdViewType, 5);
        ItemInfo itemInfo = this.posterInfo;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 6);
        }
        jceOutputStream.write(this.poster_pos, 7);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.adInfo = jceInputStream.readString(0, false);
        // Each int read passes the current value as its fallback, so an absent tag keeps that
        // value; on a new object it is 0.
        this.relativeIndex = jceInputStream.read(this.relativeIndex, 1, false);
        this.absoluteIndex = jceInputStream.read(this.absoluteIndex, 2, false);
        this.ad_pos = jceInputStream.read(this.ad_pos, 3, false);
        this.extend_params = (Map) jceInputStream.read(cache_extend_params, 4, false);
        this.posterAdViewType = jceInputStream.read(this.posterAdViewType, 5, false);
        this.posterInfo = (ItemInfo) jceInputStream.read(cache_posterInfo, 6, false);
        this.poster_pos = jceInputStream.read(this.poster_pos, 7, false);
    }
}
