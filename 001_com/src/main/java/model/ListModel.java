package model;

import android.app.Application;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.RanklistPage.Element;
import com.lanvenex.video.data.jce.RanklistPage.Page;
import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.rank.RankBlockData;
import com.tencent.qqlivetv.rank.RankContentAdapter;
import com.tencent.qqlivetv.rank.RankDetailPresenter;
import com.tencent.qqlivetv.rank.RankMenuAdapter;
import com.tencent.qqlivetv.rank.RanklistPageRequest;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;

import app.lifecycle.LifecycleViewModel;
import cgi.urls.CgiUrls;

/**
 * View model of the rank list page (RankImmerseActivity), bound to its player panel
 * (PlayerPanelBinding2): the panel's loading view shows while showLoading is true.
 * <p>
 * The page is a menu of ranklists over a row of the shown ranklist's elements. The selected block
 * (a menu and an element in it) is what the header, detail and poster show (blockData); the
 * focused element is the one a click acts on.
 */
public class ListModel extends LifecycleViewModel {

    private static final String TAG = "ListModel";

    /**
     * True while the page's data loads, as its twin RankImmerseViewModel starts loading.
     */
    public final ObservableBoolean showLoading = new ObservableBoolean(true);

    /**
     * Becomes true once the page's ranklists are loaded and a block is selected.
     */
    public final ObservableBoolean contentReady = new ObservableBoolean(false);

    public final ObservableBoolean detailVisible = new ObservableBoolean(false);

    public final RankMenuAdapter menuAdapter = new RankMenuAdapter();

    public final RankContentAdapter contentAdapter = new RankContentAdapter();

    public final RankBlockData blockData = new RankBlockData();

    public final RankDetailPresenter detailPresenter = new RankDetailPresenter();

    private ActionValueMap actionValues;
    private Page page;
    private RanklistPageRequest request;

    private int selectedMenu;
    private int selectedItem;
    private int focusedMenu = -1;
    private int focusedItem = -1;

    public ListModel(Application application) {
        super(application);
    }

    public void init(TVActivity activity, ActionValueMap actionValues) {
        this.actionValues = actionValues;
        menuAdapter.setLifecycleOwner(activity);
        contentAdapter.setLifecycleOwner(activity);
    }

    public void requestData() {
        if (request != null) {
            request.cancel();
        }
        showLoading.set(true);
        request = new RanklistPageRequest(CommonUtils2.buildUrlWithParams(CgiUrls.ranklistPageUrl, actionValues));
        InterfaceTools.netWorkService().get(request, new PageResponse(request));
    }

    private class PageResponse extends ITVResponse<Page> {
        private final RanklistPageRequest pageRequest;

        PageResponse(RanklistPageRequest pageRequest) {
            this.pageRequest = pageRequest;
        }

        @Override
        public void onSuccess(Page data, boolean fromCache) {
            MainThreadUtils.post(() -> {
                if (pageRequest == request) {
                    onPageLoaded(data);
                }
            });
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            TVCommonLog.e(TAG, "requestData: onFailure " + error);
            MainThreadUtils.post(() -> {
                if (pageRequest == request) {
                    showLoading.set(false);
                }
            });
        }
    }

    private void onPageLoaded(Page data) {
        showLoading.set(false);
        if (data == null || data.contents == null || data.contents.isEmpty()) {
            TVCommonLog.e(TAG, "onPageLoaded: no ranklist");
            return;
        }
        page = data;
        int menu = data.default_ranklist >= 0 && data.default_ranklist < data.contents.size() ? data.default_ranklist : 0;
        Ranklist ranklist = data.contents.get(menu);
        int item = ranklist != null && ranklist.contents != null
                && ranklist.default_element >= 0 && ranklist.default_element < ranklist.contents.size()
                ? ranklist.default_element : 0;
        menuAdapter.setItems(data.contents);
        setSelectedBlock(menu, item);
        selectMenu(menu);
        updateContent(menu, item);
        contentReady.set(true);
    }

    public Ranklist getRanklist(int menuIndex) {
        if (page == null || page.contents == null || menuIndex < 0 || menuIndex >= page.contents.size()) {
            return null;
        }
        return page.contents.get(menuIndex);
    }

    private Element getElement(int menuIndex, int itemIndex) {
        Ranklist ranklist = getRanklist(menuIndex);
        if (ranklist == null || ranklist.contents == null || itemIndex < 0 || itemIndex >= ranklist.contents.size()) {
            return null;
        }
        return ranklist.contents.get(itemIndex);
    }

    /**
     * Shows the menu's ranklist in the content row.
     */
    public void selectMenu(int menuIndex) {
        Ranklist ranklist = getRanklist(menuIndex);
        if (ranklist == null) {
            return;
        }
        ArrayList<ItemInfo> items = new ArrayList<>();
        if (ranklist.contents != null) {
            for (Element element : ranklist.contents) {
                items.add(element != null && element.list_block != null ? element.list_block.content : null);
            }
        }
        contentAdapter.setItems(items);
    }

    public int getSelectedMenu() {
        return selectedMenu;
    }

    /**
     * The element position to show for a menu: the selected element in the selected block's menu,
     * the first element in any other.
     */
    public int getContentPosition(int menuIndex) {
        return menuIndex == selectedMenu ? selectedItem : 0;
    }

    public void setSelectedBlock(int menuIndex, int itemIndex) {
        selectedMenu = menuIndex;
        selectedItem = itemIndex;
    }

    public boolean isBlockChanged(int menuIndex, int itemIndex) {
        return selectedMenu != menuIndex || selectedItem != itemIndex;
    }

    /**
     * Records the focused element, the one getSelectedElement returns.
     */
    public void onBlockSelected(int menuIndex, int itemIndex) {
        focusedMenu = menuIndex;
        focusedItem = itemIndex;
    }

    public Element getSelectedElement() {
        return getElement(focusedMenu, focusedItem);
    }

    /**
     * Fills blockData from the element; an invalid block leaves blockData as it was.
     */
    public void updateContent(int menuIndex, int itemIndex) {
        Element element = getElement(menuIndex, itemIndex);
        if (element == null) {
            return;
        }
        blockData.set(getRanklist(menuIndex), element);
    }

    /**
     * Marks the selected element in the content row while the row shows the selected block's menu.
     */
    public void refreshSelection() {
        if (menuAdapter.getSelectedPosition() == selectedMenu) {
            contentAdapter.setSelectedPosition(selectedItem);
        }
    }

    public ReportInfo getPageReportInfo() {
        return page == null ? null : page.report;
    }
}
