/*
 * Builds the data for one search result area: a header section holding an optional title, an
 * optional tab row or an empty-result hint, followed by container cards and, in paged mode, a
 * load-more entry. The constructor binds the first Area, turning its containers into cards that
 * wait in a pending list until the visible count reaches maxShowLine. Load-more either reveals two
 * more pending cards or fetches the next page through AreaRequest. Responses carry a ticket, so
 * only the newest request is applied, and the work then runs on DataMessenger. Section lists are
 * rebuilt inside notifyChanged only after markNeedsRefresh has been called.
 */
package app.search3;

import static com.lanvenex.video.kit.AutoDesignUtils.designpx2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;

import app.batch.LineUtils;
import app.item.CardLayout;
import app.colors.ColorUtils;
import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import app.drawable.CompatLayerDrawable;
import app.listdata.AbstractItemLayout;
import app.listdata.SwitchItemLayout;
import app.listdata.WidgetItemLayout;
import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.PlaceholderItem;
import app.refresh.RefreshableItem;
import app.refresh.ReportableItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.refresh.ViewTypeUnit;
import app.search5.CardNodeFactory;
import app.search5.LayoutUtils;
import app.search5.SearchReportUtils;
import app.search5.SearchUtils;
import app.ui.text.MarqueeTextDrawable;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.AreaBackground;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.Next;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvSearch.Tab;
import com.lanvenex.video.data.jce.tvSearch.TabLine;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.kit.ShapeDrawableUtil;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.IntValueList;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.ImageScaleDrawable;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import datamodel.ArrayDataModelGroup;

import ui.style.BoundsListener;

/**
 * 普通搜索结果区域数据模型，可加载多个container的数据。
 * <p>
 * 卡片说明：
 * -----------区域标题（可选，app返给）
 * -----------tab标签（可选，app返给）
 * -----------Container
 * -----------Container
 * ...
 * -----------Container
 * -----------加载更多（可选，根据是否有next）
 */
public class ResultAreaModel extends ArrayDataModelGroup implements ContainerContent {

    /**
     * Height given to the empty-result hint node that buildSections adds when no data models are
     * visible.
     */
    private static final int TAB_HEIGHT_PX = designpx2px(364f);

    /**
     * The hash code is part of the tag, so log lines from separate area instances can be told
     * apart.
     */
    public final String tag19 = "ResultAreaModel_" + hashCode();
    /**
     * Both null and empty mean there is no further page: handleFailure and updateNext set null,
     * cancelRequest sets "", and every reader checks with TextUtils.isEmpty.
     */
    public String nextUrl = null; // 下一页地址

    /**
     * The request in flight, or null. For load-more requests its tag holds the data model count at
     * request time, and loadMore uses that to drop repeats.
     */
    private AreaRequest request = null;
    private LoadMoreModel loadMoreModel = null;
    /**
     * Cards that are built but not yet shown. addContainers and refreshModels move them from the
     * head of this list into the data models until maxShowLine is reached.
     */
    private final List<DataNode> cards = new ArrayList<>();
    /**
     * Report infos passed to the constructor. buildReportInfos always puts them first.
     */
    private final List<DTReportInfo> reportInfos2 = new ArrayList<>();
    /**
     * Running grid index given to each accepted container, including those merged into the
     * previous card. Nothing shown here resets it.
     */
    private final AtomicInteger containerIndex = new AtomicInteger(0);

    private boolean hasTabs = false;
    private int selectedTab = 0;
    private final Map<String, String> tabNames = new HashMap<>();
    /**
     * Pre-incremented for every request and captured by its listener. A response whose ticket no
     * longer matches is ignored, so a newer tab switch or load-more supersedes older ones.
     */
    public long requestTicket = 0;
    /**
     * When true, the visible limit is unlimited, no load-more entry is ever added, and further
     * pages are fetched when focus nears the last cards (see dispatchEvent).
     */
    public final boolean singlePage;

    private GridUnit tabContainer;
    private TabLine tabLine;
    private Tab selectedTabItem;
    private int maxShowLine; // 最大允许显示行数
    private ViewTypeUnit titleModel;

    /**
     * Header units and section layouts rebuilt by buildSections. getItems and getCards return
     * these same list objects.
     */
    private final List<Unit2> modelList = new ArrayList<>();
    private final List<AbstractItemLayout> sections = new ArrayList<>();
    private AreaBackground background = null;
    /**
     * Logo layer of the header background. It is filled asynchronously by the image load started
     * in createBackgroundDrawable and shared by every drawable built from it.
     */
    public final ImageScaleDrawable backgroundImage = new ImageScaleDrawable();
    private TVCustomTarget<?> headerTarget = null;

    /**
     * Reused buffer. buildReportInfos clears it and returns an unmodifiable view of it, so a list
     * returned earlier reflects the next rebuild.
     */
    private final List<DTReportInfo> reportInfosCache = new ArrayList<>();
    private DTReportInfo areaReportInfo = null;
    /**
     * The delayed tab switch, kept so that rescheduling and onDetach can remove it from
     * DataMessenger.
     */
    private Runnable pendingRunnable = null;

    /**
     * Tab row listener. Events 3 and 4 both schedule a switch to the tab index in eventArg2 after
     * 500 ms. The immediate notifyChanged rebuilds sections only if a refresh is already marked.
     */
    private final ItemEventDispatcher.EventListener2 itemListener = (event, eventArg1, eventArg2, sender) -> {
        if (event == 3) {
            scheduleTabSwitch(eventArg2, 500L);
            notifyChanged();
        } else if (event == 4) {
            scheduleTabSwitch(eventArg2, 500L);
            notifyChanged();
        }
    };

    private boolean needsRefresh = false;
    /**
     * Shifts the left edge of each header section's rect right by 40 design px.
     */
    private final BoundsListener rectOffsetListener = rect -> rect.left += designpx2px(40f);

    /**
     * Load request for one area. Decodes a search Response and keeps only the first Area together
     * with the result's report data.
     */
    private static class AreaRequest extends BaseJceRequest<ReportedData<Area>> {
        AreaRequest(String url) {
            super(url);
        }

        @Override
        public String getRequstName() {
            return "search_result.area_load_more";
        }

        @Override
        public Pair<ReportedData<Area>, Integer> parseResponse(byte[] data) throws JceDecodeException {
            ReportedData<Area> reportedData = null;
            int retCode = 0;
            try {
                SafeJceCommonConvertor<Response> response = new SafeJceCommonConvertor<>(Response.class);
                Response resp = response.fromBytes(data);
                if (resp != null && resp.result != null && resp.result.ret == 0) {
                    // 更新搜索session等信息
                    SearchSessionManager.getInstance().updateSession(resp.data);
                    reportedData = parseArea(resp.data);
                }
                if (resp != null && resp.result != null && resp.result.ret != 0) {
                    retCode = resp.result.ret;
                }
            } catch (Exception e) {
                TVCommonLog.e("ResultAreaModel", "parseJce failed : " + e.getMessage());
            }
            return new Pair<>(reportedData, retCode);
        }

        /**
         * Null when the result or its area list is missing or empty; otherwise the first area is
         * paired with the result's report field.
         */
        private ReportedData<Area> parseArea(Result data) {
            if (data == null || data.areas == null || data.areas.isEmpty()) {
                TVCommonLog.e("ResultAreaModel", "area list is empty!");
                return null;
            }
            Area area = data.areas.get(0);
            return new ReportedData<>(area, data.report);
        }
    }

    /**
     * Callback tied to one request's ticket and mode. Stale calls are dropped on the network
     * thread, and the real handling is posted to DataMessenger.
     */
    private class AreaResponseListener extends ITVResponse<ReportedData<Area>> {

        private long ticket = 0;
        private boolean isLoadingMore = false;

        public AreaResponseListener(long ticket, boolean isLoadingMore) {
            this.ticket = ticket;
            this.isLoadingMore = isLoadingMore;
        }

        @Override
        public void onSuccess(ReportedData<Area> response, boolean isCache) {
            // Compares against the live field, so any request made after this one makes this
            // response stale.
            if (ticket != requestTicket) {
                TVCommonLog.i(tag19, "onSuccess: invalid ticket: current: " + requestTicket + ", response: " + ticket);
                return;
            }

            DataMessenger.post(() -> handleSuccess(response));
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            if (ticket != requestTicket) {
                TVCommonLog.i(tag19, "onFailure: invalid ticket: current: " + requestTicket + ", response: " + ticket);
                return;
            }

            DataMessenger.post(() -> handleFailure(tvRespErrorData));
        }

        /**
         * In paged mode with a next page, removes the load-more entry and clears nextUrl, so no
         * further page is tried. A failed non-load-more request, such as a tab switch, removes all
         * visible data models; the next rebuild then shows the empty-tab hint.
         */
        private void handleFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.w(tag19, "onFailure: " + tvRespErrorData + ", isLoadingMore: " + isLoadingMore);
            if (!singlePage && !TextUtils.isEmpty(nextUrl)) {
                // 处理加载更多失败，把加载更多控件移除
                removeLoadMore();
                nextUrl = null;
            }

            if (!isLoadingMore) {
                removeAllDataModels();
                markNeedsRefresh();
                notifyChanged();
            }
        }

        /**
         * A null response is ignored. For load-more the visible limit grows by two before the data
         * is added, so the new cards can appear; for example, a limit of 6 becomes 8.
         */
        private void handleSuccess(ReportedData<Area> response) {
            if (response == null) {
                return;
            }

            if (isLoadingMore) {
                expandMaxShowLine();
            }

            onAreaLoaded(response, isLoadingMore);
        }
    }

    /**
     * Builds a non-focusable card holding a single canvas node that draws the title centred in the
     * given size.
     */
    public static CardLayout createTitleNode(int width, int height, CharSequence title) {
        CardLayout cardLayout = new CardLayout(width, height, Collections.singletonList(
                CanvasNode.create((context, owner)
                        -> buildTabTitleView(title, width, height, context, owner))
        ));
        cardLayout.setFocusable(false);
        return cardLayout;
    }

    /**
     * Draws one line, ellipsized at the parent width, and centres it. For example, parent 1740×364
     * with text 300×50 gives offsets 720 and 157, bounds (720, 157, 1020, 207). Text wider or
     * taller than the parent gets offset 0.
     */
    private static MarqueeTextDrawable buildTabTitleView(CharSequence title, int parentWidth, int parentHeight, Context context, ViewNode owner) {
        MarqueeTextDrawable titleNode = MarqueeTextDrawable.obtain();
        titleNode.setTextSizeDesign(36);
        titleNode.setMaxLines(1);
        titleNode.setTextColor(DrawableGetter.getColor(ResourceIds.emptyTipTextColor));
        titleNode.setTextIfChanged(title);
        titleNode.setMaxWidthDesign(parentWidth);
        titleNode.setEllipsize(TextUtils.TruncateAt.END);

        int width = titleNode.getWidthDesign();
        int height = titleNode.getHeightDesign();

        int offsetWidth = (parentWidth-width) > 0 ? ((parentWidth-width)>>1) : 0;
        int offsetHeight = (parentHeight-height) > 0 ? ((parentHeight-height)>>1) : 0;

        titleNode.setVisibleBounds(offsetWidth, parentHeight-offsetHeight-height, parentWidth-offsetWidth, parentHeight-offsetHeight);

        return titleNode;
    }


    /**
     * Target of the delayed runnable from scheduleTabSwitch.
     */
    private void applyTabSwitch(int newTab) {
        switchTab(newTab);
    }

    /**
     * In paged mode with pending cards, reveals two more without a request. Otherwise, including
     * every singlePage call, it asks the network for the next page.
     */
    private void loadMoreIfNeeded() {
        if (!singlePage && hasModels()) {
            maxShowLine += 2;
            refreshModels();
        } else {
            loadMore();
        }
    }

    /**
     * The load-more entry is removed first so it ends up last again after cards are added. The
     * limit is then reset to the real count; for example, a limit of 8 with only 6 cards available
     * becomes 6. Load-more returns in paged mode while cards are pending or a next page exists.
     */
    private void refreshModels() {
        removeLoadMore();
        while (hasModels() && getDataModelCount() < maxShowLine) {
            addDataModel(cards.remove(0));
        }

        // correct the max show line
        maxShowLine = getDataModelCount();

        if ((hasModels() || !TextUtils.isEmpty(nextUrl)) && !singlePage) {
            addLoadMoreModel();
        }
        notifyChanged();
    }


    /**
     * Only a fresh load replaces this node's report infos with the area's own info. Load-more
     * pages keep the existing ones.
     */
    private void updateReportInfo(Area data, boolean isLoadingMore) {
        if (!isLoadingMore) {
            areaReportInfo = data != null && data.base_info != null ? data.base_info.dtReportInfo : null;
            clearReportInfos();
            addReportInfos(buildReportInfos(false));
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect this model.
     */
    private void setReportInfos(List<DTReportInfo> reportInfos) {
        reportInfos2.clear();
        reportInfos2.addAll(reportInfos);
    }


    /**
     * Node holding the single load-more button. Its item and section lists are empty only while no
     * button exists.
     */
    private static class LoadMoreModel extends DataNode implements ContainerContent {

        private ReportableItem loadMoreView;
        private final SwitchItemLayout loadMoreSection = new SwitchItemLayout(false);

        private LoadMoreModel(String id) {
            super(id);
            loadMoreSection.setPaddingBottom(designpx2px(36f));
            createLoadMoreView();
        }

        @Override
        public List<Unit2> getItems() {
            return loadMoreView == null ? Collections.emptyList() : Collections.singletonList(loadMoreView);
        }

        @Override
        public List<AbstractItemLayout> getCards() {
            return loadMoreView == null ? Collections.emptyList() : Collections.singletonList(loadMoreSection);
        }

        /**
         * Builds the load-more card from drawables, alpha values, sizes and text colours, and
         * wraps it in a reportable item that carries a "more" report info. It registers a listener
         * that ignores every event.
         */
        public void createLoadMoreView() {
            CardLayout loadingView = CardNodeFactory.buildComplexCard(320,
                    72, 18,
                    com.lanvenex.video.R.drawable.loadMoreBackground, com.lanvenex.video.R.drawable.loadMoreFocusBackground,
                    com.lanvenex.video.R.drawable.loadMoreIcon, 153,
                    com.lanvenex.video.R.drawable.loadMoreFocusIcon, 255,  32, 32,
                    R.string.loadMoreTitle, 32, ResourceIds.loadMoreTextColor, ResourceIds.loadMoreFocusTextColor);
            loadMoreView = new ReportableItem(this, loadingView.setReportInfo(SearchReportUtils.buildMoreReportInfo(0, "")));

            eventLog.register(loadMoreView, new ItemEventDispatcher.EventListener2() {
                @Override
                public void onEvent(int event, int eventArg1, int eventArg2, Unit2 sender) {
                    // do nothing
                }
            });
        }

        /**
         * The old item is unregistered before a new one replaces it, and the new one reports
         * immediately. Each re-add by addLoadMoreModel therefore sends a fresh report.
         */
        public void reloadLoadMoreView() {
            if (loadMoreView != null) {
                eventLog.unregister(loadMoreView);
                loadMoreView = null;
            }
            createLoadMoreView();
            if (loadMoreView != null) {
                loadMoreView.sendReport(); //手动全局上报
            }
        }

        /**
         * Adds the given infos to this node's report infos, then reports the button once by hand.
         */
        public void bindReportInfo(List<DTReportInfo> infos) {
            //全局属性
            addReportInfos(infos);
            //手动全局上报
            if (loadMoreView != null) {
                loadMoreView.sendReport();
            }
        }
    }


    /**
     * Report infos and the visible limit must be set before bindArea, because addContainers reads
     * both while building cards. area must be non-null, since its id is read at once.
     */
    ResultAreaModel(String id, Area area, boolean singlePage, List<DTReportInfo> reportInfos) {
        super(id);
        TVCommonLog.i(tag19, "areaId = [" + area.id + "]");

        this.singlePage = singlePage;
        setReportInfos(reportInfos);
        initMaxShowLine();
        bindArea(area);
    }


    //update the tab background with each refresh of sections
    private Drawable createBackgroundDrawable() {
        if(background == null || !background.showBackground) {
            return null;
        }

        final String startColor = TextUtils.isEmpty(background.startColor) ?
                "#1AFFFFFF" : background.startColor;

        final String endColor = TextUtils.isEmpty(background.endColor) ?
                "#00FFFFFF" : background.endColor;

        final int[] colors = new int[] {
                ColorUtils.parseColor(startColor),
                ColorUtils.parseColor(endColor)
        };

        // GradientDrawable.Orientation.TOP_BOTTOM means from startColor to endColor
        GradientDrawable rectDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        rectDrawable.setShape(GradientDrawable.RECTANGLE);
        rectDrawable.setCornerRadii(ShapeDrawableUtil.getRadiusArray(
                RoundType.TOP, designpx2px(12f)));

        final Drawable[] drawables = new Drawable[] {rectDrawable, backgroundImage};

        final Activity activity = FrameManager.getInstance().getTopActivity();

        if (activity != null && !TextUtils.isEmpty(background.headerLogo)) {
            headerTarget = GlideServiceHelper.getGlideService().into(activity, background.headerLogo, new TVCustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    backgroundImage.setDrawable(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    backgroundImage.setDrawable(null);
                }
            });
        }

        // LayerDrawable per-layer size and gravity need API 23. Older systems use
        // CompatLayerDrawable with the same sizes: 1840×550 for the gradient and 256×266 at
        // top-start for the logo.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setLayerGravity(1, Gravity.TOP|Gravity.START);
            layerDrawable.setLayerSize(0, designpx2px(1840f),
                    designpx2px(550f));
            layerDrawable.setLayerSize(1, designpx2px(256f),
                    designpx2px(266f));

            return layerDrawable;
        } else {
            CompatLayerDrawable layerDrawable = new CompatLayerDrawable(drawables[0], drawables[1]);
            layerDrawable.setFirstLayerSize(designpx2px(1840f),
                    designpx2px(550f));
            layerDrawable.setSecondLayerSize(designpx2px(256f),
                    designpx2px(266f));
            layerDrawable.setLayerGravity(Gravity.TOP|Gravity.START);

            return layerDrawable;
        }
    }

    /**
     * Uses the hint naming the selected tab when its name is known. It falls back to the generic
     * hint when no tab is selected or the name is empty.
     */
    private String getTabTitleText() {
        String text = null;
        if (tabNames != null && selectedTabItem != null) {
            final String tabName = tabNames.get(selectedTabItem.id);
            if (TextUtils.isEmpty(tabName)) {
                text = ApplicationConfig.getAppContext().getString(R.string.tabEmptyHint);
            } else {
                text = ApplicationConfig.getAppContext().getString(R.string.tabEmptyHintWithName, tabName);
            }
        }

        if (text == null) {
            text = ApplicationConfig.getAppContext().getString(R.string.tabEmptyHint);
        }

        return text;
    }

    /**
     * Decodes a TitleViewInfo from the item's view bytes. Returns "" for an empty item or when
     * decoding gives null.
     */
    private String getTitleText(ItemInfo itemInfo) {
        if (LineUtils.isEmptyItem(itemInfo)) {
            return "";
        }

        View view = itemInfo.view;
        SafeJceCommonConvertor<TitleViewInfo> convertor = new SafeJceCommonConvertor<>(TitleViewInfo.class);
        TitleViewInfo info = convertor.fromBytes(view.viewData);
        return info != null ? info.title : "";
    }


    /**
     * Order matters: constructor infos first, then the area's info, then the selected tab's info
     * only when needTabInfo is set and present.
     */
    private synchronized List<DTReportInfo> buildReportInfos(boolean needTabInfo){
        reportInfosCache.clear();
        if (!reportInfos2.isEmpty()) {
            reportInfosCache.addAll(reportInfos2);
        }

        if (areaReportInfo != null) {
            reportInfosCache.add(areaReportInfo);
        }

        if (needTabInfo && selectedTabItem != null && selectedTabItem.dtReportInfo != null) {
            reportInfosCache.add(selectedTabItem.dtReportInfo);
        }

        return Collections.unmodifiableList(reportInfosCache);
    }

    private void updateBackground(Area area) {
        if (area == null || area.base_info == null || area.base_info.background == null) {
            background = null;
            return;
        }

        background = area.base_info.background;
    }

    /**
     * Paged mode starts from the configured search row count; singlePage has no limit.
     */
    private void initMaxShowLine() {
        if(singlePage) {
            maxShowLine = Integer.MAX_VALUE;
        }else {
            maxShowLine = SearchUtils.getSearchMaxRows();
        }

        TVCommonLog.i(tag19, "initMaxShowLine: mMaxShowLines： " + maxShowLine);
    }

    private boolean isNeedsRefresh() {
        return needsRefresh;
    }

    private boolean hasModels() {
        return cards != null && !cards.isEmpty();
    }

    /**
     * A previous load-more request made at the same data model count means nothing arrived since,
     * so this call is a repeat and is ignored. Any other previous request is cancelled before the
     * new one replaces it.
     */
    private void loadMore() {
        if (!TextUtils.isEmpty(nextUrl)) {
            String requestUrl = GlobalCompileConfig.getCGIPrefix() + nextUrl;
            // 取上一次请求
            if (request != null) {
                if (getDataModelCount() == (int) request.getTag()) {
                    // 说明是重复请求，此处直接忽略
                    return;
                }

                // 先释放掉
                request.cancel();
                request = null;
            }
            TVCommonLog.isDebug();

            requestData(requestUrl, true);
        }
    }

    /**
     * 绑定模块数据
     * @param area 模块数据
     */
    private void bindArea(Area area) {
        // Title, tabs and background must be in place before addData, because addData calls
        // notifyChanged, which builds the header section from them.
        buildTitle(area);
        buildTabs(area);
        updateBackground(area);
        addData(area, false);
    }

    /**
     * 切换tab处理
     * @param newTab 新的tab，取值 0~#tabs-1
     */
    private void switchTab(int newTab) {
        // Ignored when there are no tabs, the tab is already selected, or the index is outside 0
        // to tabs-1.
        if (tabLine == null || tabLine.tabs == null || tabLine.tabs.isEmpty()) {
            return;
        }
        if (newTab == selectedTab) {
            return;
        }
        TVCommonLog.i(tag19, "switchTab: old: " + selectedTab + ", new: " + newTab);
        final List<Tab> tabList = tabLine.tabs;
        if (newTab < 0 || newTab > tabList.size() - 1) {
            return;
        }
        selectedTab = newTab;
        selectTab(tabList.get(selectedTab));
    }

    /**
     * Cancelling resets the limit and nextUrl. The request is then sent as a non-load-more
     * request, so its response replaces all cards of the previous tab.
     */
    private void selectTab(Tab item) {
        if (item == null) {
            return;
        }

        selectedTabItem = item;
        // 先取消上一次请求
        cancelRequest();
        markNeedsRefresh();

        String requestUrl = GlobalCompileConfig.getCGIPrefix() + item.url;
        requestData(requestUrl, false);
    }

    /**
     * 设置区域tab信息
     * @param tabLine tab信息
     */
    private void setTabLine(TabLine tabLine) {
        // Names are cleared even when the new line is null. An out-of-range default_tab still sets
        // selectedTab but leaves selectedTabItem as it was.
        tabNames.clear();
        if(tabLine == null || tabLine.tabs == null) {
            return;
        }

        selectedTab = tabLine.default_tab;
        if (selectedTab >= 0 && selectedTab < tabLine.tabs.size()) {
            selectedTabItem = tabLine.tabs.get(selectedTab);
        }

        for (Tab tab : tabLine.tabs) {
            if (tab == null) {
                continue;
            }
            tabNames.put(tab.id, getTitleText(tab.title));
        }
    }

    /**
     * Only load-more requests get a count tag. The pre-increment gives the listener the same value
     * now stored in requestTicket.
     */
    private void requestData(String url, boolean isLoadingMore) {
        TVCommonLog.i(tag19, "request() with: url = [" + url + "], isLoadingMore = [" + isLoadingMore + "]");

        request = new AreaRequest(url);
        // 记录请求时的数据模块数量，用于过滤重复的加载更多请求
        if(isLoadingMore) {
            request.setTag(getDataModelCount());
        }
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new AreaResponseListener(++requestTicket, isLoadingMore));
    }

    /**
     * Besides cancelling, this restores the starting limit and empties nextUrl, so a new tab
     * starts from the first rows with no stale next page.
     */
    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        initMaxShowLine();
        nextUrl = "";
    }


    /**
     * 给区域添加container
     * 本方法会更新最大显示行数
     * @param containers 待添加container列表，可以为null或者空
     */
    private void addContainers(List<Container> containers) {
        // Null containers and type 0 containers are skipped. Each other container gets the next
        // grid index, then either merges into the last card (last pending one, else last visible
        // one) or becomes a new card.
        if (containers == null) {
            return;
        }
        TVCommonLog.isDebug();
        for (Container container : containers) {
            if (container == null || container.type == 0) {
                TVCommonLog.w(tag19, "addData : container is NULL");
                continue;
            }
            if (TVCommonLog.isDebug()) {
                boolean isPoster = container.common_single_info != null && container.common_single_info.main != null
                        &&  container.common_single_info.main.view != null
                        &&  container.common_single_info.main.view.mData instanceof PosterViewInfo;
            }
            DataNode lastCard = null;
            if (this.cards.size() > 0) {
                lastCard = this.cards.get(this.cards.size() - 1);
            } else {
                lastCard = getDataModel(getDataModelCount() - 1);
            }

            LayoutUtils.setGridIndex(container, containerIndex.getAndIncrement());

            if (lastCard instanceof SearchContainerCard && ((SearchContainerCard)lastCard).appendCommonSingle(container)) {
                // 已合并到上一个container中，不再新建
                continue;
            }

            // The id counts visible plus pending cards; for example, 3 shown and 2 pending gives
            // "container_5".
            DataNode model = SearchContainerCard.create("container_" + (getDataModelCount() + cards.size()), container, buildReportInfos(true));
            cards.add(model);
        }

        // Moves pending cards into view until the limit; for example, a limit of 6 with 4 cards
        // shows all 4 and leaves none pending.
        while (hasModels() && getDataModelCount() < maxShowLine) {
            addDataModel(cards.remove(0));
        }

        // correct the max show line
        maxShowLine = getDataModelCount();
    }

    private void addAreaData(Area area) {
        // A missing base info or content list becomes an empty list, so the fill loop below still
        // runs.
        final List<Container> containers = area.base_info == null ? Collections.emptyList() : area.base_info.contents;
        addContainers(containers == null ? Collections.emptyList() : containers);
    }

    /**
     * 加载模块数据
     * @param area 模块数据
     * @param isLoadingMore 是否加载更多
     */
    private void addData(Area area, boolean isLoadingMore) {
        // A fresh load drops both visible and pending cards. Load-more keeps them. The load-more
        // entry is removed before new cards are added, so updateNext can append it last.
        TVCommonLog.i(tag19, "addData: isLoadingMore: " + isLoadingMore);
        if (!isLoadingMore) {
            removeAllDataModels();
            cards.clear();
        }

        updateReportInfo(area, isLoadingMore);
        removeLoadMore();
        addAreaData(area);
        updateNext(area);
        markNeedsRefresh();
        notifyChanged();
    }

    /**
     * In singlePage mode no load-more entry is ever added, so there is nothing to remove.
     */
    public void removeLoadMore() {
        if (singlePage) {
            return;
        }
        // 移除加载更多控件
        if(loadMoreModel != null) {
            removeDataModel(loadMoreModel);
        }
    }

    /**
     * First use creates the entry and binds report infos that include the selected tab. Later uses
     * rebuild its view, which reports again. Either way the entry is appended after the cards.
     */
    private void addLoadMoreModel(){
        if (this.loadMoreModel == null) {
            this.loadMoreModel = new LoadMoreModel("load_more");
            this.loadMoreModel.bindReportInfo(buildReportInfos(true));
        } else {
            this.loadMoreModel.reloadLoadMoreView();
        }
        addDataModel(this.loadMoreModel);
    }


    /**
     * 更新Next数据
     */
    private void updateNext(Area area) {
        // There is no next page when next is missing, marked complete, has an empty URL, or the
        // area itself is empty.
        Next next = area.base_info == null ? null : area.base_info.next;
        if (next == null || next.data_completed || TextUtils.isEmpty(next.next_url)) {
            nextUrl = null;
        } else if (SearchUtils.isEmptyArea(area)) {
            nextUrl = null;
        } else {
            nextUrl = next.next_url;
        }

        if (singlePage) return;

        // In paged mode the entry is dropped when nothing is pending and no page remains;
        // otherwise it is appended.
        if(!hasModels() && TextUtils.isEmpty(nextUrl)) {
            loadMoreModel = null;
        } else {
            addLoadMoreModel();
        }
    }

    /**
     * Runs only for areas with a non-empty tab line, and builds the tab row only once. Later
     * areas, such as tab responses, keep the existing row and selection.
     */
    private void buildTabs(Area area) {
        if(area == null || area.base_info == null
                || area.base_info.tabLine == null
                || area.base_info.tabLine.tabs == null || area.base_info.tabLine.tabs.isEmpty()) {
            return;
        }

        if(tabLine == null || tabContainer == null) {
            tabLine = area.base_info.tabLine;
            setTabLine(tabLine);

            eventLog.unregister(tabContainer);
            final List<ItemInfo> items = LayoutUtils.getTabTitles(tabLine);
            List<Unit2> models = ItemGroup2.createItems(this, tabContainer, items, selectedTab, false);
            for (Unit2 item : models) {
                if (item instanceof RefreshableItem) {
                    ItemInfo itemInfo = ((RefreshableItem) item).itemInfo;
                    // Each tab item gets a 1.08 focus scale, 36 text size and the small button
                    // size through its extras.
                    TvVideoUtils.setFloatExtra(itemInfo, "extra_data.focus_scale", 1.08f); // 设置切换选中的焦点放大
                    TvVideoUtils.setIntExtra(itemInfo, "extra_data.text_size", 36); // 设置切换选中，字体大小 36
                    TvVideoUtils.setStringExtra(itemInfo, "extra_data.button_size", "extra_data.button_size.value.small");
                }
            }
            UnitStateHelper.assignNext(models);
            UnitStateHelper.assignGroup(models);
            tabContainer = new GridUnit(this, models);
            // The row is 1740×76 design px with top 36 and right 90 padding and 60 px between
            // tabs.
            tabContainer.setLayoutSizeWithFlag(designpx2px(1740f), designpx2px(76f), true);
            tabContainer.setPadding(0, designpx2px(36), designpx2px(90), 0);
            tabContainer.setHorizontalSpacing(designpx2px(60));
            tabContainer.setFadingEdge(true);

            eventLog.register(tabContainer, itemListener);
            hasTabs = tabLine != null && tabLine.tabs != null && !tabLine.tabs.isEmpty();
        }
    }


    /**
     * Keeps a title unit only for a non-empty title item; otherwise it clears any earlier title.
     */
    private void buildTitle(Area data) {
        final ItemInfo itemInfo = data.base_info == null ? null : data.base_info.title;
        if (itemInfo != null && !LineUtils.isEmptyItem(itemInfo)) {
            titleModel = new RefreshableItem(this, itemInfo);
        } else {
            titleModel = null;
        }
    }

    private void clearNeedsRefresh() {
        needsRefresh = false;
    }

    /**
     * Paged mode reveals two more rows per call; singlePage stays unlimited.
     */
    public void expandMaxShowLine() {
        if (!singlePage) {
            maxShowLine += 2;
        } else {
            maxShowLine = Integer.MAX_VALUE;
        }
    }

    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    /**
     * Sections are rebuilt before the change is propagated, so listeners read the new item and
     * section lists.
     */
    @Override
    public void notifyChanged() {
        buildSections();
        super.notifyChanged();
    }

    /**
     * Cancels the pending tab switch, the request in flight and the logo load, so none of them
     * reaches this model after it is detached.
     */
    @Override
    protected void onDetach(DataGroup dataGroup) {
        TVCommonLog.isDebug();
        super.onDetach(dataGroup);

        if (pendingRunnable != null) {
            DataMessenger.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        if(request != null) {
            request.cancel();
            request = null;
        }

        if(headerTarget != null) {
            GlideServiceHelper.getGlideService().cancel(headerTarget);
            headerTarget = null;
        }
    }

    /**
     * Debounces switching. Moving across three tabs within 500 ms cancels the first two runnables,
     * so only the last tab is requested.
     */
    public void scheduleTabSwitch(int tab, long time) {
        TVCommonLog.isDebug();
        if (pendingRunnable != null) {
            DataMessenger.removeCallbacks(pendingRunnable);
        }
        DataMessenger.postDelayed(pendingRunnable = () -> applyTabSwitch(tab), time);
    }

    /**
     * Skips work unless a refresh is marked. Header units are the title, tabs and empty hint, in
     * that order; for example, a title and tabs with no cards gives three units.
     */
    protected void buildSections() {
        if (!isNeedsRefresh()) {
            return;
        }
        clearNeedsRefresh();

        modelList.clear();
        sections.clear();

        int unitCount = 0;
        boolean hasTitle = titleModel != null;
        if (hasTitle) {
            ++unitCount;
            modelList.add(titleModel);
        }

        boolean hasTabs = this.hasTabs && tabContainer != null;
        if (hasTabs) {
            ++unitCount;
            modelList.add(tabContainer);
        }

        // No visible data model, whether from an empty result or a failed tab request, adds the
        // hint line naming the selected tab.
        final boolean noSearchResultByFilterAndNoVoiceResult = getDataModelCount() == 0;
        if (noSearchResultByFilterAndNoVoiceResult) {
            modelList.add(new ReportableItem(this, createTitleNode(1740, TAB_HEIGHT_PX, getTabTitleText())));
            ++unitCount;
        }

        if (!modelList.isEmpty()) {
            IntValueList widthList = new IntValueList();
            if (hasTitle && hasTabs) {
                widthList.addValue(0);
                widthList.addValue(14);
            } else if (hasTitle) {
                widthList.addValue(0);
            } else if (hasTabs) {
                widthList.addValue(14);
            }
            widthList.weight = unitCount;
            widthList.fallbackValue = designpx2px(0f);

            final AbstractItemLayout section = new WidgetItemLayout(false, unitCount,
                    Collections.singletonList(widthList), 0, 0, -1, -2);

            section.setMarginLeft(designpx2px(90f));
            section.setMarginRight(designpx2px(90f));
            section.setMarginBottom(designpx2px(36f));

            Drawable tabBackground = createBackgroundDrawable();

            // The top margin depends on the header content: 40 with a title, 16 with tabs only, 36
            // with only the hint, and 0 when there is no background.
            int tabTopMargin = tabBackground != null
                    ? (hasTitle ? 40 : hasTabs ? 16 : 36)
                    : 0;

            section.setMarginTop(designpx2px(tabTopMargin));
            section.setBackground(tabBackground);
            section.setRectListener(rectOffsetListener);
            sections.add(section);
        } else {
            // With no header units, a section is kept only to show the background, using a
            // 515-high placeholder; otherwise no header section exists.
            if (background == null || !background.showBackground) {
                sections.clear();
                return;
            }

            modelList.add(new PlaceholderItem(this, 515));
            final IntValueList widthList = new IntValueList();

            final AbstractItemLayout section = new WidgetItemLayout(false, 1,
                    Collections.singletonList(widthList), 0, 0, -1, 0);

            section.setMarginLeft(designpx2px(90f));
            section.setMarginRight(designpx2px(90f));
            section.setMarginBottom(designpx2px(36f));
            section.setMarginTop(designpx2px(24f));
            section.setBackground(createBackgroundDrawable());
            section.setRectListener(rectOffsetListener);
            sections.add(section);
        }
    }


    @Override
    public void dispatchEvent(DataNode sender, int event, int eventArg1, int eventArg2, Unit2 itemUnit) {
        super.dispatchEvent(sender, event, eventArg1, eventArg2, itemUnit);

        if (singlePage) {
            if (event == 1) {
                if (getDataModelCount() >= 4) {
                    if (getDataModel(getDataModelCount() - 4) == sender) {
                        loadMoreIfNeeded();
                    }
                } else if (getDataModel(Math.max(0, getDataModelCount() - 1)) == sender) {
                    loadMoreIfNeeded();
                }
            }

            return;
        }

        // handle the load more display
        if (sender == loadMoreModel && event == 3) {
            loadMoreIfNeeded();
        }
    }

    @Override
    public List<Unit2> getItems() {
        return modelList;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return sections;
    }

    /**
     * Entry point for loaded area data; load-more appends, otherwise the area's cards are
     * replaced.
     */
    public void onAreaLoaded(ReportedData<Area> areaReportedData, boolean isLoadingMore){
        addData(areaReportedData.getData(), isLoadingMore);
    }
}
