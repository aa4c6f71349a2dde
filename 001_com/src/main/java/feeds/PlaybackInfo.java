/*
 * Read-only view of a playback card: its video, its item lists and count, its pay state, titles,
 * report id, page type and action URL.
 */
package feeds;

import androidx.core.util.Pair;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.ArrayList;

public interface PlaybackInfo {
    boolean isPaid();

    Video getVideo();

    ArrayList<ItemInfo> getItemList();

    ArrayList<ItemInfo> getSecondaryItems();

    ItemInfo getFirstItem();

    int getPageType2();

    String getReportId();

    ArrayList<ItemInfo> getItems();

    int getCount();

    String getActionUrl();

    /**
     * 获取主标
     */
    String getTitle();

    /**
     * 获取副标
     */
    String getSubTitle();

    /**
     * Returns a pair of CharSequence title values.
     */
    Pair<CharSequence, CharSequence> getTitlePair();
}
