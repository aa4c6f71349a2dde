/*
 * Shows the signed-in account's roles as a row and lets the user switch to one of them. onCreate
 * shows the loading view and asks RoleListDataManager for the role list. The answer comes back
 * through onDataGet, which fills the account header and the role adapter, records the main role's
 * vuserId and saves the child role ids, or through onDataError, which shows an error view with
 * retry. Clicking the main role refreshes its auth through LoginManager, while other roles go
 * through changeRole; success of either finishes the activity, and failure shows a toast or opens
 * the login page. mainVuserId is shared by these steps and is reset in AccountInfoManager on
 * destroy.
 */
package com.lanvenex.video.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RoleInfoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.UserInfoViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.user.data.AccountRole;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.adapter.RecyclerItemEventListener;
import app.databinding.VerticalRowLoadingBinding;
import app.follow.event.StateHolder;
import app.login.DataCallback;
import app.login.LoginCallback;
import app.login.LoginManager;
import app.login.RoleChangeListener;
import app.ui.BaseListAdapter;
import app.userrole.AccountInfoManager;
import app.userrole.ChildUserList;
import app.userrole.RoleInfo;
import app.userrole.RoleListData;
import app.userrole.RoleListDataManager;
import app.util.ErrorTipConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The activity is the callback for three async sources: DataCallback for the role list,
 * RoleChangeListener for changeRole and LoginCallback for refreshAuth.
 */
public class ChangeRoleActivity extends TVActivity implements DataCallback, RoleChangeListener, LoginCallback {
    private static final String TAG = "ChangeRoleActivity";

    private ErrorViewModel errorView = null;
    public VerticalRowLoadingBinding mActivityBinding = null;
    public RoleListAdapter mRoleListAdapter;
    private UserInfoViewModel accountView = null;
    /**
     * Stays empty until onDataGet finds a role matching ROLE_MAIN. It is then sent to the login
     * page on auth failure, used as the key of the saved role list and reset on destroy. If the
     * list has no main role it stays empty.
     */
    private String mainVuserId = "";

    /**
     * Focus that hits an edge of the role row is routed to onBoundaryKey, which plays a bounce in
     * that direction.
     */
    private final BoundaryHelper.BoundaryListener boundaryListener = (view, direction) -> onBoundaryKey(view, direction);

    /**
     * Handles the error view's buttons: retry runs the same loading path as onCreate, back leaves
     * the page, and any other button is only logged.
     */
    private final ErrorActionListener errorListener = new DefaultErrorViewCallback() {

        @Override
        protected void onLeftButtonUnhandled(CommonErrorView view, ErrorButton btn) {
            BtnType btnType = BtnType.fromErrorButton(btn);
            if (btnType == BtnType.BTN_RETRY) {//重新加载
                // hideError unbinds the error view before showLoading hides the content layout,
                // and requestData starts a new fetch whose result arrives in onDataGet or
                // onDataError.
                hideError();
                showLoading();
                requestData();
            } else if (btnType == BtnType.BTN_BACK) {//返回
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + btn);
            }
        }

        @Override
        public void onRightButtonUnhandled(CommonErrorView view, ErrorButton btn) {
            BtnType btnType = BtnType.fromErrorButton(btn);
            if (btnType == BtnType.BTN_BACK) {
                onBackPressed();
            } else {
                TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + btn);
            }
        }
    };

    private final RecyclerItemEventListener itemClickListener = new RecyclerItemEventListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                return;
            }
            // The adapter position picks the RoleInfo. A null item does nothing, and an invalid
            // role only shows the configured tip.
            int pos = holder.getAdapterPosition();
            TVCommonLog.i(TAG, "onClick pos=" + pos);
            RoleInfo roleInfo = mRoleListAdapter.getItem(pos);
            if (roleInfo != null && roleInfo.isValid) {
                // The role number is compared as text with ROLE_MAIN's value, the same test
                // onDataGet uses. The main role needs its stored AccountInfo to refresh auth;
                // without it the user is sent to the login page instead.
                if (TextUtils.equals(String.valueOf(roleInfo.role), AccountRole.ROLE_MAIN.getValue())) {
                    com.tencent.qqlivetv.model.jce.Database.AccountInfo accountInfo = AccountInfoManager.getInstance().getAccountInfo(roleInfo.vuserId);
                    if (accountInfo != null) {
                        // The result arrives in onSuccess, which finishes the page, or in
                        // onFailure, which shows a toast or opens the login page.
                        LoginManager.getInstance().refreshAuth(accountInfo, "3", ChangeRoleActivity.this, "157");
                    } else {
                        TVCommonLog.i(TAG, "onClick accountInfo is null!");
                        onAuthFailedStartLogin();
                    }
                } else {
                    // Non-main roles are switched directly, and the outcome arrives in
                    // onRoleChangeSuc or onRoleChangeFail.
                    RoleListDataManager.getInstance().changeRole(roleInfo, ChangeRoleActivity.this);
                }
            } else if (roleInfo != null && !roleInfo.isValid) {
                //roleInfo无效
                TipsToastManager.getInstance().showLong(LoginConfigManager.getInstance().getInvalidRoleTips());
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean isFocus) {
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            // Hovering over an item moves focus to it. The method returns true when the item
            // already had focus or took it, and false for a null holder.
            return holder != null && (holder.itemView.hasFocus() || holder.itemView.requestFocus());
        }
    };

    /**
     * Creates the error view lazily and caches it in errorView, so later calls return the same
     * instance. When the root has no layout params, they default to match_parent on both axes. The
     * root is added to contentLayout only if it has no parent yet, so it is attached once.
     */
    private ErrorViewModel getErrorView() {
        if (errorView == null) {
            errorView = ErrorViewModel.create(mActivityBinding.contentLayout, R.id.errorLayout);// 错误布局
            ViewGroup.MarginLayoutParams lp = null;
            if (errorView.getRootView() != null) {
                lp = (ViewGroup.MarginLayoutParams) errorView.getRootView().getLayoutParams();
            }
            if (lp == null) {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (errorView.getRootView() != null) {
                errorView.getRootView().setLayoutParams(lp);
                if (errorView.getRootView().getParent() == null) {
                    mActivityBinding.contentLayout.addView(errorView.getRootView());
                }
            }
        }
        return errorView;
    }

    private void onActionButtonClick(RoleListData data, View view) {
        EventCollector.getInstance().onViewClicked(view);
        // This is reachable only through the link that bindBottomButton sets up, which requires an
        // action with a non-zero actionId.
        TvVideoUtils.startAction2(ChangeRoleActivity.this, data.userAgreement.action);
    }

    /**
     * Maps a focus direction to a bounce side. Any direction other than left, right or up,
     * FOCUS_DOWN included, falls back to DOWN. The result is whatever BoundItemAnimator.animate
     * returns.
     */
    private static boolean onBoundaryKey(View view, int direction) {
        BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.DOWN;
        if (direction == View.FOCUS_LEFT) {
            boundary = BoundItemAnimator.Boundary.LEFT;
        } else if (direction == View.FOCUS_RIGHT) {
            boundary = BoundItemAnimator.Boundary.RIGHT;
        } else if (direction == View.FOCUS_UP) {
            boundary = BoundItemAnimator.Boundary.UP;
        }
        return BoundItemAnimator.animate(view, boundary);
    }

    private void bindBottomButton(RoleListData data) {
        // The agreement link is shown only when the data has a non-empty title and an action with
        // a non-zero actionId. Otherwise it is hidden.
        if (data.userAgreement == null || TextUtils.isEmpty(data.userAgreement.title)
                || data.userAgreement.action == null || data.userAgreement.action.actionId == 0) {
            mActivityBinding.titleText.setVisibility(View.GONE);
        } else {
            mActivityBinding.titleText.setVisibility(View.VISIBLE);
            mActivityBinding.titleText.setText(data.userAgreement.title);
            mActivityBinding.titleText.setOnClickListener((view) -> {
                onActionButtonClick(data, view);
            });
            mActivityBinding.titleText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // On key down, left, right and down are consumed with a bounce, which keeps
                    // focus on the link in those directions. Up and all other keys return false,
                    // so focus can move on normally.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            BoundItemAnimator.animate(mActivityBinding.titleText, BoundItemAnimator.Boundary.LEFT);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            BoundItemAnimator.animate(mActivityBinding.titleText, BoundItemAnimator.Boundary.RIGHT);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            BoundItemAnimator.animate(mActivityBinding.titleText, BoundItemAnimator.Boundary.DOWN);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void showContentViews() {
        mActivityBinding.hiveView.setVisibility(View.VISIBLE);
        mActivityBinding.rowView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mActivityBinding.loadingView.setVisibility(View.GONE);
    }

    /**
     * Hides the rows and the agreement link, then binds the error view with the given data and
     * callback. The error view is focused so the remote can reach its buttons at once.
     */
    private void showError(TVErrorUtil.TVErrorData tvErrorData) {
        mActivityBinding.contentLayout.setVisibility(View.VISIBLE);
        mActivityBinding.hiveView.setVisibility(View.GONE);
        mActivityBinding.rowView.setVisibility(View.GONE);
        mActivityBinding.titleText.setVisibility(View.GONE);
        hideLoading();
        getErrorView().updateViewData(tvErrorData);
        getErrorView().setErrorCallback(errorListener);
        getErrorView().bind(this);
        getErrorView().getRootView().requestFocus();
    }

    /**
     * Does nothing before the error view has been created. It unbinds the error view and restores
     * the header and row, but leaves contentLayout's visibility as it is.
     */
    public void hideError() {
        if (errorView != null) {//移除错误布局.
            if (getErrorView().isBound()) {
                getErrorView().unbind(this);
            }
            mActivityBinding.hiveView.setVisibility(View.VISIBLE);
            mActivityBinding.rowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread by the event bus registered in onCreate. State 1 closes the
     * page, while other states are ignored. Events that arrive after finishing has started are
     * also ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder holder) {
        if (holder == null) {
            return;
        }

        if (isFinishing()) {
            TVCommonLog.i(TAG, "onAccountStatusChanged activity isFinishing, ignore！");
            return;
        }

        if (holder.getState() == 1) {
            finish();
        }
    }

    /**
     * Opens AccountOperateActivity with the main role's vuserId and a flag for a failed role
     * change. The vuserId is empty if no role list with a main role has arrived.
     */
    public void onAuthFailedStartLogin() {
        //跳转登录页面
        Intent intent = new Intent(ChangeRoleActivity.this, AccountOperateActivity.class);
        intent.putExtra("account_vuserid", mainVuserId);
        intent.putExtra("is_fvip_change_role_fail", true);
        FrameManager.getInstance().startActivity(ChangeRoleActivity.this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated with no parent and becomes the content view, so every view below
        // is reached through mActivityBinding.
        mActivityBinding = DataBindingUtil.inflate(LayoutInflater.from(this), ResourceIds2.activityChangeRole, null, false);
        setContentView(mActivityBinding.getRoot());

        // Registration is checked first so the same instance is not registered twice; onDestroy
        // unregisters with the matching check.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        mActivityBinding.rowView.setBoundaryListener(boundaryListener);
        showLoading();
        requestData();
        DatongReportHelper.setPageIdOnMain(this, getDTReportPageId());
    }

    @Override
    protected boolean isSupportEasterEggs() {
        return false;
    }

    @Override
    protected String getDTReportPageId() {
        return "RoleList";
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public int getActionId() {
        return 0;
    }

    /**
     * This can run more than once, for example after a retry. The header view model and the
     * adapter are created only the first time, then rebound and refilled on each call.
     */
    @Override
    public void onDataGet(RoleListData roleListData) {
        onPageLoadFinished();
        showContentViews();
        hideLoading();
        hideError();
        if (this.accountView == null) {
            this.accountView = new UserInfoViewModel();
            this.accountView.initView(mActivityBinding.hiveView);
        }
        accountView.bind(this);
        accountView.updateViewData(UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo());
        if (mRoleListAdapter == null) {
            mRoleListAdapter = new RoleListAdapter();
            mActivityBinding.rowView.setAdapter(mRoleListAdapter);
        }
        mRoleListAdapter.addListener(itemClickListener);
        mRoleListAdapter.bind(this);
        mRoleListAdapter.setItems(roleListData.userList);

        // The first role matching ROLE_MAIN becomes mainVuserId and is stored in
        // AccountInfoManager; the break skips any later main entries.
        for (RoleInfo roleInfo : roleListData.userList) {
            if (TextUtils.equals(String.valueOf(roleInfo.role), AccountRole.ROLE_MAIN.getValue())) {
                this.mainVuserId = roleInfo.vuserId;

                AccountInfoManager.getInstance().setVuserId(roleInfo.vuserId);
                break;
            }
        }

        // Every role that is not main is added to the child list in list order under mainVuserId.
        // Example: roles [main A, child B, child C] give mainVuserId A and children [B, C].
        ChildUserList childUserList = new ChildUserList();
        childUserList.mainVuserId = mainVuserId;
        childUserList.childUserList = new ArrayList<>();
        for (RoleInfo roleInfo : roleListData.userList) {
            if (!TextUtils.equals(String.valueOf(roleInfo.role), AccountRole.ROLE_MAIN.getValue())) {
                childUserList.childUserList.add(roleInfo.vuserId);
            }
        }
        AccountInfoManager.getInstance().saveRoleList(mainVuserId, childUserList);

        bindBottomButton(roleListData);
    }

    @Override
    public void onDataError(TVErrorUtil.TVErrorData tvErrorData) {
        showError(tvErrorData);
    }

    /**
     * Releases what onCreate and onDataGet set up: the error view, the event bus registration, the
     * account info kept under mainVuserId, the header binding, and the adapter binding and
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        hideError();

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        AccountInfoManager.getInstance().resetAccountInfo(mainVuserId);

        if (this.accountView != null) {
            this.accountView.unbind(this);
        }
        if (this.mRoleListAdapter != null) {
            this.mRoleListAdapter.unbind(this);
            this.mRoleListAdapter.addListener(null);
        }
    }

    /**
     * Outcome of refreshAuth for the main role, ignored once the page is finishing. With error
     * data, a toast shows the configured subtitle for that error type and code. With null data,
     * the user is sent to the login page.
     */
    @Override
    public void onFailure(TVErrorUtil.TVErrorData tvErrorData) {
        if (isFinishing()) {
            TVCommonLog.i(TAG, "onAuthFail activity is finishing, ignore!");
            return;
        }
        if (tvErrorData != null) {
            ErrorTipConfig.ErrorTipData data = ErrorTipConfig.getInstance().getErrorTipWithCallback(
                    tvErrorData.errType, tvErrorData.errCode, 0, null);
            TipsToastManager.getInstance().showLong(data.subTitle);
        } else {
            onAuthFailedStartLogin();
        }
    }

    @Override
    public void onRoleChangeFail(TVErrorUtil.TVErrorData tvErrorData) {
        if (isFinishing()) {
            TVCommonLog.i(TAG, "onRoleChangeFail activity is finishing, ignore!");
            return;
        }
        ErrorTipConfig.ErrorTipData data = ErrorTipConfig.getInstance().getErrorTipWithCallback(
                tvErrorData.errType, tvErrorData.errCode, 0, null);
        TipsToastManager.getInstance().showLong(data.subTitle);
    }

    @Override
    public void onRoleChangeSuc() {
        if (isFinishing()) {
            TVCommonLog.i(TAG, "onRoleChangeSuc activity is finishing, ignore!");
            return;
        }
        finish();
    }

    @Override
    public void onSuccess() {
        if (isFinishing()) {
            TVCommonLog.i(TAG, "onAuthSuccess activity is finishing, ignore!");
            return;
        }
        finish();
    }

    public void requestData() {
        RoleListDataManager.getInstance().requestRoleList(this);
    }

    /**
     * Hides the whole contentLayout, which also holds the error view, and showError makes it
     * visible again.
     */
    public void showLoading() {
        mActivityBinding.contentLayout.setVisibility(View.GONE);
        mActivityBinding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Adapter for the role row; each item is drawn by a RoleInfoViewModel wrapped in a
     * ComponentViewHolder.
     */
    static class RoleListAdapter extends BaseListAdapter<RoleInfo> {

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {
            RoleInfoViewModel viewModel = new RoleInfoViewModel();
            viewModel.createView(parentView);
            return new ComponentViewHolder(viewModel);
        }
    }

}
