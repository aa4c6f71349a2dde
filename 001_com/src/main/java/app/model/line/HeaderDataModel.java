/*
 * Builds the header of a detail page line from its line data and publishes it in one of two
 * shapes, depending on the root node. updateLine stores the line, its first item and its first
 * one-refresh item, clears headerData and sets the key, then runs refreshHeader; onAttach also
 * runs refreshHeader while headerData is null. Under a LivePageModel root the header becomes a
 * single RowItem in a lazily created ListRow, which getDataSource returns. Under a
 * CoverDetailRootModel root it becomes one RefreshItemHolder and one WidgetItemLayout, which
 * getItems and getCards return, and it is also pushed to the root. Any other root leaves
 * everything unchanged.
 */
package app.model.line;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.data.DataNode;
import app.detail.BasePageModel;
import app.detail.LivePageModel;
import app.detail.funcbtn.DetailHeaderTinyPlayViewModel;
import app.detail2.ViewTypeUtils;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.refresh.RefreshItemHolder;
import app.refresh.Unit2;
import app.rowlist.ListRow;
import app.rowlist.Row;
import app.rowlist.RowItem;
import app.search3.ContainerContent;
import app.viewstate.DetailHeaderInfo;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailHeaderViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;

import java.util.Collections;
import java.util.List;

public class HeaderDataModel extends DataNode implements ContainerContent {
    private final String tag = "HeaderDataModel_" + hashCode();

    private ItemInfo itemInfo;
    private LineInfo lineInfo;
    private OneRefreshItemInfo refreshItemInfo;

    private DetailHeaderInfo headerData;
    private String pageKey;
    private ListRow headerPresenter = null;
    private List<Unit2> itemModels = Collections.emptyList();
    private List<AbstractItemLayout> sectionModels = Collections.emptyList();

    public HeaderDataModel(String key) {
        super(key);
    }

    /**
     * Builds the single row item, whose view type comes from the line. bind hands the parsed
     * header to a DetailHeaderTinyPlayViewModel and the raw LineInfo to any other view model.
     */
    private static RowItem createHeaderItem(LineInfo lineInfo, DetailHeaderInfo headerInfo) {
        return new RowItem(ViewTypeUtils.getLineViewType(lineInfo)) {
            @Override
            public void bind(TvViewModel viewModel) {
                if (viewModel instanceof DetailHeaderTinyPlayViewModel) {
                    viewModel.setData(headerInfo);
                } else {
                    viewModel.setData(lineInfo);
                }
            }
        };
    }

    /**
     * Creates the ListRow on first use and notifies only then; later calls return the same row,
     * and setDataKey keeps its key in step with pageKey.
     */
    private Row getChildrenSnapshot() {
        if (headerPresenter == null) {
            headerPresenter = new ListRow(this);
            headerPresenter.key = pageKey;
            // A height of -2 is passed as is, together with top and bottom paddings of 90 and
            // spacing of 3.
            headerPresenter.height = -2;
            headerPresenter.paddingTop = 90;
            headerPresenter.marginStart = 0;
            headerPresenter.paddingBottom = 90;
            headerPresenter.spacing = 3;
            headerPresenter.clipChildren = true;
            notifyDataChanged();
        }
        return headerPresenter;
    }

    private void handleNewArchHeader(CoverDetailRootModel root) {
        CoverHeaderViewInfo coverHeaderViewInfo;
        // Prefers the one-refresh item's view info over the plain first item. The holder below
        // makes the same choice, so the parsed data and the holder share one source.
        if (refreshItemInfo != null && refreshItemInfo.viewInfo != null) {
            coverHeaderViewInfo = LineUtils.convertViewInfoData(refreshItemInfo.viewInfo, CoverHeaderViewInfo.class);
        } else {
            coverHeaderViewInfo = LineUtils.convertItemViewData(itemInfo, CoverHeaderViewInfo.class);
        }

        // On a parse failure headerData stays null and the earlier items and cards stay in place,
        // so the next onAttach tries again.
        if (coverHeaderViewInfo == null) {
            TVCommonLog.w(tag, "handleHeaderModelOnNewArch: can not parse jce");
            return;
        }

        boolean is10LineLayout = false;
        // Row height: type 1010 sets the ten-line flag and gives 37 in the left-right layout or 22
        // otherwise. Any other type, including 0 for a missing line, gives 36 or 20.
        int lineType = lineInfo == null ? 0 : lineInfo.lineType;
        boolean isDetailLayout = isDetailLayout();
        int rowHeight;
        if (lineType == 1010) {
            is10LineLayout = true;
            rowHeight = isDetailLayout ? 37 : 22;
        } else {
            rowHeight = isDetailLayout ? 36 : 20;
        }
        boolean isSeamless = root.isSeamlessRefresh();
        headerData = new DetailHeaderInfo(
                pageKey,
                coverHeaderViewInfo,
                isSeamless,
                new VersionedLiveData<>(),
                false,
                is10LineLayout
        );
        // 这里是使用了本地的缓存数据
        headerData.sticky = isUsingCache();
        root.updateDetailHeader(headerData);
        // 顺便更新了按钮的信息
        root.putExtra("shared_data.header_button_tips_msg_list", coverHeaderViewInfo.buttonTipsMsgList);
        RefreshItemHolder<DetailHeaderInfo> refresher;
        if (refreshItemInfo != null && refreshItemInfo.viewInfo != null) {
            refresher = new RefreshItemHolder<>(this, headerData, rowHeight, refreshItemInfo);
        } else {
            refresher = new RefreshItemHolder<>(this, headerData, rowHeight, itemInfo);
        }
        // The card starts from fixed layout arguments. The line's own padding is applied first,
        // and the left padding of 90 design pixels then overrides it.
        AbstractItemLayout layout = new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2);
        if (lineInfo != null) {
            LineUtils.applyLinePadding(lineInfo, layout, isDetailLayout());
        }
        layout.setPaddingLeft(AutoDesignUtils.designpx2px(90.0F));
        // The sort key is 0 in the left-right layout and Integer.MIN_VALUE, the lowest int,
        // otherwise. Only the latter case also sets a 3 design-pixel bottom padding over the line
        // padding.
        layout.setSortKey(isDetailLayout ? 0 : Integer.MIN_VALUE);
        if (!isDetailLayout) {
            layout.setPaddingBottom(AutoDesignUtils.designpx2px(3.0F));
        }
        // Both lists are replaced together with singletons, so after a successful parse getItems
        // and getCards hold one entry each.
        itemModels = Collections.singletonList(refresher);
        sectionModels = Collections.singletonList(layout);
        notifyDataChanged();
    }

    /**
     * True only for a CoverDetailRootModel root in left-right layout. A missing root trips the
     * assertion and counts as false, as does any other root type.
     */
    private boolean isDetailLayout() {
        DataNode root = getRoot();
        if (DevAssertion.mustNot(root == null)) {
            return false;
        }
        if (root instanceof CoverDetailRootModel) {
            CoverDetailRootModel coverRoot = (CoverDetailRootModel) root;
            return coverRoot.isLeftRightLayout();
        }
        return false;
    }

    /**
     * Only an extra that is exactly Boolean.TRUE counts; an absent or non-true value gives false.
     */
    private boolean isUsingCache() {
        Boolean isUsingCache = findExtraUp("shared_data.using_cache", null, Boolean.class);
        return Boolean.TRUE.equals(isUsingCache);
    }

    private void refreshHeader() {
        DataNode root = getRoot();

        if (root instanceof LivePageModel) {
            LiveDetailHeaderViewInfo headerViewInfo;
            if (refreshItemInfo != null && refreshItemInfo.viewInfo != null) {
                headerViewInfo = LineUtils.convertViewInfoData(refreshItemInfo.viewInfo, LiveDetailHeaderViewInfo.class);
            } else {
                headerViewInfo = LineUtils.convertItemViewData(itemInfo, LiveDetailHeaderViewInfo.class);
            }

            if (headerViewInfo == null) {
                TVCommonLog.w(tag, "onClaimed: can not parse jce");
                return;
            }

            // The live header carries references to the root's live state, polling data and video
            // models, so views bound to it see those objects directly.
            LivePageModel livePageModel = (LivePageModel) root;
            boolean isLiving = livePageModel.isLive();
            VersionedLiveData<PollingInfo> pollingData = livePageModel.getPollingData();
            VersionedLiveData<List<VideoDataListModel2>> videoModelsData =
                    ((BasePageModel) root).getVideoDataModels();

            headerData = new DetailHeaderInfo(pageKey, headerViewInfo, isLiving, pollingData, videoModelsData);
            // Each successful refresh replaces the row's items with the current header item.
            getChildrenSnapshot().setSingleRow(createHeaderItem(lineInfo, headerData));
            notifyDataChanged();
        } else if (root instanceof CoverDetailRootModel) {
            handleNewArchHeader((CoverDetailRootModel) root);
        }
    }

    private void setDataKey(String key) {
        this.pageKey = key;
        // An existing row also takes the new key, so it follows the page key after updateLine.
        if (headerPresenter != null) {
            headerPresenter.key = key;
        }
    }

    @Override
    public Row getDataSource() {
        // Null until the live path has built the row; the cover path does not create it.
        return headerPresenter;
    }

    @Override
    protected void onAttach(DataGroup newParent) {
        super.onAttach(newParent);
        // Re-attaching keeps a header that is already built; only a missing one is rebuilt.
        if (headerData == null) {
            refreshHeader();
        }
    }

    public DetailHeaderInfo getHeaderData() {
        return headerData;
    }

    public void updateLine(String dataKey, LineInfo info) {
        this.lineInfo = info;
        this.itemInfo = LineUtils.getFirstItemInLine(info);
        this.refreshItemInfo = LineUtils.getFirstOneRefreshItemInLine(info);
        // Clearing headerData and setting the key before refreshHeader makes the rebuild use the
        // new line and the new key.
        this.headerData = null;
        setDataKey(dataKey);
        refreshHeader();
    }

    @Override
    public List<Unit2> getItems() {
        return itemModels;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return sectionModels;
    }
}
