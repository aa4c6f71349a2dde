package com.tencent.qqlivetv.pgc;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.comm_page.CommPageResp;
import com.lanvenex.video.data.jce.comm_page.PageContent;
import com.lanvenex.video.data.jce.comm_page.PageData;
import com.lanvenex.video.data.jce.pgc.PgcPageDetailInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlive.constants.Constants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.observable.MenuItemData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

import app.pagedata.PageDataUtils;
import db.convertor.SafeJceCommonConvertor;

/**
 * The data of a creator's (PGC) pages, the detail page (PgcDetailViewModel) and the collection
 * page (PgcCPCollectionViewModel). A request is the page's request url (or, for a bare creator id
 * with its parameters, the PGC page cgi with pgc_id set); the answer is a common page
 * (CommPageResp): its specific data is the page's PgcPageDetailInfo (the module layout), its first
 * section is the creator's header (its title item carries the creator's name, avatar, certification
 * logo and description; its first function button is the follow button), and every section is one
 * tab of the menu, whose items are the items of all its grids. Later pages (page_context) add
 * sections, whose items join the tab they continue.
 * <p>
 * The callback hears, for the page (onPgcDetailDataStatusChange): 1 loaded, 3 empty answer,
 * 4 request failed; for the selected tab's items (onPgcGroupDataStatusChange): 1 a tab selected
 * or reloaded, 2 more items appended, 3 the tab has no item, 4 request failed.
 */
public class PgcDataManager {
    private static final String TAG = "PgcDataManager";

    /**
     * Told of the status of the page's data and of the selected tab's items.
     */
    public interface DataCallback {
        void onPgcDetailDataStatusChange(int status, TVRespErrorData errData);

        void onPgcGroupDataStatusChange(int status, TVRespErrorData errData);
    }

    private DataCallback dataCallback;

    private String currentRequest = "";

    private PageData pageData;

    private PgcPageDetailInfo pageDetailInfo;

    private ItemInfo headerItem;

    private final ArrayList<SectionInfo> sections = new ArrayList<>();

    private final ArrayList<ItemInfo> itemList = new ArrayList<>();

    private int currentIndex = 0;

    private String pageContext = "";

    private boolean lastPage = true;

    private boolean loading = false;

    private final MutableLiveData<ItemInfo> followButtonData = new MutableLiveData<>();

    private final MutableLiveData<PgcPageDetailInfo> pageDetailData = new MutableLiveData<>();

    public PgcDataManager(DataCallback callback) {
        this.dataCallback = callback;
    }

    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    /**
     * Requests the page: the answer replaces what was loaded.
     */
    public void requestData(String request) {
        currentRequest = request == null ? "" : request;
        send(currentRequest, "", false, false);
    }

    /**
     * Selects the tab at index and reports its items (group status 1, or 3 when it has none).
     */
    public void requestData(int index) {
        if (index < 0 || index >= sections.size()) {
            TVCommonLog.w(TAG, "requestData: no tab " + index);
            notifyGroup(3, null);
            return;
        }
        currentIndex = index;
        fillItems();
        notifyGroup(itemList.isEmpty() ? 3 : 1, null);
    }

    /**
     * Requests the page again, for the selected tab's items (told through the group status).
     */
    public void requestGroupData(String request) {
        currentRequest = request == null ? "" : request;
        send(currentRequest, "", false, true);
    }

    /**
     * Requests the next page for the tab menu and its items; false when there is no next page or a
     * request is under way.
     */
    public boolean requestMoreMenu() {
        return requestNextPage();
    }

    /**
     * Requests the next page for the selected tab's items; false when there is no next page or a
     * request is under way.
     */
    public boolean requestMoreGroup() {
        return requestNextPage();
    }

    private boolean requestNextPage() {
        if (lastPage || loading || TextUtils.isEmpty(currentRequest)) {
            return false;
        }
        send(currentRequest, pageContext, true, true);
        return true;
    }

    public void clearGroupData() {
        itemList.clear();
    }

    public String getCurrentRequest() {
        return currentRequest;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public PgcPageDetailInfo getPageDetailInfo() {
        return pageDetailInfo;
    }

    /**
     * The items of the selected tab.
     */
    public List<ItemInfo> getItemList() {
        return new ArrayList<>(itemList);
    }

    /**
     * One entry per tab (section) of the page.
     */
    public List<MenuItemData> getMenuList() {
        ArrayList<MenuItemData> menuList = new ArrayList<>();
        for (SectionInfo section : sections) {
            ItemInfo titleItem = section.titleItem;
            menuList.add(new MenuItemData(CommonUtils2.getStringExtra(titleItem, "title", ""), titleItem));
        }
        return menuList;
    }

    /**
     * The tab menu and the selected tab's items together, for the pages whose module shows them as
     * one list (module type 4).
     */
    public PgcDetailData getDetailData() {
        return new PgcDetailData(getMenuList(), getItemList());
    }

    /**
     * The creator's id, which the follow records and the statistics key the page by.
     */
    public String getReportKey() {
        String pgcId = getRequestParam("pgc_id");
        if (TextUtils.isEmpty(pgcId)) {
            pgcId = CommonUtils2.getStringExtra(headerItem, "pgc_id", "");
        }
        return pgcId;
    }

    public ReportInfo getReportInfo() {
        return headerItem == null ? null : headerItem.reportInfo;
    }

    public String getCid() {
        return CommonUtils2.getStringExtra(headerItem, "cid", "");
    }

    public String getCoverId() {
        return CommonUtils2.getStringExtra(headerItem, "cover_id", "");
    }

    public String getPageId() {
        return pageData == null || pageData.pageID == null ? "" : pageData.pageID;
    }

    /**
     * The page's title: the header's page title, else the creator's name.
     */
    public String getPageTitle() {
        String title = CommonUtils2.getStringExtra(headerItem, "page_title", "");
        return TextUtils.isEmpty(title) ? getHeaderName() : title;
    }

    public String getTitleText() {
        return getHeaderName();
    }

    public String getDescription() {
        return CommonUtils2.getStringExtra(headerItem, "desc", "");
    }

    /**
     * The creator's avatar url.
     */
    public String getHeaderLogo() {
        return CommonUtils2.getStringExtra(headerItem, "avatar", "");
    }

    /**
     * The creator's name.
     */
    public String getHeaderName() {
        return CommonUtils2.getStringExtra(headerItem, "title", "");
    }

    /**
     * The url of the creator's certification logo.
     */
    public String getHeaderExtra() {
        return CommonUtils2.getStringExtra(headerItem, "auth_logo", "");
    }

    /**
     * The follow button's item (its action follows or unfollows the creator).
     */
    public LiveData<ItemInfo> getItemObserver() {
        return followButtonData;
    }

    /**
     * The page's module layout, posted with every page loaded.
     */
    public LiveData<PgcPageDetailInfo> getPageObserver() {
        return pageDetailData;
    }

    private String getRequestParam(String key) {
        if (TextUtils.isEmpty(currentRequest)) {
            return "";
        }
        String request = currentRequest.contains("?") ? currentRequest : "?" + key + "=" + currentRequest;
        try {
            String value = Uri.parse(request).getQueryParameter(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    private static String makeUrl(String request, String context) {
        StringBuilder builder = new StringBuilder();
        if (request.startsWith("http")) {
            builder.append(request);
        } else {
            // A bare creator id, possibly with its parameters after it ("id&req_type=...").
            builder.append(Constants.RequestKeys.PGC_DETAIL).append("&pgc_id=").append(request);
        }
        if (!TextUtils.isEmpty(context)) {
            builder.append("&page_context=").append(Uri.encode(context));
        }
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return builder.toString();
    }

    private void send(String request, String context, final boolean nextPage, final boolean forGroup) {
        if (TextUtils.isEmpty(request)) {
            TVCommonLog.w(TAG, "send: empty request");
            return;
        }
        loading = true;
        PgcPageRequest pageRequest = new PgcPageRequest(makeUrl(request, context));
        InterfaceTools.netWorkService().get(pageRequest, new ITVResponse<PageData>() {
            @Override
            public void onSuccess(PageData data, boolean fromCache) {
                loading = false;
                if (data == null) {
                    // An answer that could not be read (or carried an error code) is a failure.
                    onFailure(new TVRespErrorData());
                    return;
                }
                onPage(data, nextPage, forGroup);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                loading = false;
                TVCommonLog.w(TAG, "onFailure: " + (error == null ? "" : error.errCode));
                if (forGroup) {
                    notifyGroup(4, error);
                } else {
                    notifyDetail(4, error);
                }
            }
        });
    }

    private void onPage(PageData data, boolean nextPage, boolean forGroup) {
        PageContent content = data == null ? null : data.pageContent;
        ArrayList<SectionInfo> newSections = new ArrayList<>();
        if (content != null && content.sections != null) {
            for (SectionInfo section : content.sections) {
                if (section != null) {
                    newSections.add(section);
                }
            }
        }
        pageContext = content == null || content.pageContext == null ? "" : content.pageContext;
        lastPage = content == null || content.isEnd || TextUtils.isEmpty(pageContext);
        if (nextPage) {
            // A later page continues the selected tab: its sections' items join it.
            if (!newSections.isEmpty() && currentIndex < sections.size()) {
                SectionInfo current = sections.get(currentIndex);
                for (SectionInfo section : newSections) {
                    if (section.groups != null) {
                        if (current.groups == null) {
                            current.groups = new ArrayList<>();
                        }
                        current.groups.addAll(section.groups);
                    }
                }
            }
            fillItems();
            notifyGroup(2, null);
            return;
        }
        pageData = data;
        sections.clear();
        sections.addAll(newSections);
        headerItem = sections.isEmpty() ? null : sections.get(0).titleItem;
        pageDetailInfo = readPageDetailInfo(data);
        if (currentIndex >= sections.size()) {
            currentIndex = 0;
        }
        fillItems();
        ItemInfo followButton = null;
        if (!sections.isEmpty() && sections.get(0).functionButtons != null
                && !sections.get(0).functionButtons.isEmpty()) {
            followButton = sections.get(0).functionButtons.get(0);
        }
        followButtonData.setValue(followButton);
        pageDetailData.setValue(pageDetailInfo);
        if (forGroup) {
            notifyGroup(itemList.isEmpty() ? 3 : 1, null);
        } else {
            notifyDetail(sections.isEmpty() ? 3 : 1, null);
        }
    }

    private static PgcPageDetailInfo readPageDetailInfo(PageData data) {
        if (data == null || data.specifyPageData == null) {
            return null;
        }
        if (data.specifyPageData.mData instanceof PgcPageDetailInfo) {
            return (PgcPageDetailInfo) data.specifyPageData.mData;
        }
        PgcPageDetailInfo info = new SafeJceCommonConvertor<>(PgcPageDetailInfo.class).fromBytes(data.specifyPageData.data);
        data.specifyPageData.mData = info;
        return info;
    }

    private void fillItems() {
        itemList.clear();
        if (currentIndex < 0 || currentIndex >= sections.size()) {
            return;
        }
        SectionInfo section = sections.get(currentIndex);
        if (section.groups == null) {
            return;
        }
        for (GroupInfo group : section.groups) {
            if (group == null || group.lines == null) {
                continue;
            }
            for (LineInfo line : group.lines) {
                if (line == null || line.components == null) {
                    continue;
                }
                for (ComponentInfo component : line.components) {
                    if (component == null || component.grids == null) {
                        continue;
                    }
                    for (GridInfo grid : component.grids) {
                        if (grid == null || grid.items == null) {
                            continue;
                        }
                        for (ItemInfo item : grid.items) {
                            if (item != null) {
                                itemList.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyDetail(int status, TVRespErrorData errData) {
        if (dataCallback != null) {
            dataCallback.onPgcDetailDataStatusChange(status, errData == null ? new TVRespErrorData() : errData);
        }
    }

    private void notifyGroup(int status, TVRespErrorData errData) {
        if (dataCallback != null) {
            dataCallback.onPgcGroupDataStatusChange(status, errData == null ? new TVRespErrorData() : errData);
        }
    }

    /**
     * One page of a creator's page, answered as a common page.
     */
    private static class PgcPageRequest extends BaseJceRequest<PageData> {
        private final String url;

        PgcPageRequest(String url) {
            this.url = url;
        }

        /**
         * Returns null on decode failure or a non-zero result code (kept in mReturnCode).
         */
        @Override
        public PageData parseJce(byte[] data) {
            CommPageResp rsp = new SafeJceCommonConvertor<>(CommPageResp.class).fromBytes(data);
            if (rsp == null) {
                return null;
            }
            if (rsp.result != null && rsp.result.ret != 0) {
                mReturnCode = rsp.result.ret;
                TVCommonLog.w(TAG, "rsp.result.ret = " + mReturnCode);
                return null;
            }
            return PageDataUtils.process("", rsp.pageData);
        }

        @Override
        public String makeRequestUrl() {
            return url;
        }

        @Override
        public String getRequstName() {
            return "PgcPageRequest";
        }
    }
}
