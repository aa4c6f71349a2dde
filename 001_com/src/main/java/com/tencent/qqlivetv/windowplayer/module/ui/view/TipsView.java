/*
 * Fills a title, a subtitle and an optional icon with player tip text chosen by an integer tip
 * type. showTips is the public way in. It resets the subtitle colour and the icon, and builds an
 * "(first,second)" suffix from the player's error state. It then dispatches by type to helpers
 * that try configured error tips first and fall back to built-in strings. The child views are
 * found in onFinishInflate, and the presenter from setPresenter supplies the player type for the
 * short-video check and may register its event bus for preview tips.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.TipsViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.PlayErrorHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.error.Player952ErrorConfig;

import app.util.ErrorTipConfig;
import app.util.ErrorTipConfig.ErrorTipData;

import app.config2.PlayerUtils;

import app.feedback.FeedbackExtendUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.playback.model.PlaybackContext;

import app.compare.CompareState;

import account.strike.AccountStrikeInfo;
import account.strike.AccountStrikeManager;

public class TipsView extends TVCompatLinearLayout implements WindowModule<KeyEventNotifier> {
    /**
     * 标题文本
     */
    private TextView titleView;
    /**
     * 副标题文本
     */
    private TextView subtitleView;
    /**
     * Shown only for type 17. updateIconVisibility hides it for every other type before the switch
     * in showTips runs.
     */
    private ImageView iconView;
    /**
     * 上下文
     */
    private final Context context;
    /**
     * Set by setPresenter. isShortVideoPlayer reads the player type from it, and showPreviewTips
     * registers its event bus only when it is a TipsViewPresenter.
     */
    private AbstractModulePresenter presenter;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setBackgroundDefault() {
        setBackgroundResource(ResourceIds.tips_default_background);
    }

    /**
     * 提示信息
     *
     * @param type   提示类型
     * @param msg    提示信息
     * @param player 播放器管理
     */
    @SuppressLint("SetTextI18n")
    public void showTips(int type, String msg, MediaPlayerManager player) {
        // Logging only. The guard stops a null player or null player data from throwing here, and
        // the helpers below repeat their own null checks.
        if (player != null && player.getPlayerData() != null) {
            TVCommonLog.i("view.TVMediaPlayerTipsView", "type:" + type + " || video isPreViewMovie:"
                    + player.getPlayerData().isPreviewMovie() + " PrePlayTime:"
                    + player.getPlayerData().getPrePlayStart());
        }
        // Runs before the switch, so each call starts with the default subtitle colour and with
        // the icon shown only for type 17. Case 13 may later override the colour.
        updateIconVisibility(type);
        // A null player gives a null state, so no error codes are looked up and the suffix stays
        // empty. Example: firstValue 1 and secondValue 2 give the suffix "(1,2)".
        CompareState state = player == null ? null : player.getPlayerErrorInfo();
        String extraInfo;
        if (state != null) {
            extraInfo = "(" + state.firstValue + "," + state.secondValue + ")";
        } else {
            extraInfo = "";
        }
        // Any type without a case, such as 10 or 11, leaves texts and visibility as the previous
        // call set them, apart from the reset above.
        switch (type) {
            // Types 1, 2 and 8 share one path. showPlayPrompt chooses between the network error
            // texts and a code lookup, and type 2 turns into preview tips.
            case 1:
            case 2:
            case 8:
                showPlayPrompt(player, state, extraInfo, type);
                break;
            case 3:
                showTrialEnd(player);
                break;
            case 4:
                titleView.setText(R.string.trial_end_title);
                subtitleView.setText(R.string.trial_end_subtitle);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                break;
            case 5:
                // msg is shown as given, and a null msg leaves the title empty.
                titleView.setText(msg);
                subtitleView.setText("自动播放下一集");
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                break;
            case 6:
                titleView.setText(R.string.trial_one_sec_title);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                break;
            case 7:
                showAuthFailed(msg, extraInfo);
                break;
            case 9:
                showPurchaseHint(state, extraInfo);
                break;
            case 12:
            case 14:
                showLoginPrompt(state, extraInfo, type);
                break;
            case 13: {
                showAccountStrikeTips();
                break;
            }
            case 15: {
                titleView.setText(R.string.live_ctrl_rule_notice);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                break;
            }
            case 16: {
                titleView.setText(TextUtils.isEmpty(msg) ? "当前直播暂无版权" : msg);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                break;
            }
            case 17: {
                // Type 17 takes its texts from the current error config. With no config it falls
                // back to showPlayPrompt with type 17, which gets only the code lookup because
                // none of the type-specific fallbacks there match 17.
                Player952ErrorConfig config = PlayErrorHelper.getInstance().getCurrentErrorConfig();
                if (config != null) {
                    titleView.setText(config.tip);
                    subtitleView.setText(config.subTip + extraInfo);
                    if (!TextUtils.isEmpty(config.qrcodeUrl)) {
                        // The QR bitmap is built from the config URL each time this tip is shown.
                        Bitmap bitmap = PlayErrorHelper.getInstance().createQrCodeBitmap(config.qrcodeUrl);
                        iconView.setImageBitmap(bitmap);
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                    titleView.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                    showPlayPrompt(player, state, extraInfo, type);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * With strike info, both lines come from the strike manager and the subtitle takes the strike
     * colour until the next showTips resets it. Without info, a configured fallback is used only
     * if the manager reports the tip as already shown; otherwise the views keep their previous
     * text and visibility.
     */
    private void showAccountStrikeTips() {
        AccountStrikeInfo info = AccountStrikeManager.getInstance().getInfo();
        if (info != null) {
            subtitleView.setTextColor(getResources().getColor(ResourceIds.strike_tip_text_color));
            titleView.setText(AccountStrikeManager.getInstance().getTipText());
            subtitleView.setText(info.getTips2());

            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            TVCommonLog.e("view.TVMediaPlayerTipsView", "AccountStrikeData is null!");
            if (AccountStrikeManager.getInstance().isTipShown()) {
                // Fixed codes select the configured fallback tip, and each line is set only when
                // its text is non-empty.
                ErrorTipData errorData = ErrorTipConfig.getInstance().getErrorTip(50101, 1300094, 0);
                if (errorData != null) {
                    if (!TextUtils.isEmpty(errorData.title)) {
                        titleView.setText(errorData.title);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(errorData.subTitle)) {
                        subtitleView.setText(errorData.subTitle);
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Used for types 12 and 14, and the lookup here passes no label. Example: type 12, a logged-in
     * user, and a lookup that returns title "T" with a null subtitle. "T" is kept, and the
     * subtitle becomes the logged-in failure tip followed by the suffix, e.g. "(1,2)".
     */
    private void showLoginPrompt(CompareState state, String extraInfo, int type) {
        String title = null;
        String subTitle = null;
        ErrorTipData errorData = null;

        if (state != null) {
            errorData = PlayerUtil.getErrorTipData(state.firstValue, state.secondValue, null);
            if (errorData != null) {
                title = errorData.title;
                subTitle = errorData.subTitle;
            }
        }

        // Built-in strings are used when the lookup gave no subtitle; a looked-up title is kept.
        // For any type other than 12 or 14, both stay as they are.
        if (subTitle == null) {
            if (type == 12) {
                if (title == null) {
                    title = getContext().getString(R.string.login_auth_fail_title);
                }
                // Login state picks which fallback subtitle is offered.
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    subTitle = getContext().getString(R.string.login_auth_fail_logged_in_tip);
                } else {
                    subTitle = getContext().getString(R.string.login_auth_fail_login_tip);
                }
            } else if (type == 14) {
                if (title == null) {
                    title = getContext().getString(R.string.need_login_title);
                }
                subTitle = getContext().getString(R.string.need_login_tip);
            }
        }
        // If subTitle is still null here, extraInfo is not appended and the view is hidden.
        if (subTitle != null) {
            subTitle += extraInfo;
        }
        // The title view is made visible even when no title was found.
        titleView.setText(title);
        subtitleView.setText(subTitle);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * The one-element array lets the connected-network helper both fill and return the chosen tip,
     * so the feedback record below can read its title. Error code 5000 or no network gives the
     * fixed network texts, while a null context counts as connected.
     */
    private void showPlayPrompt(MediaPlayerManager player, CompareState state, String extraInfo, int type) {
        final ErrorTipData[] errorDataRef = new ErrorTipData[]{null};
        // 错误码5000按无网络处理
        boolean networkErrorCode = state != null && state.firstValue == 5000;
        if (!networkErrorCode && (context == null || PlayerUtils.isNetworkConnected(context))) {
            errorDataRef[0] = getErrorDataForNetworkConnected(player, state, extraInfo, type, errorDataRef);
        } else {
            errorDataRef[0] = new ErrorTipData();
            errorDataRef[0].title = context.getResources().getString(R.string.network_error_title);
            errorDataRef[0].subTitle = context.getResources().getString(R.string.network_error_tip);
            titleView.setText(errorDataRef[0].title);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setText(errorDataRef[0].subTitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        // Only type 1 with an error state records feedback. The title sent is empty when the
        // lookup missed. Example: type 1 with a lookup miss records "" together with all three
        // codes.
        if (type == 1 && state != null) {
            FeedbackExtendUtils.recordErrorWithCodes(this, errorDataRef[0] != null ? errorDataRef[0].title : "",
                    state.firstValue, state.secondValue, state.thirdValue);
        }
    }

    /**
     * Returns the looked-up tip or null. Type 2 is handed to showPreviewTips and always returns
     * null. Other types try the code lookup with the state's label. On a miss, type 1 shows the
     * built-in play tips, type 8 shows the player error title, and any other type changes nothing
     * here.
     */
    private ErrorTipData getErrorDataForNetworkConnected(MediaPlayerManager player, CompareState state,
            String extraInfo, int type, ErrorTipData[] errorDataRef) {
        if (type == 2) {
            showPreviewTips(player, state, extraInfo);
        } else {
            if (state != null) {
                errorDataRef[0] = PlayerUtil.getErrorTipData(state.firstValue, state.secondValue, state.label);
            }
            if (errorDataRef[0] != null) {
                String subTitle = errorDataRef[0].subTitle;
                // A null subtitle from the lookup stays null, so the subtitle view is then hidden.
                if (subTitle != null) {
                    subTitle += extraInfo;
                }
                titleView.setText(errorDataRef[0].title);
                titleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(subTitle)) {
                    subtitleView.setVisibility(View.GONE);
                } else {
                    subtitleView.setText(subTitle);
                    subtitleView.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                // isShortVideoPlayer reads the presenter's player type, so this path needs
                // setPresenter to have been called.
                if (isShortVideoPlayer()) {
                    titleView.setText(R.string.play_tips_short_video_title);
                } else {
                    titleView.setText(R.string.play_tips_title);
                }
                titleView.setVisibility(View.VISIBLE);
                // When the video's showName equals "8", the subtitle is hidden and the method
                // returns before the play-tips subtitle is set. The value returned is null because
                // the lookup missed.
                if (player != null && player.getVideoInfo() != null
                        && TextUtils.equals(player.getVideoInfo().showName, "8")) {
                    subtitleView.setVisibility(View.GONE);
                    return errorDataRef[0];
                }
                subtitleView.setText(R.string.play_tips_subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else if (type == 8) {
                titleView.setText(R.string.media_player_error_title);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
            }
        }
        return errorDataRef[0];
    }

    /**
     * Type 7 shows only the title: msg plus the suffix, or the built-in auth-failed text plus the
     * suffix when msg is empty. Example: an empty msg with state (1,2) shows the built-in text
     * followed by "(1,2)".
     */
    private void showAuthFailed(String msg, String extraInfo) {
        if (!TextUtils.isEmpty(msg)) {
            titleView.setText(msg + extraInfo);
        } else {
            titleView.setText("播放鉴权失败" + extraInfo);
        }
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * Type 3. A pre-play start below 10 picks the short-preview title, and 10 or more picks the
     * regular trial-end title. The subtitle prefers the pre-auth trial-end text and otherwise
     * comes from getVipExpiredText.
     */
    private void showTrialEnd(MediaPlayerManager instance) {
        String message;

        PlayerVideoInfo videoInfo = null;
        if (instance != null) {
            videoInfo = instance.getVideoInfo();
        }
        PlaybackContext playbackContext = null;
        if (instance != null) {
            playbackContext = instance.getPlayerData();
        }
        if (playbackContext != null && playbackContext.getPrePlayStart() < 10) {
            titleView.setText(R.string.trial_end_short_preview_title);
        } else {
            titleView.setText(R.string.trial_end_title);
        }
        boolean isVipExpired = UserAccountInfoServer.getInstance().getVipProvider().isVipExpired();
        TVCommonLog.i("view.TVMediaPlayerTipsView", "isVipExpired = " + isVipExpired);
        // Pre-auth data is read only when the player has a current video; otherwise the VIP-based
        // text is used.
        final PreAuthData preAuthData = (playbackContext != null && videoInfo != null
                && videoInfo.getCurrentVideo() != null) ? playbackContext.getPreAuthData() : null;
        if (preAuthData != null && !TextUtils.isEmpty(preAuthData.trial_end_text)) {
            message = preAuthData.trial_end_text;
        } else {
            message = getVipExpiredText(videoInfo, isVipExpired);
        }
        subtitleView.setText(message);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Type 2 when the network is up. The title comes first from the pre-auth trial-end text, then
     * from the code lookup, then, with a context, from the built-in preview title. In that last
     * case the presenter's event bus is registered only when no pre-auth data exists. The subtitle
     * is shown only when it is non-empty.
     */
    private void showPreviewTips(MediaPlayerManager instance, CompareState state, String extraInfo) {
        String title = null;
        String subTitle;
        final PreAuthData preAuthData = (instance != null && instance.getVideoInfo() != null
                && instance.getVideoInfo().getCurrentVideo() != null)
                ? instance.getPlayerData().getPreAuthData() : null;
        if (preAuthData != null && !TextUtils.isEmpty(preAuthData.trial_end_text)) {
            title = preAuthData.trial_end_text;
            subTitle = null;
        } else if (state != null) {
            ErrorTipData errorData = PlayerUtil.getErrorTipData(state.firstValue, state.secondValue, state.label);
            if (errorData != null) {
                title = errorData.title;
                subTitle = errorData.subTitle == null ? null : errorData.subTitle + extraInfo;
            } else {
                // A lookup miss leaves the title null, so the title view is shown with no text.
                subTitle = null;
            }
        } else if (context != null) {
            if (preAuthData == null && presenter != null && presenter instanceof TipsViewPresenter) {
                ((TipsViewPresenter) presenter).registerEventBus();
            }
            title = context.getString(R.string.preview_tips_title);
            subTitle = null;
        } else {
            subTitle = null;
        }

        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(subTitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An expired VIP of type 1 gets the VIP tip, except that collection type 4 gets its own tip.
     * Any other expired user gets the non-VIP text. A non-expired user of VIP type 0 who is an
     * active VIP gets the active tip, or the VIP tip for collection type 7. Everyone else falls
     * through to getNonVipText.
     */
    private String getVipExpiredText(PlayerVideoInfo videoInfo, boolean isVipExpired) {
        String text;
        if (isVipExpired) {
            if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
                if (videoInfo != null) {
                    if (videoInfo.getCollectionType() == 4) {
                        text = getResources().getString(R.string.trial_end_vip_tip_type4);
                    } else if (videoInfo.getCollectionType() == 7) {
                        text = getResources().getString(R.string.trial_end_vip_tip);
                    } else {
                        text = getResources().getString(R.string.trial_end_vip_tip);
                    }
                } else {
                    text = getResources().getString(R.string.trial_end_vip_tip);
                }
            } else {
                text = getNonVipText(videoInfo);
            }
        } else if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(0)) {
            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (videoInfo != null && videoInfo.getCollectionType() == 7) {
                    text = getResources().getString(R.string.trial_end_vip_tip);
                } else {
                    text = getResources().getString(R.string.trial_end_vip_active_tip);
                }
            } else {
                text = getNonVipText(videoInfo);
            }
        } else {
            text = getNonVipText(videoInfo);
        }
        return text;
    }

    /**
     * A null video info gives the open-VIP tip. Collection type 7 gives the VIP tip, types 5 and 6
     * give the special-type tip, and any other type gives the open-VIP tip.
     */
    private String getNonVipText(PlayerVideoInfo videoInfo) {
        String text;
        if (videoInfo == null) {
            text = getResources().getString(R.string.trial_end_open_vip_tip);
            return text;
        }
        if (videoInfo.getCollectionType() == 7) {
            text = getResources().getString(R.string.trial_end_vip_tip);
        } else if (videoInfo.getCollectionType() == 5
                || videoInfo.getCollectionType() == 6) {
            text = getResources().getString(R.string.trial_end_tip_special_type);
        } else {
            text = getResources().getString(R.string.trial_end_open_vip_tip);
        }
        return text;
    }

    /**
     * Type 9. A lookup hit uses its own title and subtitle. A miss uses the purchase-hint strings
     * chosen by login state, each followed by the suffix. The subtitle view is made visible in
     * both cases.
     */
    private void showPurchaseHint(CompareState state, String extraInfo) {
        String title = null;
        String subTitle;

        ErrorTipData errorData = null;
        if (state != null) {
            errorData = PlayerUtil.getErrorTipData(state.firstValue, state.secondValue, state.label);
        }

        if (errorData != null) {
            title = errorData.title;
            subTitle = errorData.subTitle;
            // As in the other lookups, extraInfo is appended only to a non-null subtitle.
            if (subTitle != null) {
                subTitle += extraInfo;
            }
        } else {
            title = getContext().getString(R.string.purchase_hint_title);
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                subTitle = getContext().getString(R.string.purchase_hint_logged_in_tip) + extraInfo;
            } else {
                subTitle = getContext().getString(R.string.purchase_hint_login_tip) + extraInfo;
            }
        }
        titleView.setText(title);
        subtitleView.setText(subTitle);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
    }

    /**
     * 按窗口类型调整文字大小
     *
     * @param windowType 窗口类型
     */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        // Sizes are design pixels converted by AutoDesignUtils. FULL and SMALL use 36 and 32,
        // FLOAT uses 30 and 24, and other window types keep the current sizes. The FULL and SMALL
        // branch is skipped before inflation, while titleView is null.
        switch (windowType) {
            case FULL:
            case SMALL:
                if (titleView != null) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(36f));
                    subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32f));
                }
                break;
            case FLOAT:
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(30f));
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24f));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化提示视图
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the layout, because the helpers called from showTips use
        // titleView and subtitleView without null checks.
        titleView = findViewById(R.id.tips_title);
        subtitleView = findViewById(R.id.tips_subtitle);
        iconView = findViewById(R.id.tips_icon);
    }

    /**
     * The key-event notifier is ignored.
     */
    @Override
    public void setModuleListener(KeyEventNotifier notifier) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Its null checks let it run before inflation without throwing.
     */
    private void updateIconVisibility(int type) {
        if (subtitleView != null) {
            subtitleView.setTextColor(getResources().getColor(ResourceIds.tips_subtitle_text_color));
        }
        if (iconView != null) {
            if (type == 17) {
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns true for the poster_feeds, drama_list and short_video_topic player types. It calls
     * getPresenter() directly, so a presenter must already be set.
     */
    private boolean isShortVideoPlayer() {
        IPlayerType playerType = getPresenter().getPlayerType();
        return playerType == PlayerType.poster_feeds || playerType == PlayerType.drama_list
                || playerType == PlayerType.short_video_topic;
    }
}
