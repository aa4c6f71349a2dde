/*
 * Drives a channel header that shows the user's avatar, a VIP status line and two pay buttons
 * (open and renew) for channels whose pay info marks them as charged. bindChannelInfo or
 * updateViewData store a ListPayInfo, and refreshChargeInfo then reads the current account, picks
 * prompt texts, updates the avatar and status text through updateUserInfo, updateAvatar and
 * updateVipInfo, and rebinds both child button view models. The same refresh runs on the main
 * thread whenever the event bus delivers a VIP-info or account-change event, which it does only
 * while the lifecycle is attached. Clicking either button reports a stat event and then starts the
 * chosen button's action or opens the H5 pay page. isRenew, set during a refresh, is shared by the
 * button binding, the voice key and the pay request.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvChannelList.ListInfo;
import com.lanvenex.video.data.jce.tvChannelList.ListPayInfo;
import com.lanvenex.video.data.jce.tvChannelList.PayButton;
import com.lanvenex.video.data.jce.tvChannelList.PromptText;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.VipPayUtils;

import app.databinding.ImageCardBinding2;
import app.follow.event.BooleanHolder;
import app.follow.event.StateHolder;
import app.ui.VoiceControl2;

import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.ButtonData;

/**
 * The view must be built with createView or initView before any binding or lifecycle call, since
 * those calls use binding and both child button models.
 */
public class ChannelVipViewModel extends ChildGroupViewModel<ListPayInfo> {
    /**
     * Shows the open button inside binding.coverContainer; updateVipInfo hides that container for
     * a current VIP.
     */
    private RedDotLogoTextViewModel openButtonView;
    /**
     * Shows the renew button inside binding.iconContainer; onPay uses the visibility of the two
     * containers to choose which pay button's action to run.
     */
    private RedDotLogoTextViewModel renewButtonView;

    public ImageCardBinding2 binding;
    /**
     * Starts at 3 and is replaced by each saved pay info; it selects the VipInfo to read and the
     * id passed to the default pay page.
     */
    private int vipId = 3;
    /**
     * Set from iPayStatus == 1; while false, refreshChargeInfo returns at once and the header
     * stays hidden.
     */
    private boolean isChargeChannel = false;
    /**
     * Records the last avatar source, either a user id or a fixed default path, so a refresh can
     * tell whether the avatar must be loaded again.
     */
    private String headIconUrl = "";
    /**
     * Built by updateVipInfo or updateDefaultVip and written to titleText at the end of
     * updateUserInfo.
     */
    private String vipText = "VIP用户免费看大片";
    /**
     * Becomes true only when the account holds an active VIP for vipId, and false only in
     * updateDefaultVip; it chooses the renew voice key, the stat charge_type and the 204 pay code.
     */
    private boolean isRenew = false;
    /**
     * Set from iPayChannelBkg == 1 and chooses UI_VIP over UI_NORMAL in bindChannelInfo.
     */
    private boolean isVipChannel = false;

    private String channelId = "";

    private ListPayInfo payInfo;

    /**
     * Binds both pay buttons from payInfo, using fixed titles and empty icon URLs for any status
     * type that has no button.
     */
    private void updateButtons() {
        PayButton openButton = null;
        PayButton renewButton = null;

        // When several buttons share a status type the last one wins; buttons with other status
        // values and null entries are ignored.
        if (payInfo != null && payInfo.vecButtons != null && payInfo.vecButtons.size() > 0) {
            for (final PayButton button : payInfo.vecButtons) {
                if (button != null && button.iStatusType == 0) {
                    openButton = button;
                } else if (button != null && button.iStatusType == 1) {
                    renewButton = button;
                }
            }
        }

        ButtonData openData = new ButtonData();
        openData.iconType = TextIconType.TIT_ICON_BUTTON_180x56;
        openData.title = openButton == null ? "开通" : openButton.sTitle;
        openData.textColor = DrawableGetter.getColor(ResourceIds.payButtonText);
        openData.background = R.drawable.payButtonBackground;
        openData.focusedBackground = R.drawable.payButtonFocusedBackground;
        openData.iconUrl = openButton == null ? "" : openButton.sIconUrl;
        openData.focusIconUrl = openButton == null ? "" : openButton.sIconFocusUrl;
        openButtonView.bindItem(openData);
        // The voice key carries the open button's title only when not renewing; updateVipInfo
        // binds it to the renew title for a current VIP, and refreshChargeInfo calls this after
        // updateVipInfo, so that renew binding is kept.
        if (!isRenew) {
            VoiceControl2.bindVoiceKey(this, resolveAction(), openButton != null ? openButton.sTitle : "开通");
        }

        ButtonData renewData = new ButtonData();
        renewData.iconType = TextIconType.TIT_ICON_BUTTON_180x56;
        renewData.title = renewButton == null ? "续费" : renewButton.sTitle;
        renewData.textColor = DrawableGetter.getColor(ResourceIds.payButtonText);
        renewData.background = R.drawable.payButtonBackground;
        renewData.focusedBackground = R.drawable.payButtonFocusedBackground;
        renewData.iconUrl = renewButton == null ? "" : renewButton.sIconUrl;
        renewData.focusIconUrl = renewButton == null ? "" : renewButton.sIconFocusUrl;
        renewButtonView.bindItem(renewData);
    }

    @Override
    public void initView(final View root) {
        setTitles("", "");
        super.initView(root);
        binding = DataBindingUtil.bind(root);
        onViewCreated(root);
        setFocusScaleEnabled(false);
        openButtonView = new RedDotLogoTextViewModel();
        openButtonView.createView(binding.coverContainer);
        binding.coverContainer.addView(openButtonView.getItemView());
        openButtonView.attachToParent(this);
        addChild(openButtonView);
        renewButtonView = new RedDotLogoTextViewModel();
        renewButtonView.createView(binding.iconContainer);
        binding.iconContainer.addView(renewButtonView.getItemView());
        renewButtonView.attachToParent(this);
        addChild(renewButtonView);
    }

    @Override
    public void createView(final ViewGroup parent) {
        setTitles("", "");
        ImageCardBinding2 myB = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.channelVipHeader, parent, false);
        final View root = myB.getRoot();
        binding = myB;
        onViewCreated(root);
        openButtonView = new RedDotLogoTextViewModel();
        openButtonView.createView(binding.coverContainer);
        binding.coverContainer.addView(openButtonView.getItemView());
        openButtonView.attachToParent(this);
        addChild(openButtonView);
        renewButtonView = new RedDotLogoTextViewModel();
        renewButtonView.createView(binding.iconContainer);
        binding.iconContainer.addView(renewButtonView.getItemView());
        renewButtonView.attachToParent(this);
        addChild(renewButtonView);
        binding.avatarImage.setDisableSizeMultiplier(true);
    }

    private boolean hasPromptTexts(){
      return payInfo != null && payInfo.vecPromptTexts != null && payInfo.vecPromptTexts.size() > 0;
    }

    /**
     * Rebuilds everything the header shows from the current account and payInfo; it needs binding
     * and both button models to exist.
     */
    private void refreshChargeInfo() {
        TVCommonLog.i("ChannelVipViewModel", "[ChannelHeader] refreshChargeInfo");
        if (!isChargeChannel) {
            return;
        }

        String userId = UserAccountInfoServer.getInstance().getUserInfo().getUserUin();
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        boolean isBind = UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired();
        // True unless the user is bound and headIconUrl already equals userId; for example a bound
        // user whose id matches the stored headIconUrl gives false, so the avatar is not loaded
        // again.
        boolean isSameUser = !isBind || TextUtils.isEmpty(headIconUrl) || !TextUtils.equals(headIconUrl, userId);

        String expireText = "";
        String hadBuyText = "";
        String notLoginText = "";
        // For each prompt type (0, 1 or 2) the last matching text is kept; a missing type leaves
        // its text empty.
        if(hasPromptTexts()){
            for (final PromptText promptText : payInfo.vecPromptTexts) {
                if (promptText != null && promptText.iPromptType == 0) {
                    hadBuyText = promptText.sText;
                } else if (promptText != null && promptText.iPromptType == 1) {
                    expireText = promptText.sText;
                } else if (promptText != null && promptText.iPromptType == 2) {
                    notLoginText = promptText.sText;
                }
            }
        }

        // The three texts go in as type 0, type 1, type 2; updateUserInfo passes them on by
        // position, so type 0 becomes the expiry prefix in updateVipInfo, type 1 the open text,
        // and type 2 both the emptiness test and the fallback text in updateDefaultVip.
        updateUserInfo(userId, isLogin, isBind, isSameUser, hadBuyText, expireText, notLoginText);
        // Runs after updateUserInfo so that isRenew is already updated when the open button's
        // voice key is bound.
        updateButtons();

        if (binding.getRoot().isFocused()) {
            onFocusChanged(true);
        }
    }

    private void onFocusChanged(boolean focused) {
      
    }

    /**
     * vipId is stored so updateViewData can skip a rebind when the same vipId arrives again.
     */
    private void saveChargeInfo(ListPayInfo chargeInfo) {
        this.vipId = chargeInfo.iVipId;
        payInfo = chargeInfo;
        TVCommonLog.i("ChannelVipViewModel", "[ChannelHeader] saveChargeInfo iVipId=" + vipId + ", sListTitle=" + chargeInfo.sListTitle + ", sDescription="
                + chargeInfo.sDescription);
    }

    /**
     * Reports the click, sets the pay source and tag, then starts a pay button's action if one
     * applies, otherwise the default H5 pay page.
     */
    private void onPay() {
        TVCommonLog.i("ChannelVipViewModel", "[ChannelHeader] onPay");
        Properties properties = new NullableProperties();
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            properties.put("charge_type", "unknown");
        } else {
            properties.put("charge_type", isRenew ? "renew" : "open");
        }
        properties.put("channel", this.channelId != null ? this.channelId : "");
        properties.put("action", "click");
        properties.put("jump_to", "payCharge");
        properties.put("page", "CHANNELPAGE");
        properties.put("module", "FilterHeader");
        StatUtil.reportCustomEvent("paycharge_list_button_clicked", properties);


        // The pay source code is 701 for every channel except "hevc", which uses 748.
        int sourceCode = 701;
        if (TextUtils.equals(this.channelId, "hevc")) {
            sourceCode = 748;
        }
        TVCommonLog.i("ChannelVipViewModel", "[ChannelHeader] onPay channelCode = " + this.channelId + ",sourcecode = " + sourceCode);
        VipSourceManager.getInstance().setFirstSource(sourceCode);

        PTagManager.setPTag("vip");

        boolean isHandled = false;
        if (payInfo != null && payInfo.vecButtons != null && payInfo.vecButtons.size() > 0) {
            // Starts from the first button so that this one is used when no button matches a
            // visible container.
            PayButton curButton = payInfo.vecButtons.get(0);
            for (final PayButton button : payInfo.vecButtons) {
                // A status-0 button matches while the open container is visible and a status-1
                // button while the renew container is visible; the last match in the list is kept.
                if ((button != null && button.iStatusType == 0 && binding.coverContainer.getVisibility() == View.VISIBLE) || (button != null && button.iStatusType == 1 && binding.iconContainer.getVisibility() == View.VISIBLE)) {
                    curButton = button;
                }
            }
            // A null chosen button or one without an action leaves isHandled false, so the default
            // pay page opens.
            if (curButton != null) {
                if (curButton.action != null) {
                    FrameManager.getInstance().startAction((Activity) getItemView().getContext(), curButton.action.getActionId(), TvVideoUtils.toActionValueMap(curButton.action));
                    isHandled = true;
                }
            }
        }

        // No button action available: open the default pay page
        if (!isHandled) {
            final int curVipTime = VipPayUtils.getVipPayDefaultMonth();
            // For "hevc" and "dolby" the pay page uses the bid of type 1 and code 200 whether or
            // not the user is renewing.
            if (TextUtils.equals(this.channelId, "hevc") || TextUtils.equals(this.channelId, "dolby")) {
                H5Helper.startPay((Activity) getItemView().getContext(), VipManagerProxy.findBidByType(1), curVipTime, "", "", "", "", 0,
                        200, "", "", null);
            } else {
                // Other channels pay for vipId, with code 204 when renewing and 200 otherwise.
                H5Helper.startPay((Activity) getItemView().getContext(), vipId, curVipTime, "", "", "", "", 0,
                        isRenew ? 204 : 200, "", "", null);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The click is reported to the collector before the pay flow starts and before the
        // parent's click handling.
        EventCollector.getInstance().onViewClicked(view);
        onPay();
        super.onClick(view);
    }

    /**
     * For an active VIP, chooses the icon by bidtype, marks renewal, builds the expiry text and
     * shows only the renew button; otherwise chooses an inactive icon and an open text by bidtype.
     */
    private void updateVipInfo(String defaultText, String defaultOpenText, String openText) {
        final VipInfo vipInfo = UserAccountInfoServer.getInstance().getVipProvider().getVipInfo(vipId);
        if (vipInfo != null && vipInfo.isVip) {
            if (vipInfo.bidtype == 1) {
                binding.iconImage.setImageResource(R.drawable.vipCinemaIcon);
            } else if (vipInfo.bidtype == 2) {
                binding.iconImage.setImageResource(R.drawable.vipTheaterIcon);
            } else {
                binding.iconImage.setImageResource(R.drawable.vipSuperIcon);
            }
            isRenew = true;
            String endDate = vipInfo.end_s;
            // Drops anything after the first space, so a date followed by a time keeps only the
            // date part.
            int idx = endDate.indexOf(" ");
            if (idx > -1) {
                endDate = endDate.substring(0, idx);
            }

            // An epoch-zero or empty date shows a fixed retry message; any other date is shown
            // with its dashes turned into dots, between defaultText and a fixed suffix.
            if (TextUtils.equals(endDate, "1970-01-01") || TextUtils.isEmpty(endDate)) {
                vipText = "暂时获取不到有效期，请重试";
            } else {
                vipText = defaultText + endDate.replaceAll("-", ".") + "到期";
            }
            binding.coverContainer.setVisibility(View.INVISIBLE);
            binding.iconContainer.setVisibility(View.VISIBLE);
            VoiceControl2.bindVoiceKey(this, resolveAction(), "续费");
        } else {
            // Used for non-VIP accounts and for a missing VipInfo; a non-empty openText selects
            // defaultOpenText, otherwise a fixed text matching bidtype 1, 2 or any other value.
            binding.iconImage.setImageResource(R.drawable.vipSuperIconInactive);
            if (vipInfo != null && vipInfo.bidtype == 1) {
                if (TextUtils.isEmpty(openText)) {
                    vipText = "开通企鹅影院";
                } else {
                    vipText = defaultOpenText;
                }
                binding.iconImage.setImageResource(R.drawable.vipCinemaIconInactive);
            } else if (vipInfo != null && vipInfo.bidtype == 2) {
                if (TextUtils.isEmpty(openText)) {
                    vipText = "开通鼎级剧场";
                } else {
                    vipText = defaultOpenText;
                }
                binding.iconImage.setImageResource(R.drawable.vipTheaterIconInactive);

            } else {
                if (TextUtils.isEmpty(openText)) {
                    vipText = "开通超级影视VIP";
                } else {
                    vipText = defaultOpenText;
                }
                binding.iconImage.setImageResource(R.drawable.vipSuperIconInactive);
            }
        }
    }

    /**
     * Used when the account is not bound; needRelogin receives isLogin, so a logged-in but unbound
     * account gets the fixed expired-login text, and any other case gets vipFeature or a fixed
     * default.
     */
    private void updateDefaultVip(boolean needRelogin, String vipFeature) {
        isRenew = false;
        if (needRelogin) {
            vipText = "登录过期";
        } else {
            if (TextUtils.isEmpty(vipFeature)) {
                vipText = "VIP用户免费看大片";
            } else {
                vipText = vipFeature;
            }
        }
        this.binding.avatarImage.setImageResource(R.drawable.defaultUserLogo);
        // Stores a fixed path in place of a user id, so the next bound refresh will load the
        // user's avatar again.
        headIconUrl = "channel/default_user_logo.png";
    }

    /**
     * An empty or "qq" login type shows the QQ badge, "wx" and "ph" their own badges, and any
     * other value keeps the badge already shown.
     */
    private void updateLoginIcon() {
        final String ktLogin = UserAccountInfoServer.getInstance().getUserInfo().getKtLogin();
        if (TextUtils.equals(ktLogin, "") || TextUtils.equals(ktLogin, "qq")) {
            binding.badgeImage.setImageResource(R.drawable.loginTypeQq);
        } else if (TextUtils.equals(ktLogin, "wx")) {
            binding.badgeImage.setImageResource(R.drawable.loginTypeWx);
        } else if (TextUtils.equals(ktLogin, "ph")) {
            binding.badgeImage.setImageResource(R.drawable.loginTypePhone);
        }
    }

    /**
     * Loads the avatar only when loginRelogin is true, then always updates the VIP status.
     */
    private void updateAvatar(String userId, boolean loginRelogin, String defaultText, String defaultOpenText, String openText) {
        if (loginRelogin) {
            // An empty user id gets the default avatar, and headIconUrl records its path instead
            // of an id.
            if (TextUtils.isEmpty(userId)) {
                binding.avatarImage.setImageResource(R.drawable.defaultLoginAvatar);
                headIconUrl = "userhead/default_channel_login_avatar.png";
            } else {
                // The avatar view is shown once the network image loads.
                binding.avatarImage.setImageLoadedListener(new NetworkImageView.ImageLoadCallback() {
                    public void onResult(boolean success) {
                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        binding.avatarImage.setVisibility(View.VISIBLE);

                    }

                });
                // Loads an 80x80 poster from userId and stores userId in headIconUrl so the next
                // refresh for the same id skips this load.
                binding.avatarImage.setPosterWH(80, 80);
                binding.avatarImage.setImageUrl(userId);
                headIconUrl = userId;
            }
        }
        updateVipInfo(defaultText, defaultOpenText, openText);
    }

    /**
     * A bound account goes through updateAvatar and updateVipInfo and gets a login-type badge; an
     * unbound one goes through updateDefaultVip; either path ends by writing vipText.
     */
    private void updateUserInfo(String userId, boolean isLogin, boolean isBind, boolean isSameUser, String notLoginUserText, String expireText, String hadBuyText) {

        if (isBind) {
            updateAvatar(userId, isSameUser, notLoginUserText, expireText, hadBuyText);
        } else {
            updateDefaultVip(isLogin, hadBuyText);
        }

        if (isBind) {
            updateLoginIcon();
        }

        binding.titleText.setText(vipText);
    }

    @Override
    protected void onAttachLifecycle(final TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // Both buttons route clicks to this model's onClick, which starts onPay.
        openButtonView.setOnClickListener(this);
        renewButtonView.setOnClickListener(this);
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(final TVLifecycleOwner owner) {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        super.onDetachLifecycle(owner);
    }

    /**
     * Called on the main thread; the holder's value is not read, so any VIP-info event triggers a
     * full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdateEvent(BooleanHolder booleanHolder) {
        refreshChargeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder holder) {
        refreshChargeInfo();
    }

    /**
     * Reads the channel's pay flags, sets up the UI type, saves the pay info, shows or hides the
     * header and refreshes it.
     */
    public void bindChannelInfo(ListInfo listInfo) {
        // listInfo.stPayInfo is dereferenced at once, so it must not be null.
        ListPayInfo payInfo = listInfo.stPayInfo;
        isVipChannel = payInfo.iPayChannelBkg == 1;
        isChargeChannel = payInfo.iPayStatus == 1;

        channelId = listInfo.strId;
        TVCommonLog.i("ChannelVipViewModel", "ChannelId:" + channelId + " m_bisCharge:" + isVipChannel + " m_bChargeType:" + isChargeChannel);

        if (isVipChannel) {
            onSetupView(channelId, UiType.UI_VIP, "", "");
        } else {
            onSetupView(channelId, UiType.UI_NORMAL, "", "");
        }

        saveChargeInfo(listInfo.stPayInfo);
        // A non-charged channel hides the whole header, and the following refresh returns without
        // changing it.
        if (isChargeChannel) {
            binding.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.getRoot().setVisibility(View.GONE);
        }

        refreshChargeInfo();
    }

    @Override
    public void updateViewData(ListPayInfo t) {
        super.updateViewData(t);
        if (this.vipId != t.iVipId) {
            TVCommonLog.i("ChannelVipViewModel", "[ChannelHeader] updateChargeComponent");
            saveChargeInfo(t);
            refreshChargeInfo();
        }
    }
}
