/*
 * Each constant is one player toast whose evaluate checks the video, the player, VIP status and
 * stored display history, and passes a text to the ToastHandler when all its conditions hold.
 * evaluate returns 0 when nothing is shown, 1 while PreAuthManager is still requesting, and 2
 * after showToast has been called. Most constants throttle themselves through Utils. They skip
 * when the last stored show falls within the current calendar day, or within seven calendar days,
 * and was made under the current open id. When they do show, they store the time and the open id.
 * No constant reads more than one of the three boolean flags.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.toast;

import android.text.TextUtils;

import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.windowplayer.module.business.PreAuthManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.ToastResult;

import java.util.ArrayList;

public enum PlayerToast {

    /**
     * Shows the pre-auth tips with false as showToast's last argument, and neither checks nor
     * records history, so it shows on every evaluation that passes these checks.
     */
    DESIGNATE_TOAST {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (videoInfo == null || player == null) {
                return 0;
            }
            if (PreAuthManager.isRequesting()) {
                return 1;
            }
            PreAuthData data = PreAuthManager.getPreAuthData();
            String text = data == null ? null : data.tips;
            final VideoCollection coll = videoInfo.getVideoCollection();
            // Without a collection, the pay state defaults to 8 and the video is null.
            int payState = coll == null ? 8 : coll.payStatus;
            final Video video = coll == null ? null : coll.getCurrentVideo();
            // Goes on only if the pay state passes isNewPayStatus, the player is skipping ads, or
            // the current video is VIP-only; otherwise the tips are never read.
            if (!AndroidNDKSyncHelper.isNewPayStatus(payState) && !player.isSkipAd()
                    && !(video != null && video.vipOnly)) {
                return 0;
            }
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            handler.showToast(this, text, false);
            return 2;
        }
    },

    _4K_CHANNEDL {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            // Both conditions are needed to skip, so a show earlier today under a different open
            // id does not block this one; showing it then stores the new open id.
            if (Utils.wasShownToday(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            // Requires a live video, the "uhd" definition label and a VIP user;
            // SWITCH_4K_DEFINITION handles the non-live "uhd" case.
            if (videoInfo == null || !videoInfo.isLive() || player == null
                    || !TextUtils.equals(Utils.getDefinitionLabel(player.getPlayer()),
                    "uhd")
                    || !VipManagerProxy.isVip()) {
                return 0;
            }
            Utils.recordToastShown(this);
            String DefinitionLabel = DefinitionUtils.getDefinitionLabel("uhd");
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_vip_use_notice, DefinitionLabel), true);
            return 2;
        }
    },

    HDR10 {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (Utils.wasShownToday(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            // Unlike _4K_CHANNEDL, this check and IMAX's ignore videoInfo and liveness; only the
            // player's definition label and VIP status count.
            if (player == null
                    || !TextUtils.equals(Utils.getDefinitionLabel(player.getPlayer()),
                    "hdr10")
                    || !VipManagerProxy.isVip()) {
                return 0;
            }

            Utils.recordToastShown(this);
            String DefinitionLabel = DefinitionUtils.getDefinitionLabel("hdr10");
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_vip_use_notice, DefinitionLabel), true);
            return 2;
        }
    },

    IMAX {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (Utils.wasShownToday(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            if (player == null
                    || !TextUtils.equals(Utils.getDefinitionLabel(player.getPlayer()),
                    "imax") || !VipManagerProxy.isVip()) {
                return 0;
            }
            Utils.recordToastShown(this);
            String DefinitionLabel = DefinitionUtils.getDefinitionLabel("imax");
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_vip_use_notice, DefinitionLabel), true);
            return 2;
        }
    },

    VIP_IN_ADVANCE {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            // Weekly throttling: a show stored on day D under the same open id blocks this toast
            // through day D+6.
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            if (!VipManagerProxy.isVip() || videoInfo == null) {
                return 0;
            }
            if (player == null || !videoInfo.isPlayingAd()) {
                return 0;
            }
            final VideoCollection apolloCollection = videoInfo.getVideoCollection();
            if (apolloCollection == null) {
                return 0;
            }
            final Video apolloVideo = apolloCollection.getCurrentVideo();
            if (apolloVideo == null) {
                return 0;
            }
            final ArrayList<Video> nextAdInfos = apolloCollection.items;
            if (nextAdInfos == null || nextAdInfos.isEmpty()) {
                return 0;
            }

            final Video nextAdVideo = nextAdInfos.get(0);
            if (nextAdVideo == null) {
                return 0;
            }
            // Goes on only when the first entry in the collection's items has payStatus 0 while
            // the current video's payStatus is nonzero; any other combination returns 0.
            if (nextAdVideo.payStatus != 0
                    || apolloVideo.payStatus == 0) {
                return 0;
            }
            if (player.isSkipAd()) {
                return 0;
            }
            Utils.recordToastShown(this);
            handler.showToast(this, QQLiveApplication.getAppContext().getString(R.string.switch_to_vip_tip), true);
            return 2;
        }
    },

    SWITCH_DOLBY_DEFINITION {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, boolean isChangeSwitch,
                            boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            // Only this flag, VIP status and the daily history decide; no video or player state is
            // read, so a null player is fine here.
            if (!isLiveDolbyChanged) {
                return 0;
            }
            if (!VipManagerProxy.isVip()) {
                return 0;
            }

            if (Utils.wasShownToday(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }


            Utils.recordToastShown(this);
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_dolby_highquality), true);
            return 2;
        }
    },

    DOLBY_AUDIO {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, boolean isNormalDolbyChanged) {
            // Same shape as SWITCH_DOLBY_DEFINITION but gated by isNormalDolbyChanged; its text is
            // a DolbyAudioTrackUtils constant, not a string resource.
            if (!isNormalDolbyChanged) {
                return 0;
            }
            if (!VipManagerProxy.isVip()) {
                return 0;
            }

            if (Utils.wasShownToday(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }


            Utils.recordToastShown(this);
            handler.showToast(this, DolbyAudioTrackUtils.DOLBY_AUDIO_VIP_PLAY_NOTICE, true);
            return 2;
        }
    },

    SWITCH_4K_DEFINITION {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            // Checked before history, so nothing is read from storage when no definition switch is
            // flagged.
            if (!isChangeSwitch) {
                return 0;
            }
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            // Non-live counterpart of _4K_CHANNEDL: requires a non-live video, the "uhd" label and
            // VIP, and throttles weekly instead of daily.
            if (videoInfo == null || videoInfo.isLive() || player == null
                    || !TextUtils.equals(Utils.getDefinitionLabel(player.getPlayer()),
                    "uhd")
                    || !VipManagerProxy.isVip()) {
                return 0;
            }
            Utils.recordToastShown(this);
            String DefinitionLabel = DefinitionUtils.getDefinitionLabel("uhd");
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_vip_use_notice, DefinitionLabel), true);
            return 2;
        }
    },

    SWITCH_1080P_DEFINITION {

        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (!isChangeSwitch) {
                return 0;
            }
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            // Requires the "fhd" label; as with HDR10, videoInfo is not read and may be null.
            if (player == null
                    || !TextUtils.equals(Utils.getDefinitionLabel(player.getPlayer()),
                    "fhd") || !VipManagerProxy.isVip()) {
                return 0;
            }
            Utils.recordToastShown(this);
            String DefinitionLabel = DefinitionUtils.getDefinitionLabel("fhd");
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.sdk_date_vip_use_notice, DefinitionLabel), true);
            return 2;
        }
    },

    SKIP_AD {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            if (!VipManagerProxy.isVip()) {
                return 0;
            }
            // Beyond VIP status and weekly history, no player or video state is checked. Only a
            // null config value falls back to the skip_ad_tips resource; an empty config string is
            // passed to showToast unchanged.
            String text = ConfigManager.getInstance().getConfigWithFlag("svip_skip_ad_tip", "tip", null);
            if (text == null) {
                text = QQLiveApplication.getAppContext().getString(R.string.skip_ad_tips);
            }
            Utils.recordToastShown(this);
            handler.showToast(this, text, true);
            return 2;
        }
    },

    SUBSIDIARY_VIP_CONTENT {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            // Targets non-VIP users whose player is not skipping ads, the same entry conditions as
            // SUBSIDIARY_SKIP_AD.
            if (VipManagerProxy.isVip() || videoInfo == null || player == null || player.isSkipAd()) {
                return 0;
            }

            final VideoCollection coll = videoInfo.getVideoCollection();
            if (coll == null) {
                return 0;
            }
            final Video video = coll.getCurrentVideo();
            if (video == null) {
                return 0;
            }
            // Collection payStatus 8 is exactly the case SUBSIDIARY_SKIP_AD requires, so the two
            // constants never both pass for one collection.
            if (video.vipOnly||coll.payStatus== 8) {
                return 0;
            }
            // This check runs after the local checks, so 1 is returned only when the tips are
            // actually needed.
            if (PreAuthManager.isRequesting()) {
                return 1;
            }
            PreAuthData data = PreAuthManager.getPreAuthData();
            String text = data == null ? null : data.tips;
            if (TextUtils.isEmpty(text)) {
                return 0;
            }

            Utils.recordToastShown(this);
            handler.showToast(this, text, true);
            return 2;
        }
    },

    SUBSIDIARY_SKIP_AD {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            if (Utils.wasShownThisWeek(this) && Utils.isShownByCurrentUser(this)) {
                return 0;
            }
            if (VipManagerProxy.isVip() || videoInfo == null || player == null || player.isSkipAd()) {
                return 0;
            }

            final VideoCollection coll = videoInfo.getVideoCollection();
            if (coll == null) {
                return 0;
            }
            final Video video = coll.getCurrentVideo();
            if (video == null) {
                return 0;
            }
            if (video.vipOnly) {
                return 0;
            }
            // The opposite split from SUBSIDIARY_VIP_CONTENT: only collections with payStatus 8 go
            // on.
            if (coll.payStatus!= 8) {
                return 0;
            }

            if (PreAuthManager.isRequesting()) {
                return 1;
            }
            PreAuthData data = PreAuthManager.getPreAuthData();
            String text = data == null ? null : data.tips;
            if (TextUtils.isEmpty(text)) {
                return 0;
            }

            Utils.recordToastShown(this);
            handler.showToast(this, text, true);
            return 2;
        }
    },

    DEF_PAY_SUGGESTION {
        @Override
        public int evaluate(ToastHandler handler, MediaPlayerManager player,
                            TVMediaPlayerVideoInfo videoInfo, @Deprecated boolean isChangeSwitch,
                            @Deprecated boolean isLiveDolbyChanged, @Deprecated boolean isNormalDolbyChanged) {
            // Any positive stored time blocks it for good, with no open id check, so switching
            // accounts does not bring it back.
            if (Utils.wasShownEver(this)) {
                return 0;
            }
            // Uses the window manager's current player through Utils.isPlayerReady; the player
            // argument is never read by this constant.
            if (!Utils.isPlayerReady()) {
                return 0;
            }

            // Unlike the other recording constants, history is saved after showToast returns
            // rather than before.
            handler.showToast(this,
                    QQLiveApplication.getAppContext().getResources().getString(R.string.define_pay_suggestion_tip), true);
            Utils.recordToastShown(this);
            return 2;
        }
    };

    /**
     * The storage keys are built from the constant name, e.g. "HDR10.last_show_time_millis".
     * Renaming a constant changes its keys, so its earlier history is no longer found.
     */
    final String lastShowTimeKey;

    final String lastShowOpenIdKey;

    PlayerToast() {
        lastShowTimeKey = name() + ".last_show_time_millis";
        lastShowOpenIdKey = name() + ".last_show_open_id";
    }

    /**
     * 判断并尝试显示Toast
     *
     * @param isChangeSwitch    切换画质开关
     * @param isLiveDolbyChanged 直播杜比声音开关
     * @param isNormalDolbyChanged 非直播杜比声音开关
     * @return 显示结果
     */
    @ToastResult
    public int evaluate(ToastHandler handler, MediaPlayerManager player,
                        TVMediaPlayerVideoInfo videoInfo,@Deprecated boolean isChangeSwitch,
                        @Deprecated boolean isLiveDolbyChanged,@Deprecated boolean isNormalDolbyChanged) {
        // Every constant in this enum overrides evaluate, so this default of 0 applies only to a
        // constant added without an override.
        return 0;
    }
}
