/*
 * Builds the playback report JSON for a playlist presenter and adjusts the video info when a
 * playlist is set. getReportString takes the presenter's play model, or the lifecycle manager's
 * current one, and dispatches on its type. Its helpers merge scene tags and extra report data, and
 * for detail-cover models they add cover control fields plus fixed page and auto-play keys.
 * onCollectionSet reads the playlist's control reader to set seekability and the episode title,
 * and gives the header component player a default source id.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config2.AutoPlayWatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import player.callback.CoverControlListener;

import org.json.JSONObject;

import app.playmodel.ViewStatePlayModel;

import app.detailcover.PlayParamBase;

import playback.control.ControlReader;
import playback.control.BasePlaylist;

import playmodel.DetailCoverPlayModel;
import playmodel.ModuleSupportPlayModel;
import playmodel.PlayStateModel;

import app.player.detail.PlayDetailInfoListModel;

import app.player4.PlayerVideoInfo;

public class OnePlayerPresenter extends PlayListPlayerPresenter {


    /**
     * Includes the instance hash code so log lines from several instances can be told apart.
     */
    private final String tag = OnePlayerPresenter.class.getSimpleName() + hashCode();

    private void putExtraReportData(JSONObject object, DTReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        final Map<String, String> extraReportData = reportInfo.extraReportData;
        if (extraReportData == null || extraReportData.isEmpty()) {
            return;
        }
        CommonUtils2.putAllJson(object, extraReportData);
    }

    private void putCoverControlInfo(JSONObject object, CoverControlInfo coverControlInfo) {
        if (coverControlInfo == null) {
            return;
        }
        CommonUtils2.putJsonOpt(object, "cid", coverControlInfo.coverId);
        CommonUtils2.putJsonOpt(object, "mediatype", coverControlInfo.type);
        ReportInfo reportInfo = coverControlInfo.reportInfo;
        if (reportInfo != null && reportInfo.reportData != null) {
            CommonUtils2.putAllJson(object, reportInfo.reportData);
        }
        CommonUtils2.putJsonOpt(object, "cid_paystatus", String.valueOf(coverControlInfo.paystatus));
        if (coverControlInfo.starVipInfo != null) {
            CommonUtils2.putJsonOpt(object, "vip_level", String.valueOf(coverControlInfo.starVipInfo.vipLevel));
        }
    }

    private void putCoverInfo(JSONObject object, DetailCoverInfoParams data) {
        if (data == null) {
            return;
        }
        CommonUtils2.mergeJsonString(object, data.getSceneTag());
    }

    private void putHomePlayModel(JSONObject object, ViewStatePlayModel playModel) {
        if (playModel == null) {
            return;
        }
        // Reads the current value of the info LiveData, which may be null; putCoverDataInfo then
        // does nothing.
        final PlayParamBase information = playModel.getInfoLive().getValue();
        putCoverDataInfo(object, information);
    }

    private void putCoverDataInfo(JSONObject object, PlayParamBase data) {
        if (data == null) {
            return;
        }
        // Scene tags are merged only when the params are DetailCoverInfoParams; extra report data
        // is merged for any PlayParamBase.
        putCoverInfo(object, CommonUtils2.castIfInstance(data, DetailCoverInfoParams.class));
        putExtraReportData(object, data.getReportInfo());
    }

    private void putDetailPlayModel(JSONObject object, PlayDetailInfoListModel playModel) {
        if (playModel == null) {
            return;
        }
        final PlayParamBase variable = playModel.getCurrentItem();
        putCoverDataInfo(object, variable);
    }

    private void putNormalPlayerInfo(JSONObject object, DetailCoverPlayModel detailCoverPlayModel) {
        if (detailCoverPlayModel == null) {
            return;
        }
        // The cover control info comes from the helper's model store, not from the play model,
        // which here only has to be non-null.
        CoverControlInfo info = (CoverControlInfo) helper().getModelValue(CoverControlListener.class);
        putCoverControlInfo(object, info);
        // The box id may have arrived URL-encoded through earlier merged report data. It is
        // decoded as UTF-8, so "a%20b" becomes "a b". A malformed escape such as "%G1" throws
        // IllegalArgumentException and leaves the original string in place.
        if (object.has("home_box_id")) {
            String boxId = object.optString("home_box_id", "");
            try {
                boxId = URLDecoder.decode(boxId, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            CommonUtils2.putJsonOpt(object, "home_box_id", boxId);
        }
        CommonUtils2.putJsonOpt(object, "manual_insert", 0);
        CommonUtils2.putJsonOpt(object, "PlayScene", 4);
        // One flag feeds three keys in three forms: with auto-play allowed, is_from_click is
        // "false", is_auto_play is true and autoPlay is "1".
        boolean isAutoPlay = AutoPlayWatcher.getInstance().isAutoPlayAllowed();
        CommonUtils2.putJsonOpt(object, "is_from_click", String.valueOf(!isAutoPlay));
        CommonUtils2.putJsonOpt(object, "is_auto_play", isAutoPlay);
        CommonUtils2.putJsonOpt(object, "autoPlay", isAutoPlay ? "1" : "0");
        CommonUtils2.putJsonOpt(object, "page", "DETAILPAGE");
        CommonUtils2.putJsonOpt(object, "scene", "normal_player");
        CommonUtils2.putJsonOpt(object, "page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
    }

    private void putVideoPlayModel(JSONObject object, ModuleSupportPlayModel playModel) {
        if (playModel != null) {
            PlayParamBase varable = playModel.getStatusLiveData().getValue();
            putCoverDataInfo(object, varable);
        }
        // Runs even when playModel is null or is not a DetailCoverPlayModel; the cast then yields
        // null and putNormalPlayerInfo returns at once.
        putNormalPlayerInfo(object, CommonUtils2.castIfInstance(playModel, DetailCoverPlayModel.class));
    }

    @Override
    protected void onCollectionSet(PlayerVideoInfo info, BasePlaylist playlist) {
        ControlReader controlReader = playlist.getReader();
        if (controlReader != null) {
            // Seekability is set on every call, true only for reader type 106 and false otherwise;
            // with no reader the flag keeps its earlier value.
            info.setSeekable(controlReader.getType() == 106);
            String s = controlReader.getPlayDefinition();
            if (!TextUtils.isEmpty(s)) {
                info.setEpisodeTitle(s);
            }
        }
        IPlayerType type = getPlayerType();
        // Only the player type named "header_component_player" has its source id replaced by the
        // app's default definition.
        if (type != null && TextUtils.equals(type.getName(), "header_component_player")) {
            info.setSourceId(DefinitionUtils.getDefaultDefinition(helper().getAppContext()));
        }
    }

    @Override
    protected JSONObject getReportString() {
        JSONObject commonParams = new JSONObject();
        PlayStateModel playStateModel = getPlayModel();
        if (playStateModel == null) {
            playStateModel = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        }
        // The checks run in this order, so a model that matches several types is handled by the
        // first match. Any other type, or no model at all, is logged and yields an empty object.
        if (playStateModel instanceof PlayDetailInfoListModel) {
            putDetailPlayModel(commonParams, (PlayDetailInfoListModel) playStateModel);
        } else if (playStateModel instanceof ViewStatePlayModel) {
            putHomePlayModel(commonParams, (ViewStatePlayModel) playStateModel);
        } else if (playStateModel instanceof ModuleSupportPlayModel) {
            putVideoPlayModel(commonParams, (ModuleSupportPlayModel) playStateModel);
        } else {
            TVCommonLog.e(tag, "getReportString: Unknown PlayModel Type");
        }
        return commonParams;
    }

    /**
     * Also clears the episode title that onCollectionSet set from the play definition, so it
     * does not carry over to the next video.
     */
    @Override
    public void resetPlayInfo() {
        super.resetPlayInfo();
        if (mMediaPlayerVideoInfo != null) {
            mMediaPlayerVideoInfo.setEpisodeTitle(null);
        }
    }

    /**
     * Starts the current session, or resumes it when it is paused.
     */
    public void playOrResume() {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.play();
        }
    }
}
