/*
 * Supplies the reservation card: the user's reserved follow records, filtered by the card's id
 * types, ordered by publish time and capped at five, each built as a poster item. These are
 * followed by one "more" tile that opens the chase tab's `reserve_all` sub tab. The action text
 * switches on login state. The type id and the supported event classes identify the card to
 * `RecordListProvider`.
 */
package app.datasource;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.follow.event.FlagText;
import app.follow.event.PassThroughTwentySeven;

public class ReserveCardSource extends RecordListProvider {

    public ReserveCardSource(String normalImage, String focusImage) {
        super(normalImage, focusImage);
    }

    /**
     * Reads the login state each time it is called, so the text follows account changes.
     */
    @Override
    public CharSequence getActionText() {
        UserAccountInfoServer userAccountInfoServer = UserAccountInfoServer.getInstance();
        boolean loggedIn = userAccountInfoServer.getUserInfo().isLogin();
        return ApplicationConfig.getAppContext().getString(loggedIn ? R.string.reserveTextLoggedIn : R.string.reserveTextLoggedOut);
    }

    @Override
    public List<ItemInfo> buildItems(String idTypes, DTReportInfo dtReportInfo) {
        // All reservations are fetched (limit `Integer.MAX_VALUE`), then filtered and sorted by
        // publish time before being cut to five.
        List<VideoInfo> videoInfos = LocalDataSourceUtils.getLimitedVideos(FollowManager.getVideoFollowsLimited(FollowManager.FollowType.RESERVE, Integer.MAX_VALUE), 5,
                idTypes, true);
        // With no reservations, the card gets null instead of a list holding only the "more" tile.
        if (videoInfos == null || videoInfos.isEmpty()) {
            return null;
        }
        List<ItemInfo> items = new ArrayList<>();
        for (int i = 0; i < videoInfos.size(); i++) {
            items.add(LocalDataSourceUtils.createItemInfo(i, videoInfos.get(i), dtReportInfo));
        }
        // The "more" tile takes the next index, for example 5 after five posters, and uses logo
        // sub view type 158.
        items.add(LocalDataSourceUtils.createLogoTextItem(items.size(), getNormalImageUrl(), getFocusedImageUrl(), "chase",
                "reserve_all", dtReportInfo, 158));
        return items;
    }

    /**
     * The two event classes this card reacts to.
     */
    @Override
    public List<Class<?>> getSupportedClasses() {
        return Arrays.asList(FlagText.class, PassThroughTwentySeven.class);
    }

    @Override
    public int getTypeId() {
        return 416;
    }
}
