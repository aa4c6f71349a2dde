/*
 * Configures the unified playlist player and builds its report JSON. When a collection is set, it
 * copies seekability and an episode title from the playlist's reader, and a default definition for
 * the header component player. getReportString takes the presenter's play model, or the lifecycle
 * manager's current one. It dispatches on the model's type to helpers that merge scene tags,
 * report maps, cover fields and fixed detail-page fields into a single JSONObject. The helpers
 * pass that object along and each returns quietly when its input is null.
 */
package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import playmodel.DetailCoverPlayModel;
import playmodel.ModuleSupportPlayModel;
import playmodel.PlayModel;
import app.config2.AutoPlayWatcher;
import app.detailcover.PlayParamBase;
import app.player.detail.PlayDetailInfoListModel;
import app.player4.PlayerVideoInfo;
import app.playmodel.ViewStatePlayModel;
import playback.control.BasePlaylist;
import playback.control.ControlReader;
import player.callback.CoverControlListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class UnifiedPlayerPresenter extends PlayListPlayerPresenter {

    /**
     * The hash code makes log lines from separate presenter instances distinguishable.
     */
    private final String logTag = "UnifiedPlayerPresenter_" + hashCode();

    @Override
    protected void onCollectionSet(PlayerVideoInfo playerModel, BasePlaylist playlist) {
        // With no reader, seekability and episode title are left as they were.
        ControlReader playInfoProvider = playlist.getReader();
        if (playInfoProvider != null) {
            // Reader type 106 marks the info as seekable.
            playerModel.setSeekable(playInfoProvider.getType() == 106);
            // The play definition is used as the episode title only when non-empty.
            String registryId = playInfoProvider.getPlayDefinition();
            if (!TextUtils.isEmpty(registryId)) {
                playerModel.setEpisodeTitle(registryId);
            }
        }

        // getPlayerType may return null, in which case no source id is set.
        IPlayerType playerType = getPlayerType();
        // The source id (default definition) is set only for the header component player.
        if (playerType != null && TextUtils.equals(playerType.getName(), "header_component_player")) {
            playerModel.setSourceId(DefinitionUtils.getDefaultDefinition(helper().getAppContext()));
        }
    }

    @Override
    protected JSONObject getReportString() {
        // Always returns a non-null object, left empty when no model exists or its type is
        // unknown.
        JSONObject jsonObject = new JSONObject();
        PlayModel model = getPlayModel();
        if (model == null) {
            model = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        }
        // Only the first matching branch runs, so a model of several of these types is reported as
        // the earliest one.
        if (model instanceof PlayDetailInfoListModel) {
            addDramaParams(jsonObject, (PlayDetailInfoListModel) model);
        } else if (model instanceof ViewStatePlayModel) {
            addDramaItemParams(jsonObject, (ViewStatePlayModel) model);
        } else if (model instanceof ModuleSupportPlayModel) {
            addPlayModelParams(jsonObject, (ModuleSupportPlayModel) model);
        } else {
            TVCommonLog.e(logTag, "getReportString: Unknown PlayModel Type");
        }
        return jsonObject;
    }

    private void addDramaParams(JSONObject jsonObject, PlayDetailInfoListModel model) {
        if (model != null) {
            // castIfInstance yields null when the current item is not DetailCoverInfoParams, and
            // addDramaExtraParams then adds nothing.
            addDramaExtraParams(jsonObject, ActionValueUtils.castIfInstance(model.getCurrentItem(), DetailCoverInfoParams.class));
        }
    }

    private void addDramaItemParams(JSONObject jsonObject, ViewStatePlayModel model) {
        if (model != null) {
            // The live value may be null, which addDramaModelParams ignores.
            addDramaModelParams(jsonObject, model.getInfoLive().getValue());
        }
    }

    private void addPlayModelParams(JSONObject jsonObject, ModuleSupportPlayModel model) {
        // The null check guards only the drama params; addCommonParams still runs and returns
        // early itself when the model is not a DetailCoverPlayModel.
        if (model != null) {
            addDramaModelParams(jsonObject, model.getStatusLiveData().getValue());
        }
        addCommonParams(jsonObject, ActionValueUtils.castIfInstance(model, DetailCoverPlayModel.class));
    }

    private void addCommonParams(JSONObject jsonObject, DetailCoverPlayModel model) {
        if (model == null) {
            return;
        }
        // Cover info comes from the player helper's model store; null adds no cover fields but the
        // fixed fields below are still written.
        addCoverParams(jsonObject, (CoverControlInfo) helper().getModelValue(CoverControlListener.class));
        // home_box_id may have been put by the cover report data or by earlier drama params. It is
        // URL-decoded and written back, for example "a%20b" becomes "a b". On a decoding error the
        // raw value is written back unchanged.
        if (jsonObject.has("home_box_id")) {
            String home_box_id = jsonObject.optString("home_box_id", "");
            try {
                home_box_id = URLDecoder.decode(home_box_id, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            ActionValueUtils.putJsonOpt(jsonObject, "home_box_id", home_box_id);
        }
        // all common params for normal-player
        ActionValueUtils.putJsonOpt(jsonObject, "manual_insert", 0);
        ActionValueUtils.putJsonOpt(jsonObject, "PlayScene", 4);

        // 判断默认播放还是点击播放
        boolean autoPlay = AutoPlayWatcher.getInstance().isAutoPlayAllowed();
        // is_from_click is the string inverse of the auto-play flag. With autoPlay true:
        // is_from_click "false", is_auto_play true, autoPlay "1".
        ActionValueUtils.putJsonOpt(jsonObject, "is_from_click", String.valueOf(!autoPlay));
        ActionValueUtils.putJsonOpt(jsonObject, "is_auto_play", autoPlay);
        ActionValueUtils.putJsonOpt(jsonObject, "autoPlay", autoPlay ? "1" : "0");

        ActionValueUtils.putJsonOpt(jsonObject, "page", "DETAILPAGE");
        ActionValueUtils.putJsonOpt(jsonObject, "scene", "normal_player");

        // page_id is the simple name of the current activity as held by the lifecycle manager.
        ActionValueUtils.putJsonOpt(jsonObject, "page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
    }

    private void addCoverParams(JSONObject jsonObject, CoverControlInfo coverInfo) {
        if (coverInfo == null) {
            return;
        }

        ActionValueUtils.putJsonOpt(jsonObject, "cid", coverInfo.coverId);
        ActionValueUtils.putJsonOpt(jsonObject, "mediatype", coverInfo.type);
        if (coverInfo.reportInfo != null && coverInfo.reportInfo.reportData != null) {
            // The cover's whole reportData map is added after cid and mediatype, if present.
            ActionValueUtils.putAll(jsonObject, coverInfo.reportInfo.reportData);
        }
        // Pay status and VIP level are stored as strings; vip_level only when starVipInfo exists.
        ActionValueUtils.putJsonOpt(jsonObject, "cid_paystatus", String.valueOf(coverInfo.paystatus));
        if (coverInfo.starVipInfo != null) {
            ActionValueUtils.putJsonOpt(jsonObject, "vip_level", String.valueOf(coverInfo.starVipInfo.vipLevel));
        }
    }

    private void addDramaModelParams(JSONObject jsonObject, PlayParamBase model) {
        if (model == null) {
            return;
        }

        // The scene tag is merged only for DetailCoverInfoParams models, while report data is
        // added for any PlayParamBase.
        addDramaExtraParams(jsonObject, ActionValueUtils.castIfInstance(model, DetailCoverInfoParams.class));
        addDtParams(jsonObject, model.getReportInfo());
    }

    private void addDramaExtraParams(JSONObject jsonObject, DetailCoverInfoParams dramaModel) {
        if (dramaModel == null) {
            return;
        }
        // The scene tag is a JSON string whose fields are merged into the report object.
        CommonUtils2.mergeJsonString(jsonObject, dramaModel.getSceneTag());
    }

    private void addDtParams(JSONObject jsonObject, DTReportInfo dt_report) {
        if (dt_report == null) {
            return;
        }
        Map<String, String> dtReports = dt_report.extraReportData;
        // A null or empty extra-report map adds nothing.
        if (dtReports != null && !dtReports.isEmpty()) {
            ActionValueUtils.putAll(jsonObject, dtReports);
        }
    }

}
