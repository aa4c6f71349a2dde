/*
 * Drives a VIP account card with a login button, a pay button, up to three asset buttons and a
 * bottom summary panel, all filled from the VipPanel held by the login provider rather than from
 * the bound data. onCreateView binds child view models to fixed layout slots and starts in the
 * default state. onUpdateUI and a changed style both call updateUI, which reads login and VIP
 * status and picks a state method that shows or hides each slot. A panel update event rebuilds the
 * card at once when it is attached, or sets needsRefresh so onLifecycleStarted rebuilds it later.
 * Report info, actions and clicks go to whichever child button has focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedVipAccountPanelViewInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.HiveGridBinding13;
import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;
import app.cardstyle.TitleStyle;
import app.config5.CommonCfgUtils;
import app.follow.event.VipPanelInfoUpdateEvent;
import app.viewmodel2.VipPosterPresenter;
import app.style.StyleManager;
import app.style.VipStyle;
import model.ButtonData;
import texticon.TextIconViewModel;
import jq.ColorParser;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipAccountPanelViewModel3 extends BaseCardViewModel<TypedVipAccountPanelViewInfo> {
    /**
     * Holds the last panel read from the login provider, reread at creation and on every updateUI;
     * it is null when the provider has none.
     */
    private VipPanel vipPanel;
    private HiveGridBinding13 binding;

    private PayButtonViewModel loginButtonViewModel;
    private VipPanelButtonViewModel2 vipButtonViewModel;
    private TextIconViewModel firstAssetButtonViewModel;
    private TextIconViewModel secondAssetButtonViewModel;
    private TextIconViewModel thirdAssetButtonViewModel;
    private ShortPosterViewModel bottomViewModel;

    private VipPosterPresenter avatarViewModel;

    /**
     * Holds the style from StyleManager; its non-empty fields replace server values in the resolve
     * methods.
     */
    private VipStyle panelConfig = null;
    /**
     * Set when a panel update arrives while the view is detached; onLifecycleStarted checks it,
     * and updateUI and unbindInternal clear it.
     */
    private boolean needsRefresh;
    /**
     * Records whether the chosen state shows buttons. updateUI resets it to false, the VIP states
     * set it true, and an empty asset list clears it again; updateBottomMargin then reads it to
     * pick the pay slot's margin.
     */
    private boolean hasButtons = false;

    @Override
    public void onCreateView(ViewGroup parent) {
        HiveGridBinding13 binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), ResourceIds2.vipAccountPanelLayout, parent, false);
        this.binding = binding;
        attachView(binding.getRoot());
        // Each child is bound to a fixed slot: secondHive for login, fifthHive for pay, firstHive,
        // thirdHive and fourthHive for the three asset buttons, and sixthHive for the bottom
        // panel; later methods toggle these slot views by those names.
        loginButtonViewModel = new PayButtonViewModel();
        loginButtonViewModel.initView(binding.secondHive);
        addChild(loginButtonViewModel);

        vipButtonViewModel = new VipPanelButtonViewModel2();
        vipButtonViewModel.initView(binding.fifthHive);
        addChild(vipButtonViewModel);

        firstAssetButtonViewModel = new TextIconViewModel();
        firstAssetButtonViewModel.initView(binding.firstHive);
        addChild(firstAssetButtonViewModel);

        secondAssetButtonViewModel = new TextIconViewModel();
        secondAssetButtonViewModel.initView(binding.thirdHive);
        addChild(secondAssetButtonViewModel);

        thirdAssetButtonViewModel = new TextIconViewModel();
        thirdAssetButtonViewModel.initView(binding.fourthHive);
        addChild(thirdAssetButtonViewModel);

        bottomViewModel = new ShortPosterViewModel();
        bottomViewModel.initView(binding.sixthHive);
        addChild(bottomViewModel);

        //init data
        vipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getVipPanel();
        // With no panel only the avatar is added. showDefaultState hides every button without
        // reading vipPanel, so it also runs when the panel is null.
        if (vipPanel == null) {
            showAvatar();
        }
        showDefaultState();
    }

    @Override
    protected VipStyle buildStyle() {
        // The previous style is kept for comparison, and panelConfig is replaced before updateUI
        // so the resolve methods already see the new overrides.
        VipStyle lastPanelConfig = panelConfig;
        panelConfig = StyleManager.getInstance().getVipStyle(
                getPageType(), getDataKey(), "VIEW.VIP_ACCOUNT_INFO");
        TVCommonLog.isDebug();
        // A rebuild happens only when the style differs from the last one, which includes the
        // first call, when the last one is still null.
        if (!panelConfig.equals(lastPanelConfig)) {
            updateUI();
        }
        return panelConfig;
    }

    @Override
    public ImageCard createCssData() {
        return new TitleStyle();
    }

    private void updateUI() {
        // Clearing the flag here lets any path that reaches onUpdateUI satisfy a pending refresh.
        needsRefresh = false;
        vipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getVipPanel();
        if (vipPanel == null) {
            TVCommonLog.e("SVipPanelW376H452ViewModel", "### updateUI VipNarrowInfoPanel null");
            showAvatar();
            return;
        }
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        boolean isVipUser = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        // A missing headInfo yields -1, which lands in the default case below.
        int loginInfoStyle = vipPanel.headInfo == null ? -1 : vipPanel.headInfo.vipStatus;
        TVCommonLog.isDebug();
        //默认隐藏，符合条件的地方show。
        hasButtons = false;
        // Only a logged-in VIP user gets a layout per status. vipStatus 0 to 3 all show the pay
        // and asset buttons, and any other value shows the default state with every button hidden.
        // All other users get the login and pay buttons.
        if (isLogin && isVipUser) {//大会员需要区分不同状态
            switch (loginInfoStyle) {
                case 1:
                    showVipState();
                    break;
                case 0:
                    showNotVipState();
                    break;
                case 2:
                    showExpiringVipState();
                    break;
                case 3:
                    showExpiredVipState();
                    break;
                default:
                    showDefaultState();
                    break;
            }
        } else {
            showLoginState();
        }
        // Example: a logged-in VIP with status 1 and no asset buttons ends with hasButtons false,
        // so the pay slot gets a 192 design-pixel margin instead of 32.
        updateBottomMargin(hasButtons);
    }

    private SVipPanelViewModel.SVipPanelData buildPanelInfo() {
        // Every field has a fallback: an empty string for a missing avatar, badge, background,
        // level icon or tips, and -1 for a missing status. The badge also goes through the
        // privilegeSmallPic style override.
        SVipPanelViewModel.SVipPanelData data = new SVipPanelViewModel.SVipPanelData();
        //头像
        data.normalAvatarUrl = (vipPanel != null && vipPanel.headInfo != null)
                ? vipPanel.headInfo.defAvatar : "";
        // The VIP avatar, login type and nickname come from the current user info, not from the
        // panel.
        data.vipAvatarUrl = UserAccountInfoServer.getInstance().getUserInfo().getFace();
        data.loginType = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();

        data.nickname = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();
        // A user with no nickname is shown the default nickname string.
        if (TextUtils.isEmpty(data.nickname)) {
            data.nickname = ApplicationConfig.getApplication().getString(R.string.defaultNickname);
        }
        //会员等级图标
        data.levelPicUrl = getVipLevelIcon();
        //tips文本
        data.subtitle = buildTips();
        //panel状态
        data.panelStyle = vipPanel == null ? -1
                : (vipPanel.headInfo == null ? -1 : vipPanel.headInfo.vipStatus);
        //badge
        data.vipBadgeUrl = resolveAvatarUrl(vipPanel == null ? ""
                : (vipPanel.headInfo == null ? "" : vipPanel.headInfo.vipPrivilegePicUrl));
        //背景
        data.backgroundUrl = getBackgroundPic();
        return data;
    }

    /**
     * Only the two icon URLs are run through the style overrides. The method returns the copy,
     * so callers get the resolved icons.
     */
    private VipPanelButton copyButton(VipPanelButton button) {
        VipPanelButton copyButton = new VipPanelButton();

        // Fields are assigned by reference, so the action and report objects stay shared with the
        // panel's button.
        copyButton.action = button.action;
        copyButton.dtReportInfo = button.dtReportInfo;
        copyButton.background = button.background;
        copyButton.backgroundFocus = button.backgroundFocus;
        copyButton.reportInfo = button.reportInfo;
        copyButton.title = button.title;
        //按钮左侧Icon
        copyButton.titleIconUrl_unfocus = resolveUnfocusIconUrl(button.titleIconUrl_unfocus);
        copyButton.titleIconUrl_focus = resolveFocusIconUrl(button.titleIconUrl_focus);
        return copyButton;
    }


    private String resolveAvatarUrl(String cloudUrl) {
        // Example: a null cloud URL with an empty privilegeSmallPic gives "", while a non-empty
        // privilegeSmallPic wins over any cloud URL.
        String url = TextUtils.isEmpty(cloudUrl) ? "" : cloudUrl;
        if (panelConfig != null && !TextUtils.isEmpty(panelConfig.privilegeSmallPic)) {
            url = panelConfig.privilegeSmallPic;
        }
        return url;
    }

    private int resolveTextColor(int cloudColor) {
        // A parseable mainTextHighlightColor replaces the given colour, both for the tips text and
        // for the asset button text.
        int color = cloudColor;
        if (panelConfig != null && !TextUtils.isEmpty(panelConfig.mainTextHighlightColor)) {
            try {
                color = CssColorHelper.parseColor(panelConfig.mainTextHighlightColor);
            } catch (Exception e) {
                // 解析失败时保留原颜色
            }
        }
        return color;
    }

    private String getBackgroundPic() {
        String url = "";
        // The background comes only from the panel; no style field overrides it.
        if (vipPanel != null && !TextUtils.isEmpty(vipPanel.background_pic)) {
            url =  vipPanel.background_pic;
        }
        return url;
    }

    private String resolveFocusIconUrl(String cloudUrl) {
        // Follows the badge rule: a non-empty vipButtonFocus replaces the server's focus icon.
        String url = TextUtils.isEmpty(cloudUrl) ? "" : cloudUrl;

        if (panelConfig != null && !TextUtils.isEmpty(panelConfig.vipButtonFocus)) {
            url = panelConfig.vipButtonFocus;
        }
        return url;
    }

    private String resolveUnfocusIconUrl(String cloudUrl) {
        // A non-empty vipButtonNormal replaces the server's unfocused icon in the same way.
        String url = TextUtils.isEmpty(cloudUrl) ? "" : cloudUrl;

        if (panelConfig != null && !TextUtils.isEmpty(panelConfig.vipButtonNormal)) {
            url = panelConfig.vipButtonNormal;
        }
        return url;
    }

    private String getVipLevelIcon() {
        String path = "";
        // Only the first entry of vipLevelIcon is used, and a missing or empty list gives "".
        if (vipPanel != null && vipPanel.headInfo != null
                && vipPanel.headInfo.vipLevelIcon != null
                && vipPanel.headInfo.vipLevelIcon.isEmpty() == false) {
            path = vipPanel.headInfo.vipLevelIcon.get(0);
        }
        return path;
    }

    private CharSequence buildTips() {
        CharSequence tips = "";
        if (vipPanel != null && vipPanel.headInfo != null && !TextUtils.isEmpty(vipPanel.headInfo.tips)) {
            // The resource colour is the default, replaced by the style's highlight colour when
            // that parses; ColorParser then builds the coloured tips text from it.
            int color = DrawableGetter.getColor(ResourceIds.tipsTextColor);
            tips = ColorParser.buildColoredText(vipPanel.headInfo.tips, resolveTextColor(color));
        }
        return tips;
    }

    private void updateLoginButton(int visible) {
        // visible is a mode: 0 hides the slot, 1 binds and shows it, and any other value leaves
        // the slot as it is. Mode 1 reads vipPanel, so it needs a non-null panel, which updateUI
        // ensures by returning early when there is none.
        if (visible == 0) {
            binding.secondHive.setVisibility(View.GONE);
            return;
        }
        if (1 == visible) {
            if (vipPanel.loginButton == null) {
                TVCommonLog.e("SVipPanelW376H452ViewModel", "### updateUI hideShowLoginButton loginButton null");
                binding.secondHive.setVisibility(View.GONE);
                return;
            }
            boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean isVipUser = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
            ButtonData buttonData = new ButtonData();
            buttonData.textIconType = TextIconType.TIT_LABEL_BUTTON_360X72;
            String title = vipPanel.loginButton.title;
            // A logged-in non-VIP always gets the notVipText label, whatever the server title
            // says. Other users get the server title, or loginText when that title is empty.
            if (isLogin && !isVipUser) {//登录非大会员
                title = ApplicationConfig.getApplication().getString(R.string.notVipText);
            } else if (TextUtils.isEmpty(title)) {
                title = ApplicationConfig.getApplication().getString(R.string.loginText);
            }
            buttonData.title = title;

            // The child's existing ItemInfo is reused when present, so fields not set here keep
            // their values; only the action and both report infos are replaced.
            ItemInfo itemInfo = loginButtonViewModel.getItemInfo();
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            itemInfo.action = vipPanel.loginButton.action;
            itemInfo.reportInfo = vipPanel.loginButton.reportInfo;
            itemInfo.dtReportInfo = vipPanel.loginButton.dtReportInfo;
            // super.getDtReportInfo is used because this class's own override returns a focused
            // child's info rather than the card's.
            DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), itemInfo);

            loginButtonViewModel.setItemInfo(itemInfo);
            loginButtonViewModel.setData(buttonData);
            binding.secondHive.setVisibility(View.VISIBLE);
            DatongReportHelper.setElementParams(binding.secondHive, loginButtonViewModel.getDtReportInfo() == null ? null : loginButtonViewModel.getDtReportInfo().reportData);
        }
    }

    private void updateAssetButtons(int visible) {
        if (visible == 0) {
            binding.firstHive.setVisibility(View.GONE);
            binding.thirdHive.setVisibility(View.GONE);
            binding.fourthHive.setVisibility(View.GONE);
            return;
        }
        // In mode 1 an empty list also clears hasButtons, which the VIP states set just before
        // calling here, so updateBottomMargin picks a no-button margin.
        if (vipPanel.assetButtons == null || vipPanel.assetButtons.size() <= 0) {
            binding.firstHive.setVisibility(View.GONE);
            binding.thirdHive.setVisibility(View.GONE);
            binding.fourthHive.setVisibility(View.GONE);
            if (1 == visible) {
                hasButtons = false;
            }
            return;
        }

        // Slots are only made visible, never hidden, in this loop. With fewer than three buttons,
        // the unused slots are hidden after it.
        int size = vipPanel.assetButtons.size();
        for (int i = 0; i < size; i++) {
            // Indices 0, 1 and 2 go to firstHive, thirdHive and fourthHive; entries past the third
            // match no case and are ignored.
            switch (i) {
                case 0:
                    bindAssetButton(firstAssetButtonViewModel, vipPanel.assetButtons.get(i), binding.firstHive);
                    DatongReportHelper.setElementParams(firstAssetButtonViewModel.getRootView(), firstAssetButtonViewModel.getDtReportInfo() == null ? null : firstAssetButtonViewModel.getDtReportInfo().reportData);
                    break;
                case 1:
                    bindAssetButton(secondAssetButtonViewModel, vipPanel.assetButtons.get(i), binding.thirdHive);
                    DatongReportHelper.setElementParams(secondAssetButtonViewModel.getRootView(), secondAssetButtonViewModel.getDtReportInfo() == null ? null : secondAssetButtonViewModel.getDtReportInfo().reportData);
                    break;
                case 2:
                    bindAssetButton(thirdAssetButtonViewModel, vipPanel.assetButtons.get(i), binding.fourthHive);
                    DatongReportHelper.setElementParams(thirdAssetButtonViewModel.getRootView(), thirdAssetButtonViewModel.getDtReportInfo() == null ? null : thirdAssetButtonViewModel.getDtReportInfo().reportData);
                    break;
            }
        }
        // Example: two buttons bind firstHive and thirdHive in the loop, and then only fourthHive
        // is hidden here.
        if (size < 2) {
            binding.thirdHive.setVisibility(View.GONE);
        }
        if (size < 3) {
            binding.fourthHive.setVisibility(View.GONE);
        }
    }

    private void updatePayButton(int visible) {
        if (visible == 0) {
            binding.fifthHive.setVisibility(View.GONE);
            return;
        }
        if (1 == visible) {
            // Only the first pay button is shown. It is copied so that the style's icon overrides
            // apply.
            if (vipPanel.payButton == null || vipPanel.payButton.isEmpty()) {
                TVCommonLog.e("SVipPanelW376H452ViewModel", "### updateUI hideShowVipButton Button null");
                binding.fifthHive.setVisibility(View.GONE);
                return;
            }
            VipPanelButton copyButton = copyButton(vipPanel.payButton.get(0));
            ItemInfo itemInfo = vipButtonViewModel.getItemInfo();
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            itemInfo.action = copyButton.action;
            itemInfo.reportInfo = copyButton.reportInfo;
            itemInfo.dtReportInfo = copyButton.dtReportInfo;
            DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), itemInfo);

            // The pay button's report data is tagged with act_pay_source_1 set to "733", the same
            // value that onClick passes to VipSourceManager.
            DTReportInfo dtReportInfo = itemInfo.dtReportInfo;
            if (dtReportInfo != null && dtReportInfo.reportData != null) {
                dtReportInfo.reportData.put("act_pay_source_1", String.valueOf(733));
            }
            vipButtonViewModel.setItemInfo(itemInfo);
            vipButtonViewModel.setVip(true);
            vipButtonViewModel.setData(copyButton);
            binding.fifthHive.setVisibility(View.VISIBLE);
            DatongReportHelper.setElementParams(binding.fifthHive, vipButtonViewModel.getDtReportInfo() == null ? null : vipButtonViewModel.getDtReportInfo().reportData);
        }
    }

    /**
     * The four VIP status methods take the same steps: hide login, show pay and assets, then fill
     * the bottom panel with the VIP icon and whether the asset list is empty. hasButtons is set
     * first so that updateAssetButtons can reset it.
     */
    private void showVipState() {
        hasButtons = true;
        updateLoginButton(0);
        updatePayButton(1);
        updateAssetButtons(1);
        boolean isEmptyAssets = isAssetButtonsEmpty();
        updateBottomPanel(true, isEmptyAssets);
    }

    /**
     * Status 0 takes the same steps as status 1.
     */
    private void showNotVipState() {
        hasButtons = true;
        updateLoginButton(0);
        updatePayButton(1);
        updateAssetButtons(1);
        boolean isEmptyAssets = isAssetButtonsEmpty();
        updateBottomPanel(true, isEmptyAssets);
    }

    /**
     * Status 2 takes the same steps as status 1.
     */
    private void showExpiringVipState() {
        hasButtons = true;
        updateLoginButton(0);
        updatePayButton(1);
        updateAssetButtons(1);
        boolean isEmptyAssets = isAssetButtonsEmpty();
        updateBottomPanel(true, isEmptyAssets);
    }

    /**
     * Status 3 takes the same steps as status 1.
     */
    private void showExpiredVipState() {
        hasButtons = true;
        updateLoginButton(0);
        updatePayButton(1);
        updateAssetButtons(1);
        boolean isEmptyAssets = isAssetButtonsEmpty();
        updateBottomPanel(true, isEmptyAssets);
    }

    private void bindAssetButton(TextIconViewModel assetButtonViewModel, VipPanelButton button, View itemRootView) {
        // Any null argument makes this a no-op, so the slot keeps whatever visibility it had.
        if (assetButtonViewModel == null || button == null || itemRootView == null) {
            return;
        }
        int defaultTextColor = DrawableGetter.getColor(ResourceIds.assetButtonTextColor);
        ButtonData buttonData = new ButtonData();
        buttonData.textIconType = TextIconType.TIT_LABEL_BUTTON_55X55;
        buttonData.title = button.title;
        // The text colour goes through the style override, but the icon URLs are taken from the
        // button as given, without the vipButtonFocus and vipButtonNormal overrides that the pay
        // button uses.
        buttonData.textColor = resolveTextColor(defaultTextColor);
        buttonData.subTitle = button.subTitle;
        buttonData.iconUrl = button.titleIconUrl_unfocus;
        buttonData.focusIconUrl = button.titleIconUrl_focus;
        buttonData.titleColor = button.titleColor;
        buttonData.focusTitleColor = button.focusTitleColor;
        ItemInfo itemInfo = assetButtonViewModel.getItemInfo();
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        itemInfo.action = button.action;
        itemInfo.reportInfo = button.reportInfo;
        itemInfo.dtReportInfo = button.dtReportInfo;
        DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), itemInfo);
        assetButtonViewModel.setItemInfo(itemInfo);
        itemRootView.setVisibility(View.VISIBLE);
        assetButtonViewModel.setData(buttonData);
    }

    private void showDefaultState() {
        // Mode 0 hides each button without touching vipPanel. The bottom panel is still filled,
        // using fallbacks when the panel is null.
        updateLoginButton(0);
        updatePayButton(0);
        updateAssetButtons(0);
        updateBottomPanel(false, false);
    }

    private void showLoginState() {
        // Login and pay both read vipPanel in mode 1. The asset slots are hidden, and hasButtons
        // stays false from updateUI.
        updateLoginButton(1);
        updatePayButton(1);
        updateAssetButtons(0);
        updateBottomPanel(false, true);
    }

    private boolean isAssetButtonsEmpty() {
        // Returns true for a null panel, a null list or an empty list.
        if (vipPanel != null && vipPanel.assetButtons != null && vipPanel.assetButtons.isEmpty() == false) {
            return false;
        }
        return true;
    }

    private void updateBottomPanel(boolean isVip, boolean isVipAccount) {
        // The panel data is rebuilt from the current user info and vipPanel on each call. isVip
        // becomes showVipIcon and the second argument becomes isVipUser.
        SVipPanelViewModel.SVipPanelData panelData = buildPanelInfo();
        panelData.showVipIcon = isVip;
        panelData.isVipUser = isVipAccount;
        if (bottomViewModel != null) {
            bottomViewModel.setData(panelData);
        }
    }

    private void updateBottomMargin(boolean hasbuttons) {
        // The cast needs fifthHive to sit in a ConstraintLayout. Margins are design pixels
        // converted by AutoDesignUtils: 32 with buttons, otherwise 192 for a logged-in VIP and 168
        // for anyone else.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) binding.fifthHive.getLayoutParams();
        if (hasbuttons) {
            lp.bottomMargin = AutoDesignUtils.designpx2px(32.0f);
        } else {
            boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean isVipUser = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
            if (isLogin && isVipUser) {
                lp.bottomMargin = AutoDesignUtils.designpx2px(192.0f);
            } else {
                lp.bottomMargin = AutoDesignUtils.designpx2px(168.0f);
            }
        }
        binding.fifthHive.setLayoutParams(lp);
    }

    private void showAvatar() {
        // Nothing happens when the avatar is disabled by config. The presenter is created and
        // added to rightLayout only once, with an empty CircleImageViewInfo, and later calls only
        // make the layout visible.
        if (!CommonCfgUtils.isAvatarDisabled()) {
            if (avatarViewModel == null) {
                avatarViewModel = new VipPosterPresenter();
                avatarViewModel.onCreateView(binding.rightLayout);
                CircleImageViewInfo viewInfo = new CircleImageViewInfo();
                avatarViewModel.applyData(viewInfo);
                addChild(avatarViewModel);
                binding.rightLayout.addView(avatarViewModel.getRootView());
            }
            binding.rightLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        ReportInfo info = null;
        // The focused child's report data, if any, is merged into this card's own ReportInfo,
        // which is changed in place and returned. Without an ItemInfo the result is null even when
        // a child has focus.
        if (loginButtonViewModel.getRootView().isFocused()) {
            info = loginButtonViewModel.getReportInfo();
        } else if (vipButtonViewModel.getRootView().isFocused()) {
            info = vipButtonViewModel.getReportInfo();
        } else if (firstAssetButtonViewModel.getRootView().isFocused()) {
            info = firstAssetButtonViewModel.getReportInfo();
        } else if (secondAssetButtonViewModel.getRootView().isFocused()) {
            info = secondAssetButtonViewModel.getReportInfo();
        } else if (thirdAssetButtonViewModel.getRootView().isFocused()) {
            info = thirdAssetButtonViewModel.getReportInfo();
        }
        ItemInfo itemInfo = getItemInfo();
        ReportInfo reReportInfo = null;
        if (itemInfo != null) {
            reReportInfo = itemInfo.reportInfo;
            if (reReportInfo != null && reReportInfo.reportData != null && info != null && info.reportData != null) {
                reReportInfo.reportData.putAll(info.reportData);
            }
        }

        TVCommonLog.isDebug();
        return reReportInfo;
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> infoArrayList = new ArrayList<>();
        // Only children whose slot is visible are reported, in the order login, pay, then the
        // three asset buttons; the list may be empty.
        if (loginButtonViewModel != null && binding.secondHive.getVisibility() == View.VISIBLE) {
            infoArrayList.add(loginButtonViewModel.getReportInfo());
        }
        if (vipButtonViewModel != null && binding.fifthHive.getVisibility() == View.VISIBLE) {
            infoArrayList.add(vipButtonViewModel.getReportInfo());
        }
        if (firstAssetButtonViewModel != null && binding.firstHive.getVisibility() == View.VISIBLE) {
            infoArrayList.add(firstAssetButtonViewModel.getReportInfo());
        }
        if (secondAssetButtonViewModel != null && binding.thirdHive.getVisibility() == View.VISIBLE) {
            infoArrayList.add(secondAssetButtonViewModel.getReportInfo());
        }
        if (thirdAssetButtonViewModel != null && binding.fourthHive.getVisibility() == View.VISIBLE) {
            infoArrayList.add(thirdAssetButtonViewModel.getReportInfo());
        }
        return infoArrayList;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo dtReportInfo = null;
        // Unlike getReportInfo, this does not use the card's own info: the result is the focused
        // child's DTReportInfo, or null when no child has focus.
        if (loginButtonViewModel != null && loginButtonViewModel.getRootView().isFocused()) {
            dtReportInfo = loginButtonViewModel.getDtReportInfo();
        } else if (vipButtonViewModel != null && vipButtonViewModel.getRootView().isFocused()) {
            dtReportInfo = vipButtonViewModel.getDtReportInfo();
        } else if (firstAssetButtonViewModel != null && firstAssetButtonViewModel.getRootView().isFocused()) {
            dtReportInfo = firstAssetButtonViewModel.getDtReportInfo();
        } else if (secondAssetButtonViewModel != null
                && secondAssetButtonViewModel.getRootView().isFocused()) {
            dtReportInfo = secondAssetButtonViewModel.getDtReportInfo();
        } else if (thirdAssetButtonViewModel != null && thirdAssetButtonViewModel.getRootView().isFocused()) {
            dtReportInfo = thirdAssetButtonViewModel.getDtReportInfo();
        }
        return dtReportInfo;
    }

    @Override
    public Action resolveAction() {
        // A focused child's action is returned first; with no child focused, the card's own action
        // from super is used.
        if (loginButtonViewModel.getRootView().isFocused()) {
            return loginButtonViewModel.resolveAction();
        } else if (vipButtonViewModel.getRootView().isFocused()) {
            return vipButtonViewModel.resolveAction();
        } else if (firstAssetButtonViewModel.getRootView().isFocused()) {
            return firstAssetButtonViewModel.resolveAction();
        } else if (secondAssetButtonViewModel.getRootView().isFocused()) {
            return secondAssetButtonViewModel.resolveAction();
        } else if (thirdAssetButtonViewModel.getRootView().isFocused()) {
            return thirdAssetButtonViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        dispatchFocusChange(view, hasFocus);
    }

    @Override
    protected void attachListeners() {
        super.attachListeners();
        // The guard means repeated attachListeners calls register this object only once;
        // unbindInternal unregisters it.
        if (InterfaceTools.getEventBus().isRegistered(this) == false) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only the five buttons and the card itself get the listener; the bottom panel and avatar
        // do not.
        loginButtonViewModel.setOnClickListener(listener);
        vipButtonViewModel.setOnClickListener(listener);
        firstAssetButtonViewModel.setOnClickListener(listener);
        secondAssetButtonViewModel.setOnClickListener(listener);
        thirdAssetButtonViewModel.setOnClickListener(listener);
        super.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        // The path name, ptag and source 733 are set before super.onClick handles the click.
        EventCollector.getInstance().onViewClicked(view);

        PathRecorder.getInstance().setLastPathPageName("pay");
        PTagManager.setPTag("vip");
        VipSourceManager.getInstance().setFirstSource(733);
        super.onClick(view);
    }

    @Override
    protected boolean isAutoTracked() {
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event != null) {
            TVCommonLog.isDebug();
            int updateStatus = event.getUpdateStatus();
            boolean isSvip = event.isSVipPanelUpdate();
            OneRefreshViewInfo refreshInfo = getViewInfo();
            ItemInfo itemInfo = getItemInfo();
            // Only status 1 updates for the SVIP panel are handled. When detached the card only
            // sets the flag; when attached it rebuilds now, preferring the OneRefreshViewInfo over
            // the ItemInfo.
            if ((1 == updateStatus) && isSvip) {
                if (!isViewAttached()) {//不在前台时只做标记，生命周期启动时再重新设置数据
                    needsRefresh = true;
                } else {
                    if (refreshInfo != null) {
                        updateData(refreshInfo);
                    } else if (itemInfo != null) {
                        updateData(itemInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Sets panel type 11 on the login provider each time the card is shown.
        UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(11);
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        // needsRefresh is cleared by updateUI, which runs if updateData leads to onUpdateUI.
        if (needsRefresh) {
            OneRefreshViewInfo refreshInfo = getViewInfo();
            ItemInfo itemInfo = getItemInfo();
            if (refreshInfo != null) {
                updateData(refreshInfo);
            } else if (itemInfo != null) {
                updateData(itemInfo);
            }
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    @Override
    protected void unbindInternal() {
        super.unbindInternal();
        // The pending refresh is dropped along with the event subscription, so onLifecycleStarted
        // finds nothing to redo on an unbound card.
        needsRefresh = false;
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    protected Class<TypedVipAccountPanelViewInfo> getDataClass() {
        return TypedVipAccountPanelViewInfo.class;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    protected boolean onUpdateUI(TypedVipAccountPanelViewInfo data) {
        // The bound data is not read here; updateUI takes the panel from the login provider.
        super.onUpdateUI(data);
        updateUI();
        return true;
    }
}
