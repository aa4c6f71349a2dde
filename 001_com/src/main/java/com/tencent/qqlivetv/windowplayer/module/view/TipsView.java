/*
 * Fills a two-line tips panel, a title and a subtitle, for a player state chosen by an integer
 * type: playback errors, network loss, paid-content and VIP prompts, auto-next, authentication and
 * playback-restriction failures, and account notices. showTips first resets the subtitle colour,
 * then the matching case sets both texts and visibilities. Texts come from string resources, the
 * TVErrorTips lookup keyed by the manager's error info, PreAuthManager's pre-auth data,
 * VipManagerProxy's VIP state and the login state. A type with no case leaves the views unchanged.
 * onWindowTypeChanged rescales the text to the window size, and loadBackground loads a configured
 * image as the panel background through TvGlide.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.utils.TVErrorTips;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeData;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.presenter.TipsViewPresenter;

public class TipsView extends TVCompatLinearLayout implements ModuleView<PlayerModuleListener> {
    private static final String TAG = "view.TVMediaPlayerTipsView";
    private Context context;
    private TextView titleTextView;
    private TextView subtitleTextView;
    /**
     * Read only by type 2 of showTips, which registers a TipsViewPresenter on its event bus when
     * no pre-auth data exists yet.
     */
    private Presenter presenter;

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // showTips writes to both views, so it needs inflation to have finished.
        titleTextView = (TextView) findViewById(R.id.player_layout_title_tv);
        subtitleTextView = (TextView) findViewById(R.id.player_layout_subtitle_tv);
    }

    /**
     * mgr may be null; it supplies the error info, play info and video info. title is read only by
     * types 5 and 7. Types 11 and 13 leave a view untouched when its text is empty, so earlier
     * text and visibility can remain on screen.
     */
    @SuppressLint("SetTextI18n")
    public void showTips(int type, String title, MediaPlayerManager mgr) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "TipsView.showTips."
                + "with tips");
        }

        if (mgr != null && mgr.getPlayInfo() != null) {
            TVCommonLog.i(TAG, "type:" + type + " || video isPreViewMovie:" + mgr.getPlayInfo().isPreViewMovie()
                + " PrePlayTime:" + mgr.getPlayInfo().getPrePlayTime());
        }
        // Type 13 changes the subtitle colour, so the colour is reset here first; without this,
        // later tips would keep that colour.
        resetSubtitleColor();
        PlayerErrorInfo errorBean = mgr == null ? null : mgr.getErrorInfo();
        switch (type) {
            case 1:
            case 2:
            case 8:
                // 错误码为5000或网络不可用时显示网络不可用提示
                if ((errorBean == null || errorBean.model != 5000)
                        && (context == null || NetworkBroadcastUtil.isNetworkAvailable(context))) {
                    TVErrorTips.ErrorTipData errorInfo = null;
                    if (errorBean != null) {
                        errorInfo = TVErrorTips.getInstance().getErrorTips(errorBean.model, errorBean.what, errorBean.extraCode);
                    }

                    if (errorInfo != null) {
                        // With model 10 and what 3, for example, the subtitle becomes the tip's
                        // subtitle followed by "(10,3)".
                        String errorTips = errorInfo.subTitle + "(" + errorBean.model + "," + errorBean.what + ")";

                        titleTextView.setText(errorInfo.title);
                        titleTextView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(errorTips)) {
                            subtitleTextView.setVisibility(View.GONE);
                        } else {
                            subtitleTextView.setText(errorTips);
                            subtitleTextView.setVisibility(View.VISIBLE);
                        }

                    } else if (type == 1) {
                        titleTextView.setText(R.string.play_movie_v_user_tips);

                        titleTextView.setVisibility(View.VISIBLE);
                        if (mgr != null && mgr.getVideoInfo() != null && TextUtils.equals(mgr.getVideoInfo().albumId, "8")) {
                            subtitleTextView.setVisibility(View.GONE);
                        } else {
                            subtitleTextView
                                    .setText(R.string.play_movie_v_user_opentiles);
                            subtitleTextView.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 2) {
                        PreAuthData viewBlock = null;
                        // Pre-auth data is read only when the video has a collection. Its
                        // non-empty tips text becomes the title.
                        if (mgr != null && mgr.getVideoInfo() != null && mgr.getVideoInfo().getVideoCollection() != null) {
                            viewBlock = PreAuthManager.getPreAuthData();
                        }

                        String viewBlockMsg = null;
                        if (viewBlock != null && !TextUtils.isEmpty(viewBlock.tips)) {
                            viewBlockMsg = viewBlock.tips;

                        } else {
                            if (context != null) {
                                // With no pre-auth data, the presenter subscribes to its event bus
                                // before the generic need-VIP title is shown. With a null context
                                // the title is set to null.
                                if (viewBlock == null && presenter != null && presenter instanceof TipsViewPresenter) {
                                    ((TipsViewPresenter) presenter).registerEventBus();
                                }
                                viewBlockMsg = context.getString(R.string.error_need_vip_title);
                            }
                        }

                        titleTextView.setText(viewBlockMsg);
                        titleTextView.setVisibility(View.VISIBLE);
                        subtitleTextView.setVisibility(View.GONE);
                    } else if (type == 8) {
                        titleTextView.setText(2131493294);
                        titleTextView.setVisibility(View.VISIBLE);
                        subtitleTextView.setVisibility(View.GONE);
                    }
                } else {
                    // An ErrorTipData is built here only to carry the two local
                    // network-unavailable strings.
                    TVErrorTips.ErrorTipData errorInfo = new TVErrorTips.ErrorTipData();
                    errorInfo.title = this.context.getResources().getString(R.string.error_network_not_available_title);
                    errorInfo.subTitle = this.context.getResources().getString(R.string.error_network_not_available);
                    titleTextView.setText(errorInfo.title);
                    titleTextView.setVisibility(View.VISIBLE);
                    subtitleTextView.setText(errorInfo.subTitle);
                    subtitleTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 3: {
                // A play-info pre-play time under 10 selects the fragment wording: 5 gives the
                // fragment text, while 10 or missing play info gives the full expired text.
                TVMediaPlayerVideoInfo videoInfo = null;
                if (mgr != null) {
                    videoInfo = mgr.getVideoInfo();
                }

                TVMediaPlayerVideoInfo tryBean = null;
                if (mgr != null) {
                    tryBean = mgr.getPlayInfo();
                }
                boolean isFragmentTryPlay = false;
                if (tryBean != null) {
                    if (tryBean.getPrePlayTime() < 10) {
                        isFragmentTryPlay = true;
                    }
                }

                if (isFragmentTryPlay) {
                    titleTextView.setText(R.string.play_movie_fragment_vip_expired_user_tips);
                } else {
                    titleTextView.setText(R.string.play_movie_vip_expired_user_tips);
                }
                boolean isVipExpired = VipManagerProxy.isVipExpired();


                TVCommonLog.i(TAG, "isVipExpired = " + isVipExpired);

                String freeTips = "";

                // The subtitle is chosen in this order: non-empty pre-auth tips first, then a text
                // based on VIP state and collection type. Collection type 7 always yields the
                // only-VIP text. Type 4 gives the week text only for an expired user passing
                // isVipForType(1). The month text needs a non-expired user passing both
                // isVipForType(0) and hasUpdateMonth.
                PreAuthData tryBlock = null;
                if (videoInfo != null && videoInfo.getVideoCollection() != null) {
                    tryBlock = PreAuthManager.getPreAuthData();
                }

                if (tryBlock != null && !TextUtils.isEmpty(tryBlock.tips)) {
                    freeTips = tryBlock.tips;
                } else if (isVipExpired) {
                    if (VipManagerProxy.isVipForType(1)) {
                        if (videoInfo != null) {
                            if (videoInfo.getCollectionType() == 4) {
                                freeTips = getResources().getString(R.string.play_movie_continue_vip_week_tips);
                            } else if (videoInfo.getCollectionType() == 7) {
                                freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                            } else {
                                freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                            }
                        } else {
                            freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                        }
                    } else {
                        if (videoInfo != null && videoInfo.getCollectionType() == 7) {
                            freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                        } else {
                            freeTips = getResources().getString(R.string.play_tips_vip_expired_svip_vty_vip);
                        }
                    }
                } else {
                    if (VipManagerProxy.isVipForType(0)) {
                        if (VipManagerProxy.hasUpdateMonth()) {
                            if (videoInfo != null && videoInfo.getCollectionType() == 7) {
                                freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                            } else {
                                freeTips = getResources().getString(R.string.play_movie_continue_vip_month_tips);
                            }
                        } else {
                            if (videoInfo != null && videoInfo.getCollectionType() == 7) {
                                freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                            } else {
                                freeTips = getResources().getString(R.string.play_tips_vip_expired_svip_vty_vip);
                            }
                        }
                    } else {
                        if (videoInfo != null && videoInfo.getCollectionType() == 7) {
                            freeTips = getResources().getString(R.string.play_tips_vip_expired_only_vip);
                        } else {
                            freeTips = getResources().getString(R.string.play_tips_vip_expired_svip_vty_vip);
                        }
                    }
                }

                subtitleTextView.setText(freeTips);

                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.VISIBLE);
                break;
            }
            case 4:
                titleTextView.setText(R.string.play_movie_vip_expired_user_tips);
                subtitleTextView.setText(2131493290);
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Shows the caller's title over a fixed auto-next subtitle.
                titleTextView.setText(title);
                subtitleTextView.setText("自动播放下一集");
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.VISIBLE);
                break;
            case 6:
                titleTextView.setText(2131493288);
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.GONE);
                break;
            case 7: {
                // Appends "(model,what)" when error info exists, for example "(10,3)". An empty
                // title falls back to the fixed authentication-failure text.
                String errorCodeTips = "";

                if (errorBean != null) {
                    errorCodeTips = "(" + errorBean.model + "," + errorBean.what + ")";
                }
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title + errorCodeTips);
                } else {
                    titleTextView.setText("播放鉴权失败" + errorCodeTips);
                }

                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.GONE);
                break;
            }
            case 9: {
                // The title is the error-with-code string plus the code pair; the subtitle depends
                // on login state.
                String errorMessage = getContext().getString(R.string.float_player_error_with_error_code) + (errorBean == null ? "" : "(" + errorBean.model + "," + errorBean.what + ")");
                titleTextView.setText(errorMessage);
                if (AccountProxy.isLogin()) {
                    subtitleTextView.setText(R.string.float_player_error_content_logined);
                } else {
                    subtitleTextView.setText(R.string.float_player_error_content_nologined);
                }
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.VISIBLE);
                break;
            }
            case 10:
                titleTextView.setText(2131493150);
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(View.GONE);
                break;
            case 11: {
                // Uses a fixed lookup key. Each view changes only if its looked-up text is
                // non-empty.
                TVErrorTips.ErrorTipData tipsAndError = TVErrorTips.getInstance().getErrorTips(1022, 1, 0);
                if (tipsAndError != null) {
                    if (!TextUtils.isEmpty(tipsAndError.title)) {
                        titleTextView.setText(tipsAndError.title);
                        titleTextView.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(tipsAndError.subTitle)) {
                        subtitleTextView.setText(tipsAndError.subTitle);
                        subtitleTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 12:
            case 14: {
                TVErrorTips.ErrorTipData wTips = null;
                String restrictedErrorTitle = null;
                String restrictedErrorContent = null;
                if (errorBean != null) {
                    // The lookup may supply a title without content; the local fallback below
                    // keeps such a title.
                    wTips = TVErrorTips.getInstance().getErrorTips(errorBean.model, errorBean.what);
                    if (wTips != null) {
                        restrictedErrorTitle = wTips.title;
                        restrictedErrorContent = wTips.subTitle;
                    }
                }
                // Local texts are used when the error lookup gave no content; a looked-up title
                // is kept.
                if (restrictedErrorContent == null) {
                    if (type == 12) {
                        if (restrictedErrorTitle == null) {
                            restrictedErrorTitle = getContext().getString(R.string.vod_restricted_dialog_title);
                        }
                        // For type 12 the local content depends on login state; type 14 has a
                        // single message.
                        if (AccountProxy.isLogin()) {
                            restrictedErrorContent = getContext().getString(R.string.vod_restricted_dialog_message_logined);
                        } else {
                            restrictedErrorContent = getContext().getString(R.string.vod_restricted_dialog_message_unlogined);
                        }

                    } else if (type == 14) {
                        if (restrictedErrorTitle == null) {
                            restrictedErrorTitle = getContext().getString(R.string.live_restricted_dialog_title);
                        }
                        restrictedErrorContent = getContext().getString(R.string.live_restricted_dialog_message);
                    }
                }

                // The code pair is appended to the content, for example the content plus "(10,3)".
                // With no error info, only the content is shown.
                String errorMessage = restrictedErrorContent + (errorBean == null ? "" : "(" + errorBean.model + "," + errorBean.what + ")");
                titleTextView.setText(restrictedErrorTitle);
                subtitleTextView.setText(errorMessage);
                titleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setVisibility(TextUtils.isEmpty(errorMessage) ? View.GONE : View.VISIBLE);
                break;
            }
            case 13: {
                // Strike data gets its own subtitle colour, which the next showTips call resets.
                // Without data, a fixed error-tip lookup is tried only when the manager reports a
                // data failure; otherwise both views keep their previous state.
                AccountStrikeData data = AccountStrikeManager.getInstance().getStrikeData();
                if (data != null) {
                    subtitleTextView.setTextColor(getResources().getColor(R.color.player_tips_text_color3));
                    titleTextView.setText(data.getMainTitle());
                    subtitleTextView.setText(data.getSubTitle());
                    titleTextView.setVisibility(View.VISIBLE);
                    subtitleTextView.setVisibility(View.VISIBLE);
                } else {
                    TVCommonLog.e(TAG, "AccountStrikeData is null!");

                    if (AccountStrikeManager.getInstance().isDataFailing()) {
                        TVErrorTips.ErrorTipData strikeTips = TVErrorTips.getInstance().getErrorTips(
                                50101, 1300094, 0);
                        if (strikeTips != null) {
                            if (!TextUtils.isEmpty(strikeTips.title)) {
                                titleTextView.setText(strikeTips.title);
                                titleTextView.setVisibility(View.VISIBLE);
                            }

                            if (!TextUtils.isEmpty(strikeTips.subTitle)) {
                                subtitleTextView.setText(strikeTips.subTitle);
                                subtitleTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void resetSubtitleColor() {
        if (subtitleTextView != null) {
            subtitleTextView.setTextColor(getResources().getColor(R.color.player_error_tips_color));
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        // Full and small windows use 36/32 design px for title/subtitle, and the float window uses
        // 30/24, converted to real pixels by AutoDesignUtils. Any other window type keeps the
        // current sizes.
        switch (windowType) {
            case FULL:
            case SMALL:
                if (titleTextView != null) {
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(36));
                    subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32));
                }
                break;
            case FLOAT:
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(30));
                subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24));
                break;
        }


    }

    public void setModuleListener(PlayerModuleListener listener) {

    }

    /**
     * Clears the current background, then asks TvGlide to load the configured small-player
     * background URL. The colour placeholder shows while loading and on error, and the result is
     * delivered to applyBackground.
     */
    public void loadBackground() {
        setBackgroundDrawable(null);
        final Drawable placeholder = getResources().getDrawable(R.color.dlg_tips_view_bg_color);
        String url = ConfigHelper.getInstance().getConfig("small_player_background");

        TvGlide.setDrawableToTarget(this,
                TvGlide.getViewRequestManager(this).load(url).placeholder(placeholder).error(placeholder),
                this::applyBackground);
    }

    /**
     * Target callback for the TvGlide request in loadBackground.
     */
    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }
}
