/*
 * Answers a sectioned grid's data questions by passing each one to the tab callback the activity
 * returns for the current tab, along with the current sub-tab index. setTabSelection chooses the
 * tab and sub-tab and asks the activity to redraw. setPageRange stores the section and row that
 * loadData, getPageRequest, hasMoreData and canLoadMore pass on, with negatives clamped to 0. When
 * the activity is gone or has no callback for the tab, queries give empty answers: 0 counts, -1
 * view type, null data and false. isTabEmpty is the exception and reports true.
 */
package app.history;

import android.graphics.Rect;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.widget.SectionGridViewModel;
import com.qq.taf.jce.JceStruct;

import app.history.tab.HistoryTabCallback;
import app.history.tab.IndexUtils;

import java.lang.ref.WeakReference;

/**
 * 数据加载，Tab数据
 *
 */
public class HistoryFollowDataAdapter implements SectionGridViewModel.DataProvider {

    /**
     * Weak so this adapter does not keep the activity reachable; every callback lookup goes
     * through it.
     */
    private final WeakReference<HistoryFollowActivity> activityRef;
    /**
     * Both indices are -1 until setTabSelection runs. The activity is asked for the callback at
     * tabIndex, and subTabIndex is passed to it.
     */
    private int tabIndex = -1;
    private int subTabIndex = -1;
    /**
     * Section and row from setPageRange; readers treat any negative value as 0.
     */
    private final SectionGridViewModel.Location2 pagingState = new SectionGridViewModel.Location2();
    /**
     * Set when the user picks delete from the confirm dialog; the current tab is then redrawn.
     */
    private boolean deleteMode = false;

    public HistoryFollowDataAdapter(HistoryFollowActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Null when the activity has been collected or has no callback for idx; each caller checks for
     * null before use.
     */
    private HistoryTabCallback getTabModel(int idx) {
        HistoryFollowActivity activity = activityRef.get();
        return activity == null ? null : activity.getTabModel(idx);
    }

    @Override
    public boolean isHeaderSection(int sectionIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        // A section counts as a header only when the callback's isSelectable holds for that
        // section index.
        return tabCallback != null && tabCallback.isSelectable(sectionIdx);
    }

    @Override
    public DTReportInfo getReportInfo(int sectionIdx, int itemIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        if (tabCallback == null) {
            TVCommonLog.e("HistoryFollowDataAdapter", "getDtReportInfo: tabModel is null: " + tabIndex);
            return null;
        }
        // 获取上报信息
        DTReportInfo reportInfo = tabCallback.getReportInfo(subTabIndex, sectionIdx, itemIdx);
        if (reportInfo != null && reportInfo.reportData != null) {
            // 添加公共上报参数
            reportInfo.reportData.put("sub_tab_name", activityRef.get().getSubTabName(subTabIndex));
            // The raw tab index is used here, while setTabSelection and startDeleteMode hand the
            // activity IndexUtils.indexToFlag of it.
            reportInfo.reportData.put("tab_idx", "" + tabIndex);
        }
        return reportInfo;
    }

    @Override
    public int getViewType(int sectionIdx, int itemIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? -1 : tabCallback.getItemViewType(subTabIndex, sectionIdx, itemIdx);
    }

    @Override
    public Object getItemData(int sectionIdx, int itemIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? null : tabCallback.getItemData(subTabIndex, sectionIdx, itemIdx);
    }

    @Override
    public int getColumnCount(int sectionIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? 0 : tabCallback.getItemSpan(subTabIndex, sectionIdx);
    }

    @Override
    public int getSectionCount() {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? 0 : tabCallback.getSectionCount(subTabIndex);
    }

    @Override
    public TitleViewInfo getHeaderInfo(int sectionIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? null : tabCallback.getSectionTitle(subTabIndex, sectionIdx);
    }

    @Override
    public int getRowCount(int sectionIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        // The row count comes from the callback's getItemHeight for the section.
        return tabCallback == null ? 0 : tabCallback.getItemHeight(subTabIndex, sectionIdx);
    }

    @Override
    public int getHeaderSpan(int sectionIdx) {
        // The same span, 36, for every section and tab.
        return 36;
    }

    @Override
    public void applyItemOffsets(Rect rect, SectionGridViewModel.Location2 sectionAndItemIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        if (tabCallback != null) {
            tabCallback.decorateItem(rect, subTabIndex, sectionAndItemIdx);
        }
    }

    @Override
    public Action getAction(int sectionIdx, int itemIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? null : tabCallback.getAction(subTabIndex, sectionIdx, itemIdx);
    }

    @Override
    public int getItemsInSection(int sectionIdx) {
        HistoryTabCallback tabCallback = getTabModel(tabIndex);
        return tabCallback == null ? 0 : tabCallback.getItemCount(subTabIndex, sectionIdx);
    }

    /**
     * Reports the stored paging position to the callback; e.g. after setPageRange(-1, 4) it passes
     * section 0 and row 4.
     */
    public void loadData() {
        HistoryTabCallback model = getTabModel(tabIndex);
        if (model != null) {
            model.onItemExposed(subTabIndex,
                    Math.max(pagingState.sectionIndex, 0),
                    Math.max(pagingState.offset, 0));
        }
    }

    public JceStruct getPageRequest() {
        int row = Math.max(pagingState.offset, 0);
        HistoryTabCallback model = getTabModel(tabIndex);
        // Like the other paging queries, the section index here is clamped to 0.
        return model == null ? null : model.getItemInfo(subTabIndex, Math.max(pagingState.sectionIndex, 0), row);
    }

    public boolean hasMoreData() {
        HistoryTabCallback model = getTabModel(tabIndex);
        int row = Math.max(pagingState.offset, 0);
        int section = Math.max(pagingState.sectionIndex, 0);
        // True only when the callback's isSpecialItem holds at the clamped position.
        return model != null && model.isSpecialItem(subTabIndex, section, row);
    }

    public boolean isTabEmpty() {
        HistoryTabCallback model = getTabModel(tabIndex);
        // A missing callback counts as an empty tab.
        return model == null || model.isLoginEmpty(subTabIndex);
    }

    public boolean hasLoadedData() {
        HistoryTabCallback model = getTabModel(tabIndex);
        return model != null && model.isItemEnabled(subTabIndex);
    }

    public boolean canLoadMore() {
        HistoryTabCallback model = getTabModel(tabIndex);
        int row = Math.max(pagingState.offset, 0);
        int section = Math.max(pagingState.sectionIndex, 0);
        return model != null && model.isItemHighlighted(subTabIndex, section, row);
    }

    /**
     * Tab 0 refreshes callback 0, and tab 1 refreshes callbacks 1 and 2. Both run because |=
     * evaluates its right side every time. Any other index refreshes nothing. The activity is
     * notified only if some refresh returned true; it gets the argument as the tab, but the empty
     * and loaded flags come from the field tabIndex.
     */
    public void refreshRedDot(int tabIndex) {
        boolean needRefresh = false;
        if (tabIndex == 0) {
            HistoryTabCallback model1 = this.getTabModel(0);
            needRefresh |= (model1 != null && model1.refresh());
        } else if (tabIndex == 1) {
            HistoryTabCallback model1 = this.getTabModel(1);
            needRefresh |= (model1 != null && model1.refresh());
            HistoryTabCallback model2 = this.getTabModel(2);
            needRefresh |= (model2 != null && model2.refresh());
        }
        if (needRefresh) {
            HistoryFollowActivity activity = activityRef.get();
            if (activity != null) {
                activity.notifyDataChange(isTabEmpty(), false, tabIndex, true, hasLoadedData());
            }
        }
    }

    /**
     * Stored as given; the paging readers clamp negatives.
     */
    public void setPageRange(int section, int row) {
        TVCommonLog.isDebug();
        pagingState.sectionIndex = section;
        pagingState.offset = row;
    }

    public void setTabSelection(int tabIdx, int subIdx) {
        // Choosing the same tab and sub-tab again returns early, so no redraw is requested.
        if (tabIndex == tabIdx && subTabIndex == subIdx) {
            return;
        }
        tabIndex = tabIdx;
        subTabIndex = subIdx;
        HistoryFollowActivity activity = activityRef.get();
        if (activity != null) {
            int tabId = IndexUtils.indexToFlag(tabIdx);
            activity.notifyDataChange(isTabEmpty(), true, tabId, false, hasLoadedData());
        }
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * Enters delete mode for the current tab and asks the activity to redraw it.
     */
    public void startDeleteMode() {
        // Set before the activity is notified, so isDeleteMode already returns true during that
        // call.
        deleteMode = true;
        HistoryFollowActivity activity = activityRef.get();
        if (activity != null) {
            activity.notifyDataChange(isTabEmpty(), false, IndexUtils.indexToFlag(tabIndex), true, hasLoadedData());
        }
    }
}
