/*
 * Drives the QR code area of the pay panel. It turns pay-item info from PayPanelViewModel into
 * LiveData fields, which PayQrCodeComponent reads through the data-source getters, and it reacts
 * to clicks, back keys and focus on the QR view. The double-check state from the view model
 * decides whether the QR mask shows and which mask info is posted. While the presenter is started
 * it listens for pay results over a web socket or a polling push channel; both feed one
 * PayPushCallback, which leaves the detail player and reports the outcome. Impression, focus,
 * click and status-code reports go through PayReportHelper and DatongReportHelper, tagged on the
 * QR view.
 */
package app.player.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.component.PayQrCodeComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemQrCodeInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelCallbackHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelPushChannel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelWebSocket;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.QrMaskInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config2.LiveDataTransforms;
import app.follow.event.PayFinishedEvent;
import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.panel.ui.PayPanelHelper;
import pay.panel.ui.PayReportHelper;

public class PayQrCodePresenter extends PresenterBase implements
        PayQrCodeComponent.PayQrCodeDataSource {
    private static final String TAG = "PayQrCodePresenter";
    /**
     * Tip text is split across three lines: upper (which may hold styled text), middle and lower.
     * postUpperTips collapses them into the upper line.
     */
    private final MutableLiveData<CharSequence> upperTipsLive =
            LiveDataUtils.createLiveDataWithValue(null);
    private final MutableLiveData<String> middleTipsLive = LiveDataUtils.createLiveDataWithValue(null);
    private final MutableLiveData<String> lowerTipsLive = LiveDataUtils.createLiveDataWithValue(null);

    private final MutableLiveData<String> imageUrlLive = LiveDataUtils.createLiveDataWithValue(null);

    private final MutableLiveData<String> extraTipsLive = LiveDataUtils.createLiveDataWithValue(null);

    private final MutableLiveData<QrMaskInfo> qrMaskLive = LiveDataUtils.createLiveDataWithValue(null);
    private final MutableLiveData<String> hintLive = LiveDataUtils.createLiveDataWithValue(null);
    /**
     * Feeds getTitleFlag; it is false until an item is bound.
     */
    private final MutableLiveData<Boolean> visibleLive = LiveDataUtils.createLiveDataWithValue(false);
    /**
     * Holds the report map of the bound item; onOwnerEnter observes it to tag the QR view.
     */
    private final MutableLiveData<Map<String, ?>> reportDataLive = LiveDataUtils.createLiveDataWithValue(null);
    /**
     * True while the QR view is enlarged by a click, and reset on the back key and on focus loss.
     * It is written with setValue, so only from the main thread.
     */
    private final MutableLiveData<Boolean> clickedLive = LiveDataUtils.createLiveDataWithValue(false);
    /**
     * Kept as one instance so it can be removed by identity before it is added again.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = this::onGlobalFocusChanged;
    private final PayPanelWebSocket webSocket;
    private final PayPushCallback pushCallback;
    private final PayPanelPushChannel pushChannel;
    /**
     * Set after binding an item that has mask info, and cleared when requestQrScan sends the
     * single impression report for that item.
     */
    private final AtomicBoolean scanPending = new AtomicBoolean(false);
    /**
     * The HiveView found in onViewCreated. It is null when the layout has no QR view, and most
     * reporting is then skipped.
     */
    private View view;
    private PayQrCodeComponent qrComponent;
    private PayItemQrCodeInfo payInfo;

    /**
     * The last value seen from the view model. It is NULL until the first update and again after
     * onOwnerExit.
     */
    private int doubleCheckState = DoubleCheckState.NULL;
    /**
     * Set when a QR click dismisses the double check, so the next VISIBLE to GONE change is
     * reported as type "2" instead of "1".
     */
    private final AtomicBoolean doubleCheckClicked = new AtomicBoolean(false);
    /**
     * Whether the upper line now shows defaultTips, so setDefaultTips knows to repost when the
     * default text changes.
     */
    private boolean tipsDefault;
    private String defaultTips;

    /**
     * One callback object serves both the polling channel and the web socket, so pay events reach
     * the same handlers whichever transport connectPushChannel picks.
     */
    public PayQrCodePresenter(PresenterOwner host) {
        super(host);
        webSocket = new PayPanelWebSocket();

        pushCallback = new PayPushCallback();
        pushChannel = new PayPanelPushChannel(pushCallback);
        webSocket.setCallback(pushCallback);
    }

    /**
     * 更新支付下双列的 qrmask 逻辑
     */
    private void updateQrMask(int doubleCheckState) {
        // The mask only shows in the VISIBLE state; GONE and NULL hide it.
        boolean selected = (doubleCheckState == DoubleCheckState.VISIBLE);
        final PayQrCodeComponent component = qrComponent;
        if (component != null) {
            component.setMaskVisible(selected);
            // Runs after setMaskVisible so the impression check sees the new mask visibility.
            requestQrScan();
        }
        if (selected & payInfo != null) {
            // The focused mask info applies when the QR view or the item presenter's panel has
            // focus, otherwise the unselected variant. When the state is not VISIBLE, qrMaskLive
            // keeps its last value.
            QrMaskInfo maskInfo = hasFocusOrSubFocus() ? payInfo.focusedMaskInfo : payInfo.noSelectedMaskInfo;
            if (maskInfo == null) {
                // 选中项无内容，使用主选项
                maskInfo = payInfo.focusedMaskInfo;
            }
            qrMaskLive.postValue(maskInfo);
        }
    }

    /**
     * Puts a whole message on the upper line and clears the other two. It also posts true for the
     * title flag, but bindPayInfo posts its own visibility afterwards.
     */
    private void postUpperTips(CharSequence tips) {
        upperTipsLive.postValue(tips);
        middleTipsLive.postValue(null);
        lowerTipsLive.postValue(null);
        visibleLive.postValue(true);
    }

    /**
     * Reports an impression at most once per bound item. compareAndSet clears scanPending, so
     * later refreshes with the mask still visible send nothing until bindPayInfo sets the flag
     * again.
     */
    private void requestQrScan() {
        if (payInfo == null) {
            return;
        }
        if (qrComponent != null && qrComponent.isMaskVisible() && scanPending.compareAndSet(true, false)) {
            PayReportHelper.reportImpression(payInfo, getView());
        }
    }

    /**
     * 扫描结果上报
     */
    public void reportQrCodeEvent(String code) {
        if (view == null) {
            TVCommonLog.w(TAG, "reportQrCodeEvent: view is null");
            return;
        }
        // Each event carries only the status code, for example login, scan, single_order or
        // vip_open from the callers in this class.
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("QR_status_code", code);
        DatongReportHelper.reportEvent(view, reportMap);
    }

    private void onDoubleCheckStateChanged(Integer integer) {
        TVCommonLog.i(TAG, "updateItemDoubleCheckedState() called with: integer = [" + integer
                + "], click?: " + doubleCheckClicked.get());
        // A null value from the view model maps to NULL (-1).
        int state = TvVideoUtils.unboxOrDefault(integer, DoubleCheckState.NULL);
        // Only the VISIBLE to GONE transition counts as a click. compareAndSet reads and clears
        // the flag in one step, so one QR click is counted once.
        if (doubleCheckState == DoubleCheckState.VISIBLE && state == DoubleCheckState.GONE) {
            final String type = doubleCheckClicked.compareAndSet(true, false) ? "2" : "1";
            PayReportHelper.reportClick(type, payInfo, getView());
        }
        // Stored before updateQrMask so that later refreshQrMask calls from focus changes use the
        // same state.
        doubleCheckState = state;
        updateQrMask(doubleCheckState);
    }

    /**
     * Picks one of three layouts, in this order. A non-empty playerTopTitle gives a styled upper
     * line. Otherwise, with no middle text, there is a single upper line: defaultTips when tips
     * and subTips are both empty, or else their concatenation (tips "A" with subTips null gives
     * "A"). Otherwise tips, middleText and subTips each go on their own line.
     */
    private void updateUpperTips(PayItemQrCodeInfo info) {
        // The player top title is the styled template buildQrCodeText uses in the new style.
        if (!TextUtils.isEmpty(info.playerTopTitle)) {
            tipsDefault = false;
            CharSequence tips = PayPanelHelper.buildQrCodeText(info, defaultTips, true);
            TVCommonLog.i(TAG, "updateUpperTips: using new " + tips);
            // Text equal to defaultTips is tracked as default, so a later setDefaultTips replaces
            // it.
            if (TextUtils.equals(tips, defaultTips)) {
                tipsDefault = true;
            }
            postUpperTips(tips);
            return;
        }
        if (TextUtils.isEmpty(info.middleText)) {
            if (TextUtils.isEmpty(info.tips) && TextUtils.isEmpty(info.subTips)) {
                tipsDefault = true;
                postUpperTips(defaultTips);
            } else {
                tipsDefault = false;
                postUpperTips(joinStrings(info.tips, info.subTips));
            }
        } else {
            tipsDefault = false;
            // This branch does not post the title flag; bindPayInfo sets it to false because
            // middleText is not empty.
            upperTipsLive.postValue(info.tips);
            middleTipsLive.postValue(info.middleText);
            lowerTipsLive.postValue(info.subTips);
        }

    }

    /**
     * Concatenates with no separator and skips nulls. No arguments, or only nulls, give an empty
     * string.
     */
    private static String joinStrings(String... values) {
        if (values == null || values.length == 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * Only reposts when the upper line currently shows the default, so item-specific tips are not
     * overwritten.
     */
    public void setDefaultTips(String text) {
        defaultTips = text;

        if (tipsDefault) {
            postUpperTips(text);
        }
    }

    /**
     * Uses a reference check, so rebinding the same object does nothing, even if its fields have
     * changed. A null item clears every field, posts false for the title flag and drops any
     * pending impression.
     */
    public void bindPayInfo(PayItemQrCodeInfo info) {
        if (info == payInfo) {
            return;
        }
        payInfo = info;
        if (info == null) {
            scanPending.set(false);

            upperTipsLive.postValue(null);
            middleTipsLive.postValue(null);
            lowerTipsLive.postValue(null);

            imageUrlLive.postValue(null);
            extraTipsLive.postValue(null);
            qrMaskLive.postValue(null);
            hintLive.postValue(null);
            visibleLive.postValue(false);
            reportDataLive.postValue(null);
            tipsDefault = false;
            return;
        }

        updateUpperTips(info);

        imageUrlLive.postValue(info.url);
        extraTipsLive.postValue(info.extraTips);

        // Reset for each item, so a click recorded for the previous item is not counted against
        // this one.
        doubleCheckClicked.set(false);
        // An impression is owed only when the item has some mask info to show.
        scanPending.set(info.focusedMaskInfo != null || info.noSelectedMaskInfo != null);
        // Runs after scanPending is set, so a mask that is already visible reports the impression
        // straight away.
        refreshQrMask();

        hintLive.postValue(info.hint);

        // Posted after updateUpperTips, so this value is the one that stays: the title flag is
        // true only when there is no middle text.
        visibleLive.postValue(TextUtils.isEmpty(info.middleText));

        // 填充上报数据
        fillReportData(info);
        reportDataLive.postValue(info.getReportData());
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        // Removing before adding keeps a single registration, both when onViewCreated already
        // added the listener and when the owner enters again.
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            view.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
        // Every observer below uses the lifecycle owner that the player helper returns for window
        // type 1.
        final LifecycleOwner lifecycle = getLifecycleAt(1);
        getViewModel(PayPanelViewModel.class).getQrCodeLive().observe(lifecycle, this::bindPayInfo);
        getViewModel(PayPanelViewModel.class).getResultLive().observe(lifecycle,
                LiveDataTransforms.bindSink(NetworkResult.empty(), this::updateQrVisibility));
        getViewModel(PayPanelViewModel.class).getDoubleCheckStateLive()
                .observe(lifecycle, this::onDoubleCheckStateChanged);
        if (qrComponent != null) {
            qrComponent.bindLifecycle(getLifecycleAt(1));
        }
        reportDataLive.observe(lifecycle, this::reportQrExposure);
    }

    @Override
    public void onOwnerExit() {
        super.onOwnerExit();
        // With the state back at NULL, the next value from the view model cannot be read as a
        // VISIBLE to GONE click.
        doubleCheckState = DoubleCheckState.NULL;
        doubleCheckClicked.set(false);
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The QR view is optional. Without it qrComponent stays null, and the click, key and focus
        // handlers are never installed.
        final HiveView hiveView = (HiveView) findViewById(R.id.qr_code_view);
        if (hiveView != null) {
            qrComponent = new PayQrCodeComponent(this);
            hiveView.bind(qrComponent, null);
            qrComponent.bindLifecycle(getLifecycleAt(1));
            hiveView.setOnClickListener(this::onQrClicked);
            hiveView.setOnKeyListener(this::onQrKey);
            hiveView.setOnFocusChangeListener(this::onQrFocusChanged);
            hiveView.setTag(R.id.qr_view_flag, true);
            hiveView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
        view = hiveView;
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        // Stop mirrors the check in start, so an unbalanced stop leaves the bus untouched.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Both transports are closed, whichever one start opened.
        disconnectAll();
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        // EventBus register throws for a subscriber that is already registered, so the check comes
        // first.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        connectPushChannel();
    }

    private void connectPushChannel() {
        // A native flag picks the transport: the web socket when enabled, otherwise the polling
        // push channel.
        if (AndroidNDKSyncHelper.isPayPanelDynamicWebSocketEnable()) {
            connectWebSocket();
        } else {
            startPushPolling();
        }
    }

    private void startPushPolling() {
        pushChannel.register();
    }

    private void connectWebSocket() {
        String wsId = pay.panel.PayPanelHelper.getInstance().getWebsocketId();
        // Without an id the web socket is not opened, and polling is not started in its place.
        if (TextUtils.isEmpty(wsId)) {
            TVCommonLog.w(TAG, "connectWebSocket: emtpy web socket ID");
            return;
        }
        webSocket.connectChannel(wsId);
    }

    private void disconnectAll() {
        webSocket.disconnectChannel();
        pushChannel.unregister();
    }

    /**
     * The data-source getters map component slots to fields: title flag is visibleLive, subtitle
     * the middle tip, description the lower tip, price the extra tips and price tip the hint.
     */
    @Override
    public LiveData<Boolean> getTitleFlag() {
        return visibleLive;
    }

    @Override
    public LiveData<QrMaskInfo> getMaskInfo() {
        return qrMaskLive;
    }

    @Override
    public LiveData<String> getSubtitle() {
        return middleTipsLive;
    }

    @Override
    public LiveData<String> getPrice() {
        return extraTipsLive;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public LiveData<String> getPriceTip() {
        return hintLive;
    }

    @Override
    public LiveData<String> getDescription() {
        return lowerTipsLive;
    }

    @Override
    public LiveData<String> getQrImageUrl() {
        return imageUrlLive;
    }

    @Override
    public LiveData<CharSequence> getTitle() {
        return upperTipsLive;
    }

    private void fillReportData(PayItemQrCodeInfo info) {
        DTReportInfo dtInfo = info.dtReportInfo;
        // An item that already has report data only gets its status code cleared. Otherwise a new
        // map is filled with the fixed pay-module positions.
        if (dtInfo != null && dtInfo.reportData != null) {
            Map<String, String> map = dtInfo.reportData;
            map.put("QR_status_code", "");
            return;
        }
        if (dtInfo == null) {
            // Stored on the item itself, so later reads of info.dtReportInfo see the same map.
            info.dtReportInfo = dtInfo = new DTReportInfo();
        }

        if (dtInfo.reportData == null) {
            dtInfo.reportData = new HashMap<>();
        }
        Map<String, String> map = info.dtReportInfo.reportData;
        map.put("mod_id_tv", "pay_module");
        map.put("mod_type", "");
        map.put("mod_title", "");
        map.put("mod_idx", "0");

        map.put("group_idx", "0");
        map.put("component_idx", "0");
        map.put("line_idx", "0");
        map.put("grid_idx", "0");

        // item_idx is the only per-item value; the rest are fixed positions for the pay module.
        // PayPanelViewModel.findPayItem stores the item's slot in cachedState.
        map.put("item_idx", String.valueOf(info.cachedState));
        map.put("jump_to", "25281");
        map.put("jump_to_extra", "");

        map.put("QR_status_code", "");
    }

    /**
     * While the double check is shown, a click only asks the view model to hide it and does not
     * enlarge the QR code.
     */
    private void onQrClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (doubleCheckState == DoubleCheckState.VISIBLE) {
            doubleCheckClicked.set(true);
            notifyDoubleCheckState(DoubleCheckState.GONE);
            return;
        }
        // Uses setValue rather than postValue, so observers of getClickedLive see the change
        // before scaleUp runs.
        clickedLive.setValue(true);
        qrComponent.scaleUp(v);
        DatongReportHelper.setElementParam(v, "QR_status_code", "");
    }

    private boolean onQrKey(View v, int code, KeyEvent event) {
        // Acts only on key up, and returns resetScale's result, so the back key is consumed only
        // when that call reports it.
        if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clickedLive.setValue(false);
            return qrComponent.resetScale(v);
        }
        return false;
    }

    private void onQrFocusChanged(View v, boolean hasFocus) {
        // Losing focus undoes any click enlargement. Gaining focus while the mask shows sends a
        // focus report.
        if (!hasFocus) {
            clickedLive.setValue(false);
            qrComponent.resetScale(v);
        } else if (qrComponent.isMaskVisible()) {
            PayReportHelper.reportFocus(payInfo, getView());
        }
    }

    /**
     * Any focus move in the tree re-picks the mask info, because that choice depends on focus in
     * this view or in the item presenter's panel.
     */
    private void onGlobalFocusChanged(View oldFocus, View newFocus) {
        refreshQrMask();
    }

    /**
     * Tags the QR view as element QR_code with the bound item's report map; after unbinding, the
     * null map is passed on as is.
     */
    private void reportQrExposure(Map<String, ?> map) {
        final View qrView = view;
        if (qrView == null) {
            return;
        }
        DatongReportHelper.setElementIdAndParams(qrView, "QR_code", map);
    }

    public LiveData<Boolean> getClickedLive() {
        return clickedLive;
    }

    public boolean hasViewFocus() {
        return view != null && view.hasFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder stateHolder) {
        // Only state 1 sends an event, with code login.
        if (stateHolder.getState() == 1) {
            reportQrCodeEvent("login");
        }
    }

    /**
     * The finished event is always posted. The media player is reopened only when this presenter
     * is alive and the player type is detail.
     */
    public void exitDetailPlayer() {
        InterfaceTools.getEventBus().post(new PayFinishedEvent());
        if (isAlive() && PlayerType.detail == getHelper().getPlayerType()) {
            getHelper().reopenMediaPlayer();
        }
    }

    private class PayPushCallback implements PayPanelPushChannel.Callback {

        /**
         * Both purchase outcomes leave the player the same way and differ only in the status code
         * they report.
         */
        @Override
        public void onPayOnly() {
            TVCommonLog.i(TAG, "onPayOnlyEvent ");
            exitDetailPlayer();
            reportQrCodeEvent("single_order");
        }

        @Override
        public void onVipOnly() {
            TVCommonLog.i(TAG, "onVipOnlyEvent ");
            exitDetailPlayer();
            reportQrCodeEvent("vip_open");
        }

        @Override
        public void onPanelUpdate(String msg) {
            // A panel update puts the scan tips on the upper line through showTips and reports
            // scan.
            showTips(ApplicationConfig.getAppContext().getString(R.string.pay_scan_tips));
            TVCommonLog.i(TAG, "onScanEvent ");
            reportQrCodeEvent("scan");
        }

        @Override
        public void onPanelVisibilityChanged(boolean connected) {
            // Hands this callback and the connection flag to PayPanelCallbackHelper.
            PayPanelCallbackHelper.dispatchCallback(this, connected);
        }
    }

    @SuppressWarnings("UnnecessaryInterfaceModifier")
    protected @interface DoubleCheckState {
        int VISIBLE = 1;
        int GONE = 2;
        int NULL = -1;
    }

    public void showTips(String message) {
        postUpperTips(message);
    }

    /**
     * Re-runs updateQrMask with the stored state; called from bindPayInfo and on every global
     * focus change.
     */
    public void refreshQrMask() {
        updateQrMask(doubleCheckState);
    }

    /**
     * True only when a PayItemPresenter sub presenter exists and reports a focused panel.
     */
    private boolean hasSubPresenterFocus() {
        final PayItemPresenter presenter = findSubPresenter(PayItemPresenter.class);
        return presenter != null && presenter.hasFocusedPanel();
    }

    private boolean hasFocusOrSubFocus() {
        return hasViewFocus() || hasSubPresenterFocus();
    }

    /**
     * Goes through the view model instead of changing doubleCheckState; the local field only
     * changes in onDoubleCheckStateChanged.
     */
    private void notifyDoubleCheckState(int newState) {
        TVCommonLog.i(TAG, "notifyDoubleCheckStateChanged() : doubleCheckState = ["
                + newState + "]");
        getViewModel(PayPanelViewModel.class).setPayItemDoubleCheckState(newState);
    }

    /**
     * Toggles reporting on the QR view rather than its visibility: reporting is enabled after a
     * successful panel response and disabled otherwise.
     */
    private void updateQrVisibility(NetworkResult<PayPanelInfoRsp> result) {
        if (view == null) {
            return;
        }
        if (result.isSuccess()) {
            DatongReportHelper.enableReport(view);
        } else {
            DatongReportHelper.disableReport(view);
        }
    }
}
