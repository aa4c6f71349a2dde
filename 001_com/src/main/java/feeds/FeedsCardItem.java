/*
 * Adapts a FeedsCardViewInfo record to the playback accessors of FeedsCardItemBase, with each
 * getter reading one field of the record. Every getter tolerates a null record. Objects and lists
 * then come back as null, ints as 0, and the action URL as an empty string.
 */
package feeds;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;

import java.util.ArrayList;

public class FeedsCardItem extends FeedsCardItemBase<FeedsCardViewInfo> {

    public FeedsCardItem(FeedsCardViewInfo data) {
        super(data);
    }

    @Override
    public ArrayList<ItemInfo> getItemList() {
        return data != null ? data.smallButtons : null;
    }

    @Override
    public String getActionUrl() {
        // Returns an empty string rather than null when the record or its video is missing;
        // otherwise the action URL is the video's vid.
        return (data == null || data.video == null) ? "" : data.video.vid;
    }

    @Override
    public ArrayList<ItemInfo> getSecondaryItems() {
        return data != null ? data.functionButtons : null;
    }

    @Override
    public Video getVideo() {
        return data == null ? null : data.video;
    }

    @Override
    public int getPageType2() {
        // The page type is the record's type field, and 0 when there is no data.
        return data == null ? 0 : data.type;
    }

    @Override
    public String getReportId() {
        // The report ID is taken from the record's posterUrl field.
        return data != null ? data.posterUrl : null;
    }

    @Override
    public PlayerButton getPgcButton() {
        return data != null ? data.pgcButton : null;
    }

    @Override
    public PlayerButton getPositiveButton() {
        return data != null ? data.positiveBUtton : null;
    }

    @Override
    public PlayerButton getShareButton() {
        return data != null ? data.shareButton : null;
    }

    @Override
    public String getSubTitle() {
        return data != null ? data.subtitle : null;
    }

    @Override
    public String getTitle() {
        return data != null ? data.title : null;
    }

    @Override
    public int getCount() {
        // Returns the default focus button index, so 0 here can mean either that there is no data
        // or that the index is 0.
        return data == null ? 0 : data.defaultFocusButtonIdx;
    }

    @Override
    public ArrayList<ItemInfo> getItems() {
        // Returns hiddenButtons, as distinct from smallButtons in getItemList and functionButtons
        // in getSecondaryItems.
        return data != null ? data.hiddenButtons : null;
    }


}
