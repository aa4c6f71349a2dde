/*
 * Data for a cover-player card: its type, extra string pairs, position, text and background
 * holder, and detail info.
 */
package model;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;

import java.util.Map;

public class CoverPlayerCard {
    public String cardType = "";
    public Map<String, String> extras = null;
    public int position;
    public CardExtraData textHolder;
    public CoverPlayerCardDetailInfo detailInfo;
}
