/*
 * Drives full-screen playback from a PlayerIntent. openPlayerVideo builds a fresh PlayerVideoInfo
 * and calls initPlay. initPlay either plays a URL directly or gathers a VideoCollection from the
 * intent's own list, from DetailInfoManager caches, or from a detail request answered by
 * DetailResponse. Each of these paths ends in startPlayer, which picks the current video and the
 * resume position and hands off through playCurrentVideo. Player events reach onEvent, and results
 * from pay, login and definition pages reach dispatchActivityResult; both may reopen the video at
 * once or set needRefresh for refreshPlayerIfNeeded. The handlers share playerIntent, cid,
 * componentId, pageIndex and playFirst, and LoadMoreResponse uses cid and componentId to drop
 * pages that no longer match.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.compare.CompareState;
import app.config5.CommonCfgUtils;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import app.player.data.PlayerVideoModel;
import app.paging2.SportInfoManager;
import app.player4.PlayerVideoInfo;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Album;
import com.lanvenex.video.data.jce.AlbumDetail;
import com.lanvenex.video.data.jce.ColumnDetail;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlive.core.request.VideoDetailRequest;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.cover.PayInfo;

/**
 * Registers its event names in onBatchRegisterEvents and adds "completion" in onEnter; every
 * registered event is routed by name in onEvent. The player state it works on
 * (mMediaPlayerVideoInfo, mMediaPlayerManager, the event bus, mIsAlive) comes from
 * BasePlayerPresenter.
 */
public class TvPlayerPresenter extends BasePlayerPresenter {

    private static final String CTVLOG_TAG = "TvPlayerPresenter";

    /**
     * Set from argument 2 of a columnVideoUpdateRequest event. DetailResponse reads it when a
     * column page arrives: true puts the new page before the current items, false appends it after
     * them.
     */
    public boolean requestHeadOrTail = false;
    /**
     * Copied from playerIntent.coverId in initPlay before children mode can replace the intent's
     * coverId, so it keeps the cover that was originally requested. Paging requests are keyed by
     * it, and LoadMoreResponse compares against it to discard replies for another cover.
     */
    public String cid;
    /**
     * Paired with cid as the second key of every DetailInfoManager paging call and of the
     * stale-reply check in LoadMoreResponse.
     */
    public String componentId; //多样式列表componentId
    /**
     * Assigned in openPlayerVideo, even when null, and read by nearly every method. Several steps
     * also write back into it: coverId on a cover switch, videoId when finished history is
     * resolved, and startTime when the requested video is not in the list.
     */
    public PlayerIntent playerIntent;
    /**
     * Holds what TvVideoUtils.getLastVideoId returns for the current list. startPlayer refreshes
     * it before any play-right filtering, and LoadMoreResponse refreshes it after a page replaces
     * the items.
     */
    public String videoIds;
    /**
     * Starts as the intent's pageIndex and is overwritten by each column update event.
     * loadVideoDetail appends it as text to urlForPlayActivity, so it must already hold the page
     * wanted before that request is built.
     */
    private int pageIndex;
    /**
     * Shown as a toast on every prepared event whenever it is non-empty.
     */
    private String toastText;
    /**
     * Stored by loadVideoDetail and consumed by chooseStartVideo, which resets it. Only the next
     * startPlayer after a playFirst load therefore starts from the first video of the list.
     */
    private boolean playFirst = false;

    /**
     * One shared listener for cover and cast detail requests. Column requests made with
     * urlForPlayActivity get a new DetailResponse each time instead; both forms run the same
     * onSuccess.
     */
    private final DetailResponse detailResponse = new DetailResponse();
    /**
     * A deferred reopen. Login and pay results and the authrefreshLogin event set it instead of
     * reopening at once, and refreshPlayerIfNeeded clears it and reopens the current video.
     */
    private boolean needRefresh = false;

    /**
     * Left empty, so the base class's history-position hook does nothing here; the start position
     * is set later by applyStartPosition.
     */
    @Override
    protected void setPlayHisPosition(PlayerVideoInfo playerVideoInfo, String playHistory) {

    }

    /**
     * All events are handled synchronously in onEvent, so the async path always answers null.
     */
    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    /**
     * Runs on openPlay. It first records the current episode with the sport entry and the channel
     * group. Then, if that episode cannot be played, it walks forward through the collection to
     * the next playable item. Example: for items [A, B, C] where A is blocked and B plays, origin
     * goes from 0 to 1, B becomes current and the video is reopened. If the walk reaches the last
     * item first, the player is stopped instead.
     */
    private void handleOpenPlay(MediaEvent event) {
        TVCommonLog.i(BaseLifecycleManager.MEDIAPLAYER_TEST_TAG,
                "TVPlayer  OPEN_PLAY-------------" + (getAlignedTime() - MediaPlayerLifecycleManager.sRecordTime));
        if (this.mMediaPlayerVideoInfo == null) {
            return;
        }
        Video currentVideo = this.mMediaPlayerVideoInfo.getCurrentEpisode();
        // playModel 1 reads the sport detail entry and 2 reads the info entry, both keyed by
        // playModelParams; any other value updates neither.
        if (playerIntent != null && playerIntent.playModelParams != null) {
            if (playerIntent.playModel == 1) {
                SportInfoManager.getInstance().getDetailEntry(playerIntent.playModelParams).updateCurrentIndex(currentVideo);
            } else if (playerIntent.playModel == 2) {
                SportInfoManager.getInstance().getInfoEntry(playerIntent.playModelParams).updateCurrentIndex(currentVideo);
            }
        }
        if (playerIntent != null && !TextUtils.isEmpty(playerIntent.componentId)) {
            DetailInfoManager.getInstance().recordSwitchCurrentVideoInChannelGroup(playerIntent.componentId, currentVideo);
        }

        VideoCollection videoCollection = this.mMediaPlayerVideoInfo.getOrCreateCollection();
        if (videoCollection != null) {
            final ArrayList<Video> videos = videoCollection.items;
            if (videos != null) {
                if (mMediaPlayerManager == null) {
                    return;
                }

                // A current episode missing from the list is only logged; origin stays -1, so the
                // walk below starts at index 0. For an empty list, -1 >= size - 1 holds at once
                // and the player stops.
                int origin = videos.indexOf(currentVideo);
                if (origin == -1) {
                    TVCommonLog.e(CTVLOG_TAG,
                            "currentVideo:" + currentVideo + "not in videoCollection @" + videoCollection);
                }

                // A video counts as playable when playStatus is 0 or its playable flag is set; in
                // that case, or when there is no current episode, nothing is reopened.
                if (currentVideo == null || currentVideo.playStatus == 0 || currentVideo.playable) {
                    return;
                }

                // 跳过不能播放的视频,找列表中下一个可播放的
                while (currentVideo != null && currentVideo.playStatus != 0 && !currentVideo.playable) {
                    TVCommonLog.i(CTVLOG_TAG, "can't play this video playStatus:" + currentVideo.playStatus);
                    TVCommonLog.i(CTVLOG_TAG, "index:" + origin + " videos size:" + videoCollection.items.size());

                    // Reached at the last index with still nothing playable. Children mode stops
                    // without saving history, and every other mode passes true to
                    // stopWithSaveHistory.
                    if (origin >= videoCollection.items.size() - 1) {
                        if (mMediaPlayerManager != null) {
                            if (this.mMediaPlayerVideoInfo.isChildrenMode()) {
                                mMediaPlayerManager.stopWithSaveHistory(false);
                            } else {
                                mMediaPlayerManager.stopWithSaveHistory(true);
                            }
                        }
                        TVCommonLog.e(CTVLOG_TAG,
                                "alternate failed, do stop");
                        return;
                    }

                    // The pre-increment moves to the next item before reading it. A null item ends
                    // the loop, and the null check after it then skips the reopen.
                    currentVideo = videoCollection.items.get(++origin);
                    if (currentVideo != null) {
                        TVCommonLog.i(CTVLOG_TAG,
                                "check new video " + currentVideo.videoId + " title:"
                                        + currentVideo.videoName);
                    }
                }

                if (currentVideo != null) {
                    videoCollection.setCurrentVideo(currentVideo);
                    this.mMediaPlayerVideoInfo.setCollection(videoCollection);
                    // The current episode is read back after setCollection, and the reopen only
                    // happens if that read returns a video with a non-empty id.
                    if (this.mMediaPlayerVideoInfo.getCurrentEpisode() == null
                            || TextUtils.isEmpty(this.mMediaPlayerVideoInfo.getCurrentEpisode().videoId)) {
                        return;
                    }
                    if (mMediaPlayerManager != null) {
                        TVCommonLog.i(CTVLOG_TAG,
                                "alternate success, copyrighted video to play " + currentVideo.videoId
                                        + " title:" + currentVideo.videoName + " videoCollection["
                                        + videoCollection.id + " " + videoCollection.name + "]");
                        mMediaPlayerManager.openVideo(this.mMediaPlayerVideoInfo);
                    }
                }
            }
        }
    }

    /**
     * Reports player_start only for resumable video info, the mode openPlayerVideo sets for cast
     * intents, and only when a playerIntent exists. The toast at the end runs for every prepared
     * event, whatever the mode.
     */
    private void handlePrepared(MediaEvent event) {
        if (this.mMediaPlayerVideoInfo != null && this.mMediaPlayerVideoInfo.isResumable()) {
            final Properties properties = new NullableProperties();

            // vid is included only when the intent's vid is the episode that actually prepared, so
            // a replacement chosen by handleOpenPlay is not reported under the requested id.
            if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)
                    && this.mMediaPlayerVideoInfo.getCurrentEpisode() != null
                    && TextUtils.equals(playerIntent.videoId,
                    this.mMediaPlayerVideoInfo.getCurrentEpisode().videoId)) {
                //有效的vid
                properties.put("vid", playerIntent.videoId);
            }

            // These three values are added before the playerIntent check, but the report itself is
            // sent only inside that check.
            properties.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            properties.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            properties.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());

            // Null guids and platforms become empty strings, because setProperty is used for these
            // fields.
            if (playerIntent != null) {
                //透传tv_guid, phone_guid和phone_type;
                properties.setProperty(
                        "tv_guid",
                        DeviceHelper.getGUID());
                if (playerIntent.phoneInfo != null) {
                    String guid = playerIntent.phoneInfo.guid;
                    properties.setProperty(
                            "phone_guid",
                            guid == null ? "" : guid);
                }

                if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null) {
                    String fromPlatform = playerIntent.projectionPlayControl.videoinfo.fromPlatform;
                    properties.setProperty(
                            "phone_type",
                            fromPlatform != null ? fromPlatform : "");
                }

                StatUtil.reportCustomEvent("player_start", properties);
            }
        }
        // The second argument passes 1 to showTextCompat as given.
        if (!TextUtils.isEmpty(toastText)) {
            TipsToastManager.getInstance().showTextCompat(toastText, 1);
        }
    }

    /**
     * Argument 1 of the stop event is unboxed as the force-exit flag; if the argument is missing
     * or not a Boolean, this line throws. A stop that is not forced, with a current video, may
     * move on to the next cover or post player_exit. A forced stop, or one without video info,
     * goes to finishActivity2.
     */
    private void handleStop(MediaEvent event) {
        boolean isForceExit = (boolean) event.getArgs().get(1);
        TVCommonLog.i(CTVLOG_TAG, "isForceExit " + isForceExit);
        // mMediaPlayerVideoInfo is replaced by the manager's current info, so the checks below
        // look at what is actually playing.
        if (!isForceExit && mMediaPlayerManager != null && mMediaPlayerManager.getCurrentVideoInfo() != null) {
            this.mMediaPlayerVideoInfo = this.mMediaPlayerManager.getCurrentVideoInfo();
            if (this.mMediaPlayerVideoInfo != null) {
                TVCommonLog.i(CTVLOG_TAG, "is projection:" + this.mMediaPlayerVideoInfo
                        .isResumable() + " isChildrenMode:" + this.mMediaPlayerVideoInfo.isChildrenMode());
                if (this.mMediaPlayerVideoInfo.isResumable()) {
                    final PlayerIntent castIntent = this.mMediaPlayerVideoInfo.getPlayerIntent();
                    // For a resumable session, the stop is ignored when this presenter's intent
                    // names a vid or pid that differs from the playing cast intent's. This keeps a
                    // stop from another cast from closing this page.
                    if (playerIntent != null) {
                        if (!TextUtils.isEmpty(playerIntent.videoId) && (castIntent == null
                                || !TextUtils.equals(playerIntent.videoId, castIntent.videoId))) {
                            return;
                        }

                        if (!TextUtils.isEmpty(playerIntent.pid) && (castIntent == null
                                || !TextUtils.equals(playerIntent.pid, castIntent.pid))) {
                            return;
                        }
                    }
                }
            }

            // In children mode with cover tags, a stop moves to the next cover instead of exiting.
            // Example: with tags [c1, c2, c3] and a collection index of 1, the collection id and
            // the intent's coverId become c2. The detail for c2 is then loaded with playFirst
            // true.
            if (this.mMediaPlayerVideoInfo != null
                    && this.mMediaPlayerVideoInfo.isChildrenMode()
                    && this.mMediaPlayerVideoInfo.getTags() != null
                    && this.mMediaPlayerManager != null) {
                TVCommonLog.i(CTVLOG_TAG, " ChildrenMode play next VideoCollection");
                int currentIndex = TvVideoUtils.getCollectionIndex(this.mMediaPlayerVideoInfo);
                TVCommonLog.i(CTVLOG_TAG, "play index=" + currentIndex + " size:" + this.mMediaPlayerVideoInfo.getTags().length);

                // getCollectionIndex is used directly as an index into the tags; when it is past
                // the end, the collection id is left unchanged.
                if (currentIndex < this.mMediaPlayerVideoInfo.getTags().length) {
                    this.mMediaPlayerVideoInfo.getOrCreateCollection().id = this.mMediaPlayerVideoInfo.getTags()[currentIndex];
                }
                // Clearing the items and the current video makes the coming DetailResponse build
                // the list anew, and startPlayer then starts from the first video.
                this.mMediaPlayerVideoInfo.getOrCreateCollection().items = null;
                this.mMediaPlayerVideoInfo.getOrCreateCollection().setCurrentVideo(null);

                //重置videoId,并重新播放
                TVMediaPlayerUtils.postEventWithHandler(getTVMediaPlayerEventBus(),
                        "openPlay", this.mMediaPlayerManager);
                // Without a playerIntent, openPlay is posted but no detail is loaded.
                if (playerIntent != null) {
                    playerIntent.coverId = this.mMediaPlayerVideoInfo.getOrCreateCollection().id;
                    TVCommonLog.i(CTVLOG_TAG, "now play cid=" + this.mMediaPlayerVideoInfo.getOrCreateCollection().id);
                    this.loadVideoDetail(playerIntent.columnId, this.mMediaPlayerVideoInfo.getOrCreateCollection().id, null, playerIntent.scene, true);
                }
                return;
            } else if (this.mMediaPlayerManager != null) {
                // player_exit carries the manager and false, then the activity is closed through
                // the lifecycle manager.
                TVCommonLog.i(CTVLOG_TAG, "play stop,send PLAYER_EXIT");
                final MediaEvent event2 = EventProductFactory.createEvent(
                        "player_exit");
                event2.addArg(this.mMediaPlayerManager);
                event2.addArg(false);
                if (this.getTVMediaPlayerEventBus() != null) {
                    this.getTVMediaPlayerEventBus().postEvent(event2);
                }
                MediaPlayerLifecycleManager.getInstance().finishActivity();
            }
        } else {
            // A forced exit, or no current video, closes through finishActivity2, which detaches
            // the listener and stops without saving history.
            finishActivity2();
        }
    }

    /**
     * Argument 0 must be an Integer page index; if it is missing or of another type, nothing is
     * requested. The reply goes to a LoadMoreResponse bound to the cid and componentId current at
     * request time.
     */
    private void handleRequestPage(MediaEvent event){
        Integer index =  TVMediaPlayerUtils.getArgumentOfType(event, Integer.class, 0);
        if(index!=null){
            DetailInfoManager.getInstance().requestVideoDetail("",cid,componentId, index, new LoadMoreResponse(cid, componentId));
        }
    }

    /**
     * A changed login state defers the reopen through needRefresh; an unchanged state just resumes
     * a started player.
     */
    private void handleLoginResult(int requestCode, boolean isLoginStateChaged) {
        if (isLoginStateChaged) {
            needRefresh = true;
        } else if (mMediaPlayerManager != null && mMediaPlayerManager.isPlayerStarted()) {
            mMediaPlayerManager.resume();
        }
        // Only request code 1236 posts login_result. It reports success only when the state
        // changed and the account is now logged in, so an unchanged state always posts false.
        if (1236 == requestCode) {
            boolean loginSuccess = isLoginStateChaged ? UserAccountInfoServer.getInstance().getUserInfo().isLogin() : false;
            TVMediaPlayerUtils.postEventWithArgs(getTVMediaPlayerEventBus(), "login_result", loginSuccess);
        }

    }

    /**
     * Returns true when it has fully handled the result and the caller must stop. It returns false
     * otherwise, including after its own reopen at the end. Nothing happens unless the result is
     * RESULT_OK with data and the first frame has not yet been shown.
     */
    private boolean handlePayActivityResult(int requestCode, int resultCode, Intent data, final PlayerVideoInfo tvPlayerVideoInfo, PlayerVideoModel tvPlayerMode, boolean isFirstFrame, boolean isPay, boolean isClosePage) {
        if (resultCode == Activity.RESULT_OK && data != null && !isFirstFrame) {
            final String mPayTips = data.getStringExtra("dalmeTra");
            final boolean mIsCanPlayPreview = data.getBooleanExtra("isCanPlayPreview", false);
            TVCommonLog.i(CTVLOG_TAG, "onActivityResult isPay=" + isPay);
            if (!isPay) {
                // A charge page opened with reqScene "menu.deviation_report" only resumes
                // playback, unless the page asked to close, and counts as handled.
                if (H5Helper.getChargeInfo() != null && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
                    if (!isClosePage && mMediaPlayerManager != null) {
                        mMediaPlayerManager.resume();
                    }
                    return true;
                } else if (data.getBooleanExtra("isLoginStateChaged", false) && this.mMediaPlayerVideoInfo != null && !mMediaPlayerManager.isStopped()) {
                    if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                        if (requestCode != 1237 || UserAccountInfoServer.getInstance().getVipProvider().isVipType(1) || isClosePage) {
                            TvVideoUtils.updatePlayStartTime(this.mMediaPlayerVideoInfo);
                            if (mMediaPlayerManager != null) {
                                mMediaPlayerManager.openVideo(this.mMediaPlayerVideoInfo);
                            }
                        } else {
                            needRefresh = true;
                        }
                        return true;
                    }
                } else if (!mIsCanPlayPreview) {
                    // With no preview allowed, only a "from" extra of 240 marks needRefresh; the
                    // common path below still runs.
                    TVCommonLog.i(CTVLOG_TAG, "onActivityResult isPay = " + isPay + " isCanPlayPreView = " + mIsCanPlayPreview + " close activity");
                    if (data.getIntExtra("from", -1) == 240) {
                        needRefresh = true;
                    }
                }
            }

            TVCommonLog.i(CTVLOG_TAG, "onActivityResult isPay = " + isPay + " mPayTips = " + mPayTips);

            // Common path: the preview flag is stored, the old position is restored, a paid result
            // refreshes the current page, and the video is reopened from tvPlayerVideoInfo.
            if (this.mMediaPlayerVideoInfo != null) {
                this.mMediaPlayerVideoInfo.setHasDefinition(mIsCanPlayPreview);
            }

            this.restorePlayPosition(tvPlayerVideoInfo, tvPlayerMode, mIsCanPlayPreview);

            if (isPay) {
                //支付成功，刷新详情页
                this.refreshPageForVideo(tvPlayerVideoInfo.getCurrentEpisode());
            }

            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.openVideo(tvPlayerVideoInfo);
            }
        }
        return false;
    }

    /**
     * Steps run in order and several of them return early. 1: stop without video info or model. 2:
     * the definition module and the H5 callbacks see every result. 3: a pay, login or account-ban
     * flag posts h5_result_refresh_page and reloads the detail. 4: definition results and code
     * 1238 reopen. 5: code 1236 after a DRM or paid-without-VIP video. 6: codes 1235 and 1237 go
     * to the pay handler. 7: account-ban reopen. 8: login handling for 1235 and 1236.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        PlayerVideoInfo tvPlayerVideoInfo = mMediaPlayerManager == null? null : mMediaPlayerManager.getCurrentVideoInfo();
        PlayerVideoModel tvPlayerMode = mMediaPlayerManager == null? null : mMediaPlayerManager.getPlayerData();
        if (tvPlayerVideoInfo == null || tvPlayerMode == null) {
            return;
        }
        boolean isFirstFrame = tvPlayerVideoInfo.isFirstFrameShown();
        boolean isLiveStream = tvPlayerVideoInfo.isLiveStream();
        boolean isDRMMedia = tvPlayerMode.isDrmProtected();
        boolean isCharge = tvPlayerMode.isNeedPay();
        boolean isvip = tvPlayerMode.isVip();

        TVCommonLog.i(CTVLOG_TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        boolean isHandledByDefinitionModule = false;
        PlayDefinition mDefinitionModule = findBusinessModule(PlayDefinition.class);
        if (mDefinitionModule != null) {
            isHandledByDefinitionModule = mDefinitionModule.handleDefinitionResult(requestCode, resultCode, data);
        }
        H5Helper.notifyOnH5backCallbacks(requestCode, resultCode, data);
        // These flags come from boolean extras, and each reads false when data is null.
        boolean isAcctBand = isAcctBanReopen(data);
        boolean isPay = isPay(data);
        boolean isLoginOrVip = isLoginStateChanged(data);
        boolean isNeedRefresh = anyFlagSet(isAcctBand, isPay, isLoginOrVip);
        boolean isClosePage = isClosePage(data);
        if (isNeedRefresh) {
            if (mTVMediaPlayerEventBus != null) {
                MediaEvent event = EventProductFactory.createEvent("h5_result_refresh_page");
                mTVMediaPlayerEventBus.postEvent(event);
            }
            refreshVideoDetail();
        }

        // A result claimed by the definition module, or request code 1238, reloads the detail and
        // reopens, and returns before any pay or login handling.
        if (mMediaPlayerManager != null && (isHandledByDefinitionModule || (requestCode == 1238))) {
            //画质响应
            if (!isHandledByDefinitionModule) {
                // Only the 1238 path, not claimed by the definition module, resets the play start
                // time before reopening.
                TvVideoUtils.updatePlayStartTime(this.mMediaPlayerVideoInfo);
            }
            this.refreshVideoDetail();
            mMediaPlayerManager.openVideo(tvPlayerVideoInfo);
            return;
        }

        // The condition works out to DRM || (charge && !VIP). Example: a paid video, not DRM, for
        // a non-VIP user gives false || (true && true) = true. Live streams never take this
        // branch.
        if (!isLiveStream && hasAnyFlag(isDRMMedia, isOnlyFirst(isCharge, isvip)) && requestCode == 1236
                && resultCode == Activity.RESULT_OK && data != null) {
            // A logged-in user, or a cast session, reopens the video; otherwise the player
            // activity is closed.
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() || ProjectionUtils.isCastSession(this.mMediaPlayerManager.getPlayerData())) {
                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.openVideo(this.mMediaPlayerVideoInfo);
                    return;
                }
            }
            MediaPlayerLifecycleManager.getInstance().finishActivity();
            return;
        }

        // The pay handler runs only for 1235 and 1237. When it returns false, the steps below
        // still run, so the same result can reopen the video more than once.
        if ((requestCode == 1235 || requestCode == 1237)
                && handlePayActivityResult(requestCode, resultCode, data, tvPlayerVideoInfo, tvPlayerMode, isFirstFrame, isPay, isClosePage)) {
            return;
        }

        // The account-ban reopen runs even if the pay handler already reopened the video.
        if (isAcctBand) {
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.openVideo(this.mMediaPlayerVideoInfo);
            }
        }

        // For 1235 and 1236, the login-change flag decides between a deferred refresh and a
        // resume.
        if (requestCode == 1236 || requestCode == 1235) {
            handleLoginResult(requestCode, isLoginOrVip);
        }
    }

    /**
     * Installs the collection on the video info and opens its current episode, passing the report
     * JSON. If the collection has no usable current episode, it posts the 2040/3 data error. It
     * does nothing when no video info exists.
     */
    private void playCurrentVideo(VideoCollection videoCollection) {
        if (this.mMediaPlayerVideoInfo != null) {
            this.mMediaPlayerVideoInfo.setCollection(videoCollection);

            final Video currentVideo = this.mMediaPlayerVideoInfo.getCurrentEpisode();

            if (currentVideo != null && !TextUtils.isEmpty(currentVideo.videoId)) {
                TVCommonLog.i(CTVLOG_TAG,
                        "play " + currentVideo.videoId + " title:" + currentVideo.videoName + " videoCollection["
                                + videoCollection.id + " " + videoCollection.name + "]");

                // The login check only logs; the open below is the same either way.
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    TVCommonLog.i(CTVLOG_TAG, "Parameters no account, use the internal");
                }

                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.openMediaPlayer(this.mMediaPlayerVideoInfo, this.getReportString());
                }


                // Placeholder entries whose name matches the live end or pay hint resources ask
                // for the video's sub-video info after opening (the first commit named this call
                // updateVideoReport here and in PlayHistory); the reply fills in the video's
                // fields.
                final Context context = ApplicationConfig.getAppContext();
                // The two names are compared against string resources, so the match follows the
                // app's locale.
                if (currentVideo.videoName != null && (currentVideo.videoName.equals(
                        context.getResources().getString(R.string.live_player_video_end_hint)) ||
                        currentVideo.videoName.equals(context.getResources().getString(R.string.live_pay_to_watch)))) {
                    if (mMediaPlayerManager != null) {
                        TVCommonLog.w(CTVLOG_TAG, "switchVid: mgr is NULL");
                        mMediaPlayerManager.updateSubVideos(currentVideo);
                    }
                }
            } else {
                // Reached when setCollection leaves no current episode or one without an id, such
                // as the blank Video startPlayer uses when there is no playerIntent.
                TVCommonLog.e(CTVLOG_TAG, "can't get CurrentVideo");
                sendPlayError(TVErrorUtil.getDataErrorData(2040, 3));
            }
        }
    }

    /**
     * Posted by filterPlayableVideos when every video is dropped. The error from
     * getDataErrorData(1009, 3) is packed into CompareState as type and code, with the third value
     * 0, and posted as errorBeforPlay.
     */
    private void sendNoPlayableVideoError() {
        TVCommonLog.e(CTVLOG_TAG, "因为playright原因,找不到可以播放的影片");
        //给前端透出错误码
        final TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(1009, 3);
        CompareState compareState = new CompareState();
        compareState.firstValue = errorData.errType;
        compareState.secondValue = errorData.errCode;
        compareState.thirdValue = 0;
        final MediaEvent event = EventProductFactory.createEvent(
                "errorBeforPlay");
        event.addArg(compareState);
        if (getTVMediaPlayerEventBus() != null) {
            getTVMediaPlayerEventBus().postEvent(event);
        }
    }

    /**
     * Reloads only a cover opened without a componentId; component lists are read from
     * DetailInfoManager instead. playFirst is false, so startPlayer can keep the intent's video or
     * the history video.
     */
    private void refreshVideoDetail() {
        if (playerIntent != null && !TextUtils.isEmpty(playerIntent.coverId)) {
            if (TextUtils.isEmpty(playerIntent.componentId)) {
                TVCommonLog.i(CTVLOG_TAG, "refreshVideoDetail:" + playerIntent.coverId);
                loadVideoDetail(playerIntent.columnId, playerIntent.coverId, playerIntent.videoId, playerIntent.scene, false);
            }

        }
    }

    /**
     * Asks DetailInfoManager which page of the current cid and componentId holds the video, and
     * refreshes that page. The reply replaces the collection items through LoadMoreResponse.
     */
    private void refreshPageForVideo(final Video video) {
        if (video == null) {
            return;
        }

        int index = DetailInfoManager.getInstance().getCurrentPageIndex(cid, componentId, video);

        DetailInfoManager.getInstance().refreshVideoDetail("", cid, componentId, index, new LoadMoreResponse(cid, componentId));
    }

    /**
     * A null error posts type 0 and code 0. The eagle-eye report is sent only when isVidNull is
     * set and data exists: sendPlayError always sets it, and prepareLiveVideo never does.
     */
    private void sendNoPlayVideoError(TVErrorUtil.TVErrorData errorDatas, boolean isVidNull) {
        String log = "sendNoPlayVideoError." + (errorDatas == null ? "null" : ("errtype=" + errorDatas.errType + ",errcode=" + errorDatas.errCode));
        TVCommonLog.i(CTVLOG_TAG, log);

        if (isVidNull && errorDatas != null) {
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "GetPlayInfo", errorDatas.errType, errorDatas.errCode, "vid is null.");
        }
        //给前端透出错误码
        CompareState compareState = new CompareState();
        compareState.firstValue = errorDatas == null ? 0 : errorDatas.errType;
        compareState.secondValue = errorDatas == null ? 0 : errorDatas.errCode;
        compareState.thirdValue = 0;
        final MediaEvent event = EventProductFactory.createEvent(
                "errorBeforPlay");
        event.addArg(compareState);
        if (this.mTVMediaPlayerEventBus != null) {
            this.mTVMediaPlayerEventBus.postEvent(event);
        }
    }

    /**
     * Fills an unnamed current video with the intent's name before making it current;
     * videoCollection must not be null.
     */
    private void setCollectionVideo(VideoCollection videoCollection, Video currentVideo) {
        if (currentVideo != null && TextUtils.isEmpty(currentVideo.videoName) && playerIntent != null) {
            if (playerIntent.videoName != null) {
                currentVideo.videoName = playerIntent.videoName;
            }
        }

        videoCollection.setCurrentVideo(currentVideo);
    }

    /**
     * Only a positive position is restored. Example: duration 360 gives prePlayTime 360000. A
     * position of 356000 is 4000 ≤ 5000 from that end, so with preview allowed playback restarts
     * at 0; a position of 300000 is kept as it is.
     */
    private void restorePlayPosition(PlayerVideoInfo tvPlayerVideoInfo, PlayerVideoModel tvPlayerMode, boolean isCanPlayPreview) {
        if (tvPlayerMode.getPosition() > 0) {
            final long prePlayTime = tvPlayerMode.getDuration() * 1000L;
            TVCommonLog.i(CTVLOG_TAG, "onActivityResult  prePlayTime = " + prePlayTime + "CurrentPostion=" + tvPlayerMode.getPosition());
            if (isCanPlayPreview && ((prePlayTime - tvPlayerMode.getPosition()) <= 5000L)) { //支持预览的情况
                //播放预览,且当前播放位置在预览位置附近
                tvPlayerVideoInfo.setLastPosition(0);
            } else {
                tvPlayerVideoInfo.setLastPosition(tvPlayerMode.getPosition());
            }
        }
    }

    /**
     * playerIntent must be non-null, which startPlayer ensures. An intent startTime > 0 wins and
     * is multiplied by 1000 (90 → 90000). Otherwise the history time is used only when the history
     * vid is the current video; failing both, the position is left as it was.
     */
    private void applyStartPosition(Video currentVideo, VideoInfo playHistory, long videoHisTime) {
        if (playerIntent.startTime > 0) {
            TVCommonLog.i(CTVLOG_TAG, currentVideo.videoId + " use incoming pos="
                    + playerIntent.startTime * 1000);
            if (this.mMediaPlayerVideoInfo != null) {
                this.mMediaPlayerVideoInfo.setLastPosition(playerIntent.startTime * 1000);
            }
        } else if (playHistory != null && TextUtils.equals(currentVideo.videoId, playHistory.v_vid)) {
            TVCommonLog.i(CTVLOG_TAG, currentVideo.videoId + " use playHistory pos="
                    + videoHisTime);
            if (this.mMediaPlayerVideoInfo != null) {
                this.mMediaPlayerVideoInfo.setLastPosition(videoHisTime);
            }
        }
    }

    /**
     * Returns false without an intent, a playUrl or a manager, and otherwise returns what
     * openMediaPlayerByUrl returns. isAutoPlay is passed negated to setPlayInfo.
     */
    private boolean startPlayerByUrl(boolean isAutoPlay) {
        if (playerIntent != null) {
            if (TextUtils.isEmpty(playerIntent.playUrl)) {
                TVCommonLog.e(CTVLOG_TAG, "startPlayerByUrl failed, empty url");
                return false;
            }
        } else {
            TVCommonLog.e(CTVLOG_TAG, "startPlayerByUrl failed, mPlayerIntent is null");
            return false;
        }
        if (mMediaPlayerManager == null) {
            TVCommonLog.e(CTVLOG_TAG, "mMediaPlayerLogic is null");
            return false;
        }
        long startPos = playerIntent.startTime;
        // A negative start time is clamped to 0 before it reaches setPlayInfo.
        if (startPos < 0) startPos = 0;

        // initPlayerVideoInfo is called only when no info exists yet, so an info built by
        // openPlayerVideo keeps its settings.
        if (this.mMediaPlayerVideoInfo == null) initPlayerVideoInfo();
        this.mMediaPlayerVideoInfo.setPlayInfo(playerIntent.videoName,playerIntent.playUrl,playerIntent.projectionPlayHost,
                playerIntent.mediaType,startPos,0,!isAutoPlay,playerIntent);

        if (playerIntent.projectionPlayControl != null) {
            int playType = playerIntent.projectionPlayControl.playType;
        }

        return mMediaPlayerManager.openMediaPlayerByUrl(this.mMediaPlayerVideoInfo, getReportString());
    }

    /**
     * Only cast intents are reported. Missing cid, vid, pid, url, guid and platform values are
     * sent as empty strings.
     */
    private void reportProjectionStart() {
        if (playerIntent != null && playerIntent.projectionPlayControl != null) {
            final Properties properties = new NullableProperties();
            properties.setProperty(
                    "tv_guid",
                    DeviceHelper.getGUID());
            if (playerIntent.phoneInfo != null) {
                String guid = playerIntent.phoneInfo.guid;
                properties.setProperty(
                        "phone_guid",
                        guid == null ? "" : guid);
            }
            if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null) {
                String fromPlatform = playerIntent.projectionPlayControl.videoinfo.fromPlatform;
                properties.setProperty(
                        "phone_type",
                        fromPlatform == null ? "" : fromPlatform);
                ProjectionPlayControl ppc = playerIntent.projectionPlayControl;
                String ppcCid = ppc.videoinfo.cid;
                String ppcVid = ppc.videoinfo.vid;
                String ppcPid = ppc.videoinfo.pid;
                String ppcUrl = ppc.playUrl;
                properties.setProperty("cid",
                        ppcCid == null ? "" : ppcCid);
                properties.setProperty("vid",
                        ppcVid == null ? "" : ppcVid);
                properties.setProperty("pid",
                        ppcPid == null ? "" : ppcPid);
                properties.setProperty("url",
                        ppcUrl != null ? ppcUrl : "");
            }

            StatUtil.reportCustomEvent("projection_start_play", properties);
        }
    }

    /**
     * The listener is removed first, so events raised while stopping no longer reach this
     * presenter. History is not saved. finishOnResult runs only when an intent exists, carrying
     * its isFromVideo flag.
     */
    private void finishActivity2() {
        TVCommonLog.i(CTVLOG_TAG, "finish start " + this + " time:" + getAlignedTime());

        if (this.getTVMediaPlayerEventBus() != null) {
            this.getTVMediaPlayerEventBus().removeListener(this);
        }

        if (this.mMediaPlayerManager != null) {
            mMediaPlayerManager.stopWithSaveHistory(false);
        }

        Bundle bundle = null;
        if (playerIntent != null) {
            bundle = new Bundle();
            bundle.putBoolean("isFromVideo",
                    playerIntent.isFromVideo);
            MediaPlayerLifecycleManager.getInstance().finishOnResult(bundle);
        }
    }

    /**
     * Used only in log lines, as a difference from MediaPlayerLifecycleManager.sRecordTime.
     */
    public static long getAlignedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * This reader and the three below treat null data, or a missing extra, as false.
     */
    private boolean isAcctBanReopen(Intent data) {
        if (data != null) {
            return data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
        }
        return false;
    }

    private boolean isLoginStateChanged(Intent data) {
        return data != null && data.getBooleanExtra("isLoginStateChaged", false);
    }

    private boolean isClosePage(Intent data) {
        return data != null && data.getBooleanExtra("isClosePage", false);
    }

    private boolean isPay(Intent data) {
        return data != null && data.getBooleanExtra("isPay", false);
    }

    /**
     * True only for a non-empty list while casting with a non-empty playright, which is when
     * startPlayer filters the list. playerIntent must be non-null.
     */
    private boolean hasPlayRightLimit(List<Video> videos) {
        return videos != null
                && !videos.isEmpty()
                && playerIntent.projectionPlayControl != null
                && playerIntent.projectionPlayControl.videoinfo != null
                && playerIntent.projectionPlayControl.videoinfo.getPlayright() != null
                && !playerIntent.projectionPlayControl.videoinfo.getPlayright().isEmpty();
    }

    /**
     * isPrepare is true for variety lists, and for children-mode lists of more than one video when
     * there is at most one child cid. It is passed to DetailInfoManager to choose the next page
     * index.
     */
    private void loadMoreVideoList(boolean isRequest, final Video pos) {
        if (pos == null || this.mMediaPlayerVideoInfo == null) return;
        final boolean isPrepare = TVMediaPlayerUtils.isVarietyCollection(this.mMediaPlayerVideoInfo.getVideoCollection()) ||
                (this.mMediaPlayerVideoInfo.isChildrenMode() && (this.mMediaPlayerVideoInfo.getPlayerIntent()
                        == null || this.mMediaPlayerVideoInfo.getPlayerIntent().coverIdArray == null
                        || this.mMediaPlayerVideoInfo.getPlayerIntent().coverIdArray.length
                        <= 1) && this.mMediaPlayerVideoInfo.getOrCreateCollection().items
                        != null && this.mMediaPlayerVideoInfo.getOrCreateCollection().items.size() > 1);
        // The isRequest flag from the channel event and isPrepare choose the page. The reply goes
        // to a LoadMoreResponse bound to the cid and componentId current at request time.
        int index = DetailInfoManager.getInstance().getNextPageIndex(cid, componentId, pos, isRequest, isPrepare);
        DetailInfoManager.getInstance().requestVideoDetail("", cid, componentId, index, new LoadMoreResponse(cid, componentId));
    }

    /**
     * Three request forms. With urlForPlayActivity it is a column request whose URL ends in
     * pageIndex (page 3 appends "3"), answered by a new DetailResponse. While casting with video
     * info it carries the playright and platform. Otherwise it is cid, vid and scene. The phone
     * cookie is added only while casting with phoneInfo. With no intent nothing is sent, though
     * playFirst is still stored.
     */
    private void loadVideoDetail(String columnId, String cid, String vid, String onceVersion,
                                 boolean playFirst) {
        TVCommonLog.i(CTVLOG_TAG,
                " columnId:" + columnId + " cid=" + cid + " vid:" + vid + " scene:"
                        + onceVersion + " mIsPlayFirst:" + this.playFirst);

        // Stored before the request so that the reply's startPlayer sees it; the log above still
        // prints the previous value.
        this.playFirst = playFirst;
        VideoDetailRequest request;
        if (playerIntent != null && !TextUtils.isEmpty(playerIntent.urlForPlayActivity)) {
            TVCommonLog.i(CTVLOG_TAG,
                    " column full video contune play. loadVideoDetail requestForVideosUrl = " +
                            playerIntent.urlForPlayActivity + " requestForVideosUrl =" + playerIntent.urlForPlayActivity);

            request = new VideoDetailRequest(columnId, cid, vid, onceVersion, playerIntent.urlForPlayActivity
                    + this.pageIndex);

            if (playerIntent.phoneInfo != null && ProjectionUtils.isPlayerCasting(this.mMediaPlayerVideoInfo)) {
                request.setCookie(TVMediaPlayerUtils.buildCookie(playerIntent.phoneInfo));
            }
            request.setRequestMode(3);
            InterfaceTools.netWorkService().get(request, new DetailResponse());
        } else if (playerIntent != null) {
            if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null
                    && ProjectionUtils.isPlayerCasting(this.mMediaPlayerVideoInfo)) {
                request = new VideoDetailRequest(cid, vid, playerIntent.projectionPlayControl.videoinfo.getPlayright(),
                        1, playerIntent.projectionPlayControl.videoinfo.fromPlatform);
            } else {
                request = new VideoDetailRequest(cid, vid, onceVersion);
            }

            if (playerIntent.phoneInfo != null && ProjectionUtils.isPlayerCasting(this.mMediaPlayerVideoInfo)) {
                request.setCookie(TVMediaPlayerUtils.buildCookie(playerIntent.phoneInfo));
            }

            request.setRequestMode(3);
            InterfaceTools.netWorkService().get(request, detailResponse);
        }
    }

    /**
     * Overwrites the collection's name and id and the video's name and id from the intent. An
     * empty name becomes "视频" so the player always has a title to show.
     */
    private void prepareSingleVideo(VideoCollection videoCollection, Video currentVideo) {
        videoCollection.name = playerIntent.coverTitle;
        videoCollection.id = playerIntent.coverId;
        currentVideo.videoName = playerIntent.videoName;

        if (TextUtils.isEmpty(currentVideo.videoName)) {
            currentVideo.videoName = "视频";
        }

        currentVideo.videoId = playerIntent.videoId;
        TVCommonLog.i(CTVLOG_TAG,
                "single video direct play " + currentVideo.videoId + "  " + currentVideo.videoName);
    }

    /**
     * Returns true when playback must stop: without a vid it sends an eagle-eye report and the
     * 2040/3 error. On success it returns false, and the video gets index 0, the live flag, and
     * the intent's pid as the collection id.
     */
    private boolean prepareLiveVideo(VideoCollection videoCollection, Video currentVideo) {
        if (!TextUtils.isEmpty(playerIntent.videoId)) {
            // 直播可以没有影片列表
            currentVideo.setIndex(0);  // 设置视频序号
            currentVideo.videoId = playerIntent.videoId;  // 设置videoId;
            currentVideo.videoName = playerIntent.videoName;

            videoCollection.id = playerIntent.pid;
            videoCollection.name = playerIntent.coverTitle;
            currentVideo.isLive = true;
            TVCommonLog.i(CTVLOG_TAG,
                    "live direct play,liveId:" + playerIntent.videoId + " liveTitle:"
                            + currentVideo.videoName + " pid:" + videoCollection.id);
        } else {
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "livePlayer",
                    1009, 1, "cid and vid is null");
            sendNoPlayVideoError(TVErrorUtil.getDataErrorData(2040, 3), false);

            return true;
        }
        return false;
    }

    /**
     * Falls back to the first video when playFirst is set or the chosen video has no id, and
     * always clears playFirst. videos must hold at least one item.
     */
    private Video chooseStartVideo(List<Video> videos, Video currentVideo){
        if(playFirst || currentVideo==null || TextUtils.isEmpty(currentVideo.videoId)){
            playFirst = false;
            // 表明从第一个视频开始播放;
            TVCommonLog.i(CTVLOG_TAG, "use the first video");
            currentVideo = videos.get(0); // 播放第一个视频
        }

        return currentVideo;
    }

    /**
     * Returns the first video whose id equals the history vid; otherwise returns the video passed
     * in, which may be null.
     */
    private Video findHistoryVideo(List<Video> videos, Video currentVideo, VideoInfo playHistory){
        if (playHistory != null) {
            TVCommonLog.i(CTVLOG_TAG, "check playHistory video " + playHistory.v_vid);
            for (Video video : videos) {
                if (TextUtils.equals(playHistory.v_vid, video.videoId)) {
                    currentVideo = video;
                    break;
                }
            }
        }

        return currentVideo;
    }

    /**
     * A matching intent vid becomes current. If it is not in the list, startTime is reset to 0 so
     * no offset meant for another video is applied. When casting, the current video is rewritten
     * with the intent's id and name and the list is cut down to it alone.
     */
    private Video matchPlayerVideo(VideoCollection videoCollection, List<Video> videos, Video currentVideo){
        if (!TextUtils.isEmpty(playerIntent.videoId)) {
            TVCommonLog.i(CTVLOG_TAG, "check player video " + playerIntent.videoId);
            Video projectionVideo = null;
            for (Video video : videos) {
                if (TextUtils.equals(playerIntent.videoId, video.videoId)) {
                    projectionVideo = video;
                    break;
                }
            }
            if (projectionVideo != null) {
                currentVideo = projectionVideo;
            } else {
                playerIntent.startTime = 0;
                if (playerIntent.projectionPlayControl != null) {
                    currentVideo.videoId = playerIntent.videoId;
                    currentVideo.videoName = playerIntent.videoName;
                    //投屏时列表中找不到传入的vid,只播放传入的视频
                    videoCollection.items.clear();
                    // videoCollection.items is the same list object startPlayer passes as videos,
                    // so clearing it here also empties the caller's list before the single video
                    // is added.
                    videoCollection.items.add(currentVideo);
                }
            }
        }
        return currentVideo;
    }

    /**
     * playHistory must be non-null. A v_time of "-2", which the log reports as finished, aims at
     * the history video minus 20 seconds: 1500000 gives 1480000, and 15000 gives 0. Any other
     * v_time is parsed as seconds times 1000. An unparsable value leaves videoHisTime as passed.
     */
    private long resolveHistoryPosition(List<Video> videos, VideoInfo playHistory, long videoHisTime){
        if (Integer.toString(-2).equals(playHistory.v_time) && videos != null && !videos.isEmpty()) {
            // 历史记录已看完
            TVCommonLog.i(CTVLOG_TAG, "startPlayer.history finished.");
            int index = 0;
            boolean foundVideo = false;
            // The search covers every element of the list, including the final one.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i) != null && !TextUtils.isEmpty(videos.get(i).videoId) && TextUtils.equals(videos.get(i).videoId, playHistory.v_vid)) {
                    index = i;
                    foundVideo = true;
                    break;
                }
            }
            // The finished video is taken only when the intent names no vid or the same one.
            // Setting intent.videoId makes the later matchPlayerVideo select this video.
            if (foundVideo && (TextUtils.isEmpty(playerIntent.videoId) || playerIntent.videoId.compareTo(videos.get(index).videoId) == 0)) {
                TVCommonLog.i(CTVLOG_TAG, "startPlayer, history watch finished!! vid "
                        + playHistory.v_vid + ", targetVid: " + videos.get(index).videoId);
                playerIntent.videoId = videos.get(index).videoId;
                videoHisTime = TVMediaPlayerUtils.getVideoDuration(videos.get(index), playHistory);
                videoHisTime = videoHisTime > 20000 ? (videoHisTime - 20000) : 0;
            }
        } else {
            // With "-2" and no videos, this branch runs and parses it to -2000.
            try {
                videoHisTime = 1000 * Long.parseLong(playHistory.v_time);
            } catch (NumberFormatException e) {
                TVCommonLog.e(CTVLOG_TAG, "startPlayer. format exception.vtime=" + playHistory.v_time);
            }
        }

        return videoHisTime;
    }

    /**
     * Bit 1 of the status is the play-right bit, and only videos with it clear are kept. Example:
     * status 3 gives (3 >> 1) & 1 = 1, so it is dropped; status 1 gives 0, so it is kept and reset
     * to 0. An empty result posts the no-playable error and returns null, which stops startPlayer.
     */
    private ArrayList<Video> filterPlayableVideos(ArrayList<Video> videos){
        ArrayList<Video> newVideos = new ArrayList<>();
        for (Video video : videos) {
            int playright = (video.getStatus() >> 1) & 0x1;
            TVCommonLog.i(CTVLOG_TAG,
                    "startPlayer check video,playstatus:" + video.getStatus() + " playright:"
                            + playright);

            if (playright == 0) {
                video.setStatus(0);
                newVideos.add(video);
            }
        }

        if (newVideos.isEmpty()) {
            sendNoPlayableVideoError();
            return null;
        }
        return newVideos;
    }

    /**
     * Recomputes the start position from history for the current video, and returns the input
     * unchanged when there is no history. currentVideo.name is parsed as an end offset in seconds
     * times 1000; if it cannot be parsed, the offset is 0.
     */
    private long computeStartPosition(Video currentVideo, VideoInfo playHistory, long videoHisTime){
        if (playHistory != null) {
            final long duration = TVMediaPlayerUtils.getVideoDuration(currentVideo, playHistory);

            final boolean isWeb = TVMediaPlayerUtils.shouldSkipVideoTitle(mContext);
            long videoEnd = 0;
            try {
                videoEnd = Long.parseLong(currentVideo.name) * 1000;
            } catch (NumberFormatException e) {
                TVCommonLog.e(CTVLOG_TAG, "parseLong mCurrentVideo.end wrong, " + e.getMessage());
            }

            videoHisTime = 0;
            // For a finished record the start is the full duration, less the end offset when
            // shouldSkipVideoTitle is true; the clamp below then pulls it back from the end.
            if (TextUtils.equals(Integer.toString(-2), playHistory.v_time)) {
                videoHisTime = isWeb ? (duration - videoEnd) : duration;
            } else {
                try {
                    videoHisTime = Long.parseLong(playHistory.v_time) * 1000;
                } catch (NumberFormatException e) {
                    TVCommonLog.e(CTVLOG_TAG,"parseLong playHistory.v_time wrong, " + e.getMessage());
                }
            }

            // Example: duration 600000, no end offset, v_time "300". That gives 300000, and
            // clampPosition(300000, 600000, 20000) returns 280000. With v_time "-2" the start is
            // 600000, which is clamped to 580000.
            videoHisTime = videoEnd > 0
                    ? computeResumePosition(videoHisTime, duration, isWeb, videoEnd, 20000L)
                    : clampPosition(videoHisTime, duration, 20000L);
        }
        return videoHisTime;
    }

    /**
     * Chooses the video source in this order: playUrl, the intent's own list, a cover with no
     * componentId (detail request), a cover with a componentId (cached component list), the
     * channel list for the componentId, then a bare vid. If none of these is present, nothing
     * plays and no error is posted.
     */
    private void initPlay(boolean wantPlay) {
        if (playerIntent == null) {
            TVCommonLog.e(CTVLOG_TAG, "initPlay null");
            return;
        }
        // 通过url播放,不请求详情页
        if (!TextUtils.isEmpty(playerIntent.playUrl)) {
            TVCommonLog.i(CTVLOG_TAG, "initPlay with url:" + playerIntent.playUrl);
            startPlayerByUrl(wantPlay);
        } else {
            pageIndex = playerIntent.pageIndex;

            TVCommonLog.isDebug();
            VideoCollection videoCollection = new VideoCollection();
            // cid is taken before the children-mode branch replaces the intent's coverId, so
            // paging and the stale check still use the original cover.
            this.cid = playerIntent.coverId;
            this.componentId = playerIntent.componentId;

            videoCollection.id = this.cid;

            videoCollection.name = playerIntent.coverTitle;
            videoCollection.updateInfo = playerIntent.vImageUrl;
            videoCollection.coverImageUrl = playerIntent.hImageUrl;
            videoCollection.episodeCount = playerIntent.ctypeId;
            videoCollection.area = playerIntent.fullScreenLoadingLogo;
            videoCollection.language = playerIntent.fullScreenCoverPic;
            videoCollection.payType = playerIntent.cPayStatus;
            if (playerIntent.isChildMode) {
                TVCommonLog.i(CTVLOG_TAG, "this is child model");
                if (this.mMediaPlayerVideoInfo != null) {
                    this.mMediaPlayerVideoInfo.setSkipIntro(playerIntent.isChildMode);
                    // In children mode, with video info present, the cover ids become tags and the
                    // first of them becomes the collection id and the intent's coverId. handleStop
                    // later steps through these tags.
                    if (playerIntent.coverIdArray != null && playerIntent.coverIdArray.length > 0) {
                        this.mMediaPlayerVideoInfo.setTags(playerIntent.coverIdArray);
                        videoCollection.id = playerIntent.coverIdArray[0];
                        playerIntent.coverId = playerIntent.coverIdArray[0];
                    }
                }
            }
            // The collection fields above are filled from the intent's fields exactly as they are
            // named; DetailResponse sets the same fields again when a detail arrives.
            ArrayList<Video> videos = playerIntent.videoList;
            if (videos != null && !videos.isEmpty()) {
                // 有Videos 就播放
                TVCommonLog.i(CTVLOG_TAG, "has videos,direct play");
                startPlayer(videoCollection, playerIntent.videoList);
            } else {
                TVCommonLog.i(CTVLOG_TAG, "no video,check cid " + playerIntent.coverId + " title:" + playerIntent.coverTitle);
                if (!TextUtils.isEmpty(playerIntent.coverId)) {
                    // 带有cid
                    if (TextUtils.isEmpty(playerIntent.componentId)) {
                        // 不带cpid; 请求详情
                        refreshVideoDetail();
                    } else {
                        // 带有cpid; 直接数据就行
                        startPlayer(videoCollection, DetailInfoManager.getInstance().getDetailComponentVideoList(playerIntent.coverId, this.componentId));
                    }
                } else {
                    TVCommonLog.i(CTVLOG_TAG, "no videos,no cid,check componentId:" + this.componentId);
                    // An empty channel list falls through to the bare-vid check below.
                    if (!TextUtils.isEmpty(playerIntent.componentId)) {
                        final ArrayList<Video> videoList = DetailInfoManager.getInstance().getChannelVideoList(playerIntent.componentId);
                        if (videoList != null && !videoList.isEmpty()) {
                            startPlayer(videoCollection, videoList);
                            return;
                        }
                    }
                    TVCommonLog.i(CTVLOG_TAG, "no video,no cid,check vid:" + playerIntent.videoId + " title:" + playerIntent.videoName);
                    // startPlayer with a null list takes its live or single-video branch.
                    if (!TextUtils.isEmpty(playerIntent.videoId)) {
                        startPlayer(videoCollection, null);
                    }
                }

            }
        }

    }

    /**
     * Every error sent this way is marked vid-null, which triggers the eagle-eye report whenever
     * the error is not null.
     */
    public void sendPlayError(TVErrorUtil.TVErrorData tvErrorDatas) {
        sendNoPlayVideoError(tvErrorDatas, true);
    }

    /**
     * Order: filter by play-right, look up history, pick the current video (selected index, then
     * intent vid, then history vid, then the first video), or build a live or single video when
     * there is no list. Then compute and apply the start position and play. Without a
     * playerIntent, a blank Video is set as current and playCurrentVideo posts the 2040/3 error.
     */
    public void startPlayer(VideoCollection videoCollection, ArrayList<Video> videos) {
        TVCommonLog.i(CTVLOG_TAG, "startPlayer");
        if (videoCollection == null) {
            videoCollection = new VideoCollection();
        }
        // videoIds is taken from the list as it came in, before play-right filtering.
        if (videos != null && !videos.isEmpty()) {
            videoIds = TvVideoUtils.getLastVideoId(videos);
        }
        videoCollection.items = videos;
        Video currentVideo = new Video();
        if (this.playerIntent == null) {
            TVCommonLog.e(CTVLOG_TAG, "mPlayerIntent is empty ");
        } else {
            if(hasPlayRightLimit(videos)) {
                videos = filterPlayableVideos(videos);
                if (videos == null) return;
            }
            videoCollection.items = videos;

            VideoInfo playHistory = null;
            // The collection id wins over the intent's coverId; children mode has already set it
            // to the first cover.
            String cId = !TextUtils.isEmpty(videoCollection.id) ? videoCollection.id : playerIntent.coverId;
            // History is skipped entirely when the common config flag is "1".
            boolean ignoreHistory = TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1");
            long videoHisTime = 0; // 用户视频已看到的时长（单位毫秒）
            // History by cover is read only when the intent gives no start time, no cast is
            // running and a cover id exists.
            if (!ignoreHistory && playerIntent.startTime <= 0 && playerIntent.projectionPlayControl == null && !TextUtils.isEmpty(cId)) {
                playHistory = HistoryManager.getRecordByCoverId(cId);
                if (playHistory != null) {
                    videoHisTime = resolveHistoryPosition(videos, playHistory, videoHisTime);
                }
            }
            if (videos != null && !videos.isEmpty()) {
                // An index outside the list leaves the blank Video, whose empty id makes the
                // history and first-video fallbacks apply.
                int currentIndex = playerIntent.selectedIndex; // 入参带有的数组index
                if (currentIndex >= 0 && (currentIndex < videos.size())) {
                    currentVideo = videos.get(playerIntent.selectedIndex);
                }

                Video projectionVideo = matchPlayerVideo(videoCollection, videos, currentVideo);
                if(projectionVideo==null || TextUtils.isEmpty(projectionVideo.videoId)){
                    // This lookup runs whenever no record was loaded above, whatever the ignore
                    // flag or the cast state.
                    if(playHistory==null) playHistory = HistoryManager.getRecordByCoverId(cId);
                    projectionVideo = findHistoryVideo(videos, projectionVideo, playHistory);
                }

                currentVideo = chooseStartVideo(videos, projectionVideo);
            } else {
                if (playerIntent.isLive) {
                    if (prepareLiveVideo(videoCollection, currentVideo)) return;
                    if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null
                            && !TextUtils.isEmpty(playerIntent.projectionPlayControl.videoinfo.chid)) {
                        currentVideo.imageUrl = playerIntent.projectionPlayControl.videoinfo.chid;
                    }
                } else if (!TextUtils.isEmpty(playerIntent.videoId)) {
                    // 无videos,就单视频播; 有vid传进来
                    prepareSingleVideo(videoCollection, currentVideo);
                }

                // Neither live nor single preparation produced an id, so the 2040/2 error is
                // posted and nothing plays.
                if (TextUtils.isEmpty(currentVideo.videoId)) {
                    TVCommonLog.e(CTVLOG_TAG, "can't play,can't get currentVideo.vid");
                    sendPlayError(TVErrorUtil.getDataErrorData(2040, 2));
                    return;
                }
            }

            if (currentVideo != null && !TextUtils.isEmpty(currentVideo.videoId)) {
                // When no cover record was found, a record keyed by cover and video is tried.
                if (playHistory == null)
                    playHistory = HistoryManager.getRecordByIds(cId,currentVideo.videoId);
                // computeStartPosition restarts from 0 whenever a record exists, so the time from
                // resolveHistoryPosition is replaced here. That earlier call still matters because
                // it may have set intent.videoId.
                videoHisTime = computeStartPosition(currentVideo, playHistory, videoHisTime);
            }
            if (currentVideo != null) {
                applyStartPosition(currentVideo, playHistory, videoHisTime);
            }
        }
        // This runs for every path that reaches it, including the one without a playerIntent.
        setCollectionVideo(videoCollection, currentVideo);
        playCurrentVideo(videoCollection);
    }

    /**
     * Builds the report JSON: the base page, then the reportInfo keys and then the vvReport keys,
     * skipping empty keys and values. The fixed keys are written last and override same-named
     * merged keys; a reportInfo "scene" becomes "full_player". Malformed JSON ends the build early
     * and returns the keys added so far.
     */
    @Override
    protected JSONObject getReportString() {
        JSONObject json = new JSONObject();
        try {
            // Resumable video info is reported as a cast page with phone and user fields.
            if (this.mMediaPlayerVideoInfo != null && this.mMediaPlayerVideoInfo.isResumable()) { //投屏
                putProjectionReportInfo(json);
            } else {
                json.put("page", "PlayerActivity");
            }
            if (playerIntent != null) {
                if (!TextUtils.isEmpty(playerIntent.reportInfo)) {
                    //该格式的json字符串的键值对将被并入上报json
                    TVCommonLog.i(CTVLOG_TAG, "getReportString reportInfo: " + playerIntent.reportInfo);
                    // A later vvReport value overwrites a reportInfo value with the same key.
                    JSONObject temp = new JSONObject(playerIntent.reportInfo);
                    for (final Iterator<String> it = temp.keys(); it.hasNext(); ) {
                        final String key = it.next();
                        final String value = temp.getString(key);
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        json.put(key, value);
                    }
                }
                if (!TextUtils.isEmpty(playerIntent.vvReport)) {
                    //该格式的json字符串的键值对将被并入上报json
                    TVCommonLog.i(CTVLOG_TAG, "getReportString vvReport: " + playerIntent.vvReport);
                    JSONObject temp = new JSONObject(playerIntent.vvReport);
                    for (final Iterator<String> it = temp.keys(); it.hasNext(); ) {
                        final String key = it.next();
                        final String value = temp.getString(key);
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        json.put(key, value);
                    }
                }
            }
            json.put("manual_insert", "0");
            json.put("autoPlay", "0");
            json.put("scene", "full_player");
            json.put("page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
        } catch (JSONException e) {
            TVCommonLog.isDebug();
        }
        return json;
    }

    /**
     * project_type is computed before the null-intent check, so it is added even without an
     * intent. Phone fields follow only when phoneInfo exists.
     */
    private void putProjectionReportInfo(JSONObject json) throws JSONException {
        json.put("page", "ProjectionPlayerActivity");

        // toushe 投屏状态标志位 值：1
        json.put("toushe", 1);

        // The page and toushe values above are always written for a cast report.
        json.put("project_type", ProjectionHelper.getProjectionType(playerIntent));

        if (playerIntent == null) {
            return;
        }
        PhoneInfo phoneInfo = playerIntent.phoneInfo;

        if (phoneInfo == null) {
            return;
        }

        // private_pro_ph_id 手机端唯一标识
        json.put("private_pro_ph_id", phoneInfo.guid);

        // phone_alsara 手机设备唯一标识qimei
        json.put("phone_alsara", phoneInfo.alsara);

        UserDetailInfo userDetailInfo = phoneInfo.user;
        if (userDetailInfo != null) {

            // private_pro_qqopen 当type值为“qq”时上报openid
            if (TextUtils.equals(userDetailInfo.type, "qq")) {

                // openid is reported only for accounts whose type is "qq"; the vuid is reported
                // for any user.
                json.put("private_pro_qqopen", userDetailInfo.openid);

            }

            // private_pro_vuid 手机端vuid
            json.put("private_pro_vuid", userDetailInfo.vuserid);
        }

        // Mini-app phones report mini_app. Other phones report vu_bind when isTrust is 0 or 1, and
        // normal otherwise, including when there is no user.
        if (ProjectionUtils.isMiniAppType(phoneInfo.appName)) {
            // private_pro_type 小程序类型
            json.put("private_pro_type", "mini_app");
        } else if ((userDetailInfo != null) && ((userDetailInfo.isTrust == 0) || (userDetailInfo.isTrust == 1))) {
            json.put("private_pro_type", "vu_bind");
        } else {
            json.put("private_pro_type", "normal");
        }
    }

    @Override
    public PlayerVideoInfo initPlayerVideoInfo() {
        final PlayerVideoInfo info = super.initPlayerVideoInfo();

        if (this.playerIntent == null) {
            return info;
        }
        // External-URL intents are not resumable. The cast branch below sets resumable to true
        // when both flags are set, because it runs second.
        if (this.playerIntent.isExternalUrlMode) {
            info.setExternalLink(true);
            info.setResumable(false);
        }
        // The cast settings match openPlayerVideo's: no history, no ads, resumable, and the TV
        // login only for mini-app phones.
        if (this.playerIntent.projectionPlayControl != null) {
            boolean useTvLoginState = this.playerIntent.phoneInfo != null
                    && ProjectionUtils.isMiniAppType(this.playerIntent.phoneInfo.appName);
            TVCommonLog.i(CTVLOG_TAG, "initPlayerVideoInfo, useTvLoginState: " + useTvLoginState);
            info.setResumable(true);
            info.setUseTvLoginState(useTvLoginState);
            info.setSaveHistory(false);
            info.setAdEnabled(false);

            info.setPlayerIntent(this.playerIntent);

            // Login details from the last phone seen by PrivateCastPay are copied into the intent.
            PhoneInfo phoneInfo = PrivateCastPay.getInstance().getLastPhoneInfo();
            if (phoneInfo != null) {
                ProjectionUtils.updateLoginInfo(playerIntent, phoneInfo);
            }
        }

        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled 1238 result stops after the base handling, so no detail reload or reopen
        // runs.
        if (requestCode == 1238 && resultCode == Activity.RESULT_CANCELED) {
            TVCommonLog.i(CTVLOG_TAG, "cast only close page");
            return;
        }

        dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * "completion" is not in this set; onEnter adds it with high priority.
     */
    @Override
    protected void onBatchRegisterEvents(Set<String> propertySet) {
        super.onBatchRegisterEvents(propertySet);

        propertySet.add("retryPlay");
        propertySet.add("stop");
        propertySet.add("prepared");
        propertySet.add("columnVideoUpdateRequest");
        propertySet.add("authrefreshLogin");
        propertySet.add("getPlayUrl");
        propertySet.add("openPlay");
        propertySet.add("channelVideoUpdateRequest");

        propertySet.add("play");
        propertySet.add("adPlay");
        propertySet.add("request_page_from_menu_view");
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        // Registered at high priority; onEvent returns the result of handleCompletion for it.
        this.mTVMediaPlayerEventBus.addEventListener("completion",
                MediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals("stop", event.getName())) {
            handleStop(event);
        } else if (TextUtils.equals("retryPlay", event.getName())) {
            this.initPlay(true);
        } else if (TextUtils.equals("prepared", event.getName())) {
            handlePrepared(event);
        } else if (TextUtils.equals("columnVideoUpdateRequest", event.getName())) {
            handleColumnVideosUpdate(event);
        } else if(TextUtils.equals("authrefreshLogin", event.getName())) {
            needRefresh = true;
        } else if(TextUtils.equals("getPlayUrl", event.getName())) {
            if (playerIntent != null && playerIntent.exitOnGetPlayUrl) {
                finishActivity2();
            }
        } else if (TextUtils.equals(event.getName(), "play")
                || TextUtils.equals(event.getName(), "adPlay")) {
            TVCommonLog.i(BaseLifecycleManager.MEDIAPLAYER_TEST_TAG,
                    "TVPlayer  PLAY -------------" + (getAlignedTime() - MediaPlayerLifecycleManager.sRecordTime));
        } else if (TextUtils.equals(event.getName(), "openPlay")) {
            handleOpenPlay(event);
        } else if (TextUtils.equals("channelVideoUpdateRequest", event.getName())) {
            handleChannelVideosUpdate(event);
        } else if (TextUtils.equals(event.getName(), "completion")) {
            return handleCompletion(event);
        } else if(TextUtils.equals("request_page_from_menu_view", event.getName())) {
            handleRequestPage(event);
        }
        return null;
    }

    private void handleChannelVideosUpdate(MediaEvent event) {
        TVCommonLog.isDebug();
        try {
            // Argument 2 is cast to Video. A missing or wrong argument is caught here and logged,
            // so no page is requested.
            this.loadMoreVideoList(true,
                    (Video) event.getArgs().get(2));
        } catch (Exception e) {
            TVCommonLog.e(CTVLOG_TAG,
                    "event CHANNEL_VIDEOS_UPDATE_REQUEST loadMoreVideoList Exception = "
                            + e.getMessage());
        }
    }

    /**
     * Arguments: 0 is an optional PlayerVideoInfo, 1 is the page index, and 2 is the head-or-tail
     * flag. Arguments 1 and 2 are unboxed without a check, so a missing one throws out of this
     * handler.
     */
    private void handleColumnVideosUpdate(MediaEvent event) {
        if (((List<Object>) event.getArgs()).get(0) != null) {
            this.mMediaPlayerVideoInfo = (PlayerVideoInfo) ((List<Object>) event.getArgs()).get(0);
        } else {
            TVCommonLog.e(CTVLOG_TAG,
                    "TVMediaPlayerVideoInfo is empty,use exist");
        }

        this.pageIndex = (int) ((List<Object>) event.getArgs()).get(1);

        this.requestHeadOrTail = (boolean) ((List<Object>) event.getArgs()).get(2);

        TVCommonLog.i(CTVLOG_TAG,
                "column full video contiue play loading for pageIndex = " + this.pageIndex
                        + " mIsRequestForVideosHeadOrTail:" + this.requestHeadOrTail);
        if (playerIntent != null) {
            // The empty cid and scene with a null vid make loadVideoDetail use the column URL with
            // the new pageIndex, as long as urlForPlayActivity is set.
            this.loadVideoDetail(playerIntent.columnId, "", null, "", false);
        }
    }

    /**
     * Reloads the given cover and plays it from the top, as the operation intervene asks once its
     * countdown ends (TVPlayerActivity.refreshTvPlayer): the list and the current video are
     * cleared and the detail is loaded again with playFirst, as the children-mode switch to the
     * next cover does. Does nothing before a video was opened.
     */
    public void refreshTvPlayer(String cid) {
        if (playerIntent == null || this.mMediaPlayerVideoInfo == null || TextUtils.isEmpty(cid)) {
            TVCommonLog.w(CTVLOG_TAG, "refreshTvPlayer: nothing opened, cid = " + cid);
            return;
        }
        VideoCollection collection = this.mMediaPlayerVideoInfo.getOrCreateCollection();
        collection.id = cid;
        collection.items = null;
        collection.setCurrentVideo(null);
        // Keeping the intent's coverId in step means a later refreshVideoDetail reloads this cover
        // rather than the previous one.
        playerIntent.coverId = cid;
        this.loadVideoDetail(playerIntent.columnId, cid, null, playerIntent.scene, true);
    }

    /**
     * The flag is cleared before reopening, so each setting causes at most one reopen; while no
     * manager exists, the flag is cleared without a reopen.
     */
    public void refreshPlayerIfNeeded() {
        if (needRefresh) {
            needRefresh = false;
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.openVideo(this.mMediaPlayerVideoInfo);
            }
        }
    }

    /**
     * Stores the intent even when it is null, then replaces any existing video info with a fresh
     * one. Because of that, settings made by earlier calls do not carry over. initPlay runs only
     * after all the flags are set, since it reads them.
     */
    public void openPlayerVideo(final PlayerIntent intent, boolean isWantPlay) {
        this.playerIntent = intent;
        if (intent == null) {
            TVCommonLog.e(CTVLOG_TAG, "openPlayerVideo  playerIntent  is empty");
            return;
        }
        // The flags and sources below are copied from intent fields exactly as they are named.
        mMediaPlayerVideoInfo = new PlayerVideoInfo();
        mMediaPlayerVideoInfo.setPlayerIntent(playerIntent);
        mMediaPlayerVideoInfo.setDataSource(intent.dataSource);
        mMediaPlayerVideoInfo.setAutoPlayNext(playerIntent.autoPlayNext);
        mMediaPlayerVideoInfo.sourceUrl = playerIntent.pid;
        // a live intent plays as a live stream (the status bar, seeking and history read it)
        mMediaPlayerVideoInfo.setLiveStream(playerIntent.isLive);
        mMediaPlayerVideoInfo.detailTitle = playerIntent.prePlayBackgroundPic;
        mMediaPlayerVideoInfo.sourceType = playerIntent.showPrePlayInfo;
        mMediaPlayerVideoInfo.shareUrl = playerIntent.preDalmeTra;

        // External-URL mode also forces the intent's mediaType to "video" before startPlayerByUrl
        // reads it.
        if (playerIntent.isExternalUrlMode) {
            mMediaPlayerVideoInfo.setExternalLink(true);
            mMediaPlayerVideoInfo.setResumable(false);
            playerIntent.mediaType = "video";
        }
        if (playerIntent.projectionPlayControl != null) {
            boolean useTvLoginState = playerIntent.phoneInfo != null
                    && ProjectionUtils.isMiniAppType(playerIntent.phoneInfo.appName);
            TVCommonLog.i(CTVLOG_TAG, "Projection start playing, useTvLoginState: " + useTvLoginState);
            mMediaPlayerVideoInfo.setResumable(true);
            mMediaPlayerVideoInfo.setUseTvLoginState(useTvLoginState);
            mMediaPlayerVideoInfo.setSaveHistory(false);
            mMediaPlayerVideoInfo.setAdEnabled(false);
            // The cast start is reported before initPlay, so it is sent even if the playback
            // request fails.
            reportProjectionStart();
        }
        mMediaPlayerVideoInfo.setCharge(playerIntent.isChargeVideo);
        mMediaPlayerVideoInfo.setHasDefinition(playerIntent.hasDefinition);
        mMediaPlayerVideoInfo.setPlayFlag(playerIntent.playFlag);
        // sourceId is private; setSourceWithFlag with the current flag sets only the source.
        mMediaPlayerVideoInfo.setSourceWithFlag(playerIntent.sourceId, mMediaPlayerVideoInfo.isResumeFromLast());
        mMediaPlayerVideoInfo.sourceName = playerIntent.fromChannel;
        mMediaPlayerVideoInfo.sourceScene = playerIntent.fromPage;
        mMediaPlayerVideoInfo.sourceExtra = playerIntent.fromExtra;

        // A valid definition replaces the source set just above, and passes false as the flag.
        if (DefinitionUtils.isValidDefinition(playerIntent.videoDefinition)) {
            mMediaPlayerVideoInfo.setSourceWithFlag(playerIntent.videoDefinition, false);
        }
        mMediaPlayerVideoInfo.setTitle(playerIntent.playMode);
        TVCommonLog.i(CTVLOG_TAG,
                "cid:" + playerIntent.coverId + ",vid:" + playerIntent.videoId + ",isCharge:" + playerIntent.isChargeVideo);
        this.initPlay(isWantPlay);
        // recommendToPlaylist is posted after initPlay, and only when a playlist id exists and a
        // manager is present.
        if(!TextUtils.isEmpty(intent.recommendPlaylistId) && null!=mMediaPlayerManager){
            final MediaEvent event = EventProductFactory.createEvent(
                    "recommendToPlaylist");
            event.addArg(mMediaPlayerManager);
            event.addArg(false);
            if (getTVMediaPlayerEventBus() != null) {
                getTVMediaPlayerEventBus().postEvent(event);
            }
        }
    }

    /**
     * Completion produces no synchronous result.
     */
    private SyncEventPlayer.SyncEventResult handleCompletion(MediaEvent event) {
        return null;
    }

    /**
     * Pulls a start position back by tail and keeps it at least tail before the end. Example with
     * duration 600000 and tail 20000: 10000 stays 10000 (below tail), 300000 becomes 280000, and
     * 590000 becomes the end limit 580000.
     */
    private long clampPosition(long start, long duration, long tail) {
        long endPosition = duration - tail;
        if (start < endPosition) {
            if (start >= tail) {
                start -= tail;
            }
        } else {
            start = endPosition;
        }

        return start;
    }

    /**
     * Same rule as clampPosition, but when isWeb is set the end offset is taken off the duration
     * first. Example: duration 600000, videoEnd 60000, tail 20000 and history 550000. With isWeb
     * the limit is 520000, so the result is 520000. Without it the limit is 580000 and the result
     * is 530000.
     */
    private long computeResumePosition(long history, long duration, boolean isWeb, long videoEnd, long tail) {
        long endPosition;
        if (isWeb) {
            endPosition = (duration - videoEnd) - tail;
            if (history >= endPosition) {
                history = endPosition;
            } else if (history >= tail) {
                history = history - tail;
            }
        } else {
            endPosition = duration - tail;
            if (history >= endPosition) {
                history = endPosition;
            } else if (history >= tail) {
                history = history - tail;
            }
        }
        return history;
    }

    /**
     * True when the first flag is set and the second is not; dispatchActivityResult passes charge
     * and VIP.
     */
    private boolean isOnlyFirst(boolean isDRMMedia, boolean isvip){
        return isDRMMedia && !isvip;
    }

    /**
     * Logical OR of its two flags.
     */
    private boolean hasAnyFlag(boolean isCharge, boolean checkedCharge){
        return isCharge || checkedCharge;
    }

    /**
     * True when any of the three result flags is set.
     */
    private boolean anyFlagSet(boolean isAcctBand, boolean isPay, boolean isLoginOrVip){
        return isPay || isLoginOrVip || isAcctBand;
    }

    /**
     * A page reply bound to the cid and componentId in force when the request was made. A matching
     * reply replaces the collection's items wholesale instead of merging them.
     */
    public class LoadMoreResponse implements DetailInfoManager.VideoDetailListener {

        String cid;
        String componentId;

        public LoadMoreResponse(String cId, String cpId) {
            this.cid = cId;
            this.componentId = cpId;
        }

        @Override
        public void onError(TVRespErrorData errData) {
            // Replies that arrive after the presenter is no longer alive are dropped.
            if (!TvPlayerPresenter.this.mIsAlive) {
                TVCommonLog.e(CTVLOG_TAG,
                        "LoadMoreResponse onFailure TvPlayerFragment Is Not Alive");
                return;
            }
            int err = 0;
            String errMsg = "";
            int biz = 0;
            if (errData != null) {
                err = errData.errCode;
                biz = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.e(CTVLOG_TAG, "LoadMoreResponse  error.code=" + err + ",biz=" + biz);
            // A null error produces code 0, biz 0 and an empty message in the 2040 CGI error.
            final TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(
                    2040, err,
                    biz, errMsg);
            sendPlayError(errorData);
        }

        @Override
        public void onVideoList(ArrayList<Video> data, CoverItemData pageInfo, boolean fromCache) {
            if (!TvPlayerPresenter.this.mIsAlive) {
                TVCommonLog.e(CTVLOG_TAG,
                        "LoadMoreResponse onSuccess TvPlayerFragment Is Not Alive");
                return;
            }

            // If the cover or component changed since the request, the page belongs to another
            // list and is ignored.
            if (!TextUtils.equals(TvPlayerPresenter.this.cid, this.cid) || !TextUtils
                    .equals(TvPlayerPresenter.this.componentId,
                            this.componentId)) {
                TVCommonLog.e(CTVLOG_TAG, "LoadMoreResponse cId componentId unlike the current");
                return;
            }

            // An empty page leaves the current items unchanged. videoIds is updated only when a
            // manager exists to take the new info.
            if (TvPlayerPresenter.this.mMediaPlayerVideoInfo != null && data != null && !data
                    .isEmpty()) {
                VideoCollection videoCollection = TvPlayerPresenter.this.mMediaPlayerVideoInfo
                        .getOrCreateCollection();
                if (videoCollection != null) {
                    videoCollection.items = data;
                    if (mMediaPlayerManager != null) {
                        mMediaPlayerManager.updateVideoInfo(TvPlayerPresenter.this.mMediaPlayerVideoInfo);
                        TvPlayerPresenter.this.videoIds = TvVideoUtils.getLastVideoId(videoCollection.items);
                    }
                }
            } else {
                TVCommonLog.e(CTVLOG_TAG, "LoadMoreResponse  mMediaPlayerVideoInfo is null");
            }
        }

    }

    /**
     * Handles detail replies. A null detail falls back to the intent's vid, or posts the 2040/2
     * error. Otherwise it fills a new collection and plays either the album's videos or the
     * column's videos. Column pages requested by URL are merged into the current list instead.
     */
    class DetailResponse extends ITVResponse<PayInfo> {

        @Override
        public void onSuccess(PayInfo data, boolean fromCache) {
            if (!TvPlayerPresenter.this.mIsAlive) {
                TVCommonLog.e("TVMediaPlayerVideoDetail",
                        "DetailResponse onSuccess TvPlayerFragment Is Not Alive");
                return;
            }
            TVCommonLog.i("TVMediaPlayerVideoDetail", "DetailResponse Success fromCache：" +
                    fromCache);

            VideoCollection collection = new VideoCollection();
            if (data == null) {
                TVCommonLog.e("TVMediaPlayerVideoDetail",
                        "data is empty,check incoming video");
                if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)) {
                    // 有传入的vid,用它直接播放
                    TVCommonLog.e("TVMediaPlayerVideoDetail",
                            "use incoming video play vid:" + playerIntent.videoId);
                    // With both arguments null, startPlayer takes the single or live path from the
                    // intent alone.
                    startPlayer(null, null);

                } else {
                    TVCommonLog.e("TVMediaPlayerVideoDetail",
                            "no video play, send error");

                    final TVErrorUtil.TVErrorData errorData =
                            TVErrorUtil.getDataErrorData(2040, 2);
                    sendPlayError(errorData);
                }
            } else {
                // The detail is read as the Album it is parsed into, as the window-player
                // TvPlayerPresenter does: its image url, update info and c_type (typeId).
                Album album = (Album) data;
                collection.coverImageUrl = album.imageUrl;
                collection.updateInfo = album.updateInfo;
                collection.payType = data.payStatus;
                // The cover's second title (read back as c_second_title): the parsers store it as
                // the album's c_s_title or the column's stt (PlayerIntent logs its csSecondTitle
                // as c_s_Title).
                collection.extraInfo = data instanceof AlbumDetail ? ((AlbumDetail) data).shortTitle
                        : data instanceof ColumnDetail ? ((ColumnDetail) data).shortTitle : null;
                collection.name = data.title;
                // A typeId of 0 leaves episodeCount unset; 106 also marks the video info as a
                // special cover.
                if (0 != album.typeId) {
                    // c_type
                    collection.episodeCount = album.typeId;
                    // When c_type is 106, the cover is flagged as a special cover type.
                    if (album.typeId == 106) {
                        if (TvPlayerPresenter.this.mMediaPlayerVideoInfo != null) {
                            TvPlayerPresenter.this.mMediaPlayerVideoInfo.setSpecialCoverType(true);
                        }
                    }
                }
                collection.imageTags = data.imageTags;
                collection.id = data.id;

                if (data.videoInfo != null) {
                    collection.uiType = data.videoInfo.videoUIType;
                    collection.dataListType = data.videoInfo.videoDataListType;
                }
                TVCommonLog.i("TVMediaPlayerVideoDetail",
                        "videoCollection.c_pay_status = data.payStatus = " + data.payStatus + ",c_type="
                                + collection.episodeCount);
                // A payStatus of 0 in the detail falls back to the intent's cPayStatus.
                if (playerIntent != null) {
                    collection.language = playerIntent.fullScreenCoverPic;
                    collection.area = playerIntent.fullScreenLoadingLogo;
                    if (data.payStatus == 0) {
                        collection.payType = playerIntent.cPayStatus;
                    }
                }

                if (data instanceof AlbumDetail) {
                    TVCommonLog.e("TVMediaPlayerVideoDetail", "play AlbumDetail");
                    final AlbumDetail albumDetail = (AlbumDetail) data;

                    // Every album payType other than 8 marks the video as charged.
                    if (albumDetail.payType != 8) {
                        if (TvPlayerPresenter.this.mMediaPlayerVideoInfo != null) {
                            TvPlayerPresenter.this.mMediaPlayerVideoInfo
                                    .setCharge(true);
                        }
                    }

                    collection.albumType = albumDetail.type;
                    TvPlayerPresenter.this.startPlayer(collection, albumDetail.videos);
                } else if (data instanceof ColumnDetail && playerIntent!=null) {
                    final ColumnDetail columnDetail = (ColumnDetail) data;
                    // Without a column URL this is plain playback of the column's videos.
                    if (TextUtils.isEmpty(playerIntent.urlForPlayActivity)) {
                        TvPlayerPresenter.this.startPlayer(collection, columnDetail.videos);
                    } else {
                        // 从请求地址中解析page_size
                        final int firstPageIndex =
                                TvPlayerPresenter.this.playerIntent.urlForPlayActivity.indexOf(
                                        "page_size=");
                        // page_size is cut from the request URL. Example: for
                        // "...page_size=20&page=", the substring starts at "page_size=20&page=",
                        // '&' is at 12 and '=' at 9, so characters 10 to 12 give 20. If page_size=
                        // is absent, or no '&' follows it, substring gets -1 and throws.
                        final String pageSizeParam =
                                TvPlayerPresenter.this.playerIntent.urlForPlayActivity
                                        .substring(firstPageIndex);
                        final int pageSizeLastIndex = pageSizeParam.indexOf('&');
                        final int pageSize = ValueCastUtil.parseInt(
                                pageSizeParam.substring(pageSizeParam.indexOf('=') + 1,
                                        pageSizeLastIndex));

                        if (TvPlayerPresenter.this.mMediaPlayerVideoInfo != null) {
                            TvPlayerPresenter.this.mMediaPlayerVideoInfo
                                    .setColumn(
                                            new ColumnInfo(
                                                    columnDetail.columnType,
                                                    columnDetail.sortOrder,
                                                    pageSize));

                            // A list already loaded means this is a paging reply, so it is merged.
                            // An empty list means a first load, which goes to startPlayer.
                            if (TvPlayerPresenter.this.mMediaPlayerVideoInfo.getOrCreateCollection() != null && TvPlayerPresenter.this
                                    .mMediaPlayerVideoInfo.getOrCreateCollection().items != null && !TvPlayerPresenter.this.mMediaPlayerVideoInfo.getOrCreateCollection().items
                                    .isEmpty()) {
                                // A null page is skipped when appending, but with
                                // requestHeadOrTail the current items are kept as they are.
                                if (columnDetail.videos != null || TvPlayerPresenter.this.requestHeadOrTail) {
                                    // 请求头部时新数据放在前面
                                    if (TvPlayerPresenter.this.requestHeadOrTail) {
                                        // Head example: with current items [v5, v6] and a page
                                        // [v3, v4], the result is [v3, v4, v5, v6], because the
                                        // old items are added onto the new page.
                                        if (columnDetail.videos != null) {
                                            columnDetail.videos
                                                    .addAll(TvPlayerPresenter.this.mMediaPlayerVideoInfo.getOrCreateCollection().items);
                                        } else {
                                            columnDetail.videos = TvPlayerPresenter.this.mMediaPlayerVideoInfo
                                                    .getOrCreateCollection().items;
                                        }
                                        TvPlayerPresenter.this.mMediaPlayerVideoInfo.getOrCreateCollection().items = columnDetail.videos;
                                    } else {
                                        TvPlayerPresenter.this.mMediaPlayerVideoInfo.getOrCreateCollection().items.addAll(columnDetail.videos);
                                    }
                                }
                                // After a merge the column position is reset to 0 and marked
                                // selected before the manager gets the updated info.
                                TvPlayerPresenter.this.mMediaPlayerVideoInfo.getColumn().position = 0;
                                TvPlayerPresenter.this.mMediaPlayerVideoInfo.getColumn().selected = true;

                                if (TvPlayerPresenter.this.mMediaPlayerManager != null) {
                                    TvPlayerPresenter.this.mMediaPlayerManager.updateVideoInfo(TvPlayerPresenter
                                            .this.mMediaPlayerVideoInfo);
                                }

                                TVCommonLog.isDebug();
                            } else {
                                TVCommonLog.isDebug();
                                // On a first load the column is marked not selected before normal
                                // playback starts.
                                TvPlayerPresenter.this.mMediaPlayerVideoInfo.getColumn().selected = false;
                                TvPlayerPresenter.this.startPlayer(collection,
                                        columnDetail.videos);
                            }
                        } else {
                            TVCommonLog.e("TVMediaPlayerVideoDetail",
                                    "mTVMediaPlayerVideoInfo is empty");
                        }
                    }
                } else {
                    // A detail that is neither an album nor a column, or a column reply without an
                    // intent, is reported as the 2040/2 data error.
                    TVCommonLog.e("TVMediaPlayerVideoDetail",
                            "no videos and play vid and title");
                    final TVErrorUtil.TVErrorData errorData =
                            TVErrorUtil.getDataErrorData(2040, 2);
                    sendPlayError(errorData);
                }
            }

        }

        @Override
        public void onFailure(TVRespErrorData errData) {

            if (!TvPlayerPresenter.this.mIsAlive) {
                TVCommonLog.e("TVMediaPlayerVideoDetail",
                        "DetailResponse onFailure TvPlayerFragment Is Not Alive");
                return;
            }
            int err = 0;
            String errMsg = "";
            int biz = 0;
            if (errData != null) {
                err = errData.errCode;
                biz = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.e("TVMediaPlayerVideoDetail",
                    "DetailResponse Failure " + errMsg);
            // 有vid时用传入的vid兜底播放
            boolean destroyCurrentPlayer = false;
            // A failed detail still plays the intent's vid when one exists; only without it is the
            // CGI error sent.
            if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)){
                startPlayer(null, null);
            }
            else{
                destroyCurrentPlayer = true;
            }

            if(destroyCurrentPlayer) {
                final TVErrorUtil.TVErrorData errorData =
                        TVErrorUtil.getCgiErrorData(2040, err,
                                biz, errMsg);
                sendPlayError(errorData);
            }
        }
    }
}
