/*
 * Builds a play request from a PlayerIntent, opens it on the window player, and then reacts to
 * player events and to results from pages the player launches. openPlayerVideo copies the intent
 * into a fresh PlayerVideoInfo and calls initPlay. initPlay chooses a source: a direct URL, a
 * supplied video list, a cached component or channel list, a network detail request answered by
 * DetailResponse, or a lone vid. startPlayer then chooses the current video and start position
 * from the intent, the play history or the list order, and opens it. onEvent and onActivityResult
 * reopen, page, switch covers or exit, sharing playerIntent, cid, componentId, pageIndex and flags
 * such as pendingLoginRefresh, which later calls read.
 */
package com.tencent.qqlivetv.windowplayer.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.AlbumDetail;
import com.lanvenex.video.data.jce.ColumnDetail;
import com.lanvenex.video.data.jce.Album;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.VarietyCoverData;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.core.request.VideoDetailRequest;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.player.MediaPlayerCore;
import com.tencent.qqlivetv.model.account.AccountProxy;
import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.detail.VarietyCoverCallback;
import com.tencent.qqlivetv.model.detail.VarietyCoverCallbackFactory;
import app.paging2.SportInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAngleManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.modules.ott.network.NetworkError;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerErrorInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import app.cover.PayInfo;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerModule;
import com.tencent.qqlivetv.windowplayer.base.BasePresenter;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.PlayDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电视端播放Presenter
 */
public class TvPlayerPresenter extends BasePresenter {
    /**
     * Log tag for the outer class; DetailResponse logs under its own tag.
     */
    private final String logTag = "TvPlayerPresenter";
    /**
     * Set by the multianglePay event and cleared in onActivityResult once a payment result for
     * request code 1235 or 1237 has been applied to the chosen angle.
     */
    protected boolean isMultiAnglePay = false;
    /**
     * Intent of the current play. openPlayerVideo stores it even when null, and most methods then
     * do nothing. Later steps overwrite its coverId, videoId and columnId, so it reflects the
     * latest switch rather than the first request.
     */
    private PlayerIntent playerIntent;
    /**
     * Page number that loadVideoDetail appends to urlForPlayActivity. initPlay resets it from the
     * intent, and columnVideoUpdateRequest overwrites it before loading another page.
     */
    private int pageIndex;
    /**
     * Taken from argument 2 of columnVideoUpdateRequest. When true, DetailResponse puts the loaded
     * page in front of the current items instead of after them.
     */
    private boolean isRequestForVideosHeadOrTail = false;
    /**
     * Set by every loadVideoDetail call. The next startPlayer that has a list plays its first
     * video, ignoring the intent's vid and history, and then clears the flag.
     */
    private boolean isPlayFirst = false;
    /**
     * Shown as a long toast on each prepared event whenever it is not empty.
     */
    private String toastTips;
    /**
     * Component id of the current play, set in initPlay. It is a key for detail paging and lets
     * LoadMoreResponse drop answers meant for an earlier play.
     */
    private String componentId;
    /**
     * Cover id of the current play, set in initPlay before any children-mode override. It pairs
     * with componentId as the paging key and the staleness check.
     */
    private String cid;
    /**
     * Vids of the current list joined by TvVideoUtils, refreshed when startPlayer gets a non-empty
     * list and when a page load replaces the items.
     */
    private String videoIdList;
    /**
     * Angle video carried by the multianglePay event. After the payment page returns,
     * onActivityResult makes it the current angle and the current video.
     */
    private Video multiAngleVideo;
    /**
     * Assigned only here, so getReportString writes "0" for both fields that read it.
     */
    @Deprecated
    private Boolean isManualInsert = false;

    /**
     * Marks that the current info must be reopened once the login state has refreshed. The
     * authrefreshLogin event and onActivityResult set it; resumePendingPlay acts on it and clears
     * it.
     */
    private boolean pendingLoginRefresh = false;

    /**
     * Holds only the context; no play starts until openPlayerVideo.
     */
    public TvPlayerPresenter(Context context) {
        super(context);
    }

    /**
     * Registers completion on its own at high priority, unlike the batch set below, so the
     * variety-cover branch of onEvent can return a result for it.
     */
    @Override
    public void onEnter(MediaPlayerManager manager, PlayerContext context) {
        super.onEnter(manager, context);
        context.registerEvent("completion", TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_HIGH, this, null);
    }

    /**
     * Each name added here reaches a branch of onEvent; events not listed are not handled there.
     */
    @Override
    protected void onBatchRegisterEvents(Set<String> set) {
        super.onBatchRegisterEvents(set);
        set.add("retryPlay");
        set.add("stop");
        set.add("prepared");
        set.add("columnVideoUpdateRequest");
        set.add("authrefreshLogin");
        set.add("getPlayUrl");
        set.add("multianglePay");
        set.add("openPlay");
        set.add("channelVideoUpdateRequest");
        set.add("play_variety_cover");
        set.add("play");
        set.add("adPlay");
        set.add("request_page_from_menu_view");
    }

    /*
        登录状态刷新后重新打开播放
     */
    public void resumePendingPlay() {
        // Clears the flag before reopening, so a second call does nothing. The play manager's
        // charge video info is dropped first, so the reopened play does not start from the charge
        // state held before the login change.
        if (pendingLoginRefresh) {
            pendingLoginRefresh = false;
            TVKFactoryManager.getPlayManager().clearChargeVideoInfo();
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (mMediaPlayerVideoInfo != null) {
            mMediaPlayerVideoInfo.detailResult = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without both the info and the player core nothing can be reopened, so the result is
        // ignored, including the H5 callbacks and the refresh event below.
        TVMediaPlayerVideoInfo info = mMediaPlayerManager == null ? null : mMediaPlayerManager.getVideoInfo();
        MediaPlayerCore player = mMediaPlayerManager == null ? null : (MediaPlayerCore) mMediaPlayerManager.getPlayer();
        if (info == null || player == null) {
            return;
        }

        boolean isLocalFile = info.isLocal();
        boolean isPreload = info.isPreloaded();
        boolean isLivePlayer = player.isLive();
        boolean isTimeShift = player.isTimeShift();
        boolean isMultiAngle = player.isMultiAngle();
        // Plan B means a live play, or a time-shift play that is not multi-angle. Only the request
        // code 1236 branch uses it.
        boolean isSupportPlanB = isLivePlayer || (isTimeShift && !isMultiAngle);

        // The definition module sees the result first. If it handles the result, the video reopens
        // with the same info and no other branch runs, although the refresh event below is still
        // posted.
        PlayDefinition module = MediaPlayerLifecycleManager.getInstance().findBusinessModule(PlayDefinition.class);
        boolean isDefinition = false;
        if (module instanceof PlayDefinition) {
            isDefinition = module.handleDefinitionResult(requestCode, resultCode, data);
        }

        TVCommonLog.i(logTag, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // H5 callbacks are told about every result before any early return that follows.
        H5Helper.notifyOnH5backCallbacks(requestCode, resultCode, data);

        // Any one of these extras makes the player page refresh. The extra key is spelled as the
        // launched page sets it.
        boolean isAcctBanReopen = data != null && data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
        boolean isPay = data != null && data.getBooleanExtra("isPay", false);
        boolean isLoginStateChanged = data != null && data.getBooleanExtra("isLoginStateChaged", false);
        boolean needRefresh = isPay || isLoginStateChanged || isAcctBanReopen;
        boolean isClosePage = data != null && data.getBooleanExtra("isClosePage", false);

        if (needRefresh && mTVMediaPlayerEventBus != null) {
            PlayerEvent refreshPlayerPageEvent = PlayerEventFactory.create("h5_result_refresh_page");
            mTVMediaPlayerEventBus.postEvent(refreshPlayerPageEvent);
        }

        if (isDefinition && mMediaPlayerManager != null) {
            mMediaPlayerManager.openVideo(info);
            return;
        }

        // A successful 1236 result on a non-preloaded plan-B play ends here. It closes the player
        // when the login has expired or there is no manager, and otherwise reopens the current
        // info.
        if (!isPreload && isSupportPlanB && requestCode == 1236 && resultCode == Activity.RESULT_OK && data != null) {
            if (!AccountProxy.isLoginNotExpired() || mMediaPlayerManager == null) {
                WindowPlayerManager.getInstance().closePlayer();
            } else {
                mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
            }
            return;
        }

        // A successful 1235 or 1237 result for a non-local play. Without payment, the branches
        // below decide whether to wait, resume, reopen or close. Paid plays and plays allowed to
        // preview fall through to the reopen with an adjusted start position.
        if ((requestCode == 1235 || requestCode == 1237)
                && resultCode == Activity.RESULT_OK && data != null && !isLocalFile) {
            String dalmeTra = data.getStringExtra("dalmeTra");
            boolean isCanPlayPreview = data.getBooleanExtra("isCanPlayPreview", false);
            TVCommonLog.i(logTag, "onActivityResult,mIsMultiAnglePay=" + isMultiAnglePay + ",isPay=" + isPay);
            if (!isPay) {
                // A multi-angle play whose angle payment is still pending keeps the player open
                // and waits, and the flag stays set for the next result.
                if (MultiAngleHelper.getMultiAngleFlag(mMediaPlayerVideoInfo) && isMultiAnglePay) {
                    TVCommonLog.i(logTag, "onActivityResult is multiangle,isPay = " + isPay + " isCanPlayPreView = " + isCanPlayPreview + "not close activity");
                    return;
                }
                // For the menu.deviation_report charge scene, playback resumes unless the page
                // asked to close, and nothing is reopened.
                if (H5Helper.getChargeInfo() != null && "menu.deviation_report".equals(H5Helper.getChargeInfo().reqScene)) {
                    if (!isClosePage && mMediaPlayerManager != null) {
                        mMediaPlayerManager.resume();
                    }
                    return;
                }
                // Handles a login change outside an ad. When the login has expired, the chain
                // stops without returning, so the preview and reopen steps below still run.
                if (data.getBooleanExtra("isLoginStateChaged", false) && mMediaPlayerVideoInfo != null && !player.isPlayingAd()) {
                    if (AccountProxy.isLoginNotExpired()) {
                        // With result code 1237, a fresh login that lacks VIP type 1 and a page
                        // left open, the reopen is deferred to resumePendingPlay.
                        if (requestCode == 1237
                                && !VipManagerProxy.isVipForType(1) && !isClosePage) {
                            pendingLoginRefresh = true;
                            return;
                        }
                        TvVideoUtils.updatePlayInfoHistory(mMediaPlayerVideoInfo);
                        if (mMediaPlayerManager != null) {
                            mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
                        }
                        return;
                    }
                } else if (!isCanPlayPreview) {
                    TVCommonLog.i(logTag, "onActivityResult isPay = " + isPay + " isCanPlayPreView = " + isCanPlayPreview + " close activity");
                    int from = data.getIntExtra("from", -1);
                    boolean setTabIndex = from == 220;
                    boolean freeCount = from == 115;
                    if (!setTabIndex && !freeCount) {
                        WindowPlayerManager.getInstance().closePlayer();
                    }
                    return;
                }
            }

            TVCommonLog.i(logTag, "onActivityResult isPay = " + isPay + " mPayTips = " + dalmeTra);
            // Stores the preview permission from the result before the charge info is cleared and
            // the video reopens.
            if (mMediaPlayerVideoInfo != null) {
                mMediaPlayerVideoInfo.setCanPlayPreview(isCanPlayPreview);
            }
            TVKFactoryManager.getPlayManager().clearChargeVideoInfo();

            // For multi-angle plays, a paid angle becomes the current angle and current video and
            // the pending flag is cleared. Otherwise the angle manager syncs to the current info.
            if (MultiAngleHelper.getMultiAngleFlag(mMediaPlayerVideoInfo)) {
                if (isMultiAnglePay) {
                    MultiAngleManager.setCurrentAngle(multiAngleVideo);
                    if (mMediaPlayerVideoInfo != null) {
                        mMediaPlayerVideoInfo.getVideoCollection().setCurrentVideo(multiAngleVideo);
                    }
                    isMultiAnglePay = false;
                } else {
                    MultiAngleManager.syncCurrentAngle(mMediaPlayerVideoInfo);
                }
            }

            // prePlayTime is in seconds and play position in milliseconds. Example: prePlayTime
            // 360 gives 360000; at position 357000 the gap of 3000 is at most 5000, so a preview
            // restarts at 0. At position 120000 the gap is 240000, so play resumes at 120000. When
            // the player has not advanced, the start position is left unchanged.
            if (player.getCurrentPosition() > 0) {
                long prePlayTime = player.getPrePlayTime() * 1000L;
                TVCommonLog.i(logTag, "onActivityResult  prePlayTime = " + prePlayTime + "CurrentPostion=" + player.getCurrentPosition());
                if (isCanPlayPreview && prePlayTime - info.getPlayPosition() <= 5000) {
                    info.setStartPosition(0L);
                } else {
                    info.setStartPosition(info.getPlayPosition());
                }
            }
            // After a payment, the detail page that holds the current video is reloaded so its pay
            // state updates.
            if (isPay) {
                refreshDetailPage(info.getCurrentVideo());
            }
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.openVideo(info);
            }
        }

        // Runs after the charge branch and apart from it, so an account-ban reopen result reopens
        // the current info here.
        if (isAcctBanReopen && mMediaPlayerManager != null) {
            mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
        }

        // For 1235 and 1236, a login change defers the reopen to resumePendingPlay, and otherwise
        // a paused player resumes. Only 1236 sends login_result, true when the login changed and
        // is still valid. A 1236 result that met the plan-B branch above has already returned.
        if (requestCode == 1236 || requestCode == 1235) {
            if (isLoginStateChanged) {
                pendingLoginRefresh = true;
            } else if (mMediaPlayerManager != null && mMediaPlayerManager.isPaused()) {
                mMediaPlayerManager.resume();
            }

            if (1236 == requestCode) {
                PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "login_result",
                        isLoginStateChanged && AccountProxy.isLoginNotExpired());
            }
        }
    }

    /**
     * 刷新详情页
     */
    private void refreshDetailPage(Video targetVideo) {
        // Looks up the page index that holds the target video under the current cid and component.
        // It then asks DetailInfoManager to refresh that page, with a LoadMoreResponse that
        // replaces the items if the play has not moved on.
        if (targetVideo == null) {
            return;
        }
        int pageNumber = DetailInfoManager.getInstance().getCurrentPageIndex(cid, componentId, targetVideo);
        DetailInfoManager.getInstance().refreshVideoDetail("", cid, componentId, pageNumber, new LoadMoreResponse(cid, componentId));
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.result.EventResult onEvent(PlayerEvent event) {
        if (playerIntent != null && playerIntent.notifyBufferStatus) {
            notifyVideoBufferStatus(event);
        }

        if (TextUtils.equals("stop", event.getName())) {
            // Argument 1 of stop must be a Boolean. A missing argument or null fails on the cast
            // or the unboxing.
            boolean isForceExit = (Boolean) event.getArgs().get(1);
            TVCommonLog.i(logTag, "isForceExit " + isForceExit);
            // Force exit, or nothing left to continue with, finishes the presenter and exits the
            // window player.
            if (isForceExit || mMediaPlayerManager == null || mMediaPlayerManager.getVideoInfo() == null) {
                finishPresenter();
                return null;
            }

            mMediaPlayerVideoInfo = mMediaPlayerManager.getVideoInfo();
            if (mMediaPlayerVideoInfo != null) {
                TVCommonLog.i(logTag, "is projection:" + mMediaPlayerVideoInfo.isProjection()
                        + " isChildrenMode:" + mMediaPlayerVideoInfo.isChildrenMode());

                // For a projection play, a stop whose info carries a different vid or pid than
                // this presenter's intent is ignored, so it neither exits nor advances this play.
                if (mMediaPlayerVideoInfo.isProjection()) {
                    PlayerIntent intent = mMediaPlayerVideoInfo.getPlayerIntent();
                    if (playerIntent != null) {
                        if (!TextUtils.isEmpty(playerIntent.videoId)
                                && (intent == null || !TextUtils.equals(playerIntent.videoId, intent.videoId))) {
                            return null;
                        }
                        if (!TextUtils.isEmpty(playerIntent.pid)
                                && (intent == null || !TextUtils.equals(playerIntent.pid, intent.pid))) {
                            return null;
                        }
                    }
                }
            }

            // Children mode moves on to the next cover id in the tags. When the index is past the
            // end, the collection id stays as it is. Items and the current video are cleared,
            // openPlay is posted, and loadVideoDetail runs with isPlayFirst true, so the new cover
            // starts at its first video.
            if (mMediaPlayerVideoInfo != null
                    && mMediaPlayerVideoInfo.isChildrenMode()
                    && mMediaPlayerVideoInfo.getTags() != null
                    && mMediaPlayerManager != null) {
                TVCommonLog.i(logTag, " ChildrenMode play next VideoCollection");
                int index = StringUtils.findNextCoverIdIndex(mMediaPlayerVideoInfo);
                TVCommonLog.i(logTag, "play index=" + index + " size:" + mMediaPlayerVideoInfo.getTags().length);
                if (index < mMediaPlayerVideoInfo.getTags().length) {
                    mMediaPlayerVideoInfo.getVideoCollection().id = mMediaPlayerVideoInfo.getTags()[index];
                }

                mMediaPlayerVideoInfo.getVideoCollection().items = null;
                mMediaPlayerVideoInfo.getVideoCollection().setCurrentVideo(null);
                PlayerUtils.notifyPlayerEvent(mTVMediaPlayerEventBus, "openPlay", mMediaPlayerManager);
                if (playerIntent != null) {
                    playerIntent.coverId = mMediaPlayerVideoInfo.getVideoCollection().id;
                    TVCommonLog.i(logTag, "now play cid=" + mMediaPlayerVideoInfo.getVideoCollection().id);
                    loadVideoDetail(playerIntent.columnId, mMediaPlayerVideoInfo.getVideoCollection().id, null, playerIntent.scene, true);
                }
            } else if (mMediaPlayerManager != null) {
                TVCommonLog.i(logTag, "play stop,send PLAYER_EXIT");
                PlayerEvent playerEvent = PlayerEventFactory.create("player_exit");
                playerEvent.addArg(mMediaPlayerManager);
                playerEvent.addArg(false);
                if (mTVMediaPlayerEventBus != null) {
                    mTVMediaPlayerEventBus.postEvent(playerEvent);
                }
            }
        } else if (TextUtils.equals("retryPlay", event.getName())) {
            // Retry runs the whole source selection again with autoplay on, including any network
            // detail request.
            initPlay(true);
        } else if (TextUtils.equals("prepared", event.getName())) {
            // Projection plays report player_start once prepared, and only when an intent exists.
            // The vid is included only when the current video still matches the intent's vid.
            if (mMediaPlayerVideoInfo != null && mMediaPlayerVideoInfo.isProjection()) {
                Properties pro = new Properties();
                if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)
                        && mMediaPlayerVideoInfo.getCurrentVideo() != null
                        && TextUtils.equals(playerIntent.videoId, mMediaPlayerVideoInfo.getCurrentVideo().vid)) {
                    pro.put("vid", playerIntent.videoId);
                }

                pro.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
                pro.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
                pro.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
                if (playerIntent != null) {
                    pro.setProperty("tv_guid", DeviceHelper.getGUID());
                    if (playerIntent.phoneInfo != null) {
                        pro.setProperty("phone_guid", playerIntent.phoneInfo.guid != null ? playerIntent.phoneInfo.guid : "");
                    }
                    if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null) {
                        pro.setProperty("phone_type", playerIntent.projectionPlayControl.videoinfo.fromPlatform != null ? playerIntent.projectionPlayControl.videoinfo.fromPlatform : "");
                    }
                    StatUtil.reportCustomEvent("player_start", pro);
                }
            }
            if (!TextUtils.isEmpty(toastTips)) {
                ToastTipsNew.obtain().showText(toastTips, Toast.LENGTH_LONG);
            }
        } else if (TextUtils.equals("columnVideoUpdateRequest", event.getName())) {
            // Arguments are an optional info (index 0), the page index (1) and the head-or-tail
            // flag (2). The detail request uses the column id with an empty cid, and
            // loadVideoDetail takes the page from pageIndex when the intent has a column URL.
            if (event.getArgs().get(0) != null) {
                mMediaPlayerVideoInfo = (PlayerVideoInfo) event.getArgs().get(0);
            } else {
                TVCommonLog.e(logTag, "TVMediaPlayerVideoInfo is empty,use exist");
            }
            pageIndex = (int) event.getArgs().get(1);
            isRequestForVideosHeadOrTail = (boolean) event.getArgs().get(2);
            TVCommonLog.i(logTag, "column full video contiue play loading for pageIndex = " + pageIndex + " mIsRequestForVideosHeadOrTail:" + isRequestForVideosHeadOrTail);
            if (playerIntent != null) {
                loadVideoDetail(playerIntent.columnId, "", null, "", false);
            }
        } else if (TextUtils.equals("authrefreshLogin", event.getName())) {
            // Only marks the reopen; resumePendingPlay performs it later.
            pendingLoginRefresh = true;
        } else if (TextUtils.equals("getPlayUrl", event.getName())) {
            // Intents that only need the play URL end the presenter as soon as it is obtained.
            if (playerIntent != null && playerIntent.exitOnGetPlayUrl) {
                finishPresenter();
            }
        } else if (TextUtils.equals("multianglePay", event.getName())) {
            // The flag is set even without a Video argument, in which case the angle from an
            // earlier event is kept.
            isMultiAnglePay = true;
            if (event.getArgs().size() > 0 && event.getArgs().get(0) instanceof Video) {
                multiAngleVideo = (Video) event.getArgs().get(0);
            }
        } else if (TextUtils.equals(event.getName(), "play")
                || TextUtils.equals(event.getName(), "adPlay")) {
            // Play and adPlay only log the time elapsed since the context manager's recorded
            // start.
            TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "TVPlayer  PLAY -------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
        } else {
            // The remaining names are handled here. openPlay skips unplayable videos. The others
            // page channel lists, switch variety covers, chain covers on completion and load menu
            // pages.
            boolean open_play = TextUtils.equals(event.getName(), "openPlay");
            int position = -1;
            if (open_play) {
                TVCommonLog.i(MediaPlayerContextManager.MEDIAPLAYER_TEST_TAG, "TVPlayer  OPEN_PLAY-------------" + (System.currentTimeMillis() - MediaPlayerContextManager.sRecordTime));
                if (mMediaPlayerVideoInfo != null) {
                    Video currentVideo = mMediaPlayerVideoInfo.getCurrentVideo();
                    // playModel 1 updates the detail entry's current index, and 2 the info entry's.
                    if (playerIntent != null && playerIntent.playModelParams != null) {
                        if (playerIntent.playModel == 1) {
                            SportInfoManager.getInstance().getDetailEntry(playerIntent.playModelParams).updateCurrentIndex(currentVideo);
                        }
                        if (playerIntent.playModel == 2) {
                            SportInfoManager.getInstance().getInfoEntry(playerIntent.playModelParams).updateCurrentIndex(currentVideo);
                        }
                    }
                    // Records the newly current video against its channel group so the group keeps
                    // the switch.
                    if (playerIntent != null && !TextUtils.isEmpty(playerIntent.componentId)) {
                        DetailInfoManager.getInstance().recordSwitchCurrentVideoInChannelGroup(playerIntent.componentId, currentVideo);
                    }
                    // When the current video is playable (playStatus 0), flagged to ignore its
                    // status, or null, nothing more happens and the open goes ahead unchanged.
                    VideoCollection collection = mMediaPlayerVideoInfo.getVideoCollection();
                    if (collection != null && collection.items != null && mMediaPlayerManager != null) {
                        position = collection.items.indexOf(currentVideo);
                        if (position == -1) {
                            TVCommonLog.e(logTag, "currentVideo:" + currentVideo + "not in videoCollection @" + collection);
                        }
                        if (currentVideo == null || currentVideo.playStatus == 0 || currentVideo.ignorePlayStatus) {
                            return null;
                        }
                        // Walks forward to the first playable item. Example: items [A status 2, B
                        // status 1, C status 0] with A current gives position 1 for B, still
                        // blocked, then 2 for C, which plays. A current video missing from the
                        // list starts at position -1, so index 0 is checked first. Reaching the
                        // last item while blocked stops playback: stop(false) in children mode,
                        // stop(true) otherwise.
                        while (currentVideo != null && currentVideo.playStatus != 0 && !currentVideo.ignorePlayStatus) {
                            TVCommonLog.i(logTag, "can't play this video playStatus:" + currentVideo.playStatus);
                            TVCommonLog.i(logTag, "index:" + position + " videos size:" + collection.items.size());
                            if (position >= collection.items.size() - 1) {
                                if (mMediaPlayerManager != null) {
                                    if (mMediaPlayerVideoInfo.isChildrenMode()) {
                                        mMediaPlayerManager.stop(false);
                                    } else {
                                        mMediaPlayerManager.stop(true);
                                    }
                                }
                                TVCommonLog.e(logTag, "alternate failed, do stop");
                                return null;
                            }
                            position++;
                            currentVideo = collection.items.get(position);
                            if (currentVideo != null) {
                                TVCommonLog.i(logTag, "check new video " + currentVideo.vid + " title:" + currentVideo.title);
                            }
                        }
                        // A null item ends the walk with nothing opened. Otherwise the found video
                        // becomes current and is reopened, provided it has a vid.
                        if (currentVideo != null) {
                            collection.setCurrentVideo(currentVideo);
                            mMediaPlayerVideoInfo.setVideoCollection(collection);
                            if (mMediaPlayerVideoInfo.getCurrentVideo() != null
                                    && !TextUtils.isEmpty(mMediaPlayerVideoInfo.getCurrentVideo().vid)
                                    && mMediaPlayerManager != null) {
                                TVCommonLog.i(logTag, "alternate success, copyrighted video to play "
                                        + currentVideo.vid + " title:" + currentVideo.title + " videoCollection["
                                        + collection.id + " " + collection.name + "]");
                                mMediaPlayerManager.openVideo(mMediaPlayerVideoInfo);
                            }
                        }
                    }
                }
            } else if (TextUtils.equals("channelVideoUpdateRequest", event.getName())) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(logTag, "onEvent  CHANNEL_VIDEOS_UPDATE_REQUEST");
                }
                // Argument 2 must be the Video to page from. A bad cast or a missing index is
                // caught and only logged, so no page loads.
                try {
                    loadMoreVideos(true, (Video) event.getArgs().get(2));
                } catch (Exception e) {
                    TVCommonLog.e(logTag, "event CHANNEL_VIDEOS_UPDATE_REQUEST loadMoreVideoList Exception = " + e.getMessage());
                }
            } else if (TextUtils.equals("play_variety_cover", event.getName())) {
                // Acts only when the manager's current collection is a variety collection.
                // Argument 0 opens or closes, argument 1 carries the cover data, and the optional
                // argument 2 is a toast duration that defaults to -1, so no toast.
                boolean varietyCover = TVMediaPlayerUtils.isVariety(mMediaPlayerManager != null && mMediaPlayerManager.getVideoInfo() != null ? mMediaPlayerManager.getVideoInfo().getVideoCollection() : null);
                if (varietyCover) {
                    VarietyCoverCallback<VarietyCoverData> callback = null;
                    if (mMediaPlayerVideoInfo != null) {
                        callback = mMediaPlayerVideoInfo.detailResult;
                    }
                    boolean open = (boolean) event.getArgs().get(0);
                    VarietyCoverData data = null;
                    if (event.getArgs().size() > 1) {
                        data = (VarietyCoverData) event.getArgs().get(1);
                    }
                    int duration = -1;
                    if (event.getArgs().size() >= 3) {
                        // 如果设置了 第三个参数
                        duration = (int) event.getArgs().get(2);
                    }
                    // Opening needs the callback to accept the data, and the callback is marked
                    // playing only when the switch succeeds. Closing marks it not playing without
                    // switching.
                    if (open) {
                        if (callback != null && data != null && callback.accept(data)) {
                            if (switchVarietyCover(data, duration)) {
                                callback.setPlaying(true);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.setPlaying(false);
                        }
                    }
                }
            } else if (TextUtils.equals(event.getName(), "completion")) {
                if (mMediaPlayerManager != null) {
                    TVMediaPlayerVideoInfo videoInfo = mMediaPlayerManager.getVideoInfo();
                    boolean isVarietyCover = videoInfo != null && TVMediaPlayerUtils.isVariety(videoInfo.getVideoCollection());
                    // On completion of a variety cover, the callback's next item is played from
                    // position 0. A null next item finishes playing. The event counts as handled
                    // even when the switch fails. With no callback or no next item, null is
                    // returned and completion goes on as usual.
                    if (isVarietyCover) {
                        VarietyCoverCallback<VarietyCoverData> callback = videoInfo.detailResult;
                        if (callback == null || !callback.hasNext()) {
                            return null;
                        }
                        VarietyCoverData data = callback.next();
                        boolean result;
                        if (data != null) {
                            result = switchVarietyCover(data, 0);
                            if (!result) {
                                TVCommonLog.w(logTag, "onEvent: switchVarietyCover failed!");
                            }
                        } else {
                            mMediaPlayerManager.finishPlaying();
                        }
                        return new com.tencent.qqlivetv.tvplayer.result.EventResult(event, true);
                    }
                }
            } else if (TextUtils.equals("request_page_from_menu_view", event.getName())) {
                // Argument 0 is the page index to load. A missing or non-Integer argument does
                // nothing.
                Integer pageIndex = PlayerUtils.getEventArg(event, Integer.class, 0);
                if (pageIndex != null) {
                    DetailInfoManager.getInstance().requestVideoDetail("", cid, componentId,
                            pageIndex, new LoadMoreResponse(cid, componentId));
                }
            }
        }
        return null;
    }

    /**
     * Asks DetailInfoManager for the page next to currentVideo. Variety-style paging is used for
     * variety collections, and for children mode with more than one item when there is no more
     * than one cover id. The answer arrives in LoadMoreResponse.
     */
    private void loadMoreVideos(boolean isNext, Video currentVideo) {
        if (currentVideo == null || mMediaPlayerVideoInfo == null) {
            return;
        }

        boolean byVarietyRequired = TVMediaPlayerUtils.isVariety(mMediaPlayerVideoInfo.getVideoCollection())
                || (mMediaPlayerVideoInfo.isChildrenMode()
                && (mMediaPlayerVideoInfo.getPlayerIntent() == null || mMediaPlayerVideoInfo.getPlayerIntent().coverIdArray == null || mMediaPlayerVideoInfo.getPlayerIntent().coverIdArray.length <= 1)
                && mMediaPlayerVideoInfo.getVideoCollection().items != null
                && mMediaPlayerVideoInfo.getVideoCollection().items.size() > 1);
        int pageIndex = DetailInfoManager.getInstance().getNextPageIndex(cid, componentId,
                currentVideo, isNext, byVarietyRequired);
        DetailInfoManager.getInstance().requestVideoDetail("", cid, componentId,
                pageIndex, new LoadMoreResponse(cid, componentId));
    }

    /**
     * Entry point for a new play. Each call builds a fresh PlayerVideoInfo from the intent, so no
     * state from the previous info carries over apart from the presenter's own fields. Projection
     * plays hide the recommendations and playlist and report their start before initPlay.
     */
    public void openPlayerVideo(PlayerIntent playerIntent, boolean isAutoPlay) {
        this.playerIntent = playerIntent;
        if (this.playerIntent == null) {
            TVCommonLog.e(logTag, "openPlayerVideo  playerIntent  is empty");
            return;
        }

        mMediaPlayerVideoInfo = new PlayerVideoInfo();
        mMediaPlayerVideoInfo.setPlayerIntent(playerIntent);
        mMediaPlayerVideoInfo.setPlayMode(playerIntent.playMode);
        mMediaPlayerVideoInfo.setPlayScene(playerIntent.playScene);
        mMediaPlayerVideoInfo.pid = playerIntent.pid;
        mMediaPlayerVideoInfo.fromChannel = playerIntent.fromChannel;
        mMediaPlayerVideoInfo.fromPage = playerIntent.fromPage;
        mMediaPlayerVideoInfo.fromExtra = playerIntent.fromExtra;

        if (playerIntent.projectionPlayControl != null) {
            TVCommonLog.i(logTag, "Projection start playing");
            mMediaPlayerVideoInfo.setProjection(true);
            mMediaPlayerVideoInfo.setShowRecommend(false);
            mMediaPlayerVideoInfo.setShowPlaylist(false);
            reportProjectionStart();
        }

        mMediaPlayerVideoInfo.setCharge(playerIntent.isChargeVideo);
        mMediaPlayerVideoInfo.setCanPlayPreview(playerIntent.isCanPlayPreview);
        mMediaPlayerVideoInfo.setNotifyBufferStatus(playerIntent.notifyBufferStatus);
        mMediaPlayerVideoInfo.reportPageId = playerIntent.reportPageId;
        mMediaPlayerVideoInfo.reportModule = playerIntent.reportModule;
        mMediaPlayerVideoInfo.reportPosition = playerIntent.reportPosition;
        mMediaPlayerVideoInfo.statExtra = playerIntent.statExtra;

        if (CollectionUtils.isNotEmpty(playerIntent.extraInfos)) {
            mMediaPlayerVideoInfo.setExtraInfos(playerIntent.extraInfos);
        }

        // A variety-cover callback is kept only when it already serves the same column id; a
        // different column gets a new one, and no column id clears it.
        if (!TextUtils.isEmpty(playerIntent.columnId)) {
            if (mMediaPlayerVideoInfo.detailResult == null
                    || !TextUtils.equals(mMediaPlayerVideoInfo.detailResult.getColumnId(), playerIntent.columnId)) {
                mMediaPlayerVideoInfo.detailResult = VarietyCoverCallbackFactory.create(playerIntent.columnId);
            }
        } else {
            mMediaPlayerVideoInfo.detailResult = null;
        }

        mMediaPlayerVideoInfo.setExtraFlag(playerIntent.extraFlag);
        TVCommonLog.i(logTag, "cid:" + playerIntent.coverId + ",vid:" + playerIntent.videoId + ",isCharge:" + playerIntent.isChargeVideo);
        // initPlay may return before anything opens, or wait on a network request, yet the
        // recommendToPlaylist event is posted right after it whenever the intent names a playlist.
        initPlay(isAutoPlay);
        if (!TextUtils.isEmpty(playerIntent.recommendPlaylistId) && mMediaPlayerManager != null) {
            PlayerEvent playerEvent = PlayerEventFactory.create("recommendToPlaylist");
            playerEvent.addArg(mMediaPlayerManager);
            playerEvent.addArg(false);
            if (mTVMediaPlayerEventBus != null) {
                mTVMediaPlayerEventBus.postEvent(playerEvent);
            }
        }
    }

    /**
     * Sources are tried in a fixed order, and only the first that applies is used: play URL,
     * supplied video list, cover id, channel list of the component, then a lone vid. When none
     * applies, nothing opens and no error is sent.
     */
    private void initPlay(boolean isAutoPlay) {
        if (playerIntent == null) {
            TVCommonLog.e(logTag, "initPlay null");
            return;
        }

        if (!TextUtils.isEmpty(playerIntent.playUrl)) {
            TVCommonLog.i(logTag, "initPlay with url:" + playerIntent.playUrl);
            startPlayerByUrl(isAutoPlay);
            return;
        }

        // The page index restarts from the intent, so a retry loads the intent's page again.
        pageIndex = playerIntent.pageIndex;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "hsh column full video contiue palyer mRequestForVideosUrl = "
                    + playerIntent.urlForPlayActivity + "   mRequestForVideosPageIndex  " + pageIndex);
        }

        VideoCollection videoCollection = new VideoCollection();
        cid = playerIntent.coverId;
        componentId = playerIntent.componentId;

        videoCollection.id = playerIntent.coverId;
        videoCollection.name = playerIntent.coverTitle;
        videoCollection.columnType = playerIntent.columnType;
        videoCollection.coverImageUrl = playerIntent.hImageUrl;
        videoCollection.coverType = playerIntent.ctypeId;
        videoCollection.pageContext = playerIntent.pageContext;
        videoCollection.pageScene = playerIntent.pageScene;
        videoCollection.payStatus = playerIntent.cPayStatus;
        // Children mode plays the first cover of coverIdArray and stores the whole array as tags
        // for the stop branch to step through. The cid field keeps the intent's original cover id,
        // because it was read before this override.
        if (playerIntent.isChildMode) {
            TVCommonLog.i(logTag, "this is child model");
            if (mMediaPlayerVideoInfo != null) {
                mMediaPlayerVideoInfo.setChildrenMode(playerIntent.isChildMode);
                if (playerIntent.coverIdArray != null && playerIntent.coverIdArray.length > 0) {
                    mMediaPlayerVideoInfo.setTags(playerIntent.coverIdArray);
                    videoCollection.id = playerIntent.coverIdArray[0];
                    playerIntent.coverId = playerIntent.coverIdArray[0];
                }
            }
        }

        if (playerIntent.videoList != null && !playerIntent.videoList.isEmpty()) {
            TVCommonLog.i(logTag, "has videos,direct play");
            startPlayer(videoCollection, playerIntent.videoList);
        } else {
            TVCommonLog.i(logTag, "no video,check cid " + playerIntent.coverId + " title:" + playerIntent.coverTitle);
            // A cover id without a component is fetched over the network and played from
            // DetailResponse. With a component, the cached component list plays at once.
            if (!TextUtils.isEmpty(playerIntent.coverId)) {
                // 准备播放
                if (TextUtils.isEmpty(playerIntent.componentId)) {
                    loadVideoDetail(playerIntent.columnId, playerIntent.coverId, playerIntent.videoId, playerIntent.scene, false);
                } else {
                    startPlayer(videoCollection, DetailInfoManager.getInstance().getDetailComponentVideoList(playerIntent.coverId, componentId));
                }
            } else {
                TVCommonLog.i(logTag, "no videos,no cid,check componentId:" + componentId);
                if (!TextUtils.isEmpty(playerIntent.componentId)) {
                    ArrayList<Video> channelGroupVideoList =
                            DetailInfoManager.getInstance().getChannelVideoList(playerIntent.componentId);
                    if (channelGroupVideoList != null && !channelGroupVideoList.isEmpty()) {
                        startPlayer(videoCollection, channelGroupVideoList);
                        return;
                    }
                }
                TVCommonLog.i(logTag, "no video,no cid,check vid:" + playerIntent.videoId + " title:" + playerIntent.videoName);
                // A lone vid plays with an empty list, and startPlayer builds a single-video or
                // live collection from the intent.
                if (!TextUtils.isEmpty(playerIntent.videoId)) {
                    startPlayer(videoCollection, null);
                }
            }
        }
    }

    /**
     * A negative start time becomes 0; other values pass through as the intent gives them. The
     * info is created only when missing, and setUrlInfo receives !isAutoPlay. Returns whatever
     * openUrlPlay returns, or false when the URL or manager is missing.
     */
    private boolean startPlayerByUrl(boolean isAutoPlay) {
        if (TextUtils.isEmpty(playerIntent.playUrl)) {
            TVCommonLog.e(logTag, "startPlayerByUrl failed, empty url");
            return false;
        }
        if (mMediaPlayerManager == null) {
            TVCommonLog.e(logTag, "mMediaPlayerLogic is null");
            return false;
        }

        long playStartTime;
        if (playerIntent.startTime < 0) {
            playStartTime = 0;
        } else {
            playStartTime = playerIntent.startTime;
        }

        if (mMediaPlayerVideoInfo == null) {
            initPlayerVideoInfo();
        }
        mMediaPlayerVideoInfo.setUrlInfo(playerIntent.videoName, playerIntent.playUrl, playerIntent.videoDefinition,
                playerIntent.mediaType, playStartTime, 0, !isAutoPlay, playerIntent);
        PlayerReport.playerReport("t_projection_device_link_player", null, "show", mMediaPlayerVideoInfo);

        return mMediaPlayerManager.openUrlPlay(mMediaPlayerVideoInfo);
    }

    /**
     * Creates the information of what the player plays, for a play that has none yet.
     */
    private void initPlayerVideoInfo() {
        mMediaPlayerVideoInfo = new PlayerVideoInfo();
    }

    /**
     * 播放
     */
    private void startPlayer(VideoCollection videoCollection, ArrayList<Video> videos) {
        TVCommonLog.i(logTag, "startPlayer");
        if (videoCollection == null) {
            videoCollection = new VideoCollection();
        }

        if (videos != null && !videos.isEmpty()) {
            videoIdList = TvVideoUtils.joinVids(videos);
        }

        // Items are set before projection filtering, and the filtered list replaces them
        // afterwards.
        videoCollection.items = videos;

        Video currentVideo = new Video();
        // 播放投屏内容
        if (playerIntent != null) {
            if (playerIntent.projectionPlayControl != null) {
                if (videos != null && !videos.isEmpty()) {
                    // For projection with play rights, only videos whose bit 1 of playStatus is
                    // clear are kept, and their playStatus is reset to 0 so the openPlay skip loop
                    // will not pass over them. Example: playStatus 3 gives (3>>1)&1 = 1 and is
                    // dropped; playStatus 4 gives 0 and is kept. When none remain, errorBeforPlay
                    // is posted and nothing opens.
                    if (playerIntent.projectionPlayControl.videoinfo != null && playerIntent.projectionPlayControl.videoinfo.getPlayright() != null && !playerIntent.projectionPlayControl.videoinfo.getPlayright().isEmpty()) {
                        ArrayList<Video> list = new ArrayList<Video>();
                        for (Video v : videos) {
                            int result = v.getPlayStatus() >> 1 & 1;
                            TVCommonLog.i(logTag, "startPlayer check video,playstatus:" + v.getPlayStatus() + " playright:" + result);
                            if (result == 0) {
                                v.playStatus = 0;
                                list.add(v);
                            }
                        }

                        if (list.isEmpty()) {
                            TVCommonLog.e(logTag, "因为playright原因,找不到可以播放的影片");
                            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(1009, 3);
                            PlayerErrorInfo errorInfo = new PlayerErrorInfo();
                            errorInfo.model = errorData.errType;
                            errorInfo.what = errorData.errCode;
                            errorInfo.extraCode = 0;
                            PlayerEvent playerEvent = PlayerEventFactory.create("errorBeforPlay");
                            playerEvent.addArg(errorInfo);
                            if (mTVMediaPlayerEventBus != null) {
                                mTVMediaPlayerEventBus.postEvent(playerEvent);
                            }
                            return;
                        } else {
                            videos = list;
                        }
                    }
                }
                videoCollection.items = videos;
            }

            VideoInfo playHistory = null;
            long history_pos = 0;
            // History is read only when the config flag is not "1", no start time was given and
            // the play is not a projection. It is looked up by the collection's cover id, or by
            // the intent's when that is empty.
            if (!TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1") && playerIntent.startTime <= 0 && playerIntent.projectionPlayControl == null) {
                String cid = videoCollection.id;
                if (TextUtils.isEmpty(cid)) {
                    cid = playerIntent.coverId;
                }
                if (!TextUtils.isEmpty(cid)) {
                    playHistory = HistoryManager.getRecordByCoverId(cid);
                    if (playHistory != null) {
                        // A v_time of "-2", which the log calls finished, restarts the history
                        // video 20 s before its end. This applies when that vid is in the list and
                        // matches the intent's vid or the intent has none. Example: duration
                        // 1500000 ms gives 1480000; 15000 gives 0.
                        if (Integer.toString(-2).equals(playHistory.v_time) && videos != null && !videos.isEmpty()) {
                            TVCommonLog.i(logTag, "startPlayer.history finished.");
                            int i = 0;
                            boolean isFound = false;
                            for (i = 0; i < videos.size(); ++i) {
                                if (videos.get(i) != null && !TextUtils.isEmpty(videos.get(i).vid)) {
                                    if (TextUtils.equals(videos.get(i).vid, playHistory.v_vid)) {
                                        // find the target.
                                        isFound = true;
                                        break;
                                    }
                                }
                            }

                            if (isFound && (TextUtils.isEmpty(playerIntent.videoId)
                                    || playerIntent.videoId.compareTo(videos.get(i).vid) == 0)) {
                                TVCommonLog.i(logTag, "startPlayer, history watch finished!! vid "
                                        + playHistory.v_vid + ", targetVid: " + videos.get(i).vid);
                                playerIntent.videoId = videos.get(i).vid;
                                long prePlayTime = TVMediaPlayerUtils.getVideoDuration(playHistory, videos.get(i));
                                if (prePlayTime > 20000) {
                                    history_pos = prePlayTime - 20000;
                                } else {
                                    history_pos = 0L;
                                }
                            }
                        } else {
                            // Any other v_time is seconds turned into milliseconds; for example
                            // "95" gives 95000. An unparsable value gives 0.
                            try {
                                // history_pos is ms
                                history_pos = Long.parseLong(playHistory.v_time) * 1000;
                            } catch (NumberFormatException e) {
                                history_pos = 0L;
                                TVCommonLog.e(logTag, "startPlayer. format exception.vtime=" + playHistory.v_time);
                            }
                        }
                    }
                }
            }

            if (videos != null && !videos.isEmpty()) {
                // Priority: selectedIndex when in range, then a list item that matches the
                // intent's vid, then the history vid only while no vid is chosen, and last the
                // first item when isPlayFirst is set or no vid is chosen yet.
                if (playerIntent.selectedIndex >= 0 && videos != null && playerIntent.selectedIndex < videos.size()) {
                    currentVideo = videos.get(playerIntent.selectedIndex);
                }

                if (!TextUtils.isEmpty(playerIntent.videoId)) {
                    TVCommonLog.i(logTag, "check player video " + playerIntent.videoId);
                    boolean isFound = false;
                    for (Video video : videos) {
                        if (TextUtils.equals(playerIntent.videoId, video.vid)) {
                            currentVideo = video;
                            isFound = true;
                            break;
                        }
                    }
                    // 投屏强制加一个
                    if (!isFound && playerIntent.projectionPlayControl != null) {
                        currentVideo.vid = playerIntent.videoId;
                        currentVideo.title = playerIntent.videoName;
                        videoCollection.items.clear();
                        videoCollection.items.add(currentVideo);
                    }
                }
                // 同一个vid以最后一次浏览记录为准
                if (null != playHistory && TextUtils.isEmpty(currentVideo.vid) && playerIntent.startTime <= 0) {
                    TVCommonLog.i(logTag, "check playHistory video " + playHistory.v_vid);
                    for (Video video : videos) {
                        if (TextUtils.equals(playHistory.v_vid, video.vid)) {
                            currentVideo = video;
                            break;
                        }
                    }
                }

                // 用第一个播放
                if (isPlayFirst || TextUtils.isEmpty(currentVideo.vid)) {
                    isPlayFirst = false;
                    TVCommonLog.i(logTag, "use the first video");
                    currentVideo = videos.get(0);
                }
            } else {
                // A live play needs the intent's vid, and without one it reports and errors with
                // no second stat report. The live collection uses pid as its id. Pay status is set
                // to 0.
                if (playerIntent.isLive) {
                    if (TextUtils.isEmpty(playerIntent.videoId)) {
                        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "livePlayer", // 操作名
                                1009, // 错误码
                                1, "cid and vid is null");
                        sendNoPlayVideoError(TVErrorUtil.getDataErrorData(2040, 3), false);
                        return;
                    }
                    currentVideo.payStatus = 0;
                    currentVideo.vid = playerIntent.videoId;
                    currentVideo.title = playerIntent.videoName;
                    videoCollection.id = playerIntent.pid;
                    videoCollection.name = playerIntent.coverTitle;
                    currentVideo.isLive = true;
                    TVCommonLog.i(logTag, "live direct play,liveId:" + playerIntent.videoId + " liveTitle:" + currentVideo.title + " pid:" + videoCollection.id);
                } else {
                    //  单片播放, 可以不需要pid
                    if (!TextUtils.isEmpty(playerIntent.videoId)) {
                        // A single video needs no cover. When the intent has no title, the fixed
                        // placeholder title is used.
                        videoCollection.name = playerIntent.coverTitle;
                        videoCollection.id = playerIntent.coverId;
                        currentVideo.title = playerIntent.videoName;
                        if (TextUtils.isEmpty(currentVideo.title)) {
                            currentVideo.title = "视频";
                        }
                        currentVideo.vid = playerIntent.videoId;
                        TVCommonLog.i(logTag, "single video direct play " + currentVideo.vid + "  " + currentVideo.title);
                    }
                }
                if (TextUtils.isEmpty(currentVideo.vid)) {
                    TVCommonLog.e(logTag, "can't play,can't get currentVideo.vid");
                    // 没有当前影片，播放失败
                    sendPlayError(TVErrorUtil.getDataErrorData(2040, 2));
                    return;
                }
            }

            // Without any cover id, history is looked up by vid, and the position backs off 20000
            // ms from where the viewer stopped. Example, not children mode: duration 1800000 and
            // v_time "600" give 600000, and end = 1780000, so the position becomes 580000. A
            // finished record ("-2") gives 1800000, which is clamped to 1780000. Positions below
            // 20000 are kept as they are.
            if (TextUtils.isEmpty(videoCollection.id) && TextUtils.isEmpty(playerIntent.coverId)) {
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.vid)) {
                    playHistory = HistoryManager.getRecordByCidOrVid("", currentVideo.vid);
                    if (playHistory != null) {
                        long prePlayTime = TVMediaPlayerUtils.getVideoDuration(playHistory, currentVideo);
                        boolean child_mode = playerIntent.isChildMode;
                        long endTime = 0;
                        try {
                            // end is s
                            endTime = Long.parseLong(currentVideo.end) * 1000;
                        } catch (NumberFormatException e) {
                            TVCommonLog.e(logTag, "parseLong mCurrentVideo.end wrong, " + e.getMessage());
                        }
                        try {
                            if (TextUtils.equals(Integer.toString(-2), playHistory.v_time)) {
                                if (child_mode)
                                    history_pos = prePlayTime - endTime;
                                else
                                    history_pos = prePlayTime;
                            } else {
                                history_pos = Long.parseLong(playHistory.v_time) * 1000;
                            }
                        } catch (NumberFormatException e) {
                            history_pos = 0L;
                            TVCommonLog.e(logTag, "parseLong playHistory.v_time wrong, " + e.getMessage());
                        }

                        if (endTime > 0) {
                            // In children mode the video's end field (in seconds) is taken off as
                            // well. Example: end "120" gives 120000, so a finished record starts
                            // at 1800000 - 120000 = 1680000 and is clamped to 1660000.
                            if (child_mode) {
                                long end = prePlayTime - endTime - 20000;
                                if (history_pos >= end) {
                                    history_pos = end;
                                } else if (history_pos >= 20000) {
                                    history_pos -= 20000;
                                }
                            } else {
                                long end = prePlayTime - 20000;
                                if (history_pos >= end) {
                                    history_pos = end;
                                } else if (history_pos >= 20000) {
                                    history_pos -= 20000;
                                }
                            }
                        } else {
                            long end = prePlayTime - 20000;
                            if (history_pos >= end) {
                                history_pos = end;
                            } else if (history_pos >= 20000) {
                                history_pos -= 20000;
                            }
                        }
                    }
                }
            }

            // In children mode, a showing child clock keeps any start position from being set.
            // Otherwise an explicit start time (seconds, so 30 gives 30000) wins, and the history
            // position applies only when the chosen vid is the history's vid.
            if (currentVideo != null) {
                boolean bTimeLineUserd = false;
                if (mMediaPlayerVideoInfo.isChildrenMode()) {
                    boolean hasshow = MmkvUtils.getBool("child_clock_is_showing", false);
                    bTimeLineUserd = hasshow;
                }
                if (!bTimeLineUserd) {
                    if (playerIntent.startTime > 0) {
                        TVCommonLog.i(logTag, currentVideo.vid + " use incoming pos=" + playerIntent.startTime * 1000);
                        if (mMediaPlayerVideoInfo != null) {
                            mMediaPlayerVideoInfo.setStartPosition(playerIntent.startTime * 1000);
                        }
                    } else if (playerIntent.startTime <= 0 && null != playHistory && TextUtils.equals(currentVideo.vid, playHistory.v_vid)) {
                        TVCommonLog.i(logTag, currentVideo.vid + " use playHistory pos=" + history_pos);
                        if (mMediaPlayerVideoInfo != null) {
                            mMediaPlayerVideoInfo.setStartPosition(history_pos);
                        }
                    }
                }
            }
        } else
            TVCommonLog.e(logTag, "mPlayerIntent is empty ");
        // Multi-angle collections always start at their first item, whatever was chosen above.
        if (MultiAngleHelper.getMultiAngleFlag(videoCollection)
                && videoCollection.items != null && videoCollection.items.size() > 0) {
            videoCollection.setCurrentVideo(videoCollection.items.get(0));
        } else {
            if (currentVideo != null && TextUtils.isEmpty(currentVideo.title)
                    && playerIntent != null && playerIntent.videoName != null) {
                currentVideo.title = playerIntent.videoName;
            }

            videoCollection.setCurrentVideo(currentVideo);
        }

        if (mMediaPlayerVideoInfo != null) {
            // The current video read back from the info decides between opening and the
            // no-current-video error. Opening carries the JSON from getReportString.
            mMediaPlayerVideoInfo.setVideoCollection(videoCollection);
            Video currentVideo2 = mMediaPlayerVideoInfo.getCurrentVideo();
            if (currentVideo2 != null && !TextUtils.isEmpty(currentVideo2.vid)) {
                TVCommonLog.i(logTag, "play " + currentVideo2.vid + " title:" + currentVideo2.title + " videoCollection[" + videoCollection.id + " " + videoCollection.name + "]");
                if (AccountProxy.isLoginNotExpired()) {
                    TVCommonLog.i(logTag, "Parameters no account, use the internal");
                    AccountProxy.getAccount();
                }
                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.openVideoWithReport(mMediaPlayerVideoInfo, getReportString());
                }

                Context context = QQLiveApplication.getAppContext();
                // When the current title equals the ad promotion string, switchVideo is also
                // called on the manager right after the open.
                if (currentVideo2.title != null && currentVideo2.title.equals(context.getResources().getString(R.string.ad_description_promotion))
                        && mMediaPlayerManager != null) {
                    TVCommonLog.w(logTag, "switchVid: mgr is NULL");
                    mMediaPlayerManager.switchVideo(currentVideo2);
                }
            } else {
                TVCommonLog.e(logTag, "can't get CurrentVideo");
                sendPlayError(TVErrorUtil.getDataErrorData(2040, 3));
            }
        }
    }

    /**
     * Sends projection_start_play with the device GUID, and the phone GUID, platform and cid, vid
     * and pid when present. Missing values are sent as empty strings.
     */
    private void reportProjectionStart() {
        if (playerIntent != null && playerIntent.projectionPlayControl != null) {
            Properties pro = new Properties();
            pro.setProperty("tv_guid", DeviceHelper.getGUID());
            if (playerIntent.phoneInfo != null) {
                pro.setProperty("phone_guid", playerIntent.phoneInfo.guid != null ? playerIntent.phoneInfo.guid : "");
            }

            ProjectionPlayControl control = playerIntent.projectionPlayControl;
            if (control != null && control.videoinfo != null) {
                pro.setProperty("phone_type", playerIntent.projectionPlayControl.videoinfo.fromPlatform != null ? playerIntent.projectionPlayControl.videoinfo.fromPlatform : "");
                String cid = control.videoinfo.cid != null ? control.videoinfo.cid : "";
                String vid = control.videoinfo.vid != null ? control.videoinfo.vid : "";
                String pid = control.videoinfo.pid != null ? control.videoinfo.pid : "";
                pro.setProperty("cid", cid);
                pro.setProperty("vid", vid);
                pro.setProperty("pid", pid);
            }
            StatUtil.reportCustomEvent("projection_start_play", pro);
        }
    }

    /**
     * Does nothing here; startPlayer sets start positions from the intent or the history itself.
     */
    @Override
    protected void setPlayHisPosition(TVMediaPlayerVideoInfo videoInfo, String vid) {

    }

    @Override
    protected JSONObject getReportString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mMediaPlayerVideoInfo != null && mMediaPlayerVideoInfo.isProjection()) {
                jsonObject.put("page", "ProjectionPlayerActivity");
            } else {
                jsonObject.put("page", "PlayerActivity");
            }

            if (playerIntent != null) {
                if (!TextUtils.isEmpty(playerIntent.reportInfo)) {
                    TVCommonLog.i(logTag, "getReportString reportInfo: " + playerIntent.reportInfo);
                    JSONObject extraJsonObject = new JSONObject(playerIntent.reportInfo);
                    Iterator<String> iterator = extraJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = extraJsonObject.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            jsonObject.put(key, value);
                        }
                    }
                }

                if (!TextUtils.isEmpty(playerIntent.vvReport)) {
                    TVCommonLog.i(logTag, "getReportString vvReport: " + playerIntent.vvReport);
                    JSONObject extraJsonObject = new JSONObject(playerIntent.vvReport);
                    Iterator<String> iterator = extraJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = extraJsonObject.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            jsonObject.put(key, value);
                        }
                    }
                }
            }

            jsonObject.put("manual_insert", isManualInsert ? "1" : "0");
            jsonObject.put("autoPlay", isManualInsert ? "1" : "0");
        } catch (JSONException e) {
            if (TVCommonLog.isDebug())
                TVCommonLog.d(logTag, e.getMessage());
        }

        return jsonObject;
    }

    @Override
    public String getPlayerType() {
        // Returns no player type.
        return null;
    }

    @Override
    public com.tencent.qqlivetv.tvplayer.result.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Stops listening before stopping, so events raised during shutdown no longer reach this
     * presenter. The window player is exited only when an intent exists, with the intent's
     * isFromVideo passed along.
     */
    public void finishPresenter() {
        TVCommonLog.i(logTag, "finish start " + this + " time:" + System.currentTimeMillis());
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeListener(this);
        }

        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stop(false);
        }

        if (playerIntent != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromVideo", playerIntent.isFromVideo);
            WindowPlayerManager.getInstance().exitPlayer(bundle);
        }
    }

    /**
     * 加载视频详情
     *
     * @param isPlayFirst 是否播放第一个视频
     */
    private void loadVideoDetail(String columnId, String cid, String vid, String scene_ext, boolean isPlayFirst) {
        TVCommonLog.i(logTag, " columnId:" + columnId + " cid=" + cid + " vid:" + vid + " scene:" + scene_ext + " mIsPlayFirst:" + this.isPlayFirst);
        this.isPlayFirst = isPlayFirst;
        if (playerIntent != null && !TextUtils.isEmpty(playerIntent.urlForPlayActivity)) {
            // 栏目全集播放
            TVCommonLog.i(logTag, " column full video contune play. loadVideoDetail requestForVideosUrl = "
                    + playerIntent.urlForPlayActivity + " requestForVideosUrl =" + playerIntent.urlForPlayActivity);
            VideoDetailRequest request = new VideoDetailRequest(columnId, cid, vid, scene_ext, playerIntent.urlForPlayActivity + pageIndex);
            if (playerIntent.phoneInfo != null) {
                request.setCookie(ad2.TVMediaPlayerUtils.buildCookie(playerIntent.phoneInfo));
            }
            request.setRequestMode(3);
            InterfaceTools.netWorkService().get(request, new DetailResponse());
        } else if (playerIntent != null) {
            VideoDetailRequest request;
            if (playerIntent.projectionPlayControl != null && playerIntent.projectionPlayControl.videoinfo != null && playerIntent.projectionPlayControl.videoinfo.getPlayright() != null && !playerIntent.projectionPlayControl.videoinfo.getPlayright().isEmpty()) {
                TVCommonLog.i(logTag, "this is projection,loadVideoDetail playright:"
                        + playerIntent.projectionPlayControl.videoinfo.getPlayright().toString());
                request = new VideoDetailRequest(cid, vid, playerIntent.projectionPlayControl.videoinfo.getPlayright(), 0, null);
            } else {
                request = new VideoDetailRequest(cid, vid, scene_ext);
            }
            if (playerIntent.phoneInfo != null) {
                request.setCookie(ad2.TVMediaPlayerUtils.buildCookie(playerIntent.phoneInfo));
            }
            request.setRequestMode(3);
            InterfaceTools.netWorkService().get(request, new DetailResponse());
        }
    }

    /**
     * 通过回调播放数据发送播放错误消息
     *
     * @param errorData 错误信息
     */
    private void sendPlayError(TVErrorUtil.TVErrorData errorData) {
        // Same as sendNoPlayVideoError, plus the stat report.
        sendNoPlayVideoError(errorData, true);
    }

    /**
     * 通过没有可以播放的影片取Vid发送播放错误
     *
     * @param errorData    错误信息
     * @param reportEagleV 是否上报EagleEy
     */
    private void sendNoPlayVideoError(TVErrorUtil.TVErrorData errorData, boolean reportEagleV) {
        // A null errorData sends error model and code 0 with no stat report. The error goes out as
        // errorBeforPlay on the event bus and is dropped when no bus is set.
        TVCommonLog.i(logTag, "sendNoPlayVideoError." + ((errorData != null) ? ("errtype=" + errorData.errType + ",errcode=" + errorData.errCode) : "null"));
        if (reportEagleV && errorData != null) {
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4,
                    "GetPlayInfo", // 操作名
                    errorData.errType, // 错误码
                    errorData.errCode, "vid is null.");
        }

        PlayerErrorInfo errorInfo = new PlayerErrorInfo();
        errorInfo.model = errorData != null ? errorData.errType : 0;
        errorInfo.what = errorData != null ? errorData.errCode : 0;
        errorInfo.extraCode = 0;
        PlayerEvent playerEvent = PlayerEventFactory.create("errorBeforPlay");
        playerEvent.addArg(errorInfo);

        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.postEvent(playerEvent);
        }
    }

    /**
     * 切换“cid/vid播放列表”
     *
     * @param columnId  栏目id
     * @param targetCid 要加载的cid
     * @param targetVid 加载之后播放的vid
     * @param title     要显示的标题
     */
    private boolean switchToCidVid(String columnId, String targetCid, String targetVid, String title) {
        PlayerUtils.notifyEvent(mTVMediaPlayerEventBus, "loading", title, targetVid);
        if (playerIntent != null) {
            if (!TextUtils.isEmpty(columnId)) {
                playerIntent.columnId = columnId;
            }
            playerIntent.coverId = targetCid;
            mMediaPlayerVideoInfo.getVideoCollection().id = targetCid;
            mMediaPlayerVideoInfo.getVideoCollection().items = null;
            mMediaPlayerVideoInfo.getVideoCollection().setCurrentVideo(null);
            loadVideoDetail(playerIntent.columnId, targetCid, null, playerIntent.scene, true);
        }
        return true;
    }

    /**
     * Reloads the given cover and plays it from the top, as the operation intervene asks once its
     * countdown ends (TVPlayerActivity.refreshTvPlayer). Does nothing before a video was opened.
     */
    public void refreshTvPlayer(String cid) {
        if (playerIntent == null || mMediaPlayerVideoInfo == null || mMediaPlayerVideoInfo.getVideoCollection() == null
                || TextUtils.isEmpty(cid)) {
            TVCommonLog.w(logTag, "refreshTvPlayer: nothing opened, cid = " + cid);
            return;
        }
        switchToCidVid(playerIntent.columnId, cid, null, playerIntent.coverTitle);
    }

    /**
     * 在当前video集合中切换vid
     *
     * @param vid 目标vid
     */
    private boolean switchVid(String vid) {
        if (mMediaPlayerManager == null) {
            TVCommonLog.w(logTag, "switchVid: mgr is NULL");
            return false;
        }
        TVMediaPlayerVideoInfo videoInfo = mMediaPlayerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(logTag, "switchVid: videoInfo is NULL");
            return false;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(logTag, "switchVid: videoCollection is NULL");
            return false;
        }
        ArrayList<Video> videoList = videoCollection.items;
        Video video = null;
        for (Video iter : videoList) {
            if (iter != null && TextUtils.equals(iter.vid, vid)) {
                video = iter;
            }
        }
        if (video == null) {
            TVCommonLog.w(logTag, "switchVid: can not found correct video by vid = [" + vid + "]");
            return false;
        }
        videoCollection.setCurrentVideo(video);
        mMediaPlayerManager.getVideoInfo().setStartPosition(0);
        mMediaPlayerManager.openVideo(videoInfo);
        return true;
    }

    /**
     * 在不同视频集合中切换vid
     */
    private boolean switchVarietyCover(VarietyCoverData varietyCoverData, int duration) {
        if (mMediaPlayerManager == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: mgr is NULL");
            return false;
        }
        TVMediaPlayerVideoInfo videoInfo = mMediaPlayerManager.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoInfo is NULL");
            return false;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoCollection is NULL");
            return false;
        }
        CoverItemData coverItemData = varietyCoverData.coverInfo.coverItemData;
        if (coverItemData == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: coverItemData is NULL");
            return false;
        }
        ArrayList<com.lanvenex.video.data.jce.baseCommObj.Video> videoList = varietyCoverData.coverInfo.videoList;
        if (videoList == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: videoList is NULL");
            return false;
        }
        com.lanvenex.video.data.jce.baseCommObj.Video video = null;
        if (!videoList.isEmpty()) {
            video = videoList.get(0);
        }
        if (video == null) {
            TVCommonLog.w(logTag, "switchVarietyCover: video is NULL");
            return false;
        }
        String cid = coverItemData.cid;
        String vid = video.vid;
        String title = TvVideoUtils.getVideoTitle(video.title, videoCollection.name);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(vid)) {
            TVCommonLog.w(logTag, "switchVarietyCover: invalid input! targetCid = [" + cid + "], targetVid = [" + vid + "]");
            return false;
        }

        Video currentVideo = videoInfo.getCurrentVideo();
        if (!TextUtils.equals(videoCollection.id, cid)) {
            return switchToCidVid(coverItemData.columnId, cid, vid, title);
        } else if (currentVideo != null && TextUtils.equals(currentVideo.vid, vid)) {
            TVCommonLog.i(logTag, "switchVarietyCover: targetCid = [" + cid + "], targetVid = [" + vid + "] is playing now!");
            if (duration > 0) {
                String toast = mContext.getResources().getString(R.string.detail_vip_episode_hint);
                ToastTipsNew.obtain().showTextAt(toast, duration);
            }
            return true;
        }
        return switchVid(vid);
    }

    /**
     * Answers loadVideoDetail. The payload is cast to Album, and handleDetailSuccess routes it by
     * subtype.
     */
    class DetailResponse extends ITVResponse<PayInfo> {
        @Override
        public void onSuccess(PayInfo data, boolean isImmediately) {
            Album moreData = (Album) data;
            handleDetailSuccess(moreData, isImmediately);
        }

        public void handleDetailSuccess(Album data, boolean isImmediately) {
            // Answers that arrive after the presenter is no longer alive are dropped.
            if (!mIsAlive) {
                TVCommonLog.e("TVMediaPlayerVideoDetail", "DetailResponse onSuccess TvPlayerFragment Is Not Alive");
                return;
            }

            TVCommonLog.i("TVMediaPlayerVideoDetail", "DetailResponse Success fromCache：" + isImmediately);
            VideoCollection videoCollection = new VideoCollection();
            // No data falls back to playing the intent's vid on its own, and errors out when there
            // is none.
            if (data == null) {
                TVCommonLog.e("TVMediaPlayerVideoDetail", "data is empty,check incoming video");
                if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)) {
                    TVCommonLog.e("TVMediaPlayerVideoDetail", "use incoming video play vid:" + playerIntent.videoId);
                    startPlayer(null, null);
                } else {
                    TVCommonLog.e("TVMediaPlayerVideoDetail", "no video play, send error");
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2040, 2);
                    sendPlayError(errorData);
                }
                return;
            }

            videoCollection.coverImageUrl = data.imageUrl;
            videoCollection.columnType = data.columnType;
            videoCollection.payStatus = data.payStatus;
            videoCollection.description = data.description;
            videoCollection.name = data.title;
            // A typeId of 0 leaves the cover type unset, and 106 marks the info as a special
            // cover.
            if (0 != data.typeId) {
                videoCollection.coverType = data.typeId;
                if (videoCollection.coverType == 106 && mMediaPlayerVideoInfo != null) {
                    mMediaPlayerVideoInfo.setSpecialCover(true);
                }
            }
            videoCollection.coverCategory = data.category;
            videoCollection.id = data.id;
            TVCommonLog.i("TVMediaPlayerVideoDetail", "videoCollection.c_pay_status = data.payStatus = "
                    + data.payStatus + ",c_type=" + videoCollection.coverType);
            if (playerIntent != null) {
                videoCollection.pageScene = playerIntent.pageScene;
                videoCollection.pageContext = playerIntent.pageContext;
                // A pay status of 0 from the server is replaced by the intent's cPayStatus.
                if (data.payStatus == 0) {
                    videoCollection.payStatus = playerIntent.cPayStatus;
                }
            }
            // 单片标识
            if (data instanceof AlbumDetail) {
                TVCommonLog.e("TVMediaPlayerVideoDetail", "play AlbumDetail");
                AlbumDetail albumDetail = (AlbumDetail) data;
                // Any album pay status other than 8 marks the play as charged.
                if (albumDetail.payStatus != 8 && mMediaPlayerVideoInfo != null) {
                    mMediaPlayerVideoInfo.setCharge(true);
                }
                videoCollection.albumExtra = albumDetail.albumExtra;
                startPlayer(videoCollection, albumDetail.videos);
            } else if (data instanceof ColumnDetail && playerIntent != null) {
                ColumnDetail columnDetail = (ColumnDetail) data;
                // Without a column URL the page plays directly. With one, page_size is parsed from
                // the URL, which requires an '&' after its value. Example: "page_size=30&page="
                // cuts "page_size=30&page=", '&' at 12, '=' at 9, giving 30.
                if (TextUtils.isEmpty(playerIntent.urlForPlayActivity)) {
                    // 普通播放
                    startPlayer(videoCollection, columnDetail.videos);
                } else {
                    // 栏目全集播放
                    String pageIndexIndex = "page_size=";
                    int pageIndexIndex_start = playerIntent.urlForPlayActivity.indexOf(pageIndexIndex);
                    String tmpStr = playerIntent.urlForPlayActivity.substring(pageIndexIndex_start);
                    int pageIndexIndex_end = tmpStr.indexOf('&');
                    int page_size = Integer.parseInt(tmpStr.substring(tmpStr.indexOf('=') + 1, pageIndexIndex_end));
                    if (mMediaPlayerVideoInfo != null) {
                        mMediaPlayerVideoInfo.setColumnInfo(new ColumnInfo(columnDetail.pageIndex, columnDetail.sortOrder, page_size));
                        // With no items yet, this is the first page: append is off and the page
                        // plays through startPlayer.
                        if (mMediaPlayerVideoInfo.getVideoCollection() == null || mMediaPlayerVideoInfo.getVideoCollection().items == null || mMediaPlayerVideoInfo.getVideoCollection().items.isEmpty()) {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d("TVMediaPlayerVideoDetail", "this is first column first play,column full video contiue play first page loaded sucess. pageIndex: " + columnDetail.pageIndex + ", total: " + columnDetail.sortOrder + ", pageSize: " + page_size);
                            }
                            mMediaPlayerVideoInfo.getColumnInfo().isAppend = false;
                            startPlayer(videoCollection, columnDetail.videos);
                        } else {
                            // Later pages are appended, or for a head-or-tail request put in
                            // front. Example: existing [p2] with loaded [p1] becomes [p1, p2].
                            // With a null page and a head request the list stays as it is. The
                            // loading state is reset and the manager gets the updated info without
                            // reopening.
                            if (columnDetail.videos != null || isRequestForVideosHeadOrTail) {
                                if (!isRequestForVideosHeadOrTail) {
                                    mMediaPlayerVideoInfo.getVideoCollection().items.addAll(columnDetail.videos);
                                } else {
                                    if (columnDetail.videos != null) {
                                        columnDetail.videos.addAll(mMediaPlayerVideoInfo.getVideoCollection().items);
                                    } else {
                                        columnDetail.videos = mMediaPlayerVideoInfo.getVideoCollection().items;
                                    }
                                    mMediaPlayerVideoInfo.getVideoCollection().items = columnDetail.videos;
                                }
                            }
                            mMediaPlayerVideoInfo.getColumnInfo().loadingState = 0;
                            mMediaPlayerVideoInfo.getColumnInfo().isAppend = true;
                            if (mMediaPlayerManager != null)
                                mMediaPlayerManager.updateVideoInfo(mMediaPlayerVideoInfo);
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d("TVMediaPlayerVideoDetail", "column full video contiue play page loaded sucess. page index = " + columnDetail.pageIndex);
                            }
                        }
                    } else {
                        TVCommonLog.e("TVMediaPlayerVideoDetail", "mTVMediaPlayerVideoInfo is empty");
                    }
                }
            } else {
                // 没有取得列表，播放失败
                TVCommonLog.e("TVMediaPlayerVideoDetail", "no videos and play vid and title");
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2040, 2);
                sendPlayError(errorData);
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            if (!mIsAlive) {
                TVCommonLog.e("TVMediaPlayerVideoDetail", "DetailResponse onFailure TvPlayerFragment Is Not Alive");
                return;
            }

            int render_error = 0;
            int error_code = 0;
            String errorStr = "";
            if (error != null) {
                render_error = error.errCode;
                error_code = error.bizCode;
                errorStr = error.errMsg;
            }
            // 没有列表直接使用传入vid
            TVCommonLog.e("TVMediaPlayerVideoDetail", "DetailResponse Failure " + errorStr);
            if (playerIntent != null && !TextUtils.isEmpty(playerIntent.videoId)) {
                startPlayer(null, null);
            } else {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2040, render_error, error_code, errorStr);
                sendPlayError(errorData);
            }
        }
    }

    /**
     * Listener for detail paging, bound to the cid and component it was created for.
     */
    public class LoadMoreResponse implements DetailInfoManager.VideoDetailListener {
        String cid;
        String componentId;

        public LoadMoreResponse(String currentCid, String componentId) {
            this.cid = currentCid;
            this.componentId = componentId;
        }

        @Override
        public void onVideoList(ArrayList<Video> data, CoverItemData coverItemData, boolean isCache) {
            if (!mIsAlive) {
                TVCommonLog.e(logTag, "LoadMoreResponse onSuccess TvPlayerFragment Is Not Alive");
                return;
            }
            // Only an answer for the presenter's current cid and component is used, and it
            // replaces the whole item list instead of appending. The joined vids refresh only when
            // a manager exists.
            if (TextUtils.equals(TvPlayerPresenter.this.cid, cid)
                    && TextUtils.equals(TvPlayerPresenter.this.componentId, componentId)) {
                if (mMediaPlayerVideoInfo != null && data != null && !data.isEmpty()) {
                    VideoCollection videoCollection = mMediaPlayerVideoInfo.getVideoCollection();
                    if (videoCollection != null) {
                        videoCollection.items = data;
                        if (mMediaPlayerManager != null) {
                            mMediaPlayerManager.updateVideoInfo(mMediaPlayerVideoInfo);
                            videoIdList = TvVideoUtils.joinVids(videoCollection.items);
                        }
                    }
                } else {
                    // This message is logged for empty data as well as for missing info.
                    TVCommonLog.e(logTag, "LoadMoreResponse  mMediaPlayerVideoInfo is null");
                }
            } else {
                TVCommonLog.e(logTag, "LoadMoreResponse cId componentId unlike the current");
            }
        }

        @Override
        public void onError(TVRespErrorData error) {
            if (!mIsAlive) {
                TVCommonLog.e(logTag, "LoadMoreResponse onFailure TvPlayerFragment Is Not Alive");
                return;
            }
            int render_error = 0;
            int error_code = 0;
            String errorStr = "";
            if (error != null) {
                render_error = error.errCode;
                error_code = error.bizCode;
                errorStr = error.errMsg;
            }
            TVCommonLog.e(logTag, "LoadMoreResponse  error.code=" + render_error + ",biz=" + error_code);
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2040, render_error, error_code, errorStr);
            sendPlayError(errorData);
        }
    }
}
