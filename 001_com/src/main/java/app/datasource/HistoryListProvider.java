/*
 * Supplies the watch-history row. It fetches recent records without a count cap, keeps at most
 * three through LocalDataSourceUtils, builds one history item per record and appends a logo-text
 * entry. The action text depends on the user's VIP state. Only FlagText objects count as
 * supported.
 */
package app.datasource;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.HistoryManagerHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.follow.event.FlagText;

/**
 * 历史列表数据源
 */
public class HistoryListProvider extends RecordListProvider {

    public HistoryListProvider(String normalImageUrl, String focusedImageUrl) {
        super(normalImageUrl, focusedImageUrl);
    }

    @Override
    public CharSequence getActionText() {
        final boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        return ApplicationConfig.getAppContext().getString(isVip ? R.string.historyTextVip : R.string.historyText);
    }

    @Override
    public List<ItemInfo> buildItems(String passThroughValue, DTReportInfo dtReportInfo) {
        List<VideoInfo> currentRecords = HistoryManagerHelper.getRecentRecords(Integer.MAX_VALUE,0,false);
        // Three is the maximum number of history records shown in the row.
        List<VideoInfo> validRecords = LocalDataSourceUtils.getLimitedVideos(currentRecords, 3, passThroughValue, false);
        // With no valid records, null is returned and no trailing logo entry is built.
        if (validRecords == null || validRecords.isEmpty()) {
            return null;
        }
        List<ItemInfo> records = new ArrayList<>();
        for (int i = 0; i < validRecords.size(); i++) {
            records.add(LocalDataSourceUtils.createHistoryItem(i, validRecords.get(i), dtReportInfo));
        }
        // The logo entry takes the next index, for example 2 after two records, so it comes after
        // the history items.
        records.add(LocalDataSourceUtils.createLogoTextItem(records.size(), getNormalImageUrl(), getFocusedImageUrl(), "history", "", dtReportInfo, 157));
        return records;
    }

    /**
     * The list is built once and the same instance is returned on every call.
     */
    private static final List<Class<?>> supportedTypes = Arrays.asList(
            FlagText.class
    );

    @Override
    public List<Class<?>> getSupportedClasses() {
        return supportedTypes;
    }

    @Override
    public int getTypeId() {
        return 298;
    }
}
