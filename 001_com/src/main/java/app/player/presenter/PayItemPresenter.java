/*
 * Drives the player's payment panel: a row of up to four entry views, two item panels and an
 * action area, all fed from PayPanelViewModel LiveData. onViewCreated looks up the views and
 * registers factories in the player helper, keyed by view id. The two item panels are created
 * lazily as pay.presenter.PayItemPresenter instances, and the four entries get their own
 * presenters. onOwnerEnter then subscribes to panel info, the two item details, selection, load
 * result and double-check state. Focus entering a panel writes its index into the view model. That
 * value comes back through onSelectionChanged, which activates that panel and moves focus to it.
 * The active panel's check choice is written as double-check state and returns through
 * onPanelIndexChanged.
 */
package app.player.presenter;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemDetailInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import app.config2.LiveDataTransforms;
import pay.presenter.PayPanelCoinPresenter;
import pay.presenter.PayPanelCouponPresenter;
import pay.presenter.PayPanelGiftPresenter;
import pay.presenter.PayPanelPackPresenter;

/**
 * 播放器支付面板控件
 */
public class PayItemPresenter extends PresenterBase {
    private final static String TAG = "PayItemPresenter";
    /**
     * Each view id also serves as the key for the panel's entry in the player helper's view-model
     * registry.
     */
    private final static int firstPanelKey = R.id.payFirstPanel;
    private final static int secondPanelKey = R.id.paySecondPanel;

    private View firstPanelView = null;
    private View secondPanelView = null;
    private View firstEntryView;
    private View secondEntryView;
    private View thirdEntryView;
    private View fourthEntryView;
    private View firstDividerView ;
    private View secondDividerView ;
    private View thirdDividerView ;
    private AutoLinearLayout entryLayout = null;
    private AutoConstraintLayout actionLayout = null;

    /**
     * Last index received from the selection LiveData. onPanelIndexChanged treats 0 as the first
     * panel and any other value as the second.
     */
    private int selectedIndex = 0; // 0: first panel 1: second panel

    // 面板状态监听器
    private final PayStateListener selectionListener = this::onPanelSelected;

    /**
     * Splits 1200 design pixels evenly across the visible entries. For example, with 3 visible
     * entries each gets designpx2px(1200) / 3, and integer division drops the remainder. All four
     * views get the width, including gone ones. A count of zero returns early, which also avoids
     * dividing by zero.
     */
    private void updateEntryWidth(int visibleEntryCount) {
        TVCommonLog.i(TAG, "updateEntryWidth: visibleEntryCount: " + visibleEntryCount);
        if (visibleEntryCount <= 0) {
            // visible view count should be larger than 0
            return;
        }
        int entryParentWidth = AutoDesignUtils.designpx2px(1200.0F);
        int entryWidth = entryParentWidth / visibleEntryCount;

        ViewUtils.setLayoutWidth(firstEntryView, entryWidth);
        ViewUtils.setLayoutWidth(secondEntryView, entryWidth);
        ViewUtils.setLayoutWidth(thirdEntryView, entryWidth);
        ViewUtils.setLayoutWidth(fourthEntryView, entryWidth);
    }

    public PayItemPresenter(PresenterOwner presenterOwner) {
        super(presenterOwner);
    }

    private void applyFirstPanelDetail(PayItemDetailInfo data) {
        getPlayerHelper().setViewModelData(firstPanelKey, data);
    }

    /**
     * A null index becomes -1. The index goes to whichever panel selectedIndex marks as active,
     * and nothing happens if that panel has not been created yet.
     */
    private void onPanelIndexChanged(Integer unchckedIndex) {
        int index = TvVideoUtils.unboxOrDefault(unchckedIndex, -1);
        pay.presenter.PayItemPresenter presenter;
        if (selectedIndex == 0) {
            presenter = getFirstPanel();
        } else {
            presenter = getSecondPanel();
        }
        if (null != presenter) {
            presenter.setCheckState(index);
        }
    }

    private void applySecondPanelDetail(PayItemDetailInfo data) {
        getPlayerHelper().setViewModelData(secondPanelKey, data);
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Registers a lazy factory that builds the panel from its root view, with unbindPanel as its
     * cleanup. The order value becomes the index the panel reports when it gains focus.
     */
    private void bindPanel(int key, int order) {
        getPlayerHelper().addViewModelForView(key,
                PayItemPresenter::unbindPanel,
                (rootView) -> createPanel(order, rootView));
    }

    /**
     * Callers treat a null result as a panel that has not been created yet.
     */
    private pay.presenter.PayItemPresenter getFirstPanel() {
        return (pay.presenter.PayItemPresenter) getPlayerHelper().getViewModel(firstPanelKey);
    }

    private pay.presenter.PayItemPresenter getSecondPanel() {
        return (pay.presenter.PayItemPresenter) getPlayerHelper().getViewModel(secondPanelKey);
    }

    /**
     * Detaches both listeners, so a released panel no longer writes selection or check state into
     * the view model.
     */
    private static void unbindPanel(pay.presenter.PayItemPresenter payItemPresenter) {
        payItemPresenter.setOnFocusChangeListener(null);
        payItemPresenter.setListener(null);
    }

    /**
     * Only focus gain selects a panel, and losing focus changes nothing. Moving focus from the
     * first to the second panel therefore reports index 1.
     */
    private void onPanelFocusChanged(int index, View child, boolean hasFocus) {
        if (hasFocus) {
            notifyPanelSelected(index);
        }
    }

    private pay.presenter.PayItemPresenter createPanel(int index, View contentView) {
        pay.presenter.PayItemPresenter presenter = new pay.presenter.PayItemPresenter();
        presenter.initView(contentView);
        presenter.setOnFocusChangeListener((view, hasFocus) -> onPanelFocusChanged(index, view, hasFocus));
        return presenter;
    }

    /**
     * Reached only through selectionListener, which only the active panel holds. It writes the
     * double-check state, which returns through onPanelIndexChanged.
     */
    private void onPanelSelected(int index) {
        getViewModel(PayPanelViewModel.class).setPayItemDoubleCheckState(index);
    }

    /**
     * A null id becomes 0. switched is computed before selectedIndex is overwritten. For example,
     * going from 0 to 1 gives switched true, so the second panel is activated and its check state
     * refreshed. An index other than 0 or 1 deactivates both panels.
     */
    private void onSelectionChanged(Integer selectedItemId) {
        int index = TvVideoUtils.unboxOrDefault(selectedItemId, 0);
        TVCommonLog.i(TAG, "onSelectionChanged: " + index);
        boolean switched = selectedIndex != index;
        selectedIndex = index;
        updatePanelSelection(index == 0, index == 1, switched);
    }

    /**
     * Resets the entry row and action layout to focus their first child. This runs after a
     * successful load and when the presenter stops.
     */
    private void requestDefaultFocus() {
        if (null != entryLayout) {
            entryLayout.setFocusPosition(0);
        }
        if (null != actionLayout) {
            actionLayout.setFocusPosition(0);
        }
    }

    private void notifyPanelSelected(int index) {
        getViewModel(PayPanelViewModel.class).setPayItemSelection(index);
    }

    /**
     * Shows or hides the action layout for reporting, depending on success. On success, restoring
     * player focus is posted to the main thread to run later, while the default focus positions
     * are reset right away.
     */
    private void onPanelInfoLoaded(NetworkResult<PayPanelInfoRsp> rsp) {
        final boolean success = rsp.isSuccess();
        if (null != actionLayout) {
            if (success) {
                DatongReportHelper.show(actionLayout);
            } else {
                DatongReportHelper.hide(actionLayout);
            }
        }
        // check if we need to move focus to player.
        if (success) {
            ThreadPoolUtils.postRunnableOnMainThread(this::restorePlayerFocus);
            requestDefaultFocus();
        }
    }

    private void restorePlayerFocus() {
        // Reads the result again when the posted task runs, so a result that has become a failure
        // by then leaves player focus alone.
        if (getViewModel(PayPanelViewModel.class).getResultLive().getValue().isSuccess()) {
            getPlayerHelper().reassignPlayerFocus();
        }
    }
    /**
     * For each panel that exists, the code sets state flag 1 to whether the panel is active and
     * gives only the active panel the selection listener. It refreshes check state only when the
     * selection switched to that panel. Focus moves to the newly active panel only if the other
     * panel's root view holds focus at that moment.
     */
    private void updatePanelSelection(boolean start1stPane, boolean start2ndPane, boolean updateSelected) {
        pay.presenter.PayItemPresenter payViewPresenter1th = getFirstPanel();
        pay.presenter.PayItemPresenter payViewPresenter2th = getSecondPanel();
        if (null != payViewPresenter1th) {
            payViewPresenter1th.setStateFlag(1, start1stPane);
            payViewPresenter1th.setListener(start1stPane ? selectionListener : null);
            if (updateSelected && start1stPane) {
                payViewPresenter1th.refreshCheckState();
            }
            if (start1stPane && null != payViewPresenter2th && payViewPresenter2th.getRootView() != null
                    && payViewPresenter2th.getRootView().hasFocus()) {
                // 选中第一个面板时，焦点从第二个面板移到第一个面板上
                TVCommonLog.i(TAG, "onSelected: moving focus to first");
                payViewPresenter1th.getRootView().requestFocus();
            }
        }
        if (null != payViewPresenter2th) {
            payViewPresenter2th.setStateFlag(1, start2ndPane);
            payViewPresenter2th.setListener(start2ndPane ? selectionListener : null);
            if (updateSelected && start2ndPane) {
                payViewPresenter2th.refreshCheckState();
            }
            if (start2ndPane && null != payViewPresenter1th && payViewPresenter1th.getRootView() != null
                    && payViewPresenter1th.getRootView().hasFocus()) {
                TVCommonLog.i(TAG, "onSelected: moving focus to second");
                payViewPresenter2th.getRootView().requestFocus();
            }
        }
    }

    private void updatePanels(PayPanelInfo payPanelInfo) {
        // The entry row is shown if any of the four infos is present. Otherwise only the row is
        // hidden, and the entries and dividers keep their last state.
        if (null != payPanelInfo &&
                (payPanelInfo.packInfo != null
                        || payPanelInfo.coinInfo != null
                        || payPanelInfo.giftInfo != null
                        || payPanelInfo.couponInfo != null
                )
        ) {
            if (null != entryLayout) {
                entryLayout.setVisibility(View.VISIBLE);
            }
            // Counts entries as they are made visible, each one visible only when its own info is
            // non-null. The count sets the entry width below.
            int visibleEntryCount = 0;
            if (null != firstEntryView) {
                firstEntryView.setVisibility(payPanelInfo.packInfo == null ? View.GONE : View.VISIBLE);
                if (firstEntryView.getVisibility() == View.VISIBLE) {
                    visibleEntryCount += 1;
                }
            }
            if (null != secondEntryView) {
                secondEntryView.setVisibility(payPanelInfo.coinInfo == null ? View.GONE : View.VISIBLE);
                if (secondEntryView.getVisibility() == View.VISIBLE) {
                    visibleEntryCount += 1;
                }
            }
            if (null != thirdEntryView) {
                thirdEntryView.setVisibility(payPanelInfo.giftInfo == null ? View.GONE : View.VISIBLE);
                if (thirdEntryView.getVisibility() == View.VISIBLE) {
                    visibleEntryCount += 1;
                }
            }
            if (null != fourthEntryView) {
                fourthEntryView.setVisibility(payPanelInfo.couponInfo == null ? View.GONE : View.VISIBLE);
                if (fourthEntryView.getVisibility() == View.VISIBLE) {
                    visibleEntryCount += 1;
                }
            }
            // Every entry presenter receives the whole panel info and reads the part it needs.
            getPlayerHelper().setViewModelData(R.id.payPackEntry, payPanelInfo);
            getPlayerHelper().setViewModelData(R.id.payCoinEntry, payPanelInfo);
            getPlayerHelper().setViewModelData(R.id.payGiftEntry, payPanelInfo);
            getPlayerHelper().setViewModelData(R.id.payCouponEntry, payPanelInfo);

            // A divider shows only when the entry on its left is visible and some entry further
            // right is too. For example, with only pack and coupon present, dividers 1 and 3 are
            // visible, divider 2 is gone, and the count of 2 gives each entry half the width.
            firstDividerView.setVisibility(isViewVisible(firstEntryView) && (isViewVisible(secondEntryView)
                    || isViewVisible(thirdEntryView) || isViewVisible(fourthEntryView))
                    ? View.VISIBLE : View.GONE);
            secondDividerView.setVisibility(isViewVisible(secondEntryView) && (isViewVisible(thirdEntryView)||isViewVisible(fourthEntryView))
                    ? View.VISIBLE : View.GONE);
            thirdDividerView.setVisibility(isViewVisible(fourthEntryView)
                    ? View.VISIBLE : View.GONE);

            updateEntryWidth(visibleEntryCount);
        } else {
            if (null != entryLayout) {
                entryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        PayPanelViewModel viewModel = getViewModel(PayPanelViewModel.class);
        // Every subscription is tied to getLifecycleAt(1), so all six stop together with that
        // lifecycle.
        viewModel.panelInfoLive.observe(getLifecycleAt(1), this::updatePanels);
        viewModel.firstItemDetailLive.observe(getLifecycleAt(1), this::applyFirstPanelDetail);
        viewModel.secondItemDetailLive.observe(getLifecycleAt(1), this::applySecondPanelDetail);
        viewModel.getSelectionLive().observe(getLifecycleAt(1), this::onSelectionChanged);
        viewModel.getResultLive().observe(getLifecycleAt(1),
                LiveDataTransforms.bindSink(NetworkResult.empty(), this::onPanelInfoLoaded));
        viewModel.getDoubleCheckStateLive().observe(getLifecycleAt(1),
                                                    this::onPanelIndexChanged);

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Views are looked up before the factories are registered, so the panel and entry keys
        // refer to views of this layout.
        this.firstPanelView = findViewById(firstPanelKey);
        this.secondPanelView = findViewById(secondPanelKey);
        firstEntryView = findViewById(R.id.payPackEntry);
        secondEntryView = findViewById(R.id.payCoinEntry);
        thirdEntryView = findViewById(R.id.payGiftEntry);
        fourthEntryView = findViewById(R.id.payCouponEntry);
        firstDividerView = findViewById(R.id.payDivider1);
        secondDividerView = findViewById(R.id.payDivider2);
        thirdDividerView = findViewById(R.id.payDivider3);

        // Orders 0 and 1 match the selection indices that onSelectionChanged uses to pick the
        // active panel.
        bindPanel(firstPanelKey, 0);
        bindPanel(secondPanelKey, 1);

        getPlayerHelper().addViewModelDefault(R.id.payPackEntry, PayPanelPackPresenter::new);
        getPlayerHelper().addViewModelDefault(R.id.payCoinEntry, PayPanelCoinPresenter::new);
        getPlayerHelper().addViewModelDefault(R.id.payGiftEntry, PayPanelGiftPresenter::new);
        getPlayerHelper().addViewModelDefault(R.id.payCouponEntry, PayPanelCouponPresenter::new);

        entryLayout = (AutoLinearLayout) findViewById(R.id.payEntryLayout);
        if (null != entryLayout) {
            // Both layouts enable custom child drawing order and set focus flag 1 on their focus
            // helper in the same way.
            entryLayout.setChildDrawingOrderEnabled(true);
            entryLayout.getFocusHelper().setFocusFlags(1);
        }
        actionLayout = (AutoConstraintLayout) findViewById(R.id.payActionLayout);
        if (null != actionLayout) {
            actionLayout.setChildDrawingOrderEnabled(true);
            actionLayout.getFocusHelper().setFocusFlags(1);
        }
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        // Stopping resets the entry row and action layout to their first child, so the next show
        // starts from the default position.
        requestDefaultFocus();
    }

    @Override
    public boolean requestInitialFocus() {
        pay.presenter.PayItemPresenter presenter = getFirstPanel();
        return presenter != null && presenter.getRootView() != null && presenter.getRootView().requestFocus();
    }

    /**
     * True if either panel's container, or a view inside it, holds focus.
     */
    public boolean hasFocusedPanel() {
        if (firstPanelView != null && firstPanelView.hasFocus()) {
            return true;
        }
        if (secondPanelView != null && secondPanelView.hasFocus()) {
            return true;
        }
        return false;
    }
}
