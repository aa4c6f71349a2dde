/*
 * Static helpers for the VIP panel. They copy panel and button data into ItemInfo, ButtonData and
 * SVipPanelData, pick a button by type and index, and decide from frequency limiters whether a
 * bubble may show. Showing a bubble records those limiters. Three static flags hold bubble
 * visibility and animation permission across calls. isAnimationAllowed needs both animation flags
 * set, and the order of calls matters: setAnimationEnabled(true) after setStrictDeviceMode(true)
 * leaves animation allowed, while the reverse order leaves it blocked. Image loads go through the
 * Glide service, and an empty url cancels the pending load instead.
 */
package app.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.frequency.FrequencyController;
import app.glide.GlideUtils;
import model.ButtonData;
import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.TextIconType;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.BuddbleInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.viewmodels.SVipPanelViewModel;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.BaseViewModel;

import account2.UserSessionManager;

public class VipPanelUtils {
    private static final String TAG = "SVIPPanelUtils";
    private static boolean bubbleShowing = false;
    /**
     * Cleared by strict device mode. Animation is allowed only when this flag and animationEnabled
     * are both true.
     */
    private static boolean animationAllowed = false;
    private static boolean animationEnabled = false;

    /**
     * 从VipPanelButton封装ItemInfo
     */
    public static ItemInfo getItemInfoFromVipButton(VipPanelButton vipButton) {
        // A null button is logged and gives null. Otherwise the ItemInfo carries only the report
        // info and the action; its other fields keep their defaults.
        if (vipButton == null) {
            TVCommonLog.e(TAG, "createItemInfoFromVipButton VipPanelButton is null");
            return null;
        }

        ItemInfo itemInfo = new ItemInfo();
        itemInfo.reportInfo = vipButton.reportInfo;
        itemInfo.dtReportInfo = vipButton.dtReportInfo;
        itemInfo.action = vipButton.action;

        return itemInfo;
    }

    public static BuddbleInfo getBuddbleInfoFromVipPanel(VipPanel vipPanel) {
        if (vipPanel == null) {
            return null;
        }

        // The bubble is read from the first pay button (type 1, index 0), so a panel with no pay
        // buttons gives null.
        VipPanelButton vipButton = getButtonWrapFromVipPanel(vipPanel, 0, 1);
        if (vipButton == null) {
            return null;
        }

        return vipButton.bubble_info;
    }

    public static BuddbleInfo getBuddbleInfoFromVipButton(VipPanelButton vipButton) {
        // A missing button and a missing bubble both give null and log the same message.
        if (vipButton != null && vipButton.bubble_info != null) {
            return vipButton.bubble_info;
        }

        TVCommonLog.e(TAG, "getBuddbleInfoFromVipButton VipPanelButton is null");
        return null;
    }

    /**
     * buttonType 0 returns loginButton and ignores buttonId; 1 indexes payButton and 2 indexes
     * assetButtons. Any other type gives null without a log.
     */
    public static VipPanelButton getButtonWrapFromVipPanel(VipPanel vipPanel, int buttonId, int buttonType) {
        if (vipPanel == null) {
            TVCommonLog.e(TAG, "getButtonFromVipPanel: vipPanel is null");
            return null;
        }

        VipPanelButton buttons = null;

        // The size checks run before the switch so get() is never called past the end. With two
        // pay buttons and buttonId 2, the check 2 <= 2 holds, so the method logs and returns null.
        if (buttonType == 1 && vipPanel.payButton.size() <= buttonId) {
            TVCommonLog.e(TAG, "getButtonFromVipPanel: payButton index error");
            return null;
        }

        if (buttonType == 2 && vipPanel.assetButtons.size() <= buttonId) {
            TVCommonLog.e(TAG, "getButtonFromVipPanel: assetButtons index error");
            return null;
        }

        switch (buttonType) {
        case 0:
            buttons = vipPanel.loginButton;
            break;
        case 1:
            buttons = vipPanel.payButton.get(buttonId);
            break;
        case 2:
            buttons = vipPanel.assetButtons.get(buttonId);
            break;
        }

        return buttons;
    }

    public static void hideBubbleAnim(View bubbleView, float clickX, float clickY) {
        if (bubbleView == null) {
            return;
        }
        TVCommonLog.i(TAG, "hideBubbleAnim");

        // Hides the view at once and clears the showing flag; the click coordinates are not used
        // to place anything.
        bubbleView.setVisibility(View.GONE);
        setBubbleShowing(false);
    }

    public static boolean canShowBubble(BuddbleInfo buddbleInfo) {
        // A null bubble or null limiter list means no bubble. Otherwise is_have_bubble must be
        // true and the recorded limits must not be exceeded.
        if (buddbleInfo == null || buddbleInfo.frequency_limiters == null) {
            TVCommonLog.i(TAG, "isCanShowBubble: " + false);
            return false;
        }

        boolean result = buddbleInfo.is_have_bubble && !FrequencyController.isLimitExceeded(buddbleInfo.frequency_limiters);
        TVCommonLog.i(TAG, "isCanShowBubble: " + result);
        return result;
    }

    public static boolean isAnimationAllowed() {
        return animationEnabled && animationAllowed;
    }

    public static boolean isBubbleShowing() {
        return bubbleShowing;
    }

    // read anim global config; enabled when the value is 1
    public static boolean isAnimConfigEnabled(String configName, boolean defaultValue) {
        // The default is passed as 1 or 0. Any stored value other than 1, such as 2, reads as
        // disabled.
        int config = ConfigManager.getInstance().getConfigIntValue(configName, defaultValue ? 1 : 0);
        TVCommonLog.i(TAG, "anim global config is " + config);
        return config == 1;
    }

    public static void recordFrequencyLimit(BuddbleInfo buddbleInfo) {
        // Does nothing without limiters, so nothing is counted for that show.
        if (buddbleInfo == null || buddbleInfo.frequency_limiters == null) {
            return;
        }
        FrequencyController.recordLimiters(buddbleInfo.frequency_limiters);
    }

    public static void setStrictDeviceMode(boolean isStrict) {
        // Strict mode touches only animationAllowed; animationEnabled keeps its value.
        animationAllowed = !isStrict;

    }

    public static void loadCircleImage(String url, BaseViewModel<?> viewModel, DrawableTagSetter tagSetter, DrawableSetter consumer, View defaultImageView) {
        // TextUtils.isEmpty treats null as empty. For null or empty, any load on defaultImageView
        // tied to tagSetter is cancelled instead of loaded. Otherwise the image is circle-cropped
        // and falls back to the circle error drawable.
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(viewModel).load(url).circleCrop();
            builder = builder.error(DrawableGetter.getDrawable(R.drawable.circleImageError));
            GlideUtils.loadPictureWithSetter(viewModel, builder, tagSetter, consumer);
        } else {
            GlideServiceHelper.getGlideService().cancel(defaultImageView, tagSetter);
        }
    }

    public static void loadImage(String url, BaseViewModel<?> viewModel, DrawableTagSetter tagSetter, DrawableSetter consumer, View defaultImageView) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(viewModel).load(url);
            // Unlike loadCircleImage, the error fallback here is a color and there is no crop.
            builder = builder.error(DrawableGetter.getColor(ResourceIds.imageErrorColor));
            GlideUtils.loadPictureWithSetter(viewModel, builder, tagSetter, consumer);
        } else {
            GlideServiceHelper.getGlideService().cancel(defaultImageView, tagSetter);
        }
    }

    public static void setAnimationEnabled(boolean enable) {
        // Sets both flags, so this call overrides an earlier strict-mode setting.
        animationAllowed = enable;
        animationEnabled = enable;
    }

    public static void setBubbleShowing(boolean isVisible) {
        bubbleShowing = isVisible;
    }

    public static void showBubbleAnim(View bubbleView, float showX, float showY, BuddbleInfo buddbleInfo) {
        if (bubbleView == null) {
            return;
        }
        TVCommonLog.i(TAG, "showBubbleAnim");

        bubbleView.setVisibility(View.VISIBLE);
        // The showing flag is set and the limiters are recorded, so each animated show counts
        // toward the limit that canShowBubble checks.
        setBubbleShowing(true);
        recordFrequencyLimit(buddbleInfo);
    }

    public static void showBubbleStatic(View bubbleView, float startX, float startY, float[] alphaSet, float[] translateXSet, float[] translateYSet, int durationMs, Animator.AnimatorListener animatorListener) {
        if (bubbleView == null) {
            return;
        }
        TVCommonLog.w(TAG, "not show anim, because of strict Device");

        // Only makes the view visible. Unlike showBubbleAnim, it leaves bubbleShowing and the
        // frequency record unchanged, and it takes no values from the position, alpha, translate,
        // duration or listener arguments.
        bubbleView.setVisibility(View.VISIBLE);
    }

    public static ButtonData getTextIconViewInfoFromVipPanelButton(VipPanelButton vipButton, TextIconType textIconLayout) {
        if (vipButton == null) {
            TVCommonLog.e(TAG, "VipPanelInfoToTextIconViewInfo vipPanelButtonInfo is null");
            return null;
        }

        ButtonData textIconViewInfo = new ButtonData();

        textIconViewInfo.iconType = textIconLayout;
        textIconViewInfo.title = vipButton.title;
        textIconViewInfo.subTitle = vipButton.subTitle;
        // The unfocused icon url is stored in name and the focused one in label. The two title
        // colors are stored in reportKey and reportValue.
        textIconViewInfo.name = vipButton.titleIconUrl_unfocus;
        textIconViewInfo.label = vipButton.titleIconUrl_focus;
        textIconViewInfo.upperText = vipButton.upperText;
        textIconViewInfo.reportKey = vipButton.titleColor;
        textIconViewInfo.reportValue = vipButton.focusTitleColor;
        textIconViewInfo.dtReportInfo = vipButton.dtReportInfo;
        textIconViewInfo.action = vipButton.action;

        return textIconViewInfo;
    }

    public static SVipPanelViewModel.SVipPanelData getUserInfoFromVipPanel(VipPanel panelInfo) {
        // headInfo is required because most of the fields below are read from it.
        if (panelInfo == null || panelInfo.headInfo == null) {
            TVCommonLog.e(TAG, "VipPanelInfoToUserInfo vipPanelInfo or headInfo is null");
            return null;
        }

        SVipPanelViewModel.SVipPanelData userInfoViewInfo = new SVipPanelViewModel.SVipPanelData();

        userInfoViewInfo.normalAvatarUrl = panelInfo.headInfo.defAvatar;

        // Avatar type, login type and nickname come from the current account session, not from the
        // panel.
        UserSessionManager userInfo = UserAccountInfoServer.getInstance().getUserInfo();

        userInfoViewInfo.vipAvatarUrl = userInfo.getUserType();
        userInfoViewInfo.loginType = userInfo.getKtLogin();

        userInfoViewInfo.nickname = userInfo.getUserUin();

        // The first icon goes to levelPicUrl and a second to extraText. A one-element list sets
        // only levelPicUrl and leaves extraText at its default.
        if (panelInfo.headInfo.vipLevelIcon != null && !panelInfo.headInfo.vipLevelIcon.isEmpty()) {
            userInfoViewInfo.levelPicUrl = panelInfo.headInfo.vipLevelIcon.get(0);

            if (panelInfo.headInfo.vipLevelIcon.size() >= 2) {
                userInfoViewInfo.extraText = panelInfo.headInfo.vipLevelIcon.get(1);
            }

        }

        userInfoViewInfo.subtitle = panelInfo.headInfo.tips;
        userInfoViewInfo.panelStyle = panelInfo.headInfo.vipStatus;
        userInfoViewInfo.vipBadgeUrl = panelInfo.headInfo.vipPrivilegePicUrl;
        userInfoViewInfo.backgroundUrl = panelInfo.background_pic;
        userInfoViewInfo.titleText = panelInfo.headInfo.vipLevelBigIcon;
        userInfoViewInfo.descText = panelInfo.headInfo.defHeadPic;

        return userInfoViewInfo;
    }
}
