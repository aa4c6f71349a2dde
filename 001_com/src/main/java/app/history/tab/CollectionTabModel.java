/*
 * Backs a collection tab with two sub-tabs: tabType 2 lists followed videos, and tabType 3 lists
 * TopicInfo and BxbkInfo records interleaved in mergedList. load fills the three source lists from
 * FollowManager once. refresh rereads them and rebuilds mergedList when any of them changed. The
 * per-item getters (info, poster data, report data, action) all index videoList or mergedList with
 * the same itemIndex, so they agree only while those lists are unchanged between calls. This class
 * never edits its lists in place; only load and refresh reassign them.
 */
package app.history.tab;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.R;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.dialog.ConfirmDialogFragment;
import app.history.HistoryFollowDataAdapter;
import app.ui.VideoActions;
import app.viewconvert.ViewTypeCodec;
import app.viewstate.ReportableTag;

public class CollectionTabModel extends BaseTabProvider {
    /**
     * Source for tabType 2. It starts as an empty list so the count and empty checks work before
     * load, and is later replaced by whatever FollowManager returns.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private List<TopicInfo> topicList = new ArrayList<>();
    private List<BxbkInfo> bxbkList = new ArrayList<>();

    // topicList 与 bxbkList 按 followTime 合并后的列表
    private final List<JceStruct> mergedList = new ArrayList<>();
    /**
     * Set by the first load, so any later load returns at once; refresh takes over rereading after
     * that.
     */
    private boolean initialized;

    /**
     * Passes the item to the FollowManager remove call that matches its runtime type. An index at
     * or past the end, or an item of another type, does nothing. mergedList itself is left
     * untouched here.
     */
    private void removeMergedItem(int index) {
        if (index < mergedList.size()) {
            JceStruct item = mergedList.get(index);
            if (item instanceof TopicInfo) {
                FollowManager.removeTopicInfo((TopicInfo)item);
            } else if (item instanceof BxbkInfo) {
                FollowManager.removeBxbkInfo((BxbkInfo) item);
            }
        }
    }

    /**
     * A null or empty list returns before indexing; otherwise an index at or past the end is
     * ignored.
     */
    private void unfollowVideoItem(int index) {
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        if (index < videoList.size()) {
            FollowManager.removeVideoFromLocal(videoList.get(index));
        }
    }

    /**
     * Yields null rather than throwing when the index is at or past the end of mergedList.
     */
    private JceStruct getMergedItem(int index) {
        if (index < mergedList.size()) {
            return mergedList.get(index);
        }
        return null;
    }

    private JceStruct getVideoItem(int index) {
        if (index < videoList.size()) {
            return videoList.get(index);
        }
        return null;
    }

    /**
     * Always returns a new PosterViewInfo, which stays unfilled when the index is out of range or
     * the item is neither TopicInfo nor BxbkInfo. getItemData therefore never returns null for tab
     * 3.
     */
    private PosterViewInfo buildTopicPosterInfo(int index) {
        PosterViewInfo posterInfo = new PosterViewInfo();
        if (index < mergedList.size()) {
            JceStruct item = mergedList.get(index);
            if (item instanceof TopicInfo) {
                RecordCommonUtils.fillTopicPoster((TopicInfo) item, posterInfo);
            } else if (item instanceof BxbkInfo) {
                RecordCommonUtils.fillBxbkPoster((BxbkInfo) item, posterInfo);
            }
        }
        return posterInfo;
    }

    private PosterViewInfo buildVideoPosterInfo(int index) {
        PosterViewInfo posterInfo = new PosterViewInfo();
        if (index < videoList.size()) {
            // The 23 here is the same value given as the last parameter of the view type in
            // getItemViewType.
            RecordCommonUtils.fillVideoPoster(videoList.get(index), posterInfo,
                    23, false, false);
        }
        return posterInfo;
    }

    @Override
    public int getFocusPosition(int tabType) {
        if (tabType == 0) {
            return 2;
        }
        if (tabType == 1) {
            return 3;
        }
        return super.getFocusPosition(tabType);
    }

    @Override
    public int getFocusIndex(int tabType) {
        if (tabType == 2) {
            return 0;
        }
        if (tabType == 3) {
            return 1;
        }
        return super.getFocusIndex(tabType);
    }

    @Override
    public JceStruct getItemInfo(int tabType, int sectionIndex, int itemIndex) {
        if (tabType == 2) {
            return getVideoItem(itemIndex);
        }
        if (tabType == 3) {
            return getMergedItem(itemIndex);
        }
        return null;
    }

    @Override
    public int getItemCount(int tabType, int sectionIndex) {
        if (tabType == 2) {
            return videoList.size();
        }
        if (tabType == 3) {
            return topicList.size() + bxbkList.size();
        }
        return 0;
    }

    @Override
    public void deleteAll(int tabType) {
        if (tabType == 2) {
            FollowManager.cleanFollowsByClasses(Collections.singletonList(VideoInfo.class), true);
        } else if (tabType == 3) {
            FollowManageProxy.getInstance().cleanRecordsByType(Arrays.asList(new Class[]{TopicInfo.class, BxbkInfo.class}), true);
        }
    }

    @Override
    public Object getItemData(int tabType, int sectionIndex, int itemIndex) {
        if (tabType == 2) {
            return buildVideoPosterInfo(itemIndex);
        }
        if (tabType == 3) {
            return buildTopicPosterInfo(itemIndex);
        }
        return null;
    }

    @Override
    public int getItemViewType(int tabType, int sectionIndex, int itemIndex) {
        return ViewTypeCodec.encodeWithParams(0, 1, 23);
    }

    @Override
    protected Map<String, String> getReportData(int tabType, int sectionIndex, int itemIndex) {
        if (tabType == 2) {
            VideoInfo videoInfo = videoList.get(itemIndex);
            if (videoInfo != null) {
                return videoInfo.dtReportMap;
            }
        } else if (tabType == 3) {
            JceStruct item = mergedList.get(itemIndex);
            if (item instanceof TopicInfo) {
                DTReportInfo dtReportInfo = ((TopicInfo)item).dtReportInfo;
                if (dtReportInfo != null) {
                    return dtReportInfo.reportData;
                }
            }
            if (item instanceof BxbkInfo) {
                DTReportInfo dtReportInfo = ((BxbkInfo)item).dtReportInfo;
                if (dtReportInfo != null) {
                    return dtReportInfo.reportData;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemExposed(int tabType, int sectionIndex, int itemIndex) {
        if (tabType == 2) {
            unfollowVideoItem(itemIndex);
        } else if (tabType == 3) {
            removeMergedItem(itemIndex);
        }
    }

    @Override
    public void fillDimensionOptions(List<ReportableTag> dataList, String pageId) {
        String tabName = context.getString(R.string.collection_video_tab_name);
        ReportableTag item = new ReportableTag(tabName, 36);
        item.sortKey = getFocusPosition(0);
        BaseTabProvider.reportTabClick(item, 1, context.getString(R.string.collection_tab_name),
                0,
                tabName,
                pageId);
        dataList.add(item);

        tabName = context.getString(R.string.collection_topic_tab_name);
        ReportableTag item2 = new ReportableTag(tabName, 36);
        item2.sortKey = getFocusPosition(1);
        BaseTabProvider.reportTabClick(item2, 1, this.getTabName(),
                1,
                tabName,
                pageId);
        dataList.add(item2);
    }

    @Override
    public void setItemTexts(ConfirmDialogFragment dialog, HistoryFollowDataAdapter dataAdapter) {
        dialog.setTexts(context.getString(R.string.collection_clear_dialog_title),
                context.getString(R.string.collection_clear_dialog_confirm),
                context.getString(R.string.collection_clear_dialog_cancel));
    }

    @Override
    public CharSequence getDescription() {
        return context.getString(R.string.collection_tab_description);
    }

    @Override
    public CharSequence getEmptyTip(int tabType) {
        return context.getString(R.string.collection_empty_tip);
    }

    @Override
    public CharSequence getEmptyTipText(int tabType) {
        if (tabType == 2) {
            return context.getString(R.string.collection_video_empty_tip_text);
        }
        if (tabType == 3) {
            return context.getString(R.string.collection_topic_empty_tip_text);
        }
        return "";
    }

    @Override
    public int indexOfTab(String tabName) {
        if (TextUtils.equals(tabName, "kandan_collection")) {
            return 3;
        }
        return 2;
    }

    @Override
    public boolean isLoginEmpty(int tabType) {
        if (tabType == 2) {
            return videoList.isEmpty();
        }
        if (tabType == 3) {
            return topicList.isEmpty() && bxbkList.isEmpty();
        }
        return true;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        return position == 1;
    }

    // 按 followTime 从大到小合并 bxbkList 与 topicList
    private void rebuildMergedList() {
        mergedList.clear();
        int bIn = 0;
        int tIn = 0;
        while (bIn< bxbkList.size() && tIn < topicList.size()) {
            BxbkInfo bkInfo = bxbkList.get(bIn);
            TopicInfo topicInfo = topicList.get(tIn);
            // The strict comparison puts a topic ahead of a bxbk record that has an equal
            // followTime.
            if (bkInfo.followTime > topicInfo.followTime) {
                mergedList.add(bkInfo);
                bIn++;
            } else {
                mergedList.add(topicInfo);
                tIn++;
            }
        }
        // Once one list runs out, the rest of the other list is appended in its existing order; at
        // most one of these two loops adds anything.
        while (bIn < bxbkList.size()) {
            mergedList.add(bxbkList.get(bIn++));
        }
        while (tIn < topicList.size()) {
            mergedList.add(topicList.get(tIn++));
        }
    }

    @Override
    public int getItemSpan(int sectionIndex, int tabType) {
        return 4;
    }

    @Override
    public int getSpanSize(int tabType) {
        // Against the 4 returned by getItemSpan, a tab 3 item takes 2 columns and a video item
        // takes 1.
        return tabType == 3 ? 2 : 1;
    }

    @Override
    public int getItemHeight(int sectionIndex, int tabType) {
        return 283;
    }

    @Override
    public String getTabName() {
        return context.getString(R.string.collection_tab_name);
    }

    @Override
    public void load() {
        if (initialized) {
            return;
        }
        videoList = FollowManager.getVideoRecords();
        topicList = FollowManager.getTopicInfos();
        bxbkList = FollowManager.getBxbkInfos();
        rebuildMergedList();
        initialized = true;
    }

    @Override
    public boolean refresh() {
        boolean needRefresh = false;
        ArrayList<VideoInfo> videoRecords = FollowManager.getVideoRecords();
        if (isListChanged(videoRecords, videoList)) {
            videoList = videoRecords;
            needRefresh = true;
        }
        // A true result here forces a rebuild and a true return even when none of the three lists
        // differ.
        boolean isChaseChanged = FollowManageProxy.getInstance().consumeChaseChanged();
        if (isChaseChanged) {
            needRefresh = true;
        }
        List<TopicInfo> topicInfos = FollowManager.getTopicInfos();
        if (isListChanged(topicInfos, topicList)) {
            topicList = topicInfos;
            needRefresh = true;
        }
        List<BxbkInfo> bxbkInfos = FollowManager.getBxbkInfos();
        if (isListChanged(bxbkInfos, bxbkList)) {
            bxbkList = bxbkInfos;
            needRefresh = true;
        }
        if (needRefresh) {
            rebuildMergedList();
        }
        return needRefresh;
    }

    @Override
    public Action getAction(int tabType, int sectionIndex, int itemIndex) {
        if (tabType == 2) {
            return VideoActions.fromVideoIndex(videoList.get(itemIndex), itemIndex);
        } else if (tabType == 3) {
            JceStruct item = mergedList.get(itemIndex);
            if (item instanceof TopicInfo) {
                return RecordCommonUtils.buildTopicAction((TopicInfo) item);
            }
            if (item instanceof BxbkInfo) {
                return RecordCommonUtils.buildBxbkAction((BxbkInfo) item);
            }
        }
        return null;
    }
}
