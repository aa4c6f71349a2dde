/*
 * Drives a VIP account panel whose child view models are chosen by login state. Subclasses create
 * the children through the create helpers and supply the abstract visibility, empty-state,
 * extra-binding and reset hooks. Each data update, and each VipPanelInfoUpdateEvent received while
 * registered on the event bus, reads the current NbaVipPanel from the login provider. It then
 * binds either the account panel, pay button and asset buttons, or the login button and logged-out
 * pay button. Report, Datong and action lookups are answered by whichever child holds focus, in
 * one fixed order.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedVipAccountPanelViewInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.follow.event.VipPanelInfoUpdateEvent;
import app.viewmodel2.LogoTextCurveW260H72Model;
import app.viewmodel2.VipPayButtonModel;

import model.AccountPanelData;
import model.ButtonData;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class NbaVipPanelViewModel extends GenericGridViewModel<TypedVipAccountPanelViewInfo> {
    protected NbaAccountViewModel accountPanel;
    protected VipPayButtonModel vipPayButton;
    protected VipPayButtonModel noLoginPayButton;
    protected LogoTextViewW164H132ViewModel firstAssetButton;
    protected LogoTextViewW164H132ViewModel secondAssetButton;
    protected LogoTextCurveW260H72Model loginButton;
    /**
     * Panel-wide report data merged into every button's ReportInfo by mergeReportInfo; while it is
     * empty, each button's own data is used unchanged.
     */
    private ReportInfo defaultReportInfo;
    /**
     * Panel Datong data captured in onUpdateUI and handed to the merge for every bound button;
     * while it is null, no merge happens.
     */
    private DTReportInfo dtReportInfo;

    /**
     * Null info, a null map and an empty map all count as empty, so mergeReportInfo treats the
     * three cases alike.
     */
    private boolean isReportInfoEmpty(ReportInfo reportInfo) {
        return reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty();
    }

    /**
     * Passes the panel's Datong map and the button's DTReportInfo to
     * DatongReportHelper.mergeReportMap; if no panel data has been captured yet, the button's info
     * is left as it is.
     */
    private void mergeDtReportInfo(DTReportInfo itemDatongReportInfo) {
        if (dtReportInfo != null) {
            DatongReportHelper.mergeReportMap(dtReportInfo.reportData, itemDatongReportInfo);
        }
    }

    /**
     * Returns one input unchanged when the other is empty, so no new object is made. Otherwise it
     * builds a fresh map with the button's entries first and the defaults second, so defaults win
     * on duplicate keys: button {a=1, b=2} with defaults {b=3} gives {a=1, b=3}.
     */
    private ReportInfo mergeReportInfo(ReportInfo itemReportInfo) {
        if (isReportInfoEmpty(defaultReportInfo)) {
            return itemReportInfo;
        } else if (isReportInfoEmpty(itemReportInfo)) {
            return defaultReportInfo;
        } else {
            ReportInfo mergedReportInfo = new ReportInfo();
            mergedReportInfo.reportData = new HashMap<>();
            mergedReportInfo.reportData.putAll(itemReportInfo.reportData);
            mergedReportInfo.reportData.putAll(defaultReportInfo.reportData);
            return mergedReportInfo;
        }
    }

    /**
     * Combines the user's nick, login type and avatar from the account server with the tips, VIP
     * icons and two states from the panel data. An existing ItemInfo is kept; a new one is made
     * only when the child has none.
     */
    private void bindAccountPanel(NbaVipPanel nbaVipPanel) {
        AccountPanelData accountPanelData = new AccountPanelData();
        accountPanelData.title = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();
        accountPanelData.loginType = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        accountPanelData.avatarUrl = UserAccountInfoServer.getInstance().getUserInfo().getFace();
        accountPanelData.subtitle = nbaVipPanel.tips;
        accountPanelData.picUrls = nbaVipPanel.vipIcons;
        accountPanelData.primaryState = nbaVipPanel.nbaState;
        accountPanelData.secondaryState = nbaVipPanel.snbaState;
        ItemInfo itemInfo = accountPanel.getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        accountPanel.setItemInfo(itemInfo);
        accountPanel.applyData(accountPanelData);
    }

    /**
     * Binds at most the first two asset buttons, and any further entries are ignored. With a null
     * or empty list both buttons keep whatever they were bound to before; with a single entry the
     * second button is left untouched.
     */
    private void bindAssetButtons(NbaVipPanel nbaVipPanel) {
        ArrayList<VipPanelButton> assetButtons = nbaVipPanel.assetButtons;
        if (assetButtons == null || assetButtons.isEmpty()) {
            return;
        }
        // 第一个按钮
        {
            ButtonData buttonData = new ButtonData();
            buttonData.title = assetButtons.get(0).title;
            buttonData.subtitle = assetButtons.get(0).subTitle;

            ItemInfo itemInfo = firstAssetButton.getItemInfo();
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            // Action, merged report data and the button's DTReportInfo are all written before
            // setItemInfo and applyData, so the child gets a complete ItemInfo.
            itemInfo.action = assetButtons.get(0).action;
            itemInfo.reportInfo = mergeReportInfo(assetButtons.get(0).reportInfo);
            itemInfo.dtReportInfo = assetButtons.get(0).dtReportInfo;
            mergeDtReportInfo(itemInfo.dtReportInfo);
            firstAssetButton.setItemInfo(itemInfo);
            firstAssetButton.applyData(buttonData);
        }

        // 第二个按钮
        {
            if (assetButtons.size() <= 1) {
                return;
            }
            ButtonData buttonData = new ButtonData();
            buttonData.title = assetButtons.get(1).title;
            buttonData.subtitle = assetButtons.get(1).subTitle;

            ItemInfo itemInfo = secondAssetButton.getItemInfo();
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            itemInfo.action = assetButtons.get(1).action;
            itemInfo.reportInfo = mergeReportInfo(assetButtons.get(1).reportInfo);
            itemInfo.dtReportInfo = assetButtons.get(1).dtReportInfo;
            mergeDtReportInfo(itemInfo.dtReportInfo);
            secondAssetButton.setItemInfo(itemInfo);
            secondAssetButton.applyData(buttonData);
        }
    }

    /**
     * 各项面板信息绑定，如vip按钮，用户信息，资产按钮等
     */
    private void refreshPanel() {
        // Only a logged-in VIP counts as logged in here, so a logged-in user without VIP gets the
        // logged-out layout. getReportInfoList applies the same test, which keeps reported buttons
        // in line with bound ones.
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin() && UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        NbaVipPanel nbaVipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getNbaVipPanel();
        // Without panel data only the empty state is shown; login state, user info and buttons are
        // not touched.
        if (nbaVipPanel == null) {
            showEmptyPanel();
            return;
        }
        // setLoginState and bindUserInfo run in both states; only the set of children bound
        // afterwards differs.
        setLoginState(isLogin);
        bindUserInfo(nbaVipPanel);
        if (isLogin) {
            bindLoggedInPanel(nbaVipPanel);
        } else {
            bindLoggedOutPanel(nbaVipPanel);
        }
    }

    /**
     * Expects nbaVipPanel.loginButton to be non-null. A null or empty title falls back to the
     * login_button_text string resource, and the logo type comes from the subclass.
     */
    private void bindLoginButton(NbaVipPanel nbaVipPanel) {
        com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoTextViewInfo = new com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo();
        logoTextViewInfo.logoTextType = getLogoTextType();
        String mainText = nbaVipPanel.loginButton.title;
        logoTextViewInfo.mainText = TextUtils.isEmpty(mainText) ? ApplicationConfig.getAppContext().getString(com.lanvenex.video.R.string.login_button_text) : mainText;

        ItemInfo itemInfo = loginButton.getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.action = nbaVipPanel.loginButton.action;
        itemInfo.reportInfo = mergeReportInfo(nbaVipPanel.loginButton.reportInfo);
        itemInfo.dtReportInfo = nbaVipPanel.loginButton.dtReportInfo;
        mergeDtReportInfo(itemInfo.dtReportInfo);
        loginButton.setItemInfo(itemInfo);
        loginButton.applyData(logoTextViewInfo);
        loginButton.setButtonTextRes(260);
    }

    /**
     * Expects payButton to be non-null; its action and merged report data go into the reused or
     * newly made ItemInfo before the button itself is applied.
     */
    private void bindPayButton(NbaVipPanel nbaVipPanel) {
        VipPanelButton vipPanelButton = nbaVipPanel.payButton;
        ItemInfo itemInfo = vipPayButton.getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.action = vipPanelButton.action;
        itemInfo.reportInfo = mergeReportInfo(vipPanelButton.reportInfo);
        itemInfo.dtReportInfo = vipPanelButton.dtReportInfo;
        mergeDtReportInfo(itemInfo.dtReportInfo);
        vipPayButton.setItemInfo(itemInfo);
        // applyData receives the raw VipPanelButton, while the ItemInfo set just above carries the
        // merged report data.
        vipPayButton.applyData(vipPanelButton);
    }

    /**
     * Logged-in binding runs the account panel, then the pay button, then the asset buttons, so
     * the asset buttons' early returns cannot skip the other two.
     */
    private void bindLoggedInPanel(NbaVipPanel nbaVipPanel) {
        bindAccountPanel(nbaVipPanel);
        bindPayButton(nbaVipPanel);
        bindAssetButtons(nbaVipPanel);
    }

    /**
     * The subclass hook runs last, after the shared login and pay buttons are bound.
     */
    private void bindLoggedOutPanel(NbaVipPanel nbaVipPanel) {
        bindLoginButton(nbaVipPanel);
        bindNoLoginPayButton(nbaVipPanel);
        bindLoggedOutExtra(nbaVipPanel);
    }

    /**
     * Binds the same payButton data as bindPayButton, but into the child used while logged out.
     */
    private void bindNoLoginPayButton(NbaVipPanel nbaVipPanel) {
        VipPanelButton vipPanelButton = nbaVipPanel.payButton;
        ItemInfo itemInfo = noLoginPayButton.getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.action = vipPanelButton.action;
        itemInfo.reportInfo = mergeReportInfo(vipPanelButton.reportInfo);
        itemInfo.dtReportInfo = vipPanelButton.dtReportInfo;
        mergeDtReportInfo(itemInfo.dtReportInfo);
        noLoginPayButton.setItemInfo(itemInfo);
        noLoginPayButton.applyData(vipPanelButton);
    }

    @Override
    public ReportInfo getReportInfo() {
        // Checks the children in a fixed order and returns the report data of the first focused
        // one, falling back to the base class when none is focused. All five children must already
        // exist.
        if (loginButton.isFocusedState()) {
            return loginButton.getReportInfo();
        } else if (noLoginPayButton.isFocusedState()) {
            return noLoginPayButton.getReportInfo();
        } else if (vipPayButton.isFocusedState()) {
            return vipPayButton.getReportInfo();
        } else if (firstAssetButton.isFocusedState()) {
            return firstAssetButton.getReportInfo();
        } else if (secondAssetButton.isFocusedState()) {
            return secondAssetButton.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    protected Class<TypedVipAccountPanelViewInfo> getDataClass() {
        return TypedVipAccountPanelViewInfo.class;
    }

    /**
     * Each create helper removes an earlier child of the same role before replacing it, so a
     * second call leaves one registered child. The view is created before its root is added to
     * parent. Unlike the buttons, the account panel gets no click listener.
     */
    protected void createAccountPanel(ViewGroup parent) {
        if (accountPanel != null) {
            removeChild(accountPanel);
        }
        accountPanel = new NbaAccountViewModel();
        accountPanel.createView(parent);
        addChild(accountPanel);
        parent.addView(accountPanel.getRootView());
    }

    protected void createVipPayButton(ViewGroup parent) {
        if (vipPayButton != null) {
            removeChild(vipPayButton);
        }
        vipPayButton = new VipPayButtonModel();
        vipPayButton.createView(parent);
        addChild(vipPayButton);
        parent.addView(vipPayButton.getRootView());
        // Button clicks reach onClick below, which records the first source for the two pay
        // buttons.
        vipPayButton.setOnClickListener(this);
    }

    protected void createFirstAssetButton(ViewGroup parent) {
        if (firstAssetButton != null) {
            removeChild(firstAssetButton);
        }
        firstAssetButton = new LogoTextViewW164H132ViewModel();
        firstAssetButton.createView(parent);
        addChild(firstAssetButton);
        parent.addView(firstAssetButton.getRootView());
        firstAssetButton.setOnClickListener(this);
    }

    protected void createLoginButton(ViewGroup parent) {
        if (loginButton != null) {
            removeChild(loginButton);
        }
        loginButton = new LogoTextCurveW260H72Model();
        loginButton.createView(parent);
        addChild(loginButton);
        parent.addView(loginButton.getRootView());
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // greenrobot EventBus rejects registering the same subscriber twice and this method can
        // run repeatedly, hence the check; onStop2 removes the registration.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    protected void createNoLoginPayButton(ViewGroup parent) {
        if (noLoginPayButton != null) {
            removeChild(noLoginPayButton);
        }
        noLoginPayButton = new VipPayButtonModel();
        noLoginPayButton.createView(parent);
        addChild(noLoginPayButton);
        parent.addView(noLoginPayButton.getRootView());
        noLoginPayButton.setOnClickListener(this);
    }

    protected void createSecondAssetButton(ViewGroup parent) {
        if (secondAssetButton != null) {
            removeChild(secondAssetButton);
        }
        secondAssetButton = new LogoTextViewW164H132ViewModel();
        secondAssetButton.createView(parent);
        addChild(secondAssetButton);
        parent.addView(secondAssetButton.getRootView());
        secondAssetButton.setOnClickListener(this);
    }

    protected boolean shouldRecycle() {
        return true;
    }

    @Override
    protected boolean onUpdateUI(TypedVipAccountPanelViewInfo data) {
        super.onUpdateUI(data);
        // Panel Datong data must be captured before refreshPanel, since every button merges it in.
        // It is read from the base class, so a focused child's data is never captured in its
        // place.
        dtReportInfo = super.getDtReportInfo();
        refreshPanel();
        return true;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The click goes to EventCollector first, and a click on either pay button sets the first
        // source before the base class handles the click.
        EventCollector.getInstance().onViewClicked(view);
        //点击开通/充值按钮时记录一级来源
        if (vipPayButton.getRootView() == view || noLoginPayButton.getRootView() == view) {
            VipSourceManager.getInstance().setFirstSource(7000);
        }
        super.onClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        // Runs on the main thread. The event's flag is only logged, and the panel is rebound from
        // the provider's current data either way.
        TVCommonLog.i("NBAPanelViewModel", "onVipPannelInfoUpdateEvent update:" + event.isNbaPanelUpdate());
        refreshPanel();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Sets the login provider's panel type each time this panel is shown.
        UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(7);
    }

    @Override
    public Action resolveAction() {
        // Uses the same focus order as getReportInfo, so the resolved action belongs to the same
        // child whose report data is returned.
        if (loginButton.isFocusedState()) {
            return loginButton.resolveAction();
        } else if (noLoginPayButton.isFocusedState()) {
            return noLoginPayButton.resolveAction();
        } else if (vipPayButton.isFocusedState()) {
            return vipPayButton.resolveAction();
        } else if (firstAssetButton.isFocusedState()) {
            return firstAssetButton.resolveAction();
        } else if (secondAssetButton.isFocusedState()) {
            return secondAssetButton.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public void onBindLifecycle(TVLifecycleOwner lifecycleOwner, TVLifecycle.Callback2 callback2) {
        super.onBindLifecycle(lifecycleOwner, callback2);
        TVCommonLog.isDebug();
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Each child is null-checked, so this can run before all children exist; with none focused
        // it returns the panel's own data, the same value onUpdateUI reads directly from the base
        // class.
        if (loginButton != null && loginButton.isFocusedState()) {
            return loginButton.getDtReportInfo();
        } else if (noLoginPayButton != null && noLoginPayButton.isFocusedState()) {
            return noLoginPayButton.getDtReportInfo();
        } else if (vipPayButton != null && vipPayButton.isFocusedState()) {
            return vipPayButton.getDtReportInfo();
        } else if (firstAssetButton != null && firstAssetButton.isFocusedState()) {
            return firstAssetButton.getDtReportInfo();
        } else if (secondAssetButton != null && secondAssetButton.isFocusedState()) {
            return secondAssetButton.getDtReportInfo();
        }
        return super.getDtReportInfo();
    }

    @Override
    protected void onStop2() {
        // Resets through the subclass, then unregisters, so a stopped panel gets no update events
        // until updateLifecycleState registers it again.
        super.onStop2();
        resetPanel();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // Lists the report data of the children bound for the current state. A logged-in VIP gets
        // the two asset buttons and then the pay button; any other user gets the login button and
        // then the logged-out pay button.
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        if (isLogin && isVip) {
            reportInfoList.add(firstAssetButton.getReportInfo());
            reportInfoList.add(secondAssetButton.getReportInfo());
            reportInfoList.add(vipPayButton.getReportInfo());
        } else {
            reportInfoList.add(loginButton.getReportInfo());
            reportInfoList.add(noLoginPayButton.getReportInfo());
        }
        return reportInfoList;
    }

    /**
     * 设置登录状态下的各控件的隐藏显示情况
     */
    protected abstract void setLoginState(boolean isLogin);

    /**
     * 各项用户信息绑定
     */
    protected abstract void bindUserInfo(NbaVipPanel nbaVipPanel);

    /**
     * 面板空数据处理
     */
    protected abstract void showEmptyPanel();

    /**
     * 未登录下子类分别绑定各自的差异化视图
     */
    protected abstract void bindLoggedOutExtra(NbaVipPanel nbaVipPanel);

    /**
     * 设置logo类型
     */
    protected abstract int getLogoTextType();

    /**
     * 重置面板
     */
    protected abstract void resetPanel();
}
