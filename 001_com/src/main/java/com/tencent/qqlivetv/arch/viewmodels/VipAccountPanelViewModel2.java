/*
 * Builds an account panel card from a header child, a login button, a VIP button and three asset
 * button slots, each a child presenter bound to one part of the inflated layout. updateVipPanelUI
 * reads the login provider's VipPanel and picks one layout: the avatar when there is no panel, a
 * login prompt when the user is not a logged-in VIP, the VIP layout for statuses 0 to 3, or the
 * empty state. It then sets the VIP button's bottom margin. Whichever child has focus supplies the
 * action and report info. Update events from the event bus redraw the panel, deferred until
 * lifecycle start while detached. onCreateView must run first, since the other methods use the
 * binding and children it creates.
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
import com.lanvenex.video.data.jce.vipPannelInfo.HeadInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;
import app.cardstyle.TitleStyle;
import app.databinding.HiveQuadBinding;
import app.follow.event.VipPanelInfoUpdateEvent;
import app.style.StyleManager;
import app.style.VipStyle;
import jq.ColorParser;
import app.viewmodel2.VipPosterPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import assetbutton.AssetButtonViewModel;

import model.ButtonData;

import app.config5.CommonCfgUtils;

public class VipAccountPanelViewModel2 extends BaseCardViewModel<TypedVipAccountPanelViewInfo> {

    /**
     * Inflated in onCreateView. hiveOne holds the VIP button, hiveTwo the login button, hiveThree
     * to hiveFive the asset slots, constraintOne the avatar host and constraintTwo the header.
     */
    private HiveQuadBinding binding;

    private PayButtonViewModel firstButtonPresenter;

    private SVipPanelViewModel headPresenter;

    /**
     * Created lazily by showAvatarView on first need and then kept, so later calls only re-show
     * its container.
     */
    private VipPosterPresenter avatarPresenter;

    /**
     * Latest panel from the login provider, replaced in onCreateView and at the start of each
     * updateVipPanelUI. The header builders below turn a null panel into empty strings or status
     * -1.
     */
    private VipPanel vipPanel;

    /**
     * 会员按钮
     */
    private VipPanelButtonViewModel2 vipButtonPresenter;
    /**
     * 资产按钮
     */
    private AssetButtonViewModel assetButtonPresenter1;
    /**
     * 资产按钮
     */
    private AssetButtonViewModel assetButtonPresenter2;
    /**
     * 资产按钮
     */
    private AssetButtonViewModel assetButtonPresenter3;

    /**
     * Style set by buildStyle. While null, the icon, badge and colour choosers fall back to the
     * panel's own values or the resource colours.
     */
    private VipStyle panelInfo = null;

    /**
     * Reset to false on each redraw and set true by the VIP-state branches. updateAssetButtons can
     * clear it again, and updateBottomMargin reads the final value.
     */
    private boolean assetsVisible = false;

    /**
     * Set when an update event arrives while the view is detached. It is read by
     * onLifecycleStarted and cleared by updateVipPanelUI and unbindInternal.
     */
    private boolean pendingRefresh = false;

    /**
     * Copies the focused child's reportData into the item's own ReportInfo map in place. Child
     * keys overwrite equal keys and remain in the item's map after focus moves. Returns null when
     * the item has no reportInfo. With no focused child, the item's info comes back unmerged.
     */
    @Override
    public ReportInfo getReportInfo() {
        ReportInfo viewInfoReportPart = null;
        ReportInfo tempReportInfo = null;

        if (firstButtonPresenter.getRootView().isFocused()) {
            tempReportInfo = firstButtonPresenter.getReportInfo();
        } else if (vipButtonPresenter.getRootView().isFocused()) {
            tempReportInfo = vipButtonPresenter.getReportInfo();
        } else if (assetButtonPresenter1.getRootView().isFocused()) {
            tempReportInfo = assetButtonPresenter1.getReportInfo();
        } else if (assetButtonPresenter2.getRootView().isFocused()) {
            tempReportInfo = assetButtonPresenter2.getReportInfo();
        } else if (assetButtonPresenter3.getRootView().isFocused()) {
            tempReportInfo = assetButtonPresenter3.getReportInfo();
        }

        ItemInfo itemInfo = getItemInfo();
        if ((itemInfo != null) && (itemInfo.reportInfo != null)) {
            viewInfoReportPart = itemInfo.reportInfo;
        }

        // 合并 ViewInfo 和具体子项的上报信息
        if ((null != viewInfoReportPart) && (null != viewInfoReportPart.reportData)) {
            if ((null != tempReportInfo) && (null != tempReportInfo.reportData)) {
                viewInfoReportPart.reportData.putAll(tempReportInfo.reportData);
            }
        }

        TVCommonLog.isDebug();
        return viewInfoReportPart;
    }

    /**
     * Adds one ReportInfo per child whose slot is VISIBLE, in the order login, VIP, then asset
     * slots 1 to 3. Hidden slots add nothing, so the list can be empty.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> alreadyDisplayReportInfos = new ArrayList<>();

        if (firstButtonPresenter != null && (binding.hiveTwo.getVisibility() == View.VISIBLE)) {
            alreadyDisplayReportInfos.add(firstButtonPresenter.getReportInfo());
        }

        if ((vipButtonPresenter != null) && (binding.hiveOne.getVisibility() == View.VISIBLE)) {
            alreadyDisplayReportInfos.add(vipButtonPresenter.getReportInfo());
        }

        if ((assetButtonPresenter1 != null) && (binding.hiveThree.getVisibility() == View.VISIBLE)) {
            alreadyDisplayReportInfos.add(assetButtonPresenter1.getReportInfo());
        }

        if ((assetButtonPresenter2 != null) && (binding.hiveFour.getVisibility() == View.VISIBLE)) {
            alreadyDisplayReportInfos.add(assetButtonPresenter2.getReportInfo());
        }

        if ((assetButtonPresenter3 != null) && (binding.hiveFive.getVisibility() == View.VISIBLE)) {
            alreadyDisplayReportInfos.add(assetButtonPresenter3.getReportInfo());
        }

        return alreadyDisplayReportInfos;
    }

    @Override
    public ImageCard createCssData() {
        return new TitleStyle();
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    protected Class<TypedVipAccountPanelViewInfo> getDataClass() {
        return TypedVipAccountPanelViewInfo.class;
    }

    /**
     * Each child is bound to its slot and registered with addChild before any data arrives. The
     * panel is read once here so the avatar can appear when none exists yet. showEmptyState then
     * hides all five button slots until data is applied.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.vipAccountPanelLayout, parent, false);
        attachView(binding.getRoot());

        firstButtonPresenter = new PayButtonViewModel();
        firstButtonPresenter.initView(binding.hiveTwo);
        addChild(firstButtonPresenter);

        vipButtonPresenter = new VipPanelButtonViewModel2();
        vipButtonPresenter.initView(binding.hiveOne);
        addChild(vipButtonPresenter);

        assetButtonPresenter1 = new AssetButtonViewModel();
        assetButtonPresenter1.initView(binding.hiveThree);
        addChild(assetButtonPresenter1);

        assetButtonPresenter2 = new AssetButtonViewModel();
        assetButtonPresenter2.initView(binding.hiveFour);
        addChild(assetButtonPresenter2);

        assetButtonPresenter3 = new AssetButtonViewModel();
        assetButtonPresenter3.initView(binding.hiveFive);
        addChild(assetButtonPresenter3);

        headPresenter = new SVipPanelViewModel();
        headPresenter.initView(binding.constraintTwo);
        addChild(headPresenter);

        vipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getVipPanel();
        if (vipPanel == null) {
            showAvatarView();
        }

        showEmptyState();
    }

    /**
     * updateVipPanelUI does not read data; it draws from the login provider's VipPanel, user info
     * and the current style.
     */
    @Override
    protected boolean applyDataInternal(TypedVipAccountPanelViewInfo data) {
        super.applyDataInternal(data);
        updateVipPanelUI();
        return true;
    }

    /**
     * Registers only if not already registered, so repeated attach calls do not subscribe twice.
     * unbindInternal unregisters.
     */
    @Override
    protected void attachListeners() {
        super.attachListeners();

        com.tencent.qqlivetv.infmgr.inf.IEventBus eventBus = InterfaceTools.getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        dispatchFocusChange(view, gainFocus);
    }

    /**
     * Acts only when the status is 1 and the header panel flag is set; every other event is
     * ignored. A detached view just records pendingRefresh. An attached one re-applies its view
     * info when present, otherwise its item info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event != null) {
            int updateStatus;
            boolean svipPanelUpdate;

            TVCommonLog.isDebug();

            updateStatus = event.getUpdateStatus();
            svipPanelUpdate = event.isSVipPanelUpdate();

            OneRefreshViewInfo viewInfo = getViewInfo();
            ItemInfo itemInfo = getItemInfo();

            if ((1 == updateStatus) && (svipPanelUpdate)) {
                if (!isViewAttached()) {
                    pendingRefresh = true;
                } else {
                    if (viewInfo != null) {
                        updateData(viewInfo);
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
        UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(11);
    }

    /**
     * Runs the refresh deferred by the event handler, preferring view info over item info as the
     * handler does. The flag is not cleared here, only by updateVipPanelUI or unbindInternal.
     */
    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        if (pendingRefresh) {
            OneRefreshViewInfo viewInfo = getViewInfo();
            ItemInfo itemInfo = getItemInfo();
            
            if (viewInfo != null) {
                updateData(viewInfo);
            } else if (itemInfo != null) {
                updateData(itemInfo);
            }
        }
    }

    /**
     * The path name, tag and first source are recorded before the focus check, so they are set
     * even when the card's own action is returned. Focused children are tried in the fixed order
     * login, VIP, then asset 1 to 3.
     */
    @Override
    public Action resolveAction() {
        PathRecorder.getInstance().setLastPathPageName("pay");
        PTagManager.setPTag("vip");
        VipSourceManager.getInstance().setFirstSource(733);

        if (firstButtonPresenter.getRootView().isFocused()) {
            return firstButtonPresenter.resolveAction();
        } else if (vipButtonPresenter.getRootView().isFocused()) {
            return vipButtonPresenter.resolveAction();
        } else if (assetButtonPresenter1.getRootView().isFocused()) {
            return assetButtonPresenter1.resolveAction();
        } else if (assetButtonPresenter2.getRootView().isFocused()) {
            return assetButtonPresenter2.resolveAction();
        } else if (assetButtonPresenter3.getRootView().isFocused()) {
            return assetButtonPresenter3.resolveAction();
        } else {
            return super.resolveAction();
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    /**
     * Unlike getReportInfo, this returns only the focused child's info, without the card's own,
     * and yields null when no child has focus. This is why the bind methods call
     * super.getDtReportInfo() when passing card-level info to inheritReportInfo.
     */
    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo buttonReportPart = null;

        if ((firstButtonPresenter != null) && firstButtonPresenter.getRootView().isFocused()) {
            buttonReportPart = firstButtonPresenter.getDtReportInfo();
        } else if ((vipButtonPresenter != null) && vipButtonPresenter.getRootView().isFocused()) {
            buttonReportPart = vipButtonPresenter.getDtReportInfo();
        } else if ((assetButtonPresenter1 != null) && assetButtonPresenter1.getRootView().isFocused()) {
            buttonReportPart = assetButtonPresenter1.getDtReportInfo();
        } else if ((assetButtonPresenter2 != null) && assetButtonPresenter2.getRootView().isFocused()) {
            buttonReportPart = assetButtonPresenter2.getDtReportInfo();
        } else if ((assetButtonPresenter3 != null) && assetButtonPresenter3.getRootView().isFocused()) {
            buttonReportPart = assetButtonPresenter3.getDtReportInfo();
        }

        return buttonReportPart;
    }

    /**
     * One listener receives clicks from all five children and from the card itself. resolveAction
     * tells the slots apart by focus.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        firstButtonPresenter.setOnClickListener(l);
        vipButtonPresenter.setOnClickListener(l);
        assetButtonPresenter1.setOnClickListener(l);
        assetButtonPresenter2.setOnClickListener(l);
        assetButtonPresenter3.setOnClickListener(l);

        super.setOnClickListener(l);
    }

    /**
     * Dropping the deferred flag and unregistering means no event-driven refresh runs after
     * unbinding.
     */
    @Override
    protected void unbindInternal() {
        super.unbindInternal();
        pendingRefresh = false;
        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    protected boolean isAutoTracked() {
        return true;
    }

    /**
     * Called from applyDataInternal and from buildStyle when the style changes. assetsVisible is
     * reset before the branch so only the VIP-state methods can set it. updateBottomMargin runs
     * last, on the final value. The null-panel path returns before any slot or margin change, so
     * slots keep their previous visibility.
     */
    private void updateVipPanelUI() {
        pendingRefresh = false;
        vipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getVipPanel();

        if (vipPanel == null) {
            TVCommonLog.e("SVipPanelViewModel", "### updateUI VipNarrowInfoPanel null");
            showAvatarView();
            return;
        }

        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();

        HeadInfo headInfo = vipPanel.headInfo;
        // A missing headInfo maps to -1. For a logged-in VIP this reaches the default branch and
        // the empty state.
        int state = headInfo == null ? -1 : headInfo.vipStatus;
        TVCommonLog.isDebug();
        assetsVisible = false;

        // The login check takes precedence over the status. For example, a logged-in non-VIP with
        // status 2 gets the login and VIP buttons, no assets, and a bottom margin of 195 design
        // px.
        if (!isLogin || !isVip) {
            showLoginPromptState();
            updateBottomMargin(assetsVisible);
            return;
        }

        // Statuses 0 to 3 run the same steps. Any other value, including -1, shows the empty
        // state.
        switch (state) {
            case 0:
                applyVipStateZero();
                break;
            case 1:
                applyVipStateOne();
                break;
            case 2:
                applyVipStateTwo();
                break;
            case 3:
                applyVipStateThree();
                break;
            default:
                showEmptyState();
                break;
        }

        updateBottomMargin(assetsVisible);
    }

    /**
     * State 0 hides the login slot. State 1 builds a 360x72 button from vipPanel.loginButton and
     * shows it, or hides the slot when loginButton is null. Any other state changes nothing. State
     * 1 needs a non-null vipPanel.
     */
    private void updateLoginButton(int state) {
        boolean isLogin;
        String buttonTitle, payText;
        ItemInfo boundItemInfo;

        if (state == 0) {
            binding.hiveTwo.setVisibility(View.GONE);
            return;
        }

        if (1 == state) {
            if (vipPanel.loginButton == null) {
                TVCommonLog.e("SVipPanelViewModel", "### updateUI hideShowLoginButton loginButton null");
                binding.hiveTwo.setVisibility(View.GONE);
                return;
            }

            isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
            ButtonData buttonData = new ButtonData();
            buttonData.textIconType = TextIconType.TIT_LABEL_BUTTON_360X72;
            buttonTitle = vipPanel.loginButton.title;

            // A logged-in non-VIP always gets the fixed logged-in string. Everyone else gets the
            // server title, or the default string when the title is empty.
            if (isLogin && !isVip) {
                payText = ApplicationConfig.getApplication().getString(R.string.loginButtonTitleLoggedIn);
            } else {
                if (TextUtils.isEmpty(buttonTitle)) {
                    payText = ApplicationConfig.getApplication().getString(R.string.loginButtonTitleDefault);
                } else {
                    payText = buttonTitle;
                }
            }

            buttonData.title = payText;

            // An existing ItemInfo is reused with its other fields kept. Only action and the two
            // report infos are overwritten with the login button's values.
            boundItemInfo = firstButtonPresenter.getItemInfo();
            if (boundItemInfo == null) {
                boundItemInfo = new ItemInfo();
            }

            boundItemInfo.action = vipPanel.loginButton.action;
            boundItemInfo.reportInfo = vipPanel.loginButton.reportInfo;
            boundItemInfo.dtReportInfo = vipPanel.loginButton.dtReportInfo;

            DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), boundItemInfo);
            firstButtonPresenter.setItemInfo(boundItemInfo);
            firstButtonPresenter.setData(buttonData);

            binding.hiveTwo.setVisibility(View.VISIBLE);
            // Element params come from the child's report map, or null when it has none, and are
            // set after the slot is shown.
            DatongReportHelper.setElementParams(binding.hiveTwo, firstButtonPresenter.getDtReportInfo() == null ? null : firstButtonPresenter.getDtReportInfo().reportData);
        }
    }

    /**
     * Follows the same state contract as updateLoginButton, for hiveOne. Only the first payButton
     * is used. It goes through copyButtonWithIcons so that style icon overrides apply.
     */
    private void updateVipButton(int state) {
        ArrayList<VipPanelButton> payButton;
        VipPanelButton copiedButton = null;
        ItemInfo boundItemInfo;

        if (state == 0) {
            binding.hiveOne.setVisibility(View.GONE);
            return;
        }

        if (1 == state) {
            payButton = vipPanel.payButton;
            if ((payButton != null) && (!payButton.isEmpty())) {
                copiedButton = copyButtonWithIcons(vipPanel.payButton.get(0));
            } else {
                TVCommonLog.e("SVipPanelViewModel", "### updateUI hideShowVipButton Button null");
                binding.hiveOne.setVisibility(View.GONE);
                return;
            }

            boundItemInfo = vipButtonPresenter.getItemInfo();
            if (boundItemInfo == null) {
                boundItemInfo = new ItemInfo();
            }

            boundItemInfo.action = copiedButton.action;
            boundItemInfo.reportInfo = copiedButton.reportInfo;
            boundItemInfo.dtReportInfo = copiedButton.dtReportInfo;

            DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), boundItemInfo);

            if (null != boundItemInfo.dtReportInfo && null != boundItemInfo.dtReportInfo.reportData) {
                // Uses the same source value that resolveAction records, and only when a report
                // map exists to write into.
                boundItemInfo.dtReportInfo.reportData.put("act_pay_source_1", String.valueOf(733));
            }

            vipButtonPresenter.setItemInfo(boundItemInfo);
            vipButtonPresenter.setVip(true);
            vipButtonPresenter.setData(copiedButton);

            binding.hiveOne.setVisibility(View.VISIBLE);
            DatongReportHelper.setElementParams(binding.hiveOne, vipButtonPresenter.getDtReportInfo() == null ? null : vipButtonPresenter.getDtReportInfo().reportData);
        }
    }

    /**
     * Maps assetButtons[0..2] onto the three fixed slots; extra entries are ignored. Slots past
     * the list size are hidden. Example: a list of 2 after a list of 3 hides slot 3.
     */
    private void updateAssetButtons(int state) {
        ArrayList<VipPanelButton> assets;
        // 0 hides all three asset slots. Any other value binds from vipPanel.assetButtons, which
        // needs a non-null vipPanel.
        int count = state;

        if (count == 0) {
            binding.hiveThree.setVisibility(View.GONE);
            binding.hiveFour.setVisibility(View.GONE);
            binding.hiveFive.setVisibility(View.GONE);
            return;
        } else {
            assets = vipPanel.assetButtons;
            if (assets != null && assets.size() > 0) {
                int assetCount = vipPanel.assetButtons.size();
                // A null entry leaves its slot's visibility as it was, because bindAssetButton
                // returns early without touching the view.
                for (int i = 0; i < assetCount; i++) {
                    if (i == 0) {
                        bindAssetButton(assetButtonPresenter1, vipPanel.assetButtons.get(i), binding.hiveThree);
                        DatongReportHelper.setElementParams(assetButtonPresenter1.getRootView(), assetButtonPresenter1.getDtReportInfo() == null ? null : assetButtonPresenter1.getDtReportInfo().reportData);
                    } else if (i == 1) {
                        bindAssetButton(assetButtonPresenter2, vipPanel.assetButtons.get(i), binding.hiveFour);
                        DatongReportHelper.setElementParams(assetButtonPresenter2.getRootView(), assetButtonPresenter2.getDtReportInfo() == null ? null : assetButtonPresenter2.getDtReportInfo().reportData);
                    } else if (i == 2) {
                        bindAssetButton(assetButtonPresenter3, vipPanel.assetButtons.get(i), binding.hiveFive);
                        DatongReportHelper.setElementParams(assetButtonPresenter3.getRootView(), assetButtonPresenter3.getDtReportInfo() == null ? null : assetButtonPresenter3.getDtReportInfo().reportData);
                    } else {
                        break;
                    }
                }
                if (assetCount < 2) {
                    binding.hiveFour.setVisibility(View.GONE);
                }
                if (assetCount < 3) {
                    binding.hiveFive.setVisibility(View.GONE);
                }
            } else {
                binding.hiveThree.setVisibility(View.GONE);
                binding.hiveFour.setVisibility(View.GONE);
                binding.hiveFive.setVisibility(View.GONE);
                // With state 1 and no asset buttons, this clears the assetsVisible that the
                // VIP-state branch set. updateBottomMargin then uses the no-assets margin.
                if (count == 1) {
                    assetsVisible = false;
                }
                return;
            }
        }
    }

    /**
     * Builds fresh header data on each call and passes it to the header child. The VIP states pass
     * isVipUser as true only when there are no asset buttons.
     */
    private void bindPanelData(boolean showVipIcon, boolean isVipUser) {
        SVipPanelViewModel.SVipPanelData data = buildHeadData();
        data.showVipIcon = showVipIcon;
        data.isVipUser = isVipUser;

        if (headPresenter != null) {
            headPresenter.setData(data);
        }
    }

    /**
     * Returns without changes if any argument is null. The highlight colour comes from the style,
     * falling back to the asset title colour resource. Text, icons and colours come from the panel
     * button. The slot is made visible before setData.
     */
    private void bindAssetButton(AssetButtonViewModel presenter, VipPanelButton button, View targetView) {
        if (presenter == null || button == null || targetView == null) {
            return;
        }

        int titleColor = DrawableGetter.getColor(ResourceIds.assetButtonTitleColor);
        ItemInfo boundItemInfo;
        ButtonData buttonData = new ButtonData();

        buttonData.textIconType = TextIconType.TIT_LABEL_BUTTON_55X55;
        buttonData.title = button.title;
        buttonData.highlightColor = parseTipsColor(titleColor);
        buttonData.subTitle = button.subTitle;
        buttonData.iconUrl = button.titleIconUrl_unfocus;
        buttonData.focusIconUrl = button.titleIconUrl_focus;
        buttonData.titleColor = button.titleColor;
        buttonData.focusTitleColor = button.focusTitleColor;

        boundItemInfo = presenter.getItemInfo();
        if (boundItemInfo == null) {
            boundItemInfo = new ItemInfo();
        }

        boundItemInfo.action = button.action;
        boundItemInfo.reportInfo = button.reportInfo;
        boundItemInfo.dtReportInfo = button.dtReportInfo;

        DatongReportHelper.inheritReportInfo(super.getDtReportInfo(), boundItemInfo);
        presenter.setItemInfo(boundItemInfo);
        targetView.setVisibility(View.VISIBLE);
        presenter.setData(buttonData);
    }

    /**
     * Does nothing while the config disables the avatar. The first call hosts a presenter with an
     * empty CircleImageViewInfo in constraintOne. Nothing in this class hides that container
     * again.
     */
    private void showAvatarView() {
        if (!CommonCfgUtils.isAvatarDisabled()) {
            if (avatarPresenter == null) {
                avatarPresenter = new VipPosterPresenter();
                avatarPresenter.onCreateView(binding.constraintOne);

                CircleImageViewInfo info = new CircleImageViewInfo();
                avatarPresenter.applyData(info);
                addChild(avatarPresenter);
                binding.constraintOne.addView(avatarPresenter.getRootView());
            }
            binding.constraintOne.setVisibility(View.VISIBLE);
        }
    }

    /**
     * assetsVisible is set before updateAssetButtons so that method can clear it when the list is
     * empty. The login slot is hidden, and the VIP button and assets are shown.
     */
    private void applyVipStateZero() {
        assetsVisible = true;
        updateLoginButton(0);
        updateVipButton(1);
        updateAssetButtons(1);
        bindPanelData(true, isAssetButtonsEmpty());
    }

    /**
     * Runs the same steps as applyVipStateZero, as do states 2 and 3.
     */
    private void applyVipStateOne() {
        assetsVisible = true;
        updateLoginButton(0);
        updateVipButton(1);
        updateAssetButtons(1);
        bindPanelData(true, isAssetButtonsEmpty());
    }

    private void applyVipStateTwo() {
        assetsVisible = true;
        updateLoginButton(0);
        updateVipButton(1);
        updateAssetButtons(1);
        bindPanelData(true, isAssetButtonsEmpty());
    }

    private void applyVipStateThree() {
        assetsVisible = true;
        updateLoginButton(0);
        updateVipButton(1);
        updateAssetButtons(1);
        bindPanelData(true, isAssetButtonsEmpty());
    }

    /**
     * The returned object is the built copy, so the style icon overrides in panelButton reach the
     * VIP button.
     */
    private VipPanelButton copyButtonWithIcons(VipPanelButton button) {
        // Only these fields are copied, and object fields are shared, not cloned. subTitle and the
        // title colours of the source stay at their defaults in the copy.
        VipPanelButton panelButton = new VipPanelButton();
        panelButton.action = button.action;
        panelButton.dtReportInfo = button.dtReportInfo;
        panelButton.background = button.background;
        panelButton.backgroundFocus = button.backgroundFocus;
        panelButton.reportInfo = button.reportInfo;
        panelButton.title = button.title;
        panelButton.titleIconUrl_unfocus = chooseUnfocusIconUrl(button.titleIconUrl_unfocus);
        panelButton.titleIconUrl_focus = chooseFocusIconUrl(button.titleIconUrl_focus);
        return panelButton;
    }

    /**
     * With assets the margin is 37.8 design px. Without them it is 216 for a logged-in VIP and 195
     * otherwise, each converted by designpx2px. The params object is changed and set back so the
     * layout picks it up.
     */
    private void updateBottomMargin(boolean hasAssets) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.hiveOne.getLayoutParams();

        if (hasAssets) {
            params.bottomMargin = AutoDesignUtils.designpx2px(37.8f);
        } else {
            boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean isVip = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();

            if (isLogin && isVip) {
                params.bottomMargin = AutoDesignUtils.designpx2px(216.0f);
            } else {
                params.bottomMargin = AutoDesignUtils.designpx2px(195.0f);
            }
        }

        binding.hiveOne.setLayoutParams(params);
    }

    /**
     * Hides every button slot and binds header data with both flags false. An avatar shown earlier
     * stays visible.
     */
    private void showEmptyState() {
        updateLoginButton(0);
        updateVipButton(0);
        updateAssetButtons(0);
        bindPanelData(false, false);
    }

    /**
     * Shows the login and VIP buttons and hides the assets. It needs a non-null vipPanel, which
     * updateVipPanelUI ensures before calling.
     */
    private void showLoginPromptState() {
        updateLoginButton(1);
        updateVipButton(1);
        updateAssetButtons(0);
        bindPanelData(false, true);
    }

    /**
     * Combines panel fields (default avatar, status, tips, badge, background, level icon) with
     * live user info (face, login type, nickname). An empty nickname becomes the default string.
     */
    private SVipPanelViewModel.SVipPanelData buildHeadData() {
        SVipPanelViewModel.SVipPanelData headData = new SVipPanelViewModel.SVipPanelData();
        headData.normalAvatarUrl = (vipPanel != null && vipPanel.headInfo != null) ? vipPanel.headInfo.defAvatar : "";
        headData.vipAvatarUrl = UserAccountInfoServer.getInstance().getUserInfo().getFace();
        headData.loginType = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        headData.nickname = UserAccountInfoServer.getInstance().getUserInfo().getUserNick();

        if (TextUtils.isEmpty(headData.nickname)) {
            headData.nickname = ApplicationConfig.getApplication().getString(R.string.defaultNickname);
        }

        headData.levelPicUrl = getVipLevelIconUrl();
        headData.subtitle = getTipsText();
        headData.panelStyle = vipPanel == null || vipPanel.headInfo == null ? -1 : vipPanel.headInfo.vipStatus;
        headData.vipBadgeUrl = choosePrivilegePicUrl(vipPanel == null || vipPanel.headInfo == null ? "" : vipPanel.headInfo.vipPrivilegePicUrl);
        headData.backgroundUrl = getBackgroundPicUrl();
        return headData;
    }

    /**
     * Returns only the first level icon, or an empty string when there is none.
     */
    private String getVipLevelIconUrl() {
        if ((vipPanel != null) && (vipPanel.headInfo != null) &&
                (vipPanel.headInfo.vipLevelIcon != null) && (!vipPanel.headInfo.vipLevelIcon.isEmpty())) {
            return vipPanel.headInfo.vipLevelIcon.get(0);
        }

        return "";
    }

    /**
     * Returns the style's highlight colour when it is set and parses. An empty value, a missing
     * style or any parse exception yields defaultColor.
     */
    private int parseTipsColor(int defaultColor) {
        try {
            return (panelInfo != null && !TextUtils.isEmpty(panelInfo.mainTextHighlightColor)) ?
                    CssColorHelper.parseColor(panelInfo.mainTextHighlightColor) : defaultColor;
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * Returns the tips highlighted in the colour from parseTipsColor, falling back to the tips
     * highlight resource. It is empty when there are no tips.
     */
    private CharSequence getTipsText() {
        if (vipPanel == null || vipPanel.headInfo == null || TextUtils.isEmpty(vipPanel.headInfo.tips)) {
            return "";
        }

        int defaultColor = DrawableGetter.getColor(ResourceIds.tipsHighlightColor);
        return ColorParser.highlightText(vipPanel.headInfo.tips, parseTipsColor(defaultColor));
    }

    private String getBackgroundPicUrl() {
        if (vipPanel == null || TextUtils.isEmpty(vipPanel.background_pic)) {
            return "";
        }

        return vipPanel.background_pic;
    }

    /**
     * A non-empty style value wins over the original; otherwise the original is used, with null
     * turned into an empty string. The two choosers below follow the same rule for the focus icon
     * and the privilege badge.
     */
    private String chooseUnfocusIconUrl(String originalUrl) {
        String unfocusIconUrl = !TextUtils.isEmpty(originalUrl) ? originalUrl : "";
        if (panelInfo != null && !TextUtils.isEmpty(panelInfo.vipButtonNormal)) {
            return panelInfo.vipButtonNormal;
        }

        return unfocusIconUrl;
    }

    private String chooseFocusIconUrl(String originalUrl) {
        String focusIconUrl = TextUtils.isEmpty(originalUrl) ? "" : originalUrl;
        if ((panelInfo != null) && (!TextUtils.isEmpty(panelInfo.vipButtonFocus))) {
            return panelInfo.vipButtonFocus;
        }

        return focusIconUrl;
    }

    private String choosePrivilegePicUrl(String originalUrl) {
        String privilegePicUrl = TextUtils.isEmpty(originalUrl) ? "" : originalUrl;
        if ((panelInfo != null) && (!TextUtils.isEmpty(panelInfo.privilegeSmallPic))) {
            return panelInfo.privilegeSmallPic;
        }

        return privilegePicUrl;
    }

    private boolean isAssetButtonsEmpty() {
        if (vipPanel != null && vipPanel.assetButtons != null && !vipPanel.assetButtons.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Reloads the style for this page, data key and view name. It redraws only when the new style
     * differs from the previous one, so icon and colour overrides take effect. On the first call
     * the previous style is null, so equals is false and the panel redraws.
     */
    @Override
    protected VipStyle buildStyle() {
        VipStyle originalVipStyle = panelInfo;
        panelInfo = StyleManager.getInstance().getVipStyle(
                getPageType(),
                getDataKey(),
                "VIEW.VIP_ACCOUNT_INFO"
        );

        TVCommonLog.isDebug();
        if (!panelInfo.equals(originalVipStyle)) {
            updateVipPanelUI();
        }

        return panelInfo;
    }
}
