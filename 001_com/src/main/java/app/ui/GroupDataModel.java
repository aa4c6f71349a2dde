/*
 * Loads a grouped, paged list over the network and reports progress to an ErrorListener as integer
 * states. load clears the groups and calls sendRequest, which increments mRequestId and tags the
 * response callback with the new id; onRequestSuccess and onRequestFailed act only on the latest
 * id. Parsed groups go to onDataLoaded, which either builds mGroups (each group a list of page
 * ItemHolders) or fills the pages whose timestamp matches the request id. loadMore marks or
 * appends a loading page tagged with the new id, so the next-page response lands in that page.
 * Subclasses supply the parsing of the response, groups, items and next-page tokens.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class GroupDataModel<ItemData extends JceStruct, GroupData extends JceStruct, WrapperData extends JceStruct> {

    public interface ErrorListener {
        /**
         * @param state        错误状态
         * @param netErrorCode 网络错误码
         * @param errorCode    逻辑错误码
         * @param msg          返回信息
         */
        void onError(int state, int netErrorCode, int errorCode, String msg);
    }

    // One holder per group that had items when built; the group positions used by the getters
    // index this list.
    protected List<GroupHolder> mGroups = new ArrayList<GroupHolder>();
    // Id of the latest request sent; a response carrying any other id is treated as expired.
    protected long mRequestId;
    protected String mRequestUrl;
    protected ErrorListener mListener;
    // Cache-first flags choose the request mode in sendRequest, one pair for refresh and one for
    // load-more; the fallback flags enable cache fallback unless shouldUseCache returns true.
    protected boolean mCacheFirstOnRefresh, mCacheFirstOnLoadMore;
    protected boolean mFallbackOnRefresh, mFallbackOnLoadMore;

    protected void clearGroups() {
        mGroups.clear();
    }

    public GroupData getGroupData(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < mGroups.size()) {
            return mGroups.get(groupPosition).group;
        }
        return null;
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    // Treats a group's pages as one list. Example: pages of 3 and 2 items and position 4: the
    // first page ends at 3, so head becomes 3; the second ends at 5, which is more than 4, giving
    // item 1 of the second page. Out-of-range positions return null.
    public ItemData getItemData(int groupPosition, int itemPositionInGroup) {
        if (groupPosition >= 0 && groupPosition < mGroups.size()) {
            int headI = 0;
            int tailI;
            for (int i = 0; i < mGroups.get(groupPosition).items.size(); i++) {
                tailI = headI + mGroups.get(groupPosition).items.get(i).itemsList.size();
                if (tailI > itemPositionInGroup) {
                    if (itemPositionInGroup >= headI) {
                        return mGroups.get(groupPosition).items.get(i).itemsList.get(itemPositionInGroup - headI);
                    }
                } else {
                    headI = tailI;
                }
            }
        }
        return null;
    }

    // Sums the items across all pages; returns 0 for a bad position.
    public int getItemCount(int groupPosition) {
        int count = 0;
        if (groupPosition >= 0 && groupPosition < mGroups.size()) {
            GroupHolder groupHolder = mGroups.get(groupPosition);
            for (int i = 0; i < groupHolder.items.size(); i++) {
                count += groupHolder.items.get(i).itemsList.size();
            }
        }
        return count;
    }

    // False for a bad position or a group without pages, and when the last page is of type 2 or 4
    // with no nextPage to continue from.
    public boolean isGroupValid(int groupPosition) {
        boolean ret = true;
        if (!(groupPosition >= 0 && groupPosition < mGroups.size())) {
            ret = false;
        } else {
            GroupHolder group = mGroups.get(groupPosition);
            if (group == null || group.items == null || group.items.isEmpty()) {
                ret = false;
            } else {
                final ItemHolder lastItem = group.items.get(group.items.size() - 1);
                if ((lastItem.type == 2 || lastItem.type == 4) && TextUtils.isEmpty(lastItem.nextPage)) {
                    ret = false;
                }
            }
        }
        TVCommonLog.isDebug();
        return ret;
    }

    // True with no groups, or when every page is empty.
    public boolean isEmpty() {
        if (mGroups.isEmpty()) {
            return true;
        }
        int count = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            count += getItemCount(i);
        }
        return count == 0;
    }

    class GroupHolder {
        GroupData group;
        List<ItemHolder> items = new ArrayList<ItemHolder>();
    }

    // One page of a group. timestamp holds the id of the request that produced or is loading the
    // page, not a time.
    class ItemHolder {
        int type;//1 加载中，2 装载完毕，7 加载失败
        List<ItemData> itemsList = new ArrayList<ItemData>();
        /**
         * Token after extractNextPage; null when the response gave none.
         */
        String nextPage;
        long timestamp;
    }

    // Fills items for one group and returns its raw next-page token, which is passed through
    // extractNextPage when not empty.
    protected abstract String parseItems(GroupData group, List<ItemData> items);

    // When this returns false, onRequestSuccess drops the response.
    protected abstract boolean parseGroups(WrapperData wrapperData, List<GroupData> groups);

    /**
     * 子类实现，转换解析得到的nextPage
     */
    protected abstract String extractNextPage(String nextPage);

    // GroupRequest.parseJce stores the Integer as the request's mReturnCode.
    public abstract Pair<WrapperData, Integer> parseResponse(byte[] data) throws JceDecodeException;

    // Chooses the state reported to the listener. With groups already shown it is 10. Otherwise it
    // is 3 when the network code is 0 or 200 and the logic code is 0, 7 when only the logic code
    // is nonzero, and 6 for any other network code. Example: an empty model with network code 404
    // reports 6.
    private void handleErrorData(String requestUrl, int netErrorCode, int errorCode, String errorTitle) {
        TVCommonLog.i("BaseGroupDataModel", "handleErrorData errorUrl:" + requestUrl + ", errorCode:" + netErrorCode + ", bizCode:" +
                errorCode + ", bizErrorMsg:" + errorTitle);

        if (mGroups.isEmpty()) {
            if (netErrorCode == 0 || netErrorCode == 200) {
                if (errorCode == 0) {
                    notifyListener(3, 0, 0, errorTitle);
                } else {
                    notifyListener(7, netErrorCode, errorCode, errorTitle);
                }
            } else {
                notifyListener(6, netErrorCode, errorCode, errorTitle);
            }
        } else {
            notifyListener(10, netErrorCode, errorCode, errorTitle);
        }
    }

    // Does nothing when no listener is set.
    private void notifyListener(int errorCode, int netErrorCode, int errorView, String errorTitle) {
        if (mListener != null) {
            mListener.onError(errorCode, netErrorCode, errorView, errorTitle);
        }
    }

    public void setListener(ErrorListener listener) {
        mListener = listener;
    }

    // Replaces all groups, giving each one loaded page from parseItems. Groups that yield no items
    // are dropped, so three input groups with an empty middle one produce two entries and the
    // later positions shift.
    private void buildGroups(List<GroupData> groups, long requestID) {
        TVCommonLog.isDebug();

        mGroups.clear();
        for (int i = 0; i < groups.size(); i++) {
            GroupHolder group = new GroupHolder();
            group.group = groups.get(i);
            ItemHolder item = new ItemHolder();
            List<ItemData> datas = new ArrayList<ItemData>();
            String nextPage = parseItems(group.group, datas);
            if (!datas.isEmpty()) {
                item.itemsList = datas;
                item.type = 2;
                item.timestamp = requestID;
                if (!TextUtils.isEmpty(nextPage)) {
                    nextPage = extractNextPage(nextPage);
                    item.nextPage = nextPage;
                } else {
                    item.nextPage = null;
                }
                group.items.add(item);
                mGroups.add(group);
            }
        }
    }

    // Fills every page tagged with this request id, using items parsed from the last group of the
    // response. Returns false and changes nothing for an empty response or when no page carries
    // the id.
    private boolean updateGroups(List<GroupData> groups, long requestID) {
        TVCommonLog.isDebug();

        boolean changed = false;
        if (groups.isEmpty()) {
            return changed;
        }
        for (int g = 0; g < mGroups.size(); g++) {
            for (int i = 0; i < mGroups.get(g).items.size(); i++) {
                if (mGroups.get(g).items.get(i).timestamp == requestID) {
                    changed = true;
                    mGroups.get(g).items.get(i).type = 2;
                    List<ItemData> datas = new ArrayList<ItemData>();
                    String nextPage = parseItems(groups.get(groups.size() - 1), datas);
                    // Replaces the page's items rather than appending, so a retried page holds
                    // only the new result.
                    mGroups.get(g).items.get(i).itemsList = datas;
                    if (!TextUtils.isEmpty(nextPage)) {
                        nextPage = extractNextPage(nextPage);
                        mGroups.get(g).items.get(i).nextPage = nextPage;
                    } else {
                        mGroups.get(g).items.get(i).nextPage = null;
                    }
                }
            }
        }
        return changed;
    }

    // An empty model is built from scratch and reports 3 if it is still empty, else 8 for cache
    // data or 4 for network data. A filled model is updated page by page, and network updates
    // report 2 only when a page matched.
    protected void onDataLoaded(List<GroupData> groups, long requestID, boolean isCache) {
        if (isEmpty()) {
            buildGroups(groups, requestID);
            if (isEmpty()) {
                notifyListener(3, 0, 0, "");
            } else {
                if (isCache) {
                    notifyListener(8, 0, 0, "");
                } else {
                    notifyListener(4, 0, 0, "");
                }
            }
        } else {
            if (isCache) {
                // rebuild when every group starts with data of this request
                boolean refresh = true;
                for (int g = 0; g < mGroups.size(); g++) {
                    List<ItemHolder> items = mGroups.get(g).items;
                    // Groups without pages do not block the rebuild.
                    if (!items.isEmpty() && items.get(0).timestamp != requestID) {
                        refresh = false;
                        break;
                    }
                }
                if (refresh) {
                    buildGroups(groups, requestID);
                    if (isEmpty()) {
                        notifyListener(3, 0, 0, "");
                    } else {
                        notifyListener(8, 0, 0, "");
                    }
                } else {
                    if (updateGroups(groups, requestID)) {
                        notifyListener(8, 0, 0, "");
                    }
                }
            } else {
                if (updateGroups(groups, requestID)) {
                    notifyListener(2, 0, 0, "");
                }
            }
        }
    }

    // Pending pages (type 1) are marked failed (type 7) even for expired ids, so loadMore can
    // retry them; only the latest id reaches the listener.
    public void onRequestFailed(TVRespErrorData errorData, long requestID) {
        if (!mGroups.isEmpty()) {
            for (int g = 0; g < mGroups.size(); g++) {
                for (int i = 0; i < mGroups.get(g).items.size(); i++) {
                    if (mGroups.get(g).items.get(i).type == 1) {
                        mGroups.get(g).items.get(i).type = 7;
                    }
                }
            }
        }

        if (requestID != mRequestId) {
            TVCommonLog.i("BaseGroupDataModel", "onRspFailure: expired response error: ignore!");
            return;
        }

        handleErrorData(errorData.reqUrl, errorData.errCode, errorData.bizCode, errorData.errMsg);
    }

    // Drops expired responses, cache responses and any response parseGroups rejects.
    public void onRequestSuccess(WrapperData result, boolean isFromCache, long requestID) {
        if (requestID == mRequestId) {
            if (!isFromCache) {//不处理cache包
                List<GroupData> list = new ArrayList<GroupData>();
                if (parseGroups(result, list)) {
                    onDataLoaded(list, requestID, false);
                }
            }
        }
    }

    // Returns false for an empty url. Clearing first makes onDataLoaded rebuild from the response.
    public boolean load(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        clearGroups();
        sendRequest(url, true);
        return true;
    }

    // Scans the pages in order, and loaded pages (type 2 or 4) record their nextPage. The first
    // non-loaded page after a loaded page with a nextPage is retried unless it is already loading,
    // and the scan stops there. If no such page exists and the last loaded page has a nextPage, a
    // new loading page is appended. Returns true only when a request was sent. Example: [loaded
    // with nextPage, failed] resends that page and marks it loading; [loaded, loading] sends
    // nothing.
    public boolean loadMore(int groupPosition) {
        TVCommonLog.isDebug();

        if (groupPosition >= 0 && groupPosition < mGroups.size()) {
            GroupHolder group = mGroups.get(groupPosition);
            String nextPage = "";
            boolean requestStarted = false;
            if (group.items == null || group.items.isEmpty()) {
                return false;
            }
            // Non-loaded pages before the first loaded page are skipped.
            boolean atHead = true;
            // set when a pending item after a page with nextPage is found
            boolean pendingFound = false;
            for (int i = 0; i < group.items.size(); i++) {
                if (group.items.get(i).type == 2 || group.items.get(i).type == 4) {
                    nextPage = group.items.get(i).nextPage;
                    atHead = false;
                } else if (!atHead) {
                    if (TextUtils.isEmpty(nextPage)) {
                        atHead = false;
                        continue;
                    }
                    pendingFound = true;
                    if (group.items.get(i).type != 1) {
                        requestStarted = true;
                        sendRequest(nextPage, false);
                        group.items.get(i).type = 1;
                        // Read after sendRequest has incremented mRequestId, so the page carries
                        // the id of the request just sent.
                        group.items.get(i).timestamp = mRequestId;
                    }
                    break;
                }
            }

            if (!pendingFound && !TextUtils.isEmpty(nextPage)) {
                requestStarted = true;
                sendRequest(nextPage, false);
                ItemHolder item = new ItemHolder();
                // Same ordering: the appended page takes the new request's id.
                item.timestamp = mRequestId;
                item.type = 1;
                group.items.add(item);
            }
            return requestStarted;
        }
        return false;
    }

    // Returning true disables cache fallback for the request; the default is false.
    protected boolean shouldUseCache(ITVRequest<WrapperData> requestID, boolean forceReload) {
        return false;
    }

    // Hooks for subclasses to wrap the request and the callback before sending; the defaults pass
    // them through unchanged.
    protected BaseJceRequest<WrapperData> decorateRequest(BaseJceRequest<WrapperData> originalRequest) {
        return originalRequest;
    }

    protected ITVResponse<WrapperData> decorateResponse(ITVResponse<WrapperData> originalResponse) {
        return originalResponse;
    }

    // An empty url sends nothing and leaves mRequestId unchanged. A relative url gets
    // HttpHelper.getAPPRequestType() prepended.
    protected void sendRequest(String url, boolean forceReload) {
        TVCommonLog.isDebug();

        if (!TextUtils.isEmpty(url)) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = HttpHelper.getAPPRequestType() + url;
            }
            mRequestUrl = url;
            GroupRequest request = new GroupRequest(url);
            boolean useCache = shouldUseCache(request, forceReload);
            // Refresh and load-more use separate cache-first and fallback flags; mode 1 is chosen
            // when cache-first is set, else 3.
            if (forceReload) {
                request.setRequestMode(mCacheFirstOnRefresh ? 1 : 3);
                request.setEnableFallbackWithCache(!useCache ? mFallbackOnRefresh : false);
            } else {
                request.setRequestMode(mCacheFirstOnLoadMore ? 1 : 3);
                request.setEnableFallbackWithCache(!useCache ? mFallbackOnLoadMore : false);
            }
            // The pre-increment gives this callback a fresh id, which makes every earlier
            // in-flight response expired.
            InterfaceTools.netWorkService().get(decorateRequest(request), decorateResponse(new ResponseCallback(++mRequestId)));
        }
    }

    // Carries the id assigned at send time back into onRequestSuccess or onRequestFailed.
    class ResponseCallback extends ITVResponse<WrapperData> {
        private long requestId;

        public ResponseCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(WrapperData wrapperData, boolean isCache) {
            onRequestSuccess(wrapperData, isCache, requestId);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            onRequestFailed(errorData, requestId);
        }
    }

    class GroupRequest extends BaseJceRequest<WrapperData> {
        private String baseUrl;

        public GroupRequest(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public WrapperData parseJce(byte[] data) throws JceDecodeException {
            WrapperData wrapperData = null;
            Pair<WrapperData, Integer> results = parseResponse(data);
            if (results != null) {
                wrapperData = results.first;
                mReturnCode = results.second;
            }
            return wrapperData;
        }

        @Override
        public String getRequstName() {
            return null;
        }

        @Override
        protected String makeCustomCacheKey(String url) {
            // With cache fallback on, the session parameter is cut from the cache key up to and
            // including the next '&'. Example: "a?x=1&session=abc&y=2" becomes "a?x=1y=2"; a
            // session parameter with no following '&' leaves the url unchanged.
            if (isEnableFallbackWithCache() && url.contains("&session=")) {
                return url.replaceFirst("&session=.*?&", "");
            }
            return super.makeCustomCacheKey(url);
        }

        @Override
        public String makeRequestUrl() {
            return baseUrl + "&" +
                    TenVideoGlobal.getCommonUrlSuffix() + "&" +
                    getQAS();
        }
    }
}
