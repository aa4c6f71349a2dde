/*
 * Controller that keeps the items of a SideStatusBarLayout in step with data from
 * SideStatusBarDataManager. Construction, a resume after a pause, account, pay and network events,
 * and style or page changes all go through refresh. Refresh posts one main-thread message, and its
 * handler sends extraParams with the current multi-mode to the manager. Replies arrive through
 * onSuccess, which rebuilds the item state from the response, or through onFailure, which falls
 * back to a bundled JSON asset. onPageResume registers for events and responses, and onPagePause
 * drops both and marks the bar as paused.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.event.NetworkChangedEvent;
import event.PayStatusChangedEvent;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.sidestatusbar.request.SideStausBarResponse;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.Layout;
import com.tencent.qqlivetv.uikit.UiType;

import app.multimode.MultiModeManager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import event.AccountChangedEvent;
import event.PayStatusChangedEvent;

public class SideStatusBar extends StatusBar implements Handler.Callback,
        com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.ResponseListener {
    /**
     * Includes the instance hash so log lines from several bars can be told apart.
     */
    private final String logTag = "SideStatusBar_" + hashCode();
    /**
     * Set by onPagePause and cleared by refresh; onPageResume only refreshes while it is still
     * set.
     */
    private boolean paused = false;
    private com.tencent.qqlivetv.sidestatusbar.request.SideStatusBarRequest request = null;
    /**
     * Bound to the main looper with this class as the callback, so refresh may be called from any
     * thread while sendRequest runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * The same map is reused for every request, and style, page and mode are written into it over
     * time.
     */
    private final ActionValueMap extraParams;

    public SideStatusBar(TVActivity activity, SideStatusBarLayout container, ActionValueMap params) {
        // Starts from FinalState.createEmpty(); the item state is built later by updateItems.
        super(activity, null, container, null, FinalState.createEmpty().toFinalState(), null);
        // A null map is replaced by an empty one, so later puts for style, page and mode never
        // meet null.
        if (params != null) {
            extraParams = new ActionValueMap(params);
        } else {
            extraParams = new ActionValueMap();
        }
        // When offline, the bundled defaults are shown at once, but refresh below still posts a
        // request.
        if (!NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext())) {
            loadDefaultData();
        }
        refresh();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        TVCommonLog.i(logTag, "onPageResume: ");
        InterfaceTools.getEventBus().register(this);
        com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.getInstance().setResponseListener(this);
        com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.getInstance().registerCallback(this);
        // A request already in flight reports to the listener set just above, so no second request
        // is made; without a pause since the last refresh, nothing new is requested either.
        if (!com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.getInstance().isRequesting() && paused) {
            refresh();
        }
    }

    /**
     * Does nothing unless TvBaseHelper.isLauncher() is true. An empty asset is ignored, and
     * malformed JSON is logged and dropped, so the items already shown stay in place.
     */
    private void loadDefaultData() {
        if (TvBaseHelper.isLauncher()) {
            String data = FileUtils.getAssetsFile(ApplicationConfig.getAppContext(),
                    "statusbar_config/defalut_side_statusbar.json");
            TVCommonLog.d(logTag, "statusbar default data:" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    Gson gson = new Gson();
                    SideStausBarResponse sideStatusBarData =
                            gson.fromJson(data, SideStausBarResponse.class);
                    updateItems(sideStatusBarData.items);
                } catch (JsonSyntaxException e) {
                    TVCommonLog.e(logTag, "loadDefaultStatusBarData parse exception");
                }
            }
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        TVCommonLog.i(logTag, "onPagePause: ");
        InterfaceTools.getEventBus().unregister(this);
        // With the listener cleared, responses no longer reach this bar while the page is paused.
        com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.getInstance().setResponseListener(null);
        // Records that a refresh is owed when the page resumes.
        paused = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(AccountChangedEvent event) {
        TVCommonLog.i(logTag, "onAccountChangedEvent: ");
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PayStatusChangedEvent event) {
        TVCommonLog.i(logTag, "onOnPayStatusChangedEvent: ");
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnNetWorkChanged(NetworkChangedEvent event) {
        TVCommonLog.i(logTag, "onOnNetWorkChanged: ");
        if (event == null) {
            return;
        }

        // Only a change to connected triggers a request; disconnects and null events are ignored.
        if (!event.connected) {
            return;
        }

        refresh();
    }

    @Override
    public void addItemCard(String page, UiType style, String title, String titleIcon) {
        TVCommonLog.i(logTag, "setStyle: " + page + " " + style);

        super.addItemCard(page, style, title, titleIcon);
        // Stores the UiType key under "style" so the next request asks for that style.
        extraParams.put("style", style.key);
        refresh();
    }

    @Override
    protected void putExtra(String key, Object param) {
        TVCommonLog.i(logTag, "addData: " + key + " -> " + param);
        super.putExtra(key, param);
        // Only the CMS request page key with a String value is copied into the request as "page";
        // any other extra only goes to the parent.
        if (TextUtils.equals(key, "status_bar.key.cms_request_page") && param instanceof String) {
            extraParams.put("page", (String) param);
        }
    }

    void refresh() {
        // Clearing the flag here means a refresh made before the resume stops onPageResume from
        // sending another one.
        paused = false;
        // coalesce repeated refreshes into a single request on the main thread
        handler.removeMessages(4081);
        handler.obtainMessage(4081).sendToTarget();
    }

    /**
     * The multi-mode is written into the shared params just before each send, so a mode change
     * since the last request is picked up.
     */
    private void sendRequest(final ActionValueMap params) {
        TVCommonLog.i(logTag, "sendRequest: sent");
        params.put("mode", MultiModeManager.getInstance().getMode());
        com.tencent.qqlivetv.sidestatusbar.manager.SideStatusBarDataManager.getInstance().requestData(params);
    }

    /**
     * A null or empty list returns early and keeps the current state. Otherwise the layout is
     * released and rebuilt: items are split by sideMode 2, 0 and 1, any other sideMode value is
     * dropped, types missing from this update are pruned, and the state is committed.
     */
    private synchronized void updateItems(final ArrayList<Item> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        releaseLayout();
        MutableState layout = createStateBinder();
        android.support.v4.util.ArraySet<Integer> allCount = new android.support.v4.util.ArraySet<>();
        ArrayList<Item> positiveList  = new ArrayList<Item>();
        ArrayList<Item> negativeList = new ArrayList<Item>();
        ArrayList<Item> separatedList = new ArrayList<Item>();
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            if (item.sideMode == 2) {
                positiveList.add(item);
            } else if (item.sideMode == 0) {
                negativeList.add(item);
            } else if (item.sideMode == 1) {
                separatedList.add(item);
            }
        }
        if (positiveList.size() > 0) {
            // extra 48x48 item appended after the top-side items
            Item shotcutItem = new Item();
            shotcutItem.mType = 31;
            shotcutItem.mLayout = new Layout();
            shotcutItem.mLayout.width = 48;
            shotcutItem.mLayout.height = 48;
            positiveList.add(shotcutItem);
        }
        // Example: two sideMode 2 items and one sideMode 0 item give [p1, p2, type 31, n1], size
        // 4, so the loop below passes orders -4, -3, -2, -1; two separated items then get 0 and 1.
        positiveList.addAll(negativeList);
        // top-side items get negative positions, separated items non-negative ones
        for (int i = 0; i < positiveList.size(); i++) {
            final Item item = positiveList.get(i);
            // Every added type is recorded so that the pruning step below keeps it.
            allCount.add(Integer.valueOf(item.mType));
            addItemView(layout, item, i-positiveList.size());
        }
        if (separatedList.size() > 0) {
            for (int i = 0; i < separatedList.size(); i++) {
                final Item item = separatedList.get(i);
                allCount.add(Integer.valueOf(item.mType));
                addItemView(layout, item, i);
            }
        }

        // Copying the key set lets removeItemConfig run without changing the map being iterated;
        // any type not in this update is removed.
        Map<Integer, ?> map = layout.getItemConfigs();
        for (int type : new android.support.v4.util.ArraySet<Integer>(map.keySet())) {
            if (!allCount.contains(Integer.valueOf(type))) {
                layout.removeItemConfig(type);
            }
        }
        layout.commit();
    }

    /**
     * Adds one item at the given order with its priority and with its size passed through dpToPx;
     * a missing mLayout gives zero width and height. A type of 0 is passed to
     * DevAssertion.mustNot, and the item is skipped when that call returns true.
     */
    private static void addItemView(MutableState layout, Item item, int order) {
        final int type = item.mType;
        if (DevAssertion.mustNot(type == 0)) {
            return;
        }
        final int width = item.mLayout == null ? 0 : item.mLayout.width;
        final int height = item.mLayout == null ? 0 : item.mLayout.height;
        layout.addItem(type, order, item.mPriority, dpToPx(width), dpToPx(height), 0, 0, item);
        for (int separatedType : separatedTypes) {
            if (type == separatedType) {
                layout.activate(type);
                return;
            }
        }
        layout.attach(type);
    }

    /**
     * Types listed here are only activated in the state; all others are attached.
     */
    public static final int[] separatedTypes = {3};

    /**
     * Only message 4081 sends a request; returning false also passes each message on to the
     * Handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4081:
                sendRequest(extraParams);
                break;
        }
        return false;
    }

    @Override
    public void onSuccess(final SideStausBarResponse response) {
        TVCommonLog.i(logTag, "onSuccess: " + (response != null));

        // A null response or a null item list changes nothing, and an empty list also returns
        // early inside updateItems.
        if (response != null && response.items != null) {
            updateItems(response.items);
        }
    }

    @Override
    public void onFailure(final TVRespErrorData errCode) {
        TVCommonLog.i(logTag, "onFailure: " + errCode);
        // Any failure falls back to the bundled defaults, which load only in launcher mode.
        loadDefaultData();
    }


    /**
     * Converts design pixels to device pixels through AutoDesignUtils; the int widths and heights
     * widen to the float parameter.
     */
    private static int dpToPx(final float dp) {
        return AutoDesignUtils.designpx2px(dp);
    }
}
