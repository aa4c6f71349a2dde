/*
 * Shows a status bar whose items come from a backend request, falling back to a backup of the last
 * response or a bundled local default when the network or requests are unavailable or the request
 * fails. Constructors call initRequest, which may load default data at once and sets
 * requestPending so the next onPageResume or addItemCard sends a request. Network success and
 * default data both end in applyItemGroups, which first rebuilds the rich info list, then filters
 * items into a MutableState and commits it. The dataLoaded flag is shared between the network
 * callback and the IO-thread default loader, so default data posted later is dropped once network
 * data has arrived.
 */
package com.tencent.qqlivetv.statusbar.base;

import app.scene.ClientSceneProxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.ItemGroup;
import com.tencent.qqlivetv.statusbar.data.RichStatusBarInfo;
import com.tencent.qqlivetv.uikit.UiType;

import app.statusbar.backup.StatusBarBackupDataManager;

import app.statusbar3.StatusBarRequest;

import app.detail2.DetailPageUtils;

import app.multimode.MultiModeManager;

import app.perf2.MainThreadIoOptHelper;

import ad.incentive.IncentiveAdManager;

import app.statusbar.StatusBarItemUtils;

import collection.ObserverSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台数据控制的状态栏。
 */
public class CmsStatusBar extends AbsCmsStatusBar {

    /**
     * Appending hashCode keeps log lines from several status bar instances apart.
     */
    public final String logTag = "CmsStatusBar_" + hashCode();
    /**
     * Set on any network success, even an empty response; postLocalData and handleMessage2 check
     * it so late default data never overwrites network data. It is atomic because the IO thread
     * reads it.
     */
    public final AtomicBoolean dataLoaded = new AtomicBoolean(false);
    private static final int MSG_DEFAULT_DATA_COME = 1;
    /**
     * Bound to the main looper so default data read on an IO thread is applied on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage2);

    // item types that are activated instead of attached
    private static final int[] specialItemTypes = {3, 6, 2, 14, 18, 19, 32, 28, 7, 8, 38, 33, 41};

    /**
     * Ignores the item; returns 30 design pixels, or 12 on a launcher build, which addItem
     * converts with designpx2px.
     */
    private static int getItemW (Item item) {
        int w = 30;
        if (TvBaseHelper.isLauncher()) {
            w = 12;
        }
        return w;
    }

    /**
     * Same rule as getItemW: 30 design pixels, 12 on a launcher build.
     */
    private static int getItemH (Item item) {
        int h = 30;
        if (TvBaseHelper.isLauncher()) {
            h = 12;
        }
        return h;
    }

    /**
     * Linear scan for the first item of the given type; returns -1 for a null or empty list or
     * when no item matches.
     */
    private int indexOfType(List<Item> items, int type) {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * dataLoaded is checked again here because a network success can land between posting and
     * dispatch. Returning false lets the Handler fall through to its own handleMessage.
     */
    private boolean handleMessage2(Message msg) {
        if (msg.what == MSG_DEFAULT_DATA_COME && !dataLoaded.get()) {
            GetItemResponse response = (GetItemResponse) msg.obj;
            applyItemGroups(response.mLeftGroup, response.mRightGroup, response.mFixFocusType);
        }

        return false;
    }

    /**
     * Items of types 2, 6, 16 and 17 are skipped in both the left and right groups of
     * applyItemGroups.
     */
    private boolean isHiddenType(int type) {
        return type == 2 || type == 6 || type == 16 || type == 17;
    }

    /**
     * With no actionValues every type passes. Type 48 is refused outside the "HOMEPAGE" page once
     * the incentive ad's remaining time is 2000 or less. appendItems uses the same check, so the
     * rich list and the state agree.
     */
    private boolean isItemAllowed(int type) {
        if (actionValues == null) {
            return true;
        }

        // "page" is filled by putExtra from the cms_request_page key; it defaults to empty, which
        // counts as not the home page.
        String page = actionValues.getString("page", "");

        // 不在首页且剩余的激励播放时长比较少
        if (type == 48 && !"HOMEPAGE".equals(page)) {
            long remainTime = IncentiveAdManager.getInstance().getRemainTime();
            if (remainTime <= 2000) {
                TVCommonLog.i(getLogTag(), "isShowStatusBarItem: hide item: is not enough incentive ad time");
                return false;
            }
        }

        return true;
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        TVCommonLog.i(logTag, "onPagePause: ");
        // Marks that a request is due, so the next resume fetches fresh data.
        requestPending = true;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        TVCommonLog.i(logTag, "onPageResume: mNeedRequest=" + requestPending + ", mEnableRequest=" + enableRequest);
        // Only re-requests when a pause or initRequest set the flag.
        if (requestPending) {
            sendRequest();
        }
    }

    private class ItemResponseListener extends ITVResponse<GetItemResponse> {
        @Override
        public void onSuccess(GetItemResponse response, boolean fromCache) {
            // Set before the emptiness check, so even an empty response stops later default data
            // from being applied.
            dataLoaded.set(true);
            boolean isResponseEmpty = StatusBarItemUtils.isResponseEmpty(response);
            TVCommonLog.i(logTag, "onSuccess: data !=null: " + (response != null) + ", isEmpty: " + isResponseEmpty);
            if (!isResponseEmpty) {
                // notifyCallback receives whether the response was empty; only a non-empty
                // response replaces the items.
                notifyCallback(false);
                applyItemGroups(response.mLeftGroup, response.mRightGroup, response.mFixFocusType);
            } else {
                notifyCallback(true);
            }

        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.i(logTag, "onFailure: " + errorData);
            // Falls back to default data, which loadDefaultData skips when items are already
            // attached, so earlier items stay.
            loadDefaultData();
        }
    }

    @Override
    public void addItemCard(String cardId, UiType uiType, String cornerKey, String imageUrl) {
        TVCommonLog.i(logTag, "setStyle: " + cardId + " " + uiType);
        super.addItemCard(cardId, uiType, cornerKey, imageUrl);
        // The card's style and channel id become request parameters, and a new request is sent so
        // the bar matches the new card.
        actionValues.put("style",
                uiType != null ? uiType.key : "");
        actionValues.put("channel_id",
                DetailPageUtils.toNonNullString(cardId));
        sendRequest();
    }

    private StatusBarRequest request = null;
    private int scene = 0;

    public CmsStatusBar(TVActivity tvActivity, RichStatusBarLayout layout, ActionValueMap signals, int scene,
                        boolean requestOnStart, boolean showRich) {
        // Starts from an empty final state; items arrive later through applyItemGroups.
        super(tvActivity, layout, FinalState.createEmpty().toFinalState(), signals, showRich);
        initRequest(scene, requestOnStart);
    }

    public CmsStatusBar(TVActivity tvActivity, RichStatusBarLayout layout, ActionValueMap signals,
                        int scene, boolean requestOnStart, boolean showRich, StatusBar.ItemFilter filter) {
        super(tvActivity, layout, FinalState.createEmpty().toFinalState(), signals, showRich, filter);
        initRequest(scene, requestOnStart);
    }

    CmsStatusBar(TvWidgetFragment fragment, RichStatusBarLayout layout, ActionValueMap signals,
                 int scene, boolean requestOnStart) {
        super(fragment, layout, FinalState.createEmpty().toFinalState(), signals);
        initRequest(scene, requestOnStart);
    }

    private void initRequest(int scene, boolean requestOnStart) {
        this.scene = scene;
        // When the load optimisation is on, visibility is set from requestOnStart before any data
        // is loaded.
        if (ClientSceneProxy.isStatusBarLoadOptEnabled()) {
            onVisibilityChange(requestOnStart);
            TVCommonLog.i(logTag, "CmsStatusBar: enable request opt");
        }

        // Without network, or with requests disabled, default data is shown at once so the bar is
        // not blank.
        if (!NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext())) { //无网络
            loadDefaultData();
        } else if (!isEnableRequest()){
            loadDefaultData();
        }

        // Set in every case, so the first resume sends a request even after default data was
        // loaded.
        requestPending = true;
    }

    /**
     * 用于后台数据加载失败时，直接显示默认的数据，或者后台传过来的默认数据
     */
    public synchronized void loadDefaultData() {
        // Default data never replaces items that are already attached.
        if (getState().getAttachedItems().size() > 0) {
            TVCommonLog.i(logTag, "loadDefaultStatusBarData statusbar already has data. no need load default");
            return;
        }

        // With the IO option on, reading happens on an IO thread and the result is posted to the
        // main handler; otherwise it is read synchronously on the calling thread.
        if (MainThreadIoOptHelper.isStatusBarData()) {
            ThreadPoolUtils.execIo(this::postLocalData);
        } else {
            // 从备份中来
            GetItemResponse response = StatusBarBackupDataManager.getInstance().getBackupData(scene);
            if (response != null) {
                TVCommonLog.i(logTag, "loadDefaultStatusBarData: use last response!! scene: " + scene);
                applyItemGroups(response.mLeftGroup, response.mRightGroup, response.mFixFocusType);
                return;
            }

            // 读取本地
            response = StatusBarBackupDataManager.getInstance().getLocalDefaultData(scene);
            if (response != null) {
                TVCommonLog.i(logTag, "loadDefaultStatusBarData: use local file data");
                applyItemGroups(response.mLeftGroup, response.mRightGroup, response.mFixFocusType);
            }
        }
    }

    /**
     * Runs on an IO thread. removeMessages keeps at most one pending default response in the
     * queue, and dataLoaded is checked before each post.
     */
    private void postLocalData() {
        GetItemResponse response = StatusBarBackupDataManager.getInstance().getBackupData(scene);
        if (response != null && !dataLoaded.get()) {
            TVCommonLog.i(logTag, "loadDefaultStatusBarData: use last response!! scene: " + scene);
            handler.removeMessages(MSG_DEFAULT_DATA_COME);
            handler.obtainMessage(MSG_DEFAULT_DATA_COME, response).sendToTarget();
            return;
        }

        response = StatusBarBackupDataManager.getInstance().getLocalDefaultData(scene);
        if (response != null && !dataLoaded.get()) {
            TVCommonLog.i(logTag, "loadDefaultStatusBarData: use local file data");
            handler.removeMessages(MSG_DEFAULT_DATA_COME);
            handler.obtainMessage(MSG_DEFAULT_DATA_COME, response).sendToTarget();
        }
    }

    /**
     * 应用道具列表.
     *
     * @param itemGroup, 左道具列表.
     * @param rightItemGroup, 右道具列表.
     * @param fixFocusType: 非法传值0.
     */
    public synchronized void applyItemGroups(ItemGroup itemGroup, ItemGroup rightItemGroup, int fixFocusType) {
        // The old layout is released before the rich info and state are rebuilt.
        releaseLayout();

        // Builds the rich info list first, then gets a mutable state for the plain items.
        fillBuilder(itemGroup, rightItemGroup, fixFocusType);
        MutableState state = createStateBinder();

        // Collects the types actually shown; used below to drop stale configs and to validate
        // fixFocusType.
        ObserverSet<Integer> showItems = new ObserverSet<>();
        if (itemGroup != null && itemGroup.mItems != null && itemGroup.mItems.size() > 0) {
            for (int i = 0; i < itemGroup.mItems.size(); i++) {
                Item item = itemGroup.mItems.get(i);
                if (filter != null && !filter.accept(item)) {
                  continue;
                }
                if (StatusBarItemUtils.isHiddenMode(item)) {
                    TVCommonLog.i(getLogTag(), "processItemGroup: hide item: " + (item == null ? "null" : item.mType));
                    continue;
                }
                int type = item.mType;
                // Left and right items are both checked against isItemAllowed.
                if (!isItemAllowed(type) || isHiddenType(type)) {
                    continue;
                }
                showItems.add(type);
                // Left offsets are negative, counting back from the end: with 3 left items they
                // are -3, -2, -1. Right items get 0, 1, 2 and so on.
                addItem(state, item, i - itemGroup.mItems.size());
            }
        }

        //do right
        if (rightItemGroup != null && rightItemGroup.mItems != null && rightItemGroup.mItems.size() > 0) {
            List<Item> list = rightItemGroup.mItems;
            for (int i = 0; i < list.size(); i++) {
                Item item = list.get(i);
                if (filter != null && !filter.accept(item)) {
                    continue;
                }
                if (StatusBarItemUtils.isHiddenMode(item)) {
                    TVCommonLog.i(getLogTag(), "processItemGroup: hide item: " + (item == null ? "null" : item.mType));
                    continue;
                }
                int type = item.mType;
                if (!isItemAllowed(type) || isHiddenType(type)) {
                    continue;
                }
                showItems.add(type);
                addItem(state, item, i);
            }
        }

        Map<Integer, ?> itemList = state.getItemConfigs();

        // 移除不需要的道具
        for (Integer key : new ObserverSet<>(itemList.keySet())) {
            if (!showItems.contains(key)) {
                state.removeItemConfig(key);
            }
        }

        int realFixFocusType = fixFocusType;
        // A focus type that is not shown is reset to 0, the invalid value noted in the javadoc.
        if (!showItems.contains(fixFocusType)) {
            TVCommonLog.i(logTag, "processItemGroup: realFixFocusType not exist: " + realFixFocusType + ", in " + showItems);
            realFixFocusType = 0;
        }

        state.setFixFocusType(realFixFocusType);
        // Nothing is published until commit.
        state.commit();
    }

    private static void addItem(MutableState state, Item item, int offset) {
        int type = item.mType;
        // Type 0 is rejected through DevAssertion.mustNot and the item is not added.
        if (DevAssertion.mustNot(type == 0)) {
            return;
        }

        int width = getItemW(item);
        int height = getItemH(item);
        // Type 2 is added together with a request list holding state 5.
        if (type == 2) {
            List<Integer> withLoginAsStates = new ArrayList<>();
            withLoginAsStates.add(Integer.valueOf(5));
            state.addItemWithRequests(type, offset, item.mPriority,
                    AutoDesignUtils.designpx2px(width), AutoDesignUtils.designpx2px(height),
                    0, 0, item, withLoginAsStates);
        } else {
            state.addItem(type, offset, item.mPriority,
                    AutoDesignUtils.designpx2px(width), AutoDesignUtils.designpx2px(height),
                    0, 0, item);
        }
        // Types in specialItemTypes are activated and the method returns; every other type is
        // attached.
        for (int specType : specialItemTypes) {
            if (type == specType) {
                state.activate(type);
                return;
            }
        }
        // attach
        state.attach(type);
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    void doRequest(ActionValueMap extras) {
        TVCommonLog.i(logTag, "sendRequest: sent");
        // The current mode from MultiModeManager is sent with each request.
        extras.put("mode", MultiModeManager.getInstance().getMode());
        // The previous request is cancelled before it is replaced.
        if(request != null){
            request.cancel();
        }
        request = new StatusBarRequest(extras, scene, isRichEnabled(), isActive(), isLowEndDevice());
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new ItemResponseListener());
    }

    /**
     * currentSelection is first set to the raw size of the left list, then reset to -1 when there
     * is no right group. For example, 4 left items with a right group give 4; 4 left items with no
     * right group give -1.
     */
    private synchronized void fillBuilder(ItemGroup itemGroup, ItemGroup rightItemGroup, int fixFocusType) {
        RichStatusBarInfo info = new RichStatusBarInfo();
        // richFlag decides whether the content is marked to be offset.
        info.contentWillOffset = richFlag;

        // 左边的数据
        if (itemGroup != null && itemGroup.mItems != null) {
            appendItems(info, itemGroup.mItems);
            info.setCurrentSelection(itemGroup.mItems.size());
        }

        // 右边的数据
        if (rightItemGroup != null && rightItemGroup.mItems != null) {
            appendItems(info, rightItemGroup.mItems);
        } else {
            info.setCurrentSelection(-1);
        }

        // 默认选中 fixFocusType 对应的道具
        info.setDefaultSelection(indexOfType(info.getItemList(), fixFocusType));

        // Every report entry is tagged with status_bar_type "1".
        info.fillAllReportData(buildExtraParams());
        refreshInfo(info);
    }

    /**
     * Only non-null items that have rich info and pass isItemAllowed are added.
     */
    private void appendItems (RichStatusBarInfo info, List<Item> items) {
        if (info == null || items == null || items.isEmpty()) {
            return;
        }
        for (Item item : items) {
            if (item != null && item.mRichInfo != null && isItemAllowed(item.mType)) {
                info.addItem(item);
            }
        }
        TVCommonLog.i(logTag, "appendItem: size: " + info.getItemCount());
    }

    private Map<String, String> buildExtraParams( ) {
        Map<String, String> extra = new HashMap<>();
        extra.put("status_bar_type", "1");
        return extra;
    }

    @Override
    protected void putExtra(String key, Object value) {
        TVCommonLog.i(logTag, "addData: " + key + " -> " + value);
        super.putExtra(key, value);
        // Only String values under the cms_request_page key are copied into "page", which
        // isItemAllowed then reads.
        if (TextUtils.equals(key, "status_bar.key.cms_request_page")) {
            if (value instanceof String) {
                actionValues.put("page", (String) value);
            }
        }

    }

}
