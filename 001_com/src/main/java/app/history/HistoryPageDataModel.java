/*
 * Fetches the history page and keeps the first usable dimension of its watch-history list section
 * as the page's filter options. requestPageData sends the request. PageLoadResponse takes the
 * first section of the reply and hands it to loadDimensions. That method sets pageKey, stores the
 * options and default focus in RecordDataHelper under that key and calls the listener's onSuccess;
 * when it returns false, the response reports failure. Until pageKey is set, the other queries
 * fall back: getVideoList returns the full history list, getVideoCount gives 0,
 * getSelectedDimension gives -1 and hasMoreVideos gives true.
 */
package app.history;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Dimension;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.ListIndexViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ListUtils;
import app.home.data.AsyncDataManager;
import app.home.data.HomeHistoryDataUtils;
import app.home.data.RecordDataHelper;
import app.home.layout.TvViewJceConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史Data
 *
 */
public class HistoryPageDataModel {
    /**
     * Public and also set through setListener. May be null; each notification checks first and is
     * skipped then.
     */
    public Callback2 listener;
    /**
     * Combined with a section id into pageKey. releasePage removes the sections stored under this
     * tag.
     */
    private final String pageTag;
    /**
     * Set by loadDimensions as soon as it meets a topic list section, even if no dimension options
     * follow; null before that.
     */
    private AsyncDataManager.SectionKey pageKey;
    /**
     * Replaced by the matched dimension's own options list; empty until then.
     */
    private ArrayList<DimensionOption> dimensionOptions = new ArrayList<>();

    public HistoryPageDataModel() {
        pageTag = "PAGE_HISTORY_" + this.hashCode();
    }

    class PageLoadResponse extends ITVResponse<PageData> {
        @Override
        public void onSuccess(PageData response, boolean isLocalData) {
            // A missing or empty section list counts as failure; only the first section is
            // examined after that.
            if (response.pageContent == null ||
                    response.pageContent.sections == null ||
                    response.pageContent.sections.isEmpty()) {
                TVCommonLog.e("HistoryPageDataModel", "empty data");
                notifyFailure();
                return;
            }
            SectionInfo sectionInfo = response.pageContent.sections.get(0);
            if (!loadDimensions(sectionInfo)) {
                notifyFailure();
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void cancelPageLoad() {
        if (pageKey == null) {
            return;
        }
        // Runs only once a page key exists; the cache call takes no key.
        RecordDataHelper.getInstance().clearDataCache();
    }

    public void releasePage() {
        AsyncDataManager.getInstance().removeSectionsByPage(pageTag);
    }

    public void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * 一级维度
     *
     * @return 维度列表
     */
    public ArrayList<DimensionOption> getDimensionOptions() {
        return dimensionOptions;
    }

    public List<VideoInfo> getVideoList() {
        if (pageKey == null) {
            return RecordDataHelper.getInstance().getHistoryList();
        }
        return RecordDataHelper.getInstance().getChannelRecords(pageKey);
    }

    public int getVideoCount() {
        if (pageKey == null) {
            return 0;
        }
        return RecordDataHelper.getInstance().getChannelRecords(pageKey).size();
    }

    /**
     * Returns -1 when no options are loaded and 0 for a null or empty keyword. Otherwise it
     * returns the first option whose value contains keyword, or -1 if none does. E.g. with values
     * "a" and "bc", keyword "c" gives 1.
     */
    public int findDimensionIndex(String keyword) {
        if (dimensionOptions.isEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }
        for (int i = 0; i < dimensionOptions.size(); i++) {
            DimensionOption option = dimensionOptions.get(i);
            if (!TextUtils.isEmpty(option.value) && option.value.contains(keyword)) {
                return i;
            }
        }
        return -1;
    }

    public boolean loadDimensions(SectionInfo sectionInfo) {
        // 观看历史Section
        if (HomeDataUtils.isType16(sectionInfo.sectionType)) {
            if (!ListUtils.isEmpty(sectionInfo.sections)) {
                // 在二级列表中找到观看历史ListSection
                for (SectionInfo nextSection : sectionInfo.sections) {
                    if (HomeHistoryDataUtils.isTopicListSection(nextSection)) {
                        // 获取二级列表Section中的"观看历史"都字段
                        ItemInfo itemInfo = nextSection.titleItem;
                        // 使用pageTag和sectionId来区别不同Section的数据
                        pageKey = new AsyncDataManager.SectionKey(pageTag, sectionInfo.sectionId);
                        // 解析获得观看历史one维度信息
                        ListIndexViewInfo listIndexViewInfo = TvViewJceConvert.convertItemInfo(ListIndexViewInfo.class, itemInfo);
                        if (listIndexViewInfo != null && listIndexViewInfo.index != null && !ListUtils.isEmpty(listIndexViewInfo.index.dimensions)) {
                            for (Dimension dimension : listIndexViewInfo.index.dimensions) {
                                if (dimension != null && !ListUtils.isEmpty(dimension.options)) {
                                    RecordDataHelper.getInstance().setDimensionOptions(pageKey,
                                            HomeHistoryDataUtils.parseDimensionValueLists(dimension.options));
                                    // The dimension's defaultFocus becomes the index
                                    // getSelectedDimension later returns, until setDefaultFocus
                                    // replaces it.
                                    RecordDataHelper.getInstance().setSelectedIndex(pageKey, dimension.defaultFocus);
                                    dimensionOptions = dimension.options;
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasMoreVideos() {
        if (pageKey == null) {
            return true;
        }
        // Once a key exists, the answer is RecordDataHelper.isAllSelected for it.
        return RecordDataHelper.getInstance().isAllSelected(pageKey);
    }

    /**
     * 获取观看历史维度信息和默认维度
     */
    public void requestPageData() {
        HistoryPageDataRequest request = new HistoryPageDataRequest();
        // The reply is handled by PageLoadResponse, which runs loadDimensions or reports failure.
        InterfaceTools.netWorkService().getOnSubThread(request, new PageLoadResponse());
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void setDefaultFocus(int position) {
        if (pageKey == null) {
            return;
        }
        RecordDataHelper.getInstance().setSelectedIndex(pageKey, position);
    }

    /**
     * The dimension index stored by setDefaultFocus or loadDimensions; -1 before the page key is
     * known or while nothing is stored.
     */
    public int getSelectedDimension() {
        if (pageKey == null) {
            return -1;
        }
        return RecordDataHelper.getInstance().getSelectedIndex(pageKey);
    }

    public interface Callback2 {
        void onSuccess();
        void onFailure();
    }
}
