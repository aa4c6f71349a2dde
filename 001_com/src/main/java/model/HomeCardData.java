/*
 * Same shape as CoverPlayerCard, but its detail info is a short-video player card's.
 */
package model;

import com.lanvenex.video.data.jce.tvVideoSuper.ShortVideoPlayerCardDetailInfo;

import java.util.Map;

public class HomeCardData {
    public String cardType = "";
    public Map<String, String> extras = null;
    public int position;
    public CardExtraData textHolder;
    public ShortVideoPlayerCardDetailInfo detailInfo;
}
