/*
 * Bundles one card item's item info, source key, short-video detail and player card grid in public
 * final fields. The constructor stores key as sourceKey and serialListInfo as gridInfo.
 */
package app.pagedata;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.tencent.qqlivetv.shortvideo.ShortVideoDetailInfo;

public class CardItemHolder {
    public final ItemInfo itemInfo;
    public final String sourceKey;
    public final ShortVideoDetailInfo shortVideoCard;
    public final PlayerCardGrid gridInfo;

    public CardItemHolder(ItemInfo itemInfo, String key, ShortVideoDetailInfo shortVideoCardInfo, PlayerCardGrid serialListInfo) {
        this.itemInfo = itemInfo;
        this.sourceKey = key;
        this.shortVideoCard = shortVideoCardInfo;
        this.gridInfo = serialListInfo;
    }
}
