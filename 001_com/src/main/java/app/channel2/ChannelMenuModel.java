/*
 * Loads a channel's menu list over the network, turns each returned menu entry into an
 * ItemViewState, and reports the outcome to a MenuCallback as a status code. loadMenu stamps each
 * request with a new requestId. MenuResponse compares its stamp with the current one and ignores
 * any reply from an older request or from one issued before reset. A successful non-empty reply
 * replaces listInfo and menuItems, which the getters then read. Empty replies and failures are
 * reported only while no menu is held, so a menu that is already loaded stays in place.
 */
package app.channel2;

import android.text.TextUtils;

import app.search.snapshot.ListSnapshotConverter;
import app.viewstate.ItemViewState;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvChannelList.ListIndexData;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.MenuItem;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.HttpHelper;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.ListIndexCdnFallbackConfig;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.List;

public class ChannelMenuModel {
    private static final String TAG = "ChannelMenuDataModel";
    /**
     * Incremented by loadMenu and by reset. Only the response carrying the latest value is acted
     * on.
     */
    public long requestId = 0;
    private String lastUrl = "";
    public ListInfo listInfo;
    public List<ItemViewState> menuItems = new ArrayList<>();

    /**
     * Builds a type 3 item with the board sizes, header height, span and a fixed title. It differs
     * from createFilterItem only in its type.
     */
    public ItemViewState createFilterHeader(DTReportInfo reportInfo) {
        ItemViewState item = new ItemViewState();
        item.setType(3);
        item.setWidth(R.drawable.BOARD_WIDTH);
        item.setMarginTop(R.drawable.MARGIN_TOP);
        item.setHeight(R.drawable.HEADER_HEIGHT);
        item.setSpan(R.drawable.HEADER_SPAN);
        item.setPaddingTop(R.drawable.BOARD_PADDING_TOP);
        item.setReportInfo(reportInfo);
        item.setTitle("筛 选");
        return item;
    }

    /**
     * Switches every held item to type 3 in place and returns the same list, not a copy.
     */
    public final List<ItemViewState> refreshMenuItems() {
        for (ItemViewState item : menuItems) {
            item.setType(3);
        }
        return menuItems;
    }

    /**
     * Returns null when no list info or menu info is held, or when index falls outside 0..size-1,
     * for example index 3 when there are three entries.
     */
    public final MenuItem getMenuItem(int index) {
        if (listInfo != null && listInfo.stMenuInfo != null) {
            if (index >= 0 && index < listInfo.stMenuInfo.vecMenu.size()) {
                return listInfo.stMenuInfo.vecMenu.get(index);
            }
        }
        return null;
    }

    public ItemViewState createFilterItem(DTReportInfo reportInfo) {
        ItemViewState item = new ItemViewState();
        item.setType(1);
        item.setWidth(R.drawable.BOARD_WIDTH);
        item.setMarginTop(R.drawable.MARGIN_TOP);
        item.setHeight(R.drawable.HEADER_HEIGHT);
        item.setSpan(R.drawable.HEADER_SPAN);
        item.setPaddingTop(R.drawable.BOARD_PADDING_TOP);
        item.setTitle("筛 选");
        item.setReportInfo(reportInfo);
        return item;
    }

    /**
     * Returns null unless list info with a channel filter is held.
     */
    public final DTReportInfo getDtReportInfo() {
        if (listInfo != null && listInfo.stListChannelFilter != null) {
            return listInfo.stListChannelFilter.dtReportInfo;
        }
        return null;
    }

    public final ListInfo getListInfo() {
        return listInfo;
    }

    public final List<ItemViewState> getMenuItems() {
        return menuItems;
    }

    public static interface MenuCallback {
        public void onMenuStatusChange(int code, TVRespErrorData errData);
    }

    /**
     * Request for the menu. The constructor sets up a CDN alternative when it can, and it enables
     * cache fallback only when it could not.
     */
    public static class MenuRequest extends BaseJceRequest<ListInfo> {
        private String url;

        public MenuRequest(String url) {
            this.url = HttpHelper.replaceHttpScheme(url);
            setLogicTimeOutMode(2);
            boolean hasCdnFallback = setupCdnFallback();
            setEnableFallbackWithCache(!hasCdnFallback);
        }

        private ListInfo parseListInfo(String result) {
            return ListSnapshotConverter.parseListInfo(result);
        }

        /**
         * Returns true only when the URL has a non-empty channel_code parameter, the list-index
         * config is supported, and that config builds a non-empty CDN URL. The CDN reply is
         * converted from a String with parseListInfo rather than decoded from Jce bytes.
         */
        private boolean setupCdnFallback() {
            String channelCode = TvVideoUtils.getUrlParam(url, "channel_code");
            if (TextUtils.isEmpty(channelCode)) {
                return false;
            }
            ListIndexCdnFallbackConfig config = CdnFallbackRegistry.getListIndexConfig();
            if (!config.isSupported()) {
                return false;
            }
            String cdnUrl = config.buildUrl(channelCode);
            if (TextUtils.isEmpty(cdnUrl)) {
                return false;
            }
            setCdnAlterDataConvertor(cdnUrl, result -> parseListInfo(result));
            return true;
        }

        @Override
        public ListInfo parseJce(byte[] jce) throws JceDecodeException {
            ListIndexData respData = (ListIndexData)new SafeJceCommonConvertor(ListIndexData.class).fromBytes(jce);
            ListInfo listInfo = null;
            if (respData != null && respData.result != null && respData.result.ret == 0) {
                listInfo = respData.data;
            }
            if (respData != null && respData.result != null && respData.result.ret != 0) {
                mReturnCode = respData.result.ret;
                TVCommonLog.w(TAG, "parseJce: ret = [" + respData.result.ret + "], msg = [" + respData.result.msg + "]");
            }
            return listInfo;
        }

        @Override
        public String makeRequestUrl() {
            return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "ChannelMenuDataRequest";
        }
    }

    /**
     * Remembers the requestId that was current when the request was issued.
     */
    private class MenuResponse extends ITVResponse<ListInfo> {
        private long requestId = 0;

        public MenuResponse(long id) {
            super();
            requestId = id;
        }

        @Override
        public void onSuccess(ListInfo info, boolean fromCache) {
            if (ChannelMenuModel.this.requestId != requestId) {
                return;
            }
            TVCommonLog.i(TAG, "ChannelMenuDataResponse onSuccess fromCache=" + fromCache);
            // Non-empty means a menu list with at least one entry. The held state is replaced only
            // when a callback is set, and otherwise the reply is discarded.
            if (info != null && info.stMenuInfo != null && info.stMenuInfo.vecMenu.size() > 0) {
                if (callback != null) {
                    listInfo = info;
                    menuItems.clear();
                    // Each menu entry becomes a type 1 item with its report info and name, kept in
                    // the order the server sent them.
                    for (MenuItem menuItem : listInfo.stMenuInfo.vecMenu) {
                        ItemViewState item = new ItemViewState();
                        item.setType(1);
                        item.setReportInfo(menuItem.dtReportInfo);
                        item.setTitle(menuItem.strName);
                        menuItems.add(item);
                    }
                    callback.onMenuStatusChange(1, null);
                }
            } else {
                TVCommonLog.e(TAG, "ChannelMenuDataResponse onSuccess empty!");
                // Status 3, with an empty error object, is reported only when no earlier menu is
                // held.
                if (callback != null && !hasMenu()) {
                    TVRespErrorData respErrorData = new TVRespErrorData();
                    callback.onMenuStatusChange(3, respErrorData);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            if (ChannelMenuModel.this.requestId != requestId) {
                return;
            }
            TVCommonLog.e(TAG, "ChannelMenuDataResponse onFailure: " + errData);
            // Status 4 is likewise held back while an earlier menu is still held.
            if (callback != null && !hasMenu()) {
                callback.onMenuStatusChange(4, errData);
            }
        }
    }

    public MenuCallback callback;

    public boolean hasMenu() {
        if (listInfo != null && listInfo.stMenuInfo != null && listInfo.stMenuInfo.vecMenu.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * An empty URL is ignored without changing requestId, so any earlier request stays current.
     */
    public void loadMenu(String url, boolean delCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestId++;
        lastUrl = url;
        BaseJceRequest request = new MenuRequest(url);
        // delCache selects request mode 1, and otherwise mode 4 is used.
        if (delCache) {
            request.setRequestMode(1);
        } else {
            request.setRequestMode(4);
        }
        MenuResponse menuResponse = new MenuResponse(requestId);
        InterfaceTools.netWorkService().get(request, menuResponse);
    }

    /**
     * Incrementing requestId makes any reply still in flight fail the id check in MenuResponse.
     */
    public void reset() {
        requestId++;
        lastUrl = "";
        listInfo = null;
        menuItems.clear();
    }

    public void setCallback(MenuCallback callback) {
        this.callback = callback;
    }

    /**
     * Reissues the last URL without deleting the cache. After reset, lastUrl is empty, so reload
     * does nothing until loadMenu is called again.
     */
    public void reload() {
        loadMenu(lastUrl, false);
    }
}
