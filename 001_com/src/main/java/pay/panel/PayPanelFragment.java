/*
 * Shows a half-screen payment panel as a fragment. When its view is created it asks PayPanelHelper
 * for panel data, passing itself as the callback, and onResult turns the response into a header
 * presenter, an adapter for the pay item list and up to four button presenters, all bound into one
 * data-binding layout. While resumed it receives live updates through either a web socket or a
 * push channel, chosen by a native flag, and it reacts on the event bus to account and pay-status
 * changes by re-requesting data or closing. Closing goes through finishFragment and popBackStack,
 * which wait for resume when state is saved and pop at most once per view. onDestroyView removes
 * presenters and listeners and gives focus back to the detail page or to the view that was focused
 * before the panel opened.
 */
package pay.panel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.detail.event.DetailExitEvent;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayHeaderInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelCallbackHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelPushChannel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelWebSocket;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.SimpleItemInfo;

import app.databinding.ListLayoutBinding;

import app.detail2.ListUtils;
import app.detail2.ViewAncestorChain;

import app.detail4.DetailPage;

import app.follow.event.KeyHolder;
import event.PayStatusChangedEvent;
import app.follow.event.StateHolder;

import jq.ColorParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pay.presenter.PayPanelPresenter2;
import pay.presenter.PayPanelCouponPresenter;
import pay.presenter.PayPanelCoinPresenter;
import pay.presenter.PayPanelGiftPresenter;
import pay.presenter.PayPanelPackPresenter;

import pay.panel.ui.PayHeaderPresenter;

public class PayPanelFragment extends TvWidgetFragment implements PayPanelCallback, PayPanelPushChannel.Callback {
    /**
     * 两个item竖向的间距
     */
    public static final int VERTICAL_SPACING = AutoDesignUtils.designpx2px(2f);
    /**
     * Adding the hash code keeps log lines from two panel instances apart.
     */
    private String tag = "PayPanelFragment_" + hashCode();

    /**
     * Used only as fallback layout params when the grid has none.
     */
    private static final int PANEL_WIDTH = AutoDesignUtils.designpx2px(770);
    private static final int PANEL_HEIGHT = AutoDesignUtils.designpx2px(770);

    /**
     * The half-screen pay panel's binding (PlayerOverlayBinding3 maps its player* ids): emptyView is
     * the header, contentLayout the button row, backgroundView, footerView, tipsView and headerView
     * the first to fourth buttons, and topShadow, bottomShadow and dividerView the dividers after the
     * first, second and third button.
     */
    private ListLayoutBinding binding = null;
    /**
     * Created on the first successful result and reused on refreshes; it is nulled again in
     * onDestroyView.
     */
    private PayItemAdapter payListAdapter = null;
    private PayHeaderPresenter headerViewModel;
    /**
     * Each button presenter is created the first time its data appears and stays non-null until
     * the view is destroyed, so later layout work counts buttons that appeared in any earlier
     * result.
     */
    private PayPanelPackPresenter firstItemViewModel;
    private PayPanelCoinPresenter secondItemViewModel;
    private PayPanelGiftPresenter thirdItemViewModel;
    private PayPanelCouponPresenter fourthItemViewModel;
    private ActionValueMap actionValueMap;
    private final PayPanelWebSocket webSocket = new PayPanelWebSocket();
    private final PayPanelPushChannel pushChannel = new PayPanelPushChannel(this);
    private final ViewAncestorChain focusHelper = new ViewAncestorChain();
    /**
     * Set when a close is requested while state is saved or the fragment is not resumed; onResume
     * then finishes instead of reconnecting.
     */
    private boolean finishOnResume = false;
    /**
     * Guards popBackStack so repeated finish requests, such as one from finishWithEvent and one
     * from the PayStatusChangedEvent it posts, pop the back stack only once.
     */
    private boolean popRequested = false;
    // OnResume 的时候， 是否需要处理AccountChanged Event
    private boolean accountEventPending = false;
    /**
     * Holds only the latest account event received before resume, because a later event overwrites
     * an earlier one.
     */
    private StateHolder pendingAccountEvent = null;
    /**
     * Selects the expanded margins in applyExpandLayout; only 0 is ever assigned here, in
     * onDestroyView.
     */
    private int expandState = 0;
    /**
     * Integer.MIN_VALUE means the margin has not been captured yet; applyExpandLayout and
     * applyHeaderInfo fill it in.
     */
    private int defaultTopMargin = Integer.MIN_VALUE;
    private int defaultBottomMargin = Integer.MIN_VALUE;

    /**
     * Used when the native dynamic web socket flag is off; the channel reports back through this
     * fragment as its Callback.
     */
    private void connectPushChannel() {
        pushChannel.register();
    }

    private void connectWebSocket() {
        // With an empty id there is no channel to join, so the panel runs without web socket
        // updates until the next resume tries again.
        String id = PayPanelHelper.getInstance().getWebsocketId();
        if (TextUtils.isEmpty(id)) {
            TVCommonLog.w(tag, "connectWebSocket: empty web socket ID");
            return;
        }
        webSocket.connectChannel(id);
    }

    private void restoreDetailFocus() {
        // Posted before focus is moved so that listeners on the detail side can react before the
        // focus is restored.
        InterfaceTools.getEventBus().post(new DetailExitEvent());
        // Try to restore the focus for detail page itself
        Fragment payFragment = findPayFragment();
        // When the fragment in the activity's fragmentContainer is a DetailPage, its layout
        // restores its own focus; otherwise the fallback is the helper that was given the focused
        // view in onCreate.
        if (payFragment instanceof DetailPage) {
            View view = payFragment.getView();
            if (view instanceof DetailPageLayout) {
                ((DetailPageLayout) view).restoreFocus();
            }
        } else {
            // try to restore the focus directly, since there is no detail page yet
            View prevFocused = focusHelper.findMatchingView(true, View.class);
            // Clearing the helper afterwards releases the stored view, so a later call cannot send
            // focus to it again.
            focusHelper.setView(null);
            if (prevFocused != null) {
                prevFocused.requestFocus();
            }
        }
    }

    private void disconnectWebSocket() {
        webSocket.disconnectChannel();
        // Both channels are closed whichever one connectPayChannel opened, so this works for
        // either flag value.
        pushChannel.unregister();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments, actionValueMap stays null and that null is what gets
            // passed to the panel requests.
            actionValueMap = (ActionValueMap) arguments.getSerializable("arg_data");
        }
        // The web socket and the push channel both call back into this fragment, so updates from
        // either reach the same onPanelUpdate and onPanelVisibilityChanged handlers.
        webSocket.setCallback(this);
        // Marks the panel as shown in the shared helper; onDestroyView clears the mark and the pay
        // reason.
        PayPanelHelper.getInstance().setPanelShowing(true);
        Activity context = getActivity();
        // Records whichever view held focus before the panel takes it, so restoreDetailFocus can
        // return focus there when there is no detail page.
        View focused = context == null ? null : ColorParser.getRootView(context.getWindow()).findFocus();
        focusHelper.setView(focused);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.payPanelLayout, container, false);
        // The isRegistered check is needed because the event bus rejects a second registration of
        // the same subscriber, and onCreateView can run again for the same instance.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // With no item animator, list refreshes change rows in place without animating them.
        binding.gridView.setItemAnimator(null);
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TVCommonLog.i(tag, "onDestroyView");
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // These flags and the pending event belong to one view; resetting them lets a later view
        // start fresh, and in particular it allows a new pop.
        accountEventPending = false;
        finishOnResume = false;
        popRequested = false;
        pendingAccountEvent = null;
        PayPanelHelper.getInstance().setPanelShowing(false);
        PayPanelHelper.getInstance().setPayReason(DetailPayPanelReason.REASON_NONE);
        // Each presenter and the adapter were added to the lifecycle observer when they were
        // created, so they are removed here before being nulled; the next onResult then builds new
        // ones for the new binding.
        if (headerViewModel != null) {
            getTvLifecycleObserver().removeViewModel(headerViewModel);
        }
        if (firstItemViewModel != null) {
            getTvLifecycleObserver().removeViewModel(firstItemViewModel);
        }
        if (secondItemViewModel != null) {
            getTvLifecycleObserver().removeViewModel(secondItemViewModel);
        }
        if (thirdItemViewModel != null) {
            getTvLifecycleObserver().removeViewModel(thirdItemViewModel);
        }
        if (fourthItemViewModel != null) {
            getTvLifecycleObserver().removeViewModel(fourthItemViewModel);
        }
        if (payListAdapter != null) {
            payListAdapter.setKeyListener(null);
            getTvLifecycleObserver().removeModel(payListAdapter);
        }
        // The grid is unbound before the adapter reference is dropped, which mirrors the bind call
        // in bindPayListViewModel.
        binding.gridView.unbind();
        if (payListAdapter != null) {
            payListAdapter.setClickListener(null);
        }
        payListAdapter = null;
        headerViewModel = null;
        firstItemViewModel = null;
        secondItemViewModel = null;
        thirdItemViewModel = null;
        fourthItemViewModel = null;
        expandState = 0;
        // Runs last, after the panel's own state is cleared, so the focus lands outside the panel
        // that is being torn down.
        restoreDetailFocus();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The true argument is also passed on account changes; the response comes back through
        // onResult or onError.
        PayPanelHelper.getInstance().firePanelRequest(actionValueMap, true, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A close that was requested while the fragment could not pop is carried out now, and the
        // channels are not reconnected.
        if (finishOnResume) {
            finishFragment();
        } else {
            // An account change that arrived while paused re-requests the panel before the live
            // channel is opened again.
            if (accountEventPending && pendingAccountEvent != null) {
                handleAccountChanged(pendingAccountEvent);
                pendingAccountEvent = null;
                accountEventPending = false;
            }
            connectPayChannel();
        }
    }

    private void connectPayChannel() {
        // Exactly one live channel is opened on each resume, and onStop closes both.
        if (AndroidNDKSyncHelper.isPayPanelDynamicWebSocketEnable()) {
            connectWebSocket();
        } else {
            connectPushChannel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disconnectWebSocket();
    }

    private boolean onPayListKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so a repeated or key-up event for the same press is not
        // consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Pressing down on the last list item moves focus to the button row below and consumes the
        // key; any other key goes to the default handling.
        if (binding.gridView.hasFocus() && isLastItemSelected() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            binding.contentLayout.requestFocus();
            return true;
        }
        return false;
    }

    private Fragment findPayFragment() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached, which sends restoreDetailFocus down the
        // fallback branch.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void hideOptionalPanels() {
        binding.topShadow.setVisibility(View.GONE);
        binding.bottomShadow.setVisibility(View.GONE);
        binding.dividerView.setVisibility(View.GONE);
    }

    /**
     * An empty or missing adapter is never the last item; for example, with 3 items the result is
     * true only when the selected position is 2.
     */
    private boolean isLastItemSelected() {
        return payListAdapter != null
                && payListAdapter.getItemCount() != 0
                && binding.gridView.getSelectedPosition() == payListAdapter.getItemCount() - 1;
    }

    private void onDoubleCheckStateChanged(int state) {
        TVCommonLog.i(tag, "onDoubleCheckStateChanged: " + state);
        // The adapter's click listener reports a state here; only state 3 expands the layout, and
        // every other value restores the default margins.
        applyExpandLayout(state == 3);
    }

    public void finishFragment() {
        TVCommonLog.i(tag, "finishFragment");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Any thread may call this; runOnUiThread runs the pop at once on the main thread or posts
        // it there from others, and without an activity nothing happens.
        activity.runOnUiThread(this::popBackStack);
    }

    private void popBackStack() {
        // A fragment transaction after onSaveInstanceState would fail, so the close is deferred to
        // onResume through finishOnResume.
        if (isStateSaved() || !isResumed()) {
            finishOnResume = true;
        } else if (!popRequested) {
            popRequested = true;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResult(PayPanelInfoRsp data) {
        // The request is cancelled first so that no further results for it arrive after this one
        // is handled.
        PayPanelHelper.getInstance().cancelRequest();
        InterfaceTools.getEventBus().post(new DetailExitEvent());
        // The order of the checks matters: a paid response with no panel closes the panel even on
        // a refresh, while a refresh without panel data leaves the current panel up.
        if (data == null) {
            TVCommonLog.i(tag, "setPanelResult data is null!");
        } else if (data.paid && data.payPanelInfo == null) {// 已经开通了vip
            finishFragment();
            TVCommonLog.i(tag, "setPanelResult paid!");
        } else if (data.isRefresh && !data.isSupportPayPanel) {// 支付平台不支持
            finishFragment();
            TVCommonLog.i(tag, "setPanelResult not support!");
            // The fragment closes and the full payment page is opened with the same action values.
            PayPanelHelper.getInstance().startPayPage(actionValueMap);
        } else if (data.isRefresh && data.payPanelInfo == null) {//有错
            TVCommonLog.i(tag, "setPanelResult no panelInfo!");
        } else if (data.payPanelInfo == null) {
            finishFragment();
        } else {
            // The header is bound before the list because applyHeaderInfo sets the grid's top
            // margin and records it as the default that applyExpandLayout later restores.
            binding.loadingView.setVisibility(View.GONE);
            bindHeaderViewModel(data.payPanelInfo.header);
            bindPayListViewModel(data.payPanelInfo.getDetailPayItems());
            bindPayPanelInfo(data.payPanelInfo);
            applyPanelTitle(data.payPanelInfo);
            // On a first load the server's default item is selected; on a refresh the adapter
            // supplies the position to select, so focus does not jump back to the default.
            int pos = data.payPanelInfo.getDefaultPayItemIndex();
            if (data.isRefresh) {//刷新时，选中上次选中的
                pos = payListAdapter.getRefreshPosition();
            }
            payListAdapter.canHandleRefresh(pos);
            binding.gridView.setSelectedPosition(pos);

            binding.gridView.requestFocus();
        }
    }

    @Override
    public void onError(TVRespErrorData data) {
        // On error the loading view is hidden and the panel stays open; it closes only when a
        // later result or event asks for that.
        binding.loadingView.setVisibility(View.GONE);
        InterfaceTools.getEventBus().post(new DetailExitEvent());
        PayPanelHelper.getInstance().cancelRequest();
    }

    @Override
    public void onPayOnly() {
        finishWithEvent("single_order");
    }

    /**
     * The pay status event is posted before the key event, and then the panel closes; this
     * fragment also listens for PayStatusChangedEvent and finishes again, which is harmless
     * because popBackStack pops the back stack only once.
     */
    private void finishWithEvent(String keyHolder) {
        InterfaceTools.getEventBus().post(new PayStatusChangedEvent());
        InterfaceTools.getEventBus().post(new KeyHolder(keyHolder));
        // finish自己
        finishFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        // Events that arrive before resume are stored rather than handled, so the new panel
        // request does not start while the fragment is paused.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handleAccountChanged(event);
        } else {
            // 未到Resume时先记下，onResume时再处理
            accountEventPending = true;
            pendingAccountEvent = event;
        }
    }

    private void handleAccountChanged(StateHolder event) {
        // State 1 also posts a login KeyHolder before the panel data is requested again for the
        // new account.
        if (event.getState() == 1) {
            InterfaceTools.getEventBus().post(new KeyHolder("login"));
        }
        PayPanelHelper.getInstance().firePanelRequest(actionValueMap, true, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChangedEvent(PayStatusChangedEvent event) {
        // Any pay status change closes the panel, including the one that finishWithEvent itself
        // posts.
        finishFragment();
    }

    @Override
    public void onVipOnly() {
        finishWithEvent("vip_open");
    }

    @Override
    public void onPanelUpdate(String jsonStr) {
        // A scan KeyHolder event is posted for each update from the live channel, whatever the
        // payload holds.
        InterfaceTools.getEventBus().post(new KeyHolder("scan"));
    }

    @Override
    public void onPanelVisibilityChanged(boolean expand) {
        PayPanelCallbackHelper.dispatchCallback(this, expand);
    }

    private void applyExpandLayout(boolean expand) {
        // The MIN_VALUE checks capture the grid's margins only the first time, so later calls
        // always restore the same baseline instead of a margin that was already reduced.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.gridView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(PANEL_WIDTH, PANEL_HEIGHT);
        }
        if (defaultTopMargin == Integer.MIN_VALUE) {
            defaultTopMargin = layoutParams.topMargin;
        }
        if (defaultBottomMargin == Integer.MIN_VALUE) {
            defaultBottomMargin = layoutParams.bottomMargin;
        }
        if (!expand) {
            // The default margins are taken from the grid's layout params the first time they are
            // needed and are written back here.
            layoutParams.topMargin = defaultTopMargin;
            layoutParams.bottomMargin = defaultBottomMargin;
        } else {
            // In expand mode, expandState 1 and 2 both lower the bottom margin by 200 raw pixels
            // below the default, while 0 keeps the defaults; for example, a default bottom of 300
            // becomes 100.
            if (expandState == 2) {
                layoutParams.topMargin = defaultTopMargin;
                layoutParams.bottomMargin = defaultBottomMargin - 200;
            } else if (expandState == 1) {
                layoutParams.topMargin = defaultTopMargin;
                layoutParams.bottomMargin = defaultBottomMargin - 200;
            } else {
                layoutParams.topMargin = defaultTopMargin;
                layoutParams.bottomMargin = defaultBottomMargin;
            }
        }
        TVCommonLog.i(tag, "onPayItemExpand() : expand = [" + expand + "]: top:" + layoutParams.topMargin + ", bottom: " + layoutParams.bottomMargin);

        // item 展开时需要修改windowAlignment
        boolean expandAlignment = (expandState != 0 && expand);
        binding.gridView.setWindowAlignment(expandAlignment ? 1 : 3);
        binding.gridView.setWindowAlignmentOffsetPercent(expandAlignment ? 34f : 50f);
        binding.gridView.setLayoutParams(layoutParams);
    }

    /**
     * Buttons are gathered in the fixed order pack, coin, gift, coupon, which is also their
     * left-to-right order in the row.
     */
    private void updateButtonRounds() {
        List<PayPanelPresenter2> viewModels = new ArrayList<>();
        if (firstItemViewModel != null) {
            viewModels.add(firstItemViewModel);
        }
        if (secondItemViewModel != null) {
            viewModels.add(secondItemViewModel);
        }
        if (thirdItemViewModel != null) {
            viewModels.add(thirdItemViewModel);
        }
        if (fourthItemViewModel != null) {
            viewModels.add(fourthItemViewModel);
        }
        final int len = viewModels.size();
        if (len == 0) {
            hideOptionalPanels();
            return;
        }
        // Widths are set before rounds, so when buttons drop out the remaining ones share the
        // whole row.
        updateButtonWidths(len);
        if (len == 1) {
            // 只有一个按钮，全部圆角
            viewModels.get(0).setRoundType(RoundType.ALL);
            hideOptionalPanels();
            return;
        }
        // For example, with only the pack and gift presenters, len is 2: the top shadow shows, the
        // bottom shadow and the divider are hidden, pack gets the left rounds and gift the right
        // rounds.
        binding.topShadow.setVisibility(firstItemViewModel == null ? View.GONE : View.VISIBLE);
        // The middle divider needs the second button and at least one of the third or fourth; the
        // top divider depends only on the first button, the bottom one on the third and fourth.
        binding.bottomShadow.setVisibility(((secondItemViewModel == null) || (thirdItemViewModel == null && fourthItemViewModel == null)) ? (View.GONE) : View.VISIBLE);
        binding.dividerView.setVisibility((thirdItemViewModel == null || fourthItemViewModel == null) ? View.GONE : View.VISIBLE);
        // 有多个按钮，第一个左圆角，最后一个右圆角，中间全部直角
        for (int i = 0; i < len; ++i) {
            final PayPanelPresenter2 viewModel = viewModels.get(i);
            if (i == 0) {
                viewModel.setRoundType(RoundType.LEFT);
            } else if (i == len - 1) {
                viewModel.setRoundType(RoundType.RIGHT);
            } else {
                viewModel.setRoundType(RoundType.NONE);
            }
        }
    }

    /**
     * The row width is converted to pixels first and then split evenly, using integer division; at
     * a 1:1 scale, 3 buttons get 276 each and 4 buttons get 207.
     */
    private void updateButtonWidths(int len) {
        if (len <= 0) {
            return;
        }
        int unitWidth = AutoDesignUtils.designpx2px(828) / len;
        // All four slots are resized, including hidden ones, because the width depends only on the
        // count.
        ViewUtils.setLayoutWidth(binding.backgroundView, unitWidth);
        ViewUtils.setLayoutWidth(binding.footerView, unitWidth);
        ViewUtils.setLayoutWidth(binding.tipsView, unitWidth);
        ViewUtils.setLayoutWidth(binding.headerView, unitWidth);
    }

    private void applyHeaderInfo(PayHeaderInfo headerInfo) {
        if (headerInfo == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.gridView.getLayoutParams();
        // The list sits lower, at 48, when the header has no subtitle (its tips, which
        // PayHeaderPresenter shows as the subtitle), and closer, at 18, when a subtitle takes the
        // room.
        if (TextUtils.isEmpty(headerInfo.tips)) {
            layoutParams.topMargin = AutoDesignUtils.designpx2px(48);
        } else {
            layoutParams.topMargin = AutoDesignUtils.designpx2px(18);
        }
        // The header's margin replaces the captured default, so expand and collapse return to this
        // value rather than to the margin in the layout file.
        defaultTopMargin = layoutParams.topMargin;
        binding.gridView.setLayoutParams(layoutParams);
        // Spacing is applied again on every header bind along with the new margin.
        binding.gridView.setVerticalSpacing(VERTICAL_SPACING);
    }

    private void applyPanelTitle(PayPanelInfo info) {
        // An empty title clears the text from a previous response rather than keeping it.
        String text = "";
        if (info != null && info.header != null && !TextUtils.isEmpty(info.header.title)) {
            text = info.header.title;
        }
        binding.titleText.setText(text);
    }

    /**
     * The parameters arrive from bindPayPanelInfo as pack, coin, gift and coupon info, in that
     * order, and show or hide the first to fourth button views.
     */
    private void updateButtonVisibility(SimpleItemInfo vipPanelBtnInfo, SimpleItemInfo scanPanelBtnInfo, SimpleItemInfo giftPanelBtnInfo, SimpleItemInfo quickPanelBtnInfo) {
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.backgroundView.setVisibility(vipPanelBtnInfo == null ? View.GONE : View.VISIBLE);
        binding.footerView.setVisibility(scanPanelBtnInfo == null ? View.GONE : View.VISIBLE);
        binding.tipsView.setVisibility(giftPanelBtnInfo == null ? View.GONE : View.VISIBLE);
        binding.headerView.setVisibility(quickPanelBtnInfo == null ? View.GONE : View.VISIBLE);
    }

    private void bindHeaderViewModel(PayHeaderInfo info) {
        if (info == null) {
            return;
        }
        // The presenter is created once per view and then updated in place on each result.
        if (headerViewModel == null) {
            headerViewModel = new PayHeaderPresenter();
            headerViewModel.initView(binding.emptyView);
            getTvLifecycleObserver().addViewModel(headerViewModel);
        }
        // The header gets the tall size of 108 when a VIP has VIP text, or when there are tips;
        // otherwise it gets the short size of 56.
        if (VipManagerProxy.isVip() && !TextUtils.isEmpty(info.vipText)) {
            headerViewModel.setViewSize(828, 108);
        } else if (TextUtils.isEmpty(info.tips)) {
            headerViewModel.setViewSize(828, 56);
        } else {
            headerViewModel.setViewSize(828, 108);
        }
        headerViewModel.updateViewData(info);
        applyHeaderInfo(info);
    }

    private void bindPayListViewModel(List<PayItemInfo> itemData) {
        TVCommonLog.i(tag, "addPayListViewModel size=" + ListUtils.getSize(itemData));

        // The click listener is attached only when the adapter is created, while the key listener
        // is set again on every bind.
        if (payListAdapter == null) {
            payListAdapter = new PayItemAdapter();
            payListAdapter.setClickListener(this::onDoubleCheckStateChanged);
            getTvLifecycleObserver().addModel(payListAdapter);
        }
        payListAdapter.setItems(itemData);
        payListAdapter.setKeyListener(this::onPayListKey);
        // Setting the adapter and binding on every result keeps the grid tied to the adapter even
        // after onDestroyView unbound it.
        binding.gridView.setAdapter(payListAdapter);
        binding.gridView.bind();
    }

    private void bindPayPanelInfo(PayPanelInfo info) {
        // With no button data the row is made INVISIBLE rather than GONE, so it keeps its space,
        // and the button rounds are not updated.
        if (info.coinInfo == null && info.giftInfo == null && info.packInfo == null && info.couponInfo == null) {
            binding.contentLayout.setVisibility(View.INVISIBLE);
            return;
        }

        updateButtonVisibility(info.packInfo, info.coinInfo, info.giftInfo, info.couponInfo);
        // Each slot follows the same two steps: create and register its presenter on the first
        // non-null data, then pass the whole PayPanelInfo to it whenever its own part is present.
        if (firstItemViewModel == null && info.packInfo != null) {
            firstItemViewModel = new PayPanelPackPresenter();
            firstItemViewModel.initView(binding.backgroundView);
            getTvLifecycleObserver().addViewModel(firstItemViewModel);
        }
        if (firstItemViewModel != null && info.packInfo != null) {
            firstItemViewModel.updateViewData(info);
        }

        if (secondItemViewModel == null && info.coinInfo != null) {
            secondItemViewModel = new PayPanelCoinPresenter();
            secondItemViewModel.initView(binding.footerView);
            getTvLifecycleObserver().addViewModel(secondItemViewModel);
        }
        if (secondItemViewModel != null && info.coinInfo != null) {
            secondItemViewModel.updateViewData(info);
        }

        if (thirdItemViewModel == null && info.giftInfo != null) {
            thirdItemViewModel = new PayPanelGiftPresenter();
            thirdItemViewModel.initView(binding.tipsView);
            getTvLifecycleObserver().addViewModel(thirdItemViewModel);
        }
        if (thirdItemViewModel != null && info.giftInfo != null) {
            thirdItemViewModel.updateViewData(info);
        }

        if (fourthItemViewModel == null && info.couponInfo != null) {
            fourthItemViewModel = new PayPanelCouponPresenter();
            fourthItemViewModel.initView(binding.headerView);
            getTvLifecycleObserver().addViewModel(fourthItemViewModel);
        }
        if (fourthItemViewModel != null && info.couponInfo != null) {
            fourthItemViewModel.updateViewData(info);
        }

        // Runs after all four slots are handled, because the rounds and dividers depend on which
        // presenters exist.
        updateButtonRounds();
    }
}
