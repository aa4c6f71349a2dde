/*
 * Each constant is one kind of player toast. Its handle method checks the playback context, the
 * video collection, the user's VIP status and the toast's own display record, then either shows
 * text through the given ToastHandler or declines. The returned code is 2 once a toast has been
 * shown, 1 while the player is still requesting pre-auth data, and 0 otherwise. Most constants
 * record the showing through Utils and skip videos flagged by CommonUtils2.isVideoFlagSet, logging
 * under their own tag. Frequency limits differ: some use a daily check, some a weekly one, and one
 * shows only when no record exists.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

import ad.VipPayType;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.AutoDefToastPresenter;

import ad.incentive.IncentiveAdManager;

import ad2.TVMediaPlayerUtils;

import app.alritro.AlriTroManager;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.playback.model.PlaybackContext;

import com.lanvenex.video.data.jce.BaseVideo;

import java.util.List;

/**
 * 播放器upper 层弹出的各种提示实例
 *
 * @see ToastHandler
 */
public enum PlayerToast {
    /**
     * Shows the auto-definition text from AutoDefToastPresenter.Config when a definition name is
     * known and no lottie URL is configured for this player.
     */
    AUTO_DEF_TOAST {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            PlaybackContext playbackContext = player.getPlayerData();
            String currentDefinition = playbackContext.getDefinitionName();
            // A non-empty lottie URL makes this toast decline even though a definition name is
            // present.
            if (TextUtils.isEmpty(currentDefinition) || !TextUtils.isEmpty(AutoDefToastPresenter.Config.getLottieUrl(player))) {
                return 0;
            }
            // An empty or null configured text also declines, with nothing recorded.
            String toast = AutoDefToastPresenter.Config.getToastText(player);
            if (!TextUtils.isEmpty(toast)) {
                // The record is written before display, as in most constants; DEF_PAY_SUGGESTION
                // is the one that records after showing.
                Utils.recordShown(this);
                // The svip style needs both a config match on the current definition and an
                // unflagged video; a flagged video still gets the plain-style toast.
                boolean isSvipStyle = AutoDefToastPresenter.Config.isSvipStyle(currentDefinition) && !CommonUtils2.isVideoFlagSet(videoInfo);
                handler.showToast(this, toast, isSvipStyle);
                return 2;
            }
            return 0;
        }
    },
    /**
     * Tries three texts in priority order: the incentive-ad tip, then the hourly VIP open toast,
     * then the general pre-auth tip. The first that qualifies is shown. No record is written
     * through Utils, so the first two rely on their managers' per-CID state.
     */
    DESIGNATE_TOAST {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            if (videoInfo == null || player == null) {
                return 0;
            }
            String toastText;
            PlaybackContext playbackContext = player.getPlayerData();

            // Returns 1 before reading preAuthData, so no branch below runs while the request is
            // in flight.
            if (playbackContext.isRequestingPreAuth()) {
                return 1;
            }
            PreAuthData preAuthData = playbackContext.getPreAuthData();
            toastText = preAuthData == null ? null : preAuthData.tips;
            VideoCollection videoCollection = videoInfo.getVideoCollection();
            // Without a collection, the pay type falls back to 8, the video to null and the CID to
            // an empty string. That empty CID is then the key passed to the incentive and hourly
            // managers.
            int payType = videoCollection == null ? 8 : videoCollection.payType;
            Video video = videoCollection == null ? null : videoCollection.getCurrentVideo();
            String cid = videoCollection == null ? "" : videoCollection.id;
            // The incentive tip needs non-empty text, fullscreen and a positive manager check on
            // the CID. The CID is saved right after the toast is shown.
            if (preAuthData != null && preAuthData.incentive_ad != null && !TextUtils.isEmpty(preAuthData.incentive_ad.incentive_ad_tips)
                    && player.isFull() && IncentiveAdManager.getInstance().shouldShowTips(cid)) {
                handler.showToast(this, preAuthData.incentive_ad.incentive_ad_tips, false);
                IncentiveAdManager.getInstance().saveTipsShown(cid);
                return 2;
            }
            // The hourly VIP toast also needs fullscreen and is saved per CID through
            // AlriTroManager.
            if (player.isFull() && preAuthData != null && preAuthData.hourly_vip != null && preAuthData.hourly_vip.is_use_hourly_vip
                    && !TextUtils.isEmpty(preAuthData.hourly_vip.hourly_vip_open_toast)
                    && AlriTroManager.getInstance().needShowDalmeTra(cid)) {
                handler.showToast(this, preAuthData.hourly_vip.hourly_vip_open_toast, false);
                AlriTroManager.getInstance().saveShowAlriTroTips(cid);
                return 2;
            }
            // The general tip is shown for a new pay status, while an ad is showing, or for a
            // video with a trailer URL, and only when the pre-auth text is non-empty.
            if ((AndroidNDKSyncHelper.isNewPayStatus(payType) || player.isShowingAd()
                    || TVMediaPlayerUtils.hasTrailerUrl(video)) && !TextUtils.isEmpty(toastText)) {
                handler.showToast(this, toastText, false);
                return 2;
            }
            return 0;
        }
    },
    SWITCH_8K_DEFINITION {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            return 0;
        }
    },
    /**
     * Daily 4K toast for auto-played uhd content shown to VIP users. SWITCH_4K_DEFINITION covers
     * the non-auto-play switch case with a weekly limit.
     */
    _4K_CHANNEDL {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // Because && binds tighter than ||, this reads as (shown today and saved by the
            // current user) or no video info or not auto-play or no player; any one of these makes
            // the toast decline.
            if (Utils.isShownToday(this) && Utils.isSavedByCurrentUser(this)
                    || videoInfo == null || !videoInfo.isAutoPlay() || player == null) {
                return 0;
            }
            // Needs the uhd definition and a VIP user.
            if (!TextUtils.equals(Utils.getDefinitionName(player.getPlayerData()), "uhd")
                    || !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                return 0;
            }
            // A flagged video falls through to the log and returns 0 without a record being
            // written.
            if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                Utils.recordShown(this);
                String style4k = DefinitionUtils.getDefinitionLabel("uhd");
                // The same string resource is formatted with a definition label in the 4K, SUHD
                // and 1080P toasts, so only the label differs.
                handler.showToast(this, ApplicationConfig.getAppContext().getResources().getString(R.string.player_toast_definition_vip, style4k), true);
                return 2;
            } else {
                TVCommonLog.i(logTag, "skip third party content");
            }
            return 0;
        }
    },
    HDR10 {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            return 0;
        }
    },
    SUHD {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // Declines only when the toast was both shown today and saved by the current user. For
            // example, if it was shown today to another account, the second check fails and the
            // toast may show again.
            if (!Utils.isShownToday(this) || !Utils.isSavedByCurrentUser(this)) {
                if (player != null && TextUtils.equals(Utils.getDefinitionName(player.getPlayerData()), "suhd")
                        && UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                    if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                        Utils.recordShown(this);
                        // The label comes from DefinitionStyleUtils.getMaxName rather than from
                        // the fixed uhd label used by the 4K toasts.
                        String text = DefinitionStyleUtils.getMaxName(false);
                        handler.showToast(this, ApplicationConfig.getAppContext().getResources().getString(R.string.player_toast_definition_vip, text), true);
                        return 2;
                    } else {
                        TVCommonLog.i(logTag, "skip third party content");
                    }

                }
            }
            return 0;
        }
    },
    MAXPLUS {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            return 0;
        }
    },
    IMAX {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            return 0;
        }
    },
    VVIP_NEW_PAY_PLAY {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // VIP users only. Flagged videos are logged and skipped, and the daily per-user check
            // works as in SUHD.
            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (CommonUtils2.isVideoFlagSet(videoInfo)) {
                    TVCommonLog.i(logTag, "skip third party content");
                } else if (!Utils.isShownToday(this) || !Utils.isSavedByCurrentUser(this)) {//判断今天不显示和是否属于当前用户
                    PlaybackContext playbackContext = player.getPlayerData();
                    if (playbackContext.isRequestingPreAuth()) {
                        return 1;
                    }
                    PreAuthData preAuthData = playbackContext.getPreAuthData();
                    // Needs tips_type 1 with non-empty tips and a collection of payType 13.
                    if (preAuthData != null && preAuthData.tips_type == 1 && !TextUtils.isEmpty(preAuthData.tips)) {
                        VideoCollection videoCollection = videoInfo.getVideoCollection();
                        if (videoCollection != null && videoCollection.payType == 13) {
                            BaseVideo video = videoCollection.getCurrentVideo();
                            if (video != null) {
                                TVCommonLog.i(logTag, "showToast: current vid paystatus: " + video.payStatus);
                                // Only an unpaid current video gets the toast, which passes the
                                // pre-auth icon and text color through showToastWithActions.
                                if (!video.isPaid()) {
                                    Utils.recordShown(this);
                                    handler.showToastWithActions(this, preAuthData.tips, preAuthData.icon, preAuthData.text_color, true);
                                    return 2;
                                }
                            }
                        }
                    }
                }
            }
            return 0;
        }
    },
    VVIP_NORMAL_PAY_PLAY {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            if (UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (CommonUtils2.isVideoFlagSet(videoInfo)) {
                    TVCommonLog.i(logTag, "skip third party content");
                } else if (!Utils.isShownToday(this) || !Utils.isSavedByCurrentUser(this)) {//判断今天不显示和是否属于当前用户
                    PlaybackContext playbackContext = player.getPlayerData();
                    if (playbackContext.isRequestingPreAuth()) {
                        return 1;
                    }
                    PreAuthData preAuthData = playbackContext.getPreAuthData();
                    // Same flow as VVIP_NEW_PAY_PLAY but keyed on tips_type 2 and accepting any
                    // payType, so the two never both match the same pre-auth data.
                    if (preAuthData != null && preAuthData.tips_type == 2 && !TextUtils.isEmpty(preAuthData.tips)) {
                        VideoCollection videoCollection = videoInfo.getVideoCollection();
                        if (videoCollection != null) {
                            BaseVideo video = videoCollection.getCurrentVideo();
                            if (video != null) {
                                TVCommonLog.i(logTag, "showToast: current vid paystatus: " + video.payStatus);
                                if (!video.isPaid()) {
                                    Utils.recordShown(this);
                                    handler.showToastWithActions(this, preAuthData.tips, preAuthData.icon, preAuthData.text_color, true);
                                    return 2;
                                }
                            }
                        }
                    }
                }
            }
            return 0;
        }
    },
    VIP_IN_ADVANCE {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // Weekly per-user limit, for VIP users only. The VVIP, ad-enabled and null checks come
            // after the flag check.
            if ((!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this)) && UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (CommonUtils2.isVideoFlagSet(videoInfo)) {
                    TVCommonLog.i(logTag, "skip third party content");
                } else if (!UserAccountInfoServer.getInstance().getVipProvider().isVvip() && videoInfo != null && player != null && videoInfo.isAdEnabled()) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null) {
                        BaseVideo currentVideo = videoCollection.getCurrentVideo();
                        if (currentVideo != null) {
                            List<Video> videoList = videoCollection.items;
                            if (videoList != null && !videoList.isEmpty()) {
                                BaseVideo firstVideo = videoList.get(0);
                                // Fires when items[0] of the collection is paid, the current video
                                // is unpaid and no ad is on screen; the text is a fixed string
                                // resource.
                                if (firstVideo != null && firstVideo.isPaid() && !currentVideo.isPaid() && !player.isShowingAd()) {
                                    Utils.recordShown(this);
                                    handler.showToast(this, ApplicationConfig.getAppContext().getString(R.string.player_toast_vip_in_advance), true);
                                    return 2;
                                }
                            }
                        }
                    }
                }
            }

            return 0;
        }
    },
    SWITCH_4K_DEFINITION {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            if (!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this)) {
                // Acts only during a definition switch and, unlike _4K_CHANNEDL, only when the
                // video is not auto-playing.
                if (isSwitchingDefinition) {
                    if (videoInfo == null || videoInfo.isAutoPlay() || player == null) {
                        return 0;
                    }
                    if (!TextUtils.equals(Utils.getDefinitionName(player.getPlayerData()), "uhd")
                            || !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                        return 0;
                    }
                    if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                        Utils.recordShown(this);
                        String style4k = DefinitionUtils.getDefinitionLabel("uhd");
                        handler.showToast(this, ApplicationConfig.getAppContext().getResources().getString(R.string.player_toast_definition_vip, style4k), true);
                        return 2;
                    } else {
                        TVCommonLog.i(logTag, "skip third party content");
                    }
                }
            }
            return 0;
        }
    },
    SWITCH_1080P_DEFINITION {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // isSwitchingDefinition is tested first, so the display record is not consulted
            // outside a switch.
            if (isSwitchingDefinition && (!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this))) {
                if (player == null) {
                    return 0;
                }
                // Same VIP check as the 4K toasts, but for the fhd definition.
                if (!TextUtils.equals(Utils.getDefinitionName(player.getPlayerData()), "fhd")
                        || !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                    return 0;
                }
                if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                    Utils.recordShown(this);
                    String style = DefinitionUtils.getDefinitionLabel("fhd");
                    handler.showToast(this, ApplicationConfig.getAppContext().getResources().getString(R.string.player_toast_definition_vip, style), true);
                    return 2;
                } else {
                    TVCommonLog.i(logTag, "skip third party content");
                }

            }
            return 0;
        }
    },
    SKIP_AD {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            if (!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this)) { //one week
                if (player != null) {
                    // Reads the default pay type from the selection tracker. A special offer or a
                    // VIP offer qualifies, and no VIP status check is made here.
                    VipPayType vipPayType = player.getPlayerData().getSelectionTracker().getDefaultPayType();
                    if (vipPayType != null && (vipPayType.isSpecialOffer() || vipPayType.isVipOffer())) {
                        if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                            // The text comes from the tip field of the svip_skip_ad_tip config and
                            // falls back to the bundled string only when the lookup returns null.
                            String configValue = ConfigManager.getInstance().getConfigWithFlag("svip_skip_ad_tip", "tip", null);
                            if (configValue == null) {
                                configValue = ApplicationConfig.getAppContext().getString(R.string.player_toast_skip_ad);
                            }
                            Utils.recordShown(this);
                            handler.showToast(this, configValue, true);
                            return 2;
                        } else {
                            TVCommonLog.i(logTag, "skip third party content");
                        }

                    }
                }
            }
            return 0;
        }
    },
    SUBSIDIARY_VIP_CONTENT {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // For non-VIP users, with the weekly per-user limit.
            if ((!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this))
                    && !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (CommonUtils2.isVideoFlagSet(videoInfo)) {
                    TVCommonLog.i(logTag, "skip third party content");
                } else if (videoInfo != null && player != null && !player.isShowingAd()) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null) {
                        Video video = videoCollection.getCurrentVideo();
                        if (video != null && !TVMediaPlayerUtils.hasTrailerUrl(video)) {
                            // SUBSIDIARY_SKIP_AD requires payType 8 and this toast rejects it, so
                            // the two never both show for the same collection.
                            if (videoCollection.payType == 8) {
                                return 0;
                            }
                            PlaybackContext playbackContext = player.getPlayerData();
                            // The pre-auth wait is reached only after the payType check, so a
                            // payType 8 collection never gets 1 from here.
                            if (playbackContext.isRequestingPreAuth()) {
                                return 1;
                            }
                            PreAuthData preAuthData = playbackContext.getPreAuthData();
                            // The text is the pre-auth tip; a null or empty tip declines without
                            // recording.
                            String toast = preAuthData == null ? null : preAuthData.tips;
                            if (!TextUtils.isEmpty(toast)) {
                                Utils.recordShown(this);
                                handler.showToast(this, toast, true);
                                return 2;
                            }
                        }
                    }
                }

            }
            return 0;
        }
    },
    SUBSIDIARY_SKIP_AD {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            if ((!Utils.isShownWithinWeek(this) || !Utils.isSavedByCurrentUser(this))
                    && !UserAccountInfoServer.getInstance().getVipProvider().isVip()) {
                if (CommonUtils2.isVideoFlagSet(videoInfo)) {
                    TVCommonLog.i(logTag, "skip third party content");
                } else if (videoInfo != null && player != null && !player.isShowingAd()) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null) {
                        Video video = videoCollection.getCurrentVideo();
                        if (video != null && !TVMediaPlayerUtils.hasTrailerUrl(video)) {
                            VipPayType vipPayType = player.getPlayerData().getSelectionTracker().getDefaultPayType();
                            // Needs a non-VIP offer as the default pay type and payType 8. The
                            // pre-auth wait check comes only after these, so other collections
                            // return 0 without waiting.
                            if (vipPayType != null && vipPayType.isNonVipOffer() && videoCollection.payType == 8) {
                                PlaybackContext playbackContext = player.getPlayerData();
                                if (playbackContext.isRequestingPreAuth()) {
                                    return 1;
                                }
                                PreAuthData preAuthData = playbackContext.getPreAuthData();
                                String toast = preAuthData == null ? null : preAuthData.tips;
                                if (!TextUtils.isEmpty(toast)) {
                                    Utils.recordShown(this);
                                    handler.showToast(this, toast, true);
                                    return 2;
                                }
                            }
                        }
                    }
                }

            }
            return 0;
        }
    },
    DEF_PAY_SUGGESTION {
        @Override
        public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo,
                          boolean isSwitchingDefinition, boolean firstShow, boolean fromLogin) {
            // Any existing record blocks this toast, with no time window, and the player fragment
            // must also be active.
            if (!Utils.hasRecord(this) && Utils.isPlayerFragmentActive()) {
                if (!CommonUtils2.isVideoFlagSet(videoInfo)) {
                    handler.showToast(this, ApplicationConfig.getAppContext().getResources().getString(R.string.player_toast_def_pay_suggestion), true);
                    // Unlike every other constant that records, this one writes the record after
                    // showToast.
                    Utils.recordShown(this);
                    return 2;
                } else {
                    TVCommonLog.i(logTag, "skip third party content");
                }

            }
            return 0;
        }
    };

    /**
     * Fallback for the enum type; every constant above overrides it. Only the two switch toasts
     * read isSwitchingDefinition.
     */
    @ToastResult
    public int handle(ToastHandler handler, MediaPlayerManager player, PlayerVideoInfo videoInfo, @Deprecated boolean isSwitchingDefinition, @Deprecated boolean firstShow, @Deprecated boolean fromLogin) {
        return 0;
    }

    /**
     * Per-constant keys built from name(). For example, SUHD gives SUHD.last_show_time_millis.
     * name() is already set here because the Enum constructor runs before these field
     * initializers.
     */
    final String lastShowTimeKey = name() + ".last_show_time_millis";
    final String lastShowOpenIdKey = name() + ".last_show_open_id";
    final String shownTimeKey = name() + ".shown_time_in_one_day";
    /**
     * For example, PlayerToast_SKIP_AD, used by the skip-third-party-content logs.
     */
    final String logTag = "PlayerToast_" + name();
}
