/*
 * Supplies the chase-follow row for a record list. It reads the user's follows, keeps at most five
 * through LocalDataSourceUtils, and turns each into an item. It then appends one logo-text entry
 * that uses the inherited normal and focused image URLs. The action text is chosen by whether the
 * current user is a VIP. Only FlagText and PassThroughTwentySeven objects count as supported.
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

public class FollowListProvider extends RecordListProvider {

    public FollowListProvider(String normalImageUrl, String focusedImageUrl) {
        super(normalImageUrl, focusedImageUrl);
    }

    @Override
    public CharSequence getActionText() {
        // The account lookup runs on every call, so the text follows the current VIP state.
        final boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        return ApplicationConfig.getAppContext().getString(isVip ? R.string.followTextVip : R.string.followText);
    }

    @Override
    public List<ItemInfo> buildItems(String passThroughValue, DTReportInfo dtReportInfo) {
        // All chase follows are fetched without a count cap; the limit is applied in the next
        // step.
        ArrayList<VideoInfo> records = FollowManager.getVideoFollowsLimited(FollowManager.FollowType.CHASE, Integer.MAX_VALUE);
        List<VideoInfo> validRecords = LocalDataSourceUtils.getLimitedVideos(records, 5, passThroughValue, false);
        // null rather than an empty list tells the caller there is nothing to show.
        if (validRecords == null || validRecords.isEmpty()) {
            return null;
        }
        List<ItemInfo> items = new ArrayList<>();
        for (int i = 0; i < validRecords.size(); i++) {
            ItemInfo liveOrForecastItem = LocalDataSourceUtils.createItemInfo(i, validRecords.get(i), dtReportInfo);
            items.add(liveOrForecastItem);
        }
        // The index is the current item count, so with three follows the logo entry gets index 3
        // and comes after them.
        ItemInfo fullFollowItem = LocalDataSourceUtils.createLogoTextItem(items.size(), getNormalImageUrl(),
             getFocusedImageUrl(), "chase", "chase_all", dtReportInfo, 158);
        items.add(fullFollowItem);
        return items;
    }

    @Override
    public List<Class<?>> getSupportedClasses() {
        return Arrays.asList(
                FlagText.class,
                PassThroughTwentySeven.class
        );
    }


    @Override
    public int getTypeId() {
        return 416;
    }
}
