/*
 * Runs the player side of a detail page for one cover. It holds the current cover info model and
 * builds cover info requests from action arguments. It also exposes player state as LiveData that
 * the constructor binds to listener types on the controller. Preload, refresh, language switch and
 * playlist option results all build a params object and pass it to applyRequest. applyRequest
 * records the status and swaps in the new cover model, moving the controller and play-info source
 * registrations from the old model to the new one. Lifecycle and report calls go to the current
 * cover model when there is one, and anchor configs are cloned before they are changed and set
 * again.
 */
package playmodel;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.tvkplayer.trace.PlayNodeConstants;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoModel;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.AnchorReadyMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.CollectionListModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.DetailCoverPlayEndModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.DetailPreviewMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.FirstPlayMgr;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.ImmerseDetailPlayerAutoFullModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.ImmerseVideoSwitchModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PageBizReadyModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PlayerRenderModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PlaylistLoadModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PreAdShowPayPanelModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PrePlayModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.UnifiedPlayerReadyModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.WindowTypeMgr;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckStateModule;

import app.config2.LiveDataTransforms;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import player.callback.ActionDispatcher;
import player.callback.BooleanListener2;
import player.callback.BooleanListener4;
import player.callback.EventListener2;
import player.callback.LongValueListener;
import player.callback.PlayerActionHelper;
import player.callback.PlayerOptionProvider;
import player.callback.PlayerReleaser;
import player.callback.PlayReportHandler;
import player.callback.SimpleListener;
import player.callback.StopListener;
import player.callback.ToggleListener;
import player.callback.TwoStringChecker;
import player.callback.ValueListener;

import app.detailcover.DetailCoverData;
import app.detailcover.DetailCoverModel;
import app.detailcover.PlayParamBase;

import app.perf2.MainThreadIoOptHelper;

import app.frame.ActionReportCache;

import compat.ObjectUtils;

import app.detail2.DetailPageUtils;

import app.detail3.DetailRecord;

import app.scene.ClientSceneProxy;

import anchor.AnchorConfig;
import anchor.FullAnchorConfig;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

import app.player.base.Episode;

import com.lanvenex.video.util.value.ValueCastUtil;

import debug.trace.PlayNodeTracer;


/**
 * Its methods read the single coverModel field at call time, so each call acts on whichever model
 * the latest applyRequest installed. The model is null until the first request, and most methods
 * check for that first.
 */
public class DetailCoverPlayModel extends BaseCoverModel implements ActionDispatcher, PlayerOptionProvider, PlayerReleaser, TwoStringChecker, StopListener, PlayReportHandler {
    /**
     * Changed only through setPlayStarted; nothing in this class sets it on its own.
     */
    private boolean playStarted;
    /**
     * Set to TRUE by every applyRequest. It is bound to the LongValueListener key, which
     * switchLanguageInCurPlaylists also dispatches to.
     */
    private final MutableLiveData<Boolean> preloadReady = new MutableLiveData<>();
    /**
     * Holds the pull_from_outside argument of the latest request.
     */
    private final MutableLiveData<Boolean> pullFromOutside = new MutableLiveData<>();
    private final MutableLiveData<Boolean> switchable = new MutableLiveData<>();
    private final MutableLiveData<MediaPlayerConstants.WindowType> windowType = new MutableLiveData<>();
    private final MutableLiveData<Boolean> controlVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playNextEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playerReady = new MutableLiveData<>();
    /**
     * Starts as TRUE, so canPlay depends on playerReady until this flag is changed.
     */
    private final MutableLiveData<Boolean> canPlayFlag = LiveDataUtils.createLiveDataWithValue(Boolean.TRUE);
    /**
     * Recomputed from the latest values of both sources through bothTrue, so it is true only when
     * both are TRUE. A source that has never been set counts as false.
     */
    private final LiveData<Boolean> canPlay = LiveDataTransforms.combineLatest2(this.playerReady, this.canPlayFlag, (first, second) -> bothTrue(first, second));
    private final MutableLiveData<String> coverTitle = new MutableLiveData<>();
    /**
     * Declared as MediatorLiveData, but this class adds no sources and only calls setValue on it.
     */
    private final MutableLiveData<Boolean> payPanelVisible = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> previewEnabled = new MediatorLiveData<>();
    /**
     * Replaced only in switchCoverModel, which also moves source registrations. Some methods read
     * it through its DetailCoverModel supertype.
     */
    private DetailCoverInfoModel coverModel = null;
    /**
     * The hash code tells apart the logs of several instances alive at once.
     */
    private final String TAG = "DetailCoverPlayModel_" + hashCode();
    /**
     * Set from outside through setCoverSwitching and cleared again by reset.
     */
    private boolean coverSwitching = false;
    /**
     * Stays null unless set elsewhere. isInteractive treats null as false, but the anchor configs
     * receive the raw value, null included.
     */
    private Boolean interactive = null;
    /**
     * A one-shot flag: setSwitchable2 arms it and consumeSwitchable reads and clears it.
     */
    private Boolean switchable2 = Boolean.FALSE;
    private final boolean autoPlay;
    private final boolean focusBgBlue;
    private final boolean showAnchor;
    private final boolean fourKSupported;

    /**
     * Uses the detail player type.
     */
    public DetailCoverPlayModel(String cid) {
        this(cid, PlayerType.detail);
    }

    public DetailCoverPlayModel(String str, PlayerType playerType) {
        // The module classes are handed to the base class, which is given them to set up for this
        // player.
        super(str, playerType, Arrays.asList(UnifiedPlayerReadyModule.class, PlayerRenderModule.class, ImmerseVideoSwitchModule.class, ImmerseDetailPlayerAutoFullModule.class, PrePlayModule.class, PageBizReadyModule.class, AnchorReadyMgr.class, WindowTypeMgr.class, FirstPlayMgr.class, TinyWindowInteractModule.class, CollectionListModule.class, DetailCoverPlayEndModule.class, DetailPreviewMgr.class, PlaylistLoadModule.class, PreAdShowPayPanelModule.class, SinglePayCheckStateModule.class));
        // Each call pairs one LiveData with a listener type, and the type then works as its key.
        // canPlay is bound, not canPlayFlag, so observers of that key see the combined condition.
        this.controller.bindSource(LongValueListener.class, this.preloadReady);
        this.controller.bindSource(EventListener2.class, this.switchable);
        this.controller.bindSource(SimpleListener.class, this.windowType);
        this.controller.bindSource(ValueListener.class, this.playNextEnabled);
        this.controller.bindSource(BooleanListener2.class, this.controlVisible);
        this.controller.bindSource(BooleanListener4.class, this.canPlay);
        this.controller.bindSource(ToggleListener.class, this.pullFromOutside);
        // autoPlay is fixed to false here and showAnchor to true (the header's anchor places the
        // page's player). Every request built below passes autoPlay, and every anchor config
        // built below passes showAnchor.
        this.autoPlay = false;
        // Both scene flags are read once, at construction, so later scene changes do not reach
        // this instance.
        this.focusBgBlue = ClientSceneProxy.isDetailPageFocusBgBlue();
        this.showAnchor = true;
        this.fourKSupported = ClientSceneProxy.isStandardDetailPageUseVmt();
        // As DetailMatchPlayModel: the anchor keeps the player alive unless the play info has no playlist.
        getPlayInfoLiveData().observeForever(data -> updateKeepAlive(!(data != null && data.getPlaylists().isEmpty())));
    }

    /**
     * Looks for the vid across all playlists of the group and stops at the first match. On a match
     * it moves that playlist's position without reloading the cover. It returns false on a null
     * group or when no episode has that vid.
     */
    private boolean switchLanguageInCurPlaylists(PlaylistGroup playlistGroup, String vid) {
        // A null group is logged and reported as no match, so callers fall through to false.
        if (playlistGroup == null) {
            TVCommonLog.w(this.TAG, "switchLanguageInCurPlaylists: null playlist");
            return false;
        }
        BasePlaylist basePlaylist = null;
        int position = -1;
        // Scans playlists in group order. The inner break leaves only the index loop, and the
        // check below stops the outer loop. For example, if vid is at index 1 of the second
        // playlist, the result is that playlist with position 1.
        for (BasePlaylist next : playlistGroup.getPlaylists()) {
            for (int i2 = 0; i2 < next.getSize(); i2++) {
                Video videoAt = next.getVideoAt(i2);
                if (videoAt != null && TextUtils.equals(videoAt.vid, vid)) {
                    basePlaylist = next;
                    position = i2;
                    break;
                }
            }
            if (basePlaylist != null) {
                break;
            }
        }
        if (basePlaylist != null && position >= 0) {
            TVCommonLog.i(this.TAG, "switchLanguageInCurPlaylists switch to " + position + " in " + basePlaylist);
            // This is the resume time of the current video. It is -1 when there is no model, no
            // current video, no history, or history for another vid; in that case the pending
            // playable is skipped.
            long currentPlayHistoryMillis = getCurrentPlayHistoryMillis();
            if (currentPlayHistoryMillis >= 0) {
                PlayableID playableID = new PlayableID();
                playableID.startMillis = currentPlayHistoryMillis;
                playableID.vid = vid;
                DetailCoverModel detailCoverModel = this.coverModel;
                if (detailCoverModel != null) {
                    ((DetailCoverInfoParams) detailCoverModel.getModel()).setPendingPlayable(playableID);
                    dispatchEvent(LongValueListener.class, Boolean.TRUE);
                    TVCommonLog.i(this.TAG, "switchLanguageInCurPlaylists: switch to " + vid + " on " + currentPlayHistoryMillis + " millis");
                }
            }
            // Set whether or not a resume time was found, and before setPosition.
            putExtra("forbid_history_tips", Boolean.TRUE);
            basePlaylist.setPosition(position);
            return true;
        }
        TVCommonLog.w(this.TAG, "switchLanguageInCurPlaylists : cant find " + vid + " in playlists");
        return false;
    }

    private void preloadArguments(ActionValueMap actionValueMap) {
        applyPreload(false, actionValueMap);
    }

    /**
     * Returns a value only while the model is pre-playing. Only the first video of the first
     * playlist is checked, and only a PrePlayVideo instance is returned; empty groups or lists
     * give null.
     */
    private PrePlayVideo getPrePlayVideo() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null && detailCoverInfoModel.isPrePlaying()) {
            PlaylistGroup value = this.coverModel.getCollectionLiveData().getValue();
            if (value == null) {
                return null;
            }
            List<BasePlaylist> playlists = value.getPlaylists();
            if (playlists.isEmpty()) {
                return null;
            }
            BasePlaylist basePlaylist = playlists.get(0);
            if (basePlaylist != null && !basePlaylist.getVideoList().isEmpty()) {
                Video video = basePlaylist.getVideoList().get(0);
                if (video instanceof PrePlayVideo) {
                    return (PrePlayVideo) video;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when there is no model or no current video. Otherwise the history lookup uses the
     * current cover id and the current vid.
     */
    private long getCurrentPlayHistoryMillis() {
        DetailCoverModel detailCoverModel = this.coverModel;
        Video currentVideo = detailCoverModel == null ? null : detailCoverModel.getCurrentVideo();
        if (currentVideo == null) {
            return -1L;
        }
        return getPlayHistoryMillis(getCoverId(), currentVideo.vid);
    }

    /**
     * Returns -1 when the cover has no history record or the record is for another vid.
     */
    private long getPlayHistoryMillis(String coverId, String vid) {
        VideoInfo recordByCoverId = HistoryManager.getRecordByCoverId(coverId);
        if (recordByCoverId == null) {
            TVCommonLog.i(this.TAG, "getPlayHistoryMillis: no history");
            return -1L;
        } else if (!TextUtils.equals(recordByCoverId.v_vid, vid)) {
            TVCommonLog.i(this.TAG, "getPlayHistoryMillis: history is " + recordByCoverId.v_vid + " not " + vid);
            return -1L;
        } else {
            // The stored time is read as seconds and converted. For example, v_time "95" gives
            // 95000 ms, and an unparsable value falls back to the 0 default, which gives 0 ms.
            return TimeUnit.SECONDS.toMillis(ValueCastUtil.parseLong(recordByCoverId.v_time, 0L));
        }
    }

    /**
     * True only when the current status is a DetailCoverData whose action values equal the new
     * map. setArguments uses it to skip duplicate loads.
     */
    private boolean hasPreloadWithArgs(ActionValueMap actionValueMap) {
        PlayParamBase value = getStatusLiveData().getValue();
        return (value instanceof DetailCoverData) && ((DetailCoverData) value).getActionValues().equals(actionValueMap);
    }

    private static Boolean bothTrue(Boolean bool, Boolean bool2) {
        return LiveDataUtils.isTrue(bool) && LiveDataUtils.isTrue(bool2);
    }

    /**
     * Used only by preload after it has checked that the first element is an ActionValueMap.
     */
    private void preloadFromArgs(Object[] objArr) {
        preloadArguments((ActionValueMap) objArr[0]);
    }

    /**
     * Target of the background task in preloadPrePlayVideo.
     */
    private static void addPreloadTask2(DetailRecord preloadTask) {
        VODPreloadManager.getInstance().addPreloadTask(preloadTask);
    }

    /**
     * Arguments are applied first and the state is set to preload afterwards. withPrePlayVideo decides whether
     * the pre-play video info is also preloaded.
     */
    private void applyPreload(boolean withPrePlayVideo, ActionValueMap actionValueMap) {
        // setArguments applies the request first, so the play state turns to preload only after
        // the new model is in place.
        setArguments(actionValueMap, true, withPrePlayVideo);
        setPlayState(PlayState.preload);
    }

    private void preloadPrePlayVideo(DetailCoverInfoParams detailCoverInfoParams) {
        // Called after applyRequest, so this reads the newly installed model's pre-play state.
        PrePlayVideo prePlayVideo = getPrePlayVideo();
        if (prePlayVideo != null) {
            PlayNodeTracer.addEvent(PlayNodeConstants.PlayCommon.tv_preVInfo);
            String preVid = prePlayVideo.getHistoryVid();
            String channelId = detailCoverInfoParams.getChannelId();
            boolean isFrom4kChannel = detailCoverInfoParams.is4kChannel();
            // The opening definition is resolved from the channel id and the 4k-channel flag of
            // the request.
            String def = DefinitionUtils.resolveOpeningDefinition(null, isFrom4kChannel, channelId, false, false);
            TVCommonLog.i(this.TAG, "preloadVInfo  preVid = " + preVid + " def = " + def + " channelId = " + channelId + " isFrom4kChannel = " + isFrom4kChannel);
            // The record carries the history vid as its title and the resolved definition as its
            // path.
            DetailRecord build = new DetailRecord.DetailRecordBuilder().setTitle(preVid).setPath(def).build();
            // When the option is on, the task is queued on the thread pool. Otherwise it is added
            // directly on the calling thread.
            if (MainThreadIoOptHelper.isPreloadVodEnabled()) {
                ThreadPoolUtils.execTask(() -> addPreloadTask2(build));
            } else {
                VODPreloadManager.getInstance().addPreloadTask(build);
            }
        }
    }

    private void refreshWithArgs(ActionValueMap actionValueMap) {
        TVCommonLog.i(this.TAG, "refreshWithNewArg: " + actionValueMap);
        CommonUtils2.dumpActionValueMapWithTag(this.TAG, actionValueMap);
        // The current model's report info is reused, so this must only run with a non-null model.
        // getOption, its only caller, checks that. Unlike setArguments, this request is not
        // forced.
        DTReportInfo reportInfo = this.coverModel.getModel().getReportInfo();
        applyRequest(DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList()).setReportInfo(reportInfo).build());
    }

    /**
     * Every load path ends here. Order: mark preload ready, record the params as status, swap the
     * model, then publish the argument-derived values.
     */
    private void applyRequest(DetailCoverInfoParams detailCoverInfoParams) {
        this.preloadReady.setValue(Boolean.TRUE);
        setStatus(detailCoverInfoParams);
        switchCoverModel(detailCoverInfoParams.createModel());
        ActionValueMap arguments = detailCoverInfoParams.getActionValues();
        // Read from the request's own arguments, so each new request overwrites the previous
        // value.
        this.pullFromOutside.setValue(arguments.getBoolean("pull_from_outside"));
        // Stores the scene fields as an extra, and the latest request replaces any earlier value.
        putExtra("ottSceneFields", arguments.getString("ottSceneFields"));
    }

    private void switchCoverModel(DetailCoverInfoModel detailCoverInfoModel) {
        DetailCoverInfoModel detailCoverInfoModel2 = this.coverModel;
        // Passing the model already installed does nothing, so sources are not registered twice.
        if (detailCoverInfoModel2 == detailCoverInfoModel) {
            return;
        }
        // The old model's sources are unregistered before the new model registers, so the
        // controller and the play-info source are bound to one model at a time.
        if (detailCoverInfoModel2 != null) {
            detailCoverInfoModel2.unregisterSources(this.controller);
            removePlayInfoSource(this.coverModel.getCollectionLiveData());
        }
        this.coverModel = detailCoverInfoModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.registerSources(this.controller);
            bindPlayInfoSource(this.coverModel.getCollectionLiveData());
        }
    }

    /**
     * Reloads the page for cover coverId with a forced refresh. When vid is given it is used as
     * both the specified and the page vid, with the resume time when known. An empty vid reloads
     * the cover only.
     */
    private boolean switchLanguageByRefresh(String coverId, String vid) {
        // Returns false without a model, since the report info and resume time both come from it.
        if (this.coverModel == null) {
            return false;
        }
        // The resume time comes from the current cover's current video and is carried over to the
        // target vid. For example, coverId c2, vid v9 and history 95000 give cover_id c2,
        // specify_vid v9, page_content_vid v9 and time 95000.
        long currentPlayHistoryMillis = getCurrentPlayHistoryMillis();
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("cover_id", coverId);
        if (TextUtils.isEmpty(vid)) {
            TVCommonLog.i(this.TAG, "switchLanguageByRefresh: null video id");
        } else {
            TVCommonLog.i(this.TAG, "switchLanguageByRefresh: switch to " + vid + " on " + currentPlayHistoryMillis + " millis");
            actionValueMap.put("specify_vid", vid);
            actionValueMap.put("page_content_vid", vid);
            if (currentPlayHistoryMillis >= 0) {
                actionValueMap.put("time", currentPlayHistoryMillis);
            }
        }
        DTReportInfo reportInfo = this.coverModel.getModel().getReportInfo();
        // Forced, so the reload happens even if the same cover is already loaded.
        applyRequest(DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").forceRefresh().setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList()).setReportInfo(reportInfo).build());
        // Set after the request, whether or not a resume time was added.
        putExtra("forbid_history_tips", Boolean.TRUE);
        return true;
    }

    @Override
    public String getVid() {
        // Null when there is no model or the model has no current video.
        DetailCoverModel detailCoverModel = this.coverModel;
        if (detailCoverModel != null && detailCoverModel.getCurrentVideo() != null) {
            return this.coverModel.getCurrentVideo().vid;
        }
        return null;
    }

    /**
     * Looks up the vid for cover cid in the current video's reportExtras (its language vids). A missing map or entry
     * refreshes the cover without a vid.
     */
    @Override
    public void switchLanguageByCover(String cid) {
        // Checks run in order: a null model is logged as a warning, and an empty cid returns
        // without a refresh.
        if (this.coverModel == null) {
            TVCommonLog.w(this.TAG, "languageSwitch: null model");
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i(this.TAG, "languageSwitch: null cover id");
            return;
        }
        Video curVideo = this.coverModel.getCurrentVideo();
        Map<String, String> map = curVideo == null ? null : curVideo.reportExtras;
        // The boolean from switchLanguageByRefresh is discarded.
        switchLanguageByRefresh(cid, map != null ? map.get(cid) : null);
    }

    @Override
    public void refreshByIndex(String cid, int index) {
        // A negative index means no index, so the cover reloads the way refreshCover does.
        if (index < 0) {
            refreshCover(cid);
            return;
        }
        DetailCoverModel detailCoverModel = this.coverModel;
        if (detailCoverModel == null) {
            TVCommonLog.w(this.TAG, "refresh: null model");
            return;
        }
        // A current video is required even though the request uses only cid and index.
        if (detailCoverModel.getCurrentVideo() == null) {
            TVCommonLog.i(this.TAG, "refresh: null current video");
            return;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("cover_id", cid);
        actionValueMap.put("index", index);
        DTReportInfo reportInfo = this.coverModel.getModel().getReportInfo();
        // Not forced, and the index goes in as an action value, while refreshByPosition passes it
        // through setIndex.
        applyRequest(DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList()).setReportInfo(reportInfo).build());
    }

    @Override
    public boolean setPlaylistPosition(int position, long playlistId) {
        // Works on the play-info LiveData, not on the cover model directly.
        LiveData<PlaylistGroup> playInfoLiveData = getPlayInfoLiveData();
        if (playInfoLiveData.getValue() != null) {
            BasePlaylist basePlaylist = null;
            // A playlistId of 0 means no id. An unknown id also falls back to the current
            // playlist. For example, (3, 0) sets the current playlist to position 3.
            if (playlistId != 0L) {
                basePlaylist = playInfoLiveData.getValue().findById(playlistId);
            }
            if (basePlaylist == null) {
                basePlaylist = playInfoLiveData.getValue().getCurrent();
            }
            if (basePlaylist != null) {
                basePlaylist.setPosition(position);
                return true;
            }
        }
        // False when there is no play info or no playlist can be chosen.
        return false;
    }

    public LiveData<Boolean> getPlayNextEnabled() {
        return this.playNextEnabled;
    }

    /**
     * Null when there is no model or no detail model.
     */
    public CoverControlInfo getCoverControlInfo() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null && detailCoverInfoModel.getDetailModel() != null) {
            return this.coverModel.getDetailModel().getControlInfo();
        }
        return null;
    }

    public String getCoverId() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            return detailCoverInfoModel.getCoverId();
        }
        return null;
    }

    @Override
    public void reset() {
        // The base class resets first, then the cover model, and coverSwitching is cleared last.
        super.reset();
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.onReset();
        }
        this.coverSwitching = false;
    }

    public String getCurrentPid() {
        DetailCoverModel detailCoverModel = this.coverModel;
        // Null when there is no model or no current video.
        if (detailCoverModel != null && detailCoverModel.getCurrentVideo() != null) {
            return this.coverModel.getCurrentVideo().pid;
        }
        return null;
    }

    /**
     * The page's content vid (the one the page was opened or last refreshed on); null without a
     * model or control info.
     */
    public String getCurrentVideoId() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        return detailCoverInfoModel == null ? null : detailCoverInfoModel.getPageContentVid();
    }

    public LiveData<Boolean> getPreviewEnabled() {
        return this.previewEnabled;
    }

    public LiveData<Boolean> getSwitchable() {
        return this.switchable;
    }

    public LiveData<String> getCoverTitle() {
        return this.coverTitle;
    }

    public LiveData<Boolean> getPayPanelVisible() {
        return this.payPanelVisible;
    }

    public LiveData<MediaPlayerConstants.WindowType> getWindowType() {
        return this.windowType;
    }

    public boolean isPlayStarted() {
        return this.playStarted;
    }

    @Override
    public void onPlayReport(String cid, String vid, int position, int count) {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            // Reports go to the current model only, and are dropped when there is none.
            detailCoverInfoModel.onPlayReport(cid, vid, position, count);
        }
    }

    public boolean isFourKSupported() {
        return this.fourKSupported;
    }

    public boolean isCoverSwitching() {
        return this.coverSwitching;
    }

    // Returns true only once after the flag has been set.
    public boolean consumeSwitchable() {
        if (this.switchable2) {
            this.switchable2 = Boolean.FALSE;
            return true;
        }
        return false;
    }

    public boolean isShowAnchor() {
        return this.showAnchor;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public boolean isInteractive() {
        return Boolean.TRUE.equals(this.interactive);
    }

    @Override
    public void onStart() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.onStart();
        }
    }

    @Override
    public void refresh() {
        // With no cover id and no vid, this reloads the current cover on its current video. It
        // does nothing when there is no current video.
        refreshCoverAndVid(null, null);
    }

    @Override
    public void preload(Object... objArr) {
        // Only a first argument of type ActionValueMap triggers a preload, and other arguments are
        // ignored. Off the main thread the work is posted to it, so LiveData setValue calls happen
        // on the main thread.
        if (objArr != null && objArr.length > 0 && (objArr[0] instanceof ActionValueMap)) {
            if (MainThreadChecker.isMainThread()) {
                preloadArguments((ActionValueMap) objArr[0]);
            } else {
                MainThreadUtils.post(() -> preloadFromArgs(objArr));
            }
        }
    }

    public void refreshCover(String cid) {
        refreshCoverAndVid(cid, null);
    }

    public void refreshByPosition(String cid, int position) {
        // A negative position means no position and falls back to a plain cover reload.
        if (position < 0) {
            refreshCover(cid);
            return;
        }
        DetailCoverModel detailCoverModel = this.coverModel;
        if (detailCoverModel == null) {
            TVCommonLog.w(this.TAG, "refresh: null model");
            return;
        }
        if (detailCoverModel.getCurrentVideo() == null) {
            TVCommonLog.i(this.TAG, "refresh: null current video");
            return;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("cover_id", cid);
        DTReportInfo reportInfo = this.coverModel.getModel().getReportInfo();
        // The position goes through setIndex instead of an index action value, and the request is
        // not forced.
        applyRequest(DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList()).setReportInfo(reportInfo).setIndex(position).build());
    }

    /**
     * A different, non-empty cover id loads that cover, with vid if given. Otherwise the
     * current cover reloads on vid or on the current vid. When the current video is live, its vid
     * and pid are passed so the live item is kept. It returns early when there is no model, or
     * when there is neither a vid nor a current video.
     */
    public void refreshCoverAndVid(String coverId, String vid) {
        TVCommonLog.i(this.TAG, "refresh: coverId: " + coverId + ", vid: " + vid);
        DetailCoverModel detailCoverModel = this.coverModel;
        if (detailCoverModel == null) {
            TVCommonLog.w(this.TAG, "refresh: null model");
            return;
        }
        Video curVideo = detailCoverModel.getCurrentVideo();
        // Returns early when there is neither a vid nor a current video, even if coverId names
        // another cover.
        if (TextUtils.isEmpty(vid) && curVideo == null) {
            TVCommonLog.i(this.TAG, "refresh: null current video && vid is null: " + vid);
            return;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        String currentCoverId = this.coverModel.getCoverId();
        // A null or empty coverId is never the same cover here, but the empty check below still
        // sends it to the current-cover branch.
        boolean sameCover = TextUtils.equals(currentCoverId, coverId);
        String currentVid = null;
        String currentPid;
        // Another cover loads with only the given vid, and no page_content_vid is set. For
        // example, ("c2", "v5") gives cover_id c2 and specify_vid v5.
        if (!sameCover && !TextUtils.isEmpty(coverId)) {
            actionValueMap.put("cover_id", coverId);
            if (!TextUtils.isEmpty(vid)) {
                actionValueMap.put("specify_vid", vid);
            }
            currentPid = null;
        } else {
            actionValueMap.put("cover_id", currentCoverId);
            // Without a vid, the current video's vid is used. For example, (null, null) on cover
            // c1 playing v1 gives cover_id c1 with specify_vid and page_content_vid both v1.
            if (TextUtils.isEmpty(vid)) {
                if (curVideo != null) {
                    vid = curVideo.vid;
                } else {
                    vid = null;
                }
            }
            // Only a live current video passes its vid and pid to setLiveVideo. Otherwise both are
            // null.
            if (DetailPageUtils.isLiveVideoItem(curVideo)) {
                currentVid = curVideo.vid;
                currentPid = curVideo.pid;
            } else {
                currentPid = null;
            }
            if (!TextUtils.isEmpty(vid)) {
                actionValueMap.put("specify_vid", vid);
                actionValueMap.put("page_content_vid", vid);
            }
        }
        DTReportInfo reportInfo = this.coverModel.getModel().getReportInfo();
        // Not forced, unlike switchLanguageByRefresh and setArguments.
        applyRequest(DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList()).setReportInfo(reportInfo).setLiveVideo(currentVid, currentPid).build());
    }

    @Override
    public void onPause2() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.onPause2();
        }
    }

    @Override
    public void onStop() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.onStop();
        }
    }

    /**
     * Clones the current config, or creates a default one, so the config already set is never
     * changed in place. The flag is then applied with showAnchor and interactive, and the result
     * is set again.
     */
    public void updateKeepAlive(boolean keepAlive) {
        // The stored play config is expected to be a FullAnchorConfig, or null.
        FullAnchorConfig fullAnchorConfig = (FullAnchorConfig) getPlayConfig();
        FullAnchorConfig newConfig;
        if (fullAnchorConfig != null) {
            newConfig = fullAnchorConfig.clone();
        } else {
            newConfig = AnchorConfig.createDefault();
        }
        newConfig.setKeepAlive(keepAlive).setShow(this.showAnchor).setInteractive(this.interactive);
        setPlayConfig(newConfig);
    }

    @Override
    public void refreshSeamlessly(String cid, String vid, boolean keepPosition) {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.refreshSeamlessly(cid, vid, keepPosition);
        }
    }

    public void setAnchorRect(Rect rect) {
        if (rect == null) {
            return;
        }
        // A null rect returns at once and leaves the config unchanged.
        FullAnchorConfig fullAnchorConfig = (FullAnchorConfig) getPlayConfig();
        AnchorConfig anchorConfig;
        // A cloned config changes only its rect and keeps its show and interactive values. A new
        // config gets them from this model's fields.
        if (fullAnchorConfig != null) {
            anchorConfig = fullAnchorConfig.clone();
            anchorConfig.setAnchorRect(rect);
        } else {
            anchorConfig = AnchorConfig.withRect(rect).setShow(this.showAnchor).setInteractive(this.interactive);
        }
        setPlayConfig(anchorConfig);
    }

    public void setAnchorView(View view) {
        FullAnchorConfig fullAnchorConfig = (FullAnchorConfig) getPlayConfig();
        if (fullAnchorConfig != null) {
            // The same view instance, null included, leaves the config untouched and avoids a
            // needless setPlayConfig.
            if (fullAnchorConfig.getAnchorView() == view) {
                return;
            }
            AnchorConfig anchorConfig = fullAnchorConfig.clone();
            anchorConfig.setAnchorView(view);
            setPlayConfig(anchorConfig);
        } else {
            // Without an existing config, a new one is built around the view with showAnchor and
            // interactive.
            setPlayConfig(AnchorConfig.withView(view).setShow(this.showAnchor).setInteractive(this.interactive));
        }
    }

    @Override
    public Object getOption(PlayerType playerType) {
        DetailCoverModel detailCoverModel = this.coverModel;
        // -1 is returned when there is no model or the model's option equals -1.
        Integer fallback = -1;
        if (detailCoverModel != null) {
            Object option = detailCoverModel.getOption(playerType);
            // A RefreshResult triggers a reload first. Result 3 refreshes by cover and vid, 4
            // refreshes seamlessly and keeps the position, and 5 rebuilds a request from the
            // result's params. Other codes only return.
            if (option instanceof PlayerOptionProvider.RefreshResult) {
                PlayerOptionProvider.RefreshResult refreshResult = (PlayerOptionProvider.RefreshResult) option;
                TVCommonLog.i(this.TAG, "playNext: refreshResult: " + refreshResult);
                int result = refreshResult.result;
                if (result == 3) {
                    refreshCoverAndVid(refreshResult.cid, refreshResult.vid);
                } else if (result == 4) {
                    refreshSeamlessly(refreshResult.cid, refreshResult.vid, true);
                } else if (result == 5) {
                    refreshWithArgs(PlayerOptionProvider.RefreshResult.buildParams(refreshResult));
                }
                // The result code is returned when it is not -1. For example, result 4 runs
                // refreshSeamlessly and then returns 4. For a result of -1, the check below
                // returns the RefreshResult object itself.
                if (!ObjectUtils.equal(refreshResult.result, fallback)) {
                    return refreshResult.result;
                }
            }
            if (!ObjectUtils.equal(option, fallback)) {
                return option;
            }
        }
        return fallback;
    }

    public void setArguments(ActionValueMap actionValueMap, boolean preload, boolean withPrePlayVideo) {
        // force is false, so loading the same arguments as the current status is skipped.
        setArguments(actionValueMap, preload, withPrePlayVideo, false);
    }

    /**
     * preload marks the request as a preload, and withPrePlayVideo also preloads the pre-play video. force forces the
     * request even when the same arguments are already loaded.
     */
    public void setArguments(ActionValueMap actionValueMap, boolean preload, boolean withPrePlayVideo, boolean force) {
        if (TVCommonLog.isDebug()) {
            CommonUtils2.dumpActionValueMap(actionValueMap);
        }
        // A duplicate is detected by comparing the new map with the action values of the current
        // status.
        if (!force && hasPreloadWithArgs(actionValueMap)) {
            TVCommonLog.i(this.TAG, "setArguments: has preload with same arguments");
            return;
        }
        TVCommonLog.i(this.TAG, "setArguments: arguments=" + actionValueMap);
        // The cached report extras are keyed by the cover id in the arguments, which becomes a
        // non-null string before the lookup.
        String nonNullString = DetailPageUtils.toNonNullString(DetailPageUtils.getCoverIdFromMap(actionValueMap));
        Map<String, String> extraData = ActionReportCache.getInstance().getExtraData(nonNullString);
        // Every request from this method is forced. It also gets fresh report info built from the
        // cached extras, while the refresh paths reuse the old model's report info.
        DetailCoverInfoParams params = DetailCoverInfoParams.createBuilder(actionValueMap).setSource("").forceRefresh().setAutoPlay(this.autoPlay).setShowLoading(true).setFocusBgBlue(this.focusBgBlue).setExtraKeys(Collections.emptyList())
                .setReportInfo(new DTReportInfo(Collections.emptyMap(), null, extraData)).setPreload(preload).build();
        applyRequest(params);
        // The extras are removed only after applyRequest, so each cover's cached extras feed one
        // request.
        ActionReportCache.getInstance().removeExtraData(nonNullString);
        if (withPrePlayVideo) {
            preloadPrePlayVideo(params);
        }
    }

    public void setSwitchable2(boolean switchable2) {
        this.switchable2 = switchable2;
    }

    @Override
    public Object getConfig(PlayerType playerType) {
        // Always -1, whatever the player type.
        return -1;
    }

    public void setCoverSwitching(boolean coverSwitching) {
        this.coverSwitching = coverSwitching;
    }

    public void setPlayStarted(boolean playStarted) {
        this.playStarted = playStarted;
    }

    @Override
    public void release2() {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.release2();
        }
    }

    public void setPlayerReady(boolean ready) {
        // Feeds canPlay through the combineLatest2 source.
        this.playerReady.setValue(ready);
    }

    /**
     * The condition canPlay is built from, read from its two sources directly: the player is ready
     * and playing is allowed.
     */
    public boolean isPlayReady() {
        return bothTrue(this.playerReady.getValue(), this.canPlayFlag.getValue());
    }

    /**
     * Whether playing is allowed on this cover: the canPlayFlag half of canPlay, without the
     * player being ready. A null value counts as false.
     */
    public boolean isPlayAvailable() {
        return Boolean.TRUE.equals(this.canPlayFlag.getValue());
    }

    public void setPreviewEnabled(boolean enabled) {
        // Sets a value only when it changes. A null value counts as false, so
        // setPreviewEnabled(false) on a never-set value leaves it null.
        if (Boolean.TRUE.equals(this.previewEnabled.getValue()) != enabled) {
            this.previewEnabled.setValue(enabled);
        }
    }

    @Override
    public void onActionValues(ActionValueMap actionValueMap) {
        DetailCoverInfoModel detailCoverInfoModel = this.coverModel;
        if (detailCoverInfoModel != null) {
            detailCoverInfoModel.onActionValues(actionValueMap);
        }
    }

    public void setCoverTitle(String title) {
        this.coverTitle.setValue(title);
    }

    public void setPayPanelVisible(boolean z) {
        this.payPanelVisible.setValue(z);
    }

    @Override
    public boolean matches(String coverId, String vid) {
        // Returns false without a model. A non-empty cover id and vid go to one of the two switch
        // paths.
        if (this.coverModel == null) {
            TVCommonLog.w(this.TAG, "languageSwitch: null model");
            return false;
        }
        if (!TextUtils.isEmpty(coverId) && !TextUtils.isEmpty(vid)) {
            // On the current cover, the vid is looked up in the loaded playlists without a reload.
            // For example, matches(currentCover, "v3") moves to v3 if it is listed. Any other
            // cover goes through a forced refresh, which returns true whenever a model exists.
            if (TextUtils.equals(coverId, this.coverModel.getCoverId())) {
                return switchLanguageInCurPlaylists(this.coverModel.getCollectionLiveData().getValue(), vid);
            }
            return switchLanguageByRefresh(coverId, vid);
        }
        TVCommonLog.w(this.TAG, "switchLanguage : empty cid or empty vid");
        return false;
    }

    @Override
    public String getCoverImageUrl() {
        // Null when there is no control info.
        CoverControlInfo coverControlInfo = getCoverControlInfo();
        return coverControlInfo == null ? null : coverControlInfo.imageUrlHz;
    }

    public void setControlVisible(boolean visible) {
        this.controlVisible.setValue(visible);
    }

    @Override
    public PlaylistGroup getCurrentPlaylistGroup() {
        DetailCoverModel detailCoverModel = this.coverModel;
        // The same value the collection LiveData holds; null without a model or its LiveData.
        if (detailCoverModel != null && detailCoverModel.getCollectionLiveData() != null) {
            return this.coverModel.getCollectionLiveData().getValue();
        }
        return null;
    }

    @Override
    public void onInfoUpdated(String key, String policy) {
        // The key and policy pass unchanged to the shared action helper, with this model as
        // target.
        PlayerActionHelper.dispatchAction(this, key, policy);
    }

    @Override
    public long getDelayMillis() {
        // Always 0.
        return 0L;
    }
}
