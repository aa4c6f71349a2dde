package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.drama.model.base.DramaModel;
import com.tencent.qqlivetv.drama.model.DramaItemModel;
import com.tencent.qqlivetv.drama.model.extra.DramaReportModel;
import com.tencent.qqlivetv.drama.play.DramaPlayModel;
import com.tencent.qqlivetv.search.play.PlayInfoProvider;
import com.tencent.qqlivetv.search.play.PlayList;
import com.tencent.qqlivetv.tvplayer.model.PlayerModel;
import com.tencent.qqlivetv.utils.AbilityUtils;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import playmodel.DetailCoverPlayModel;
import playmodel.ModuleSupportPlayModel;
import playmodel.PlayModel;
import app.config2.AutoPlayWatcher;
import com.tencent.qqlivetv.windowplayer.module.datakey.CoverInfoKey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class UnifiedPlayerPresenter extends PlayListPlayerPresenter {

    private final String logTag = "UnifiedPlayerPresenter_" + hashCode();

    @Override
    protected void fillPlayModel(PlayerModel playerModel, PlayList playlist) {
        PlayInfoProvider playInfoProvider = playlist.getPlayInfoProvider();
        if (playInfoProvider != null) {
            // Source type 106 marks the model as a special source.
            playerModel.setSpecialSource(playInfoProvider.getSourceType() == 106);
            String registryId = playInfoProvider.getRegistryId();
            if (!TextUtils.isEmpty(registryId)) {
                playerModel.setRegistryId(registryId);
            }
        }

        IPlayerType playerType = getPlayerType();
        // Ability flags are checked only for the header component player.
        if (playerType != null && TextUtils.equals(playerType.getName(), "header_component_player")) {
            playerModel.setAbility(AbilityUtils.checkAbility(getPlayerContext().getExtraConfig()));
        }
    }

    @Override
    protected JSONObject buildReportInfo() {
        JSONObject jsonObject = new JSONObject();
        // Falls back to the lifecycle manager's current model when this presenter has none, so
        // reports still get data.
        PlayModel model = getPlayModel();
        if (model == null) {
            model = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        }
        // The instanceof order matters if the types overlap: the first matching branch wins.
        // Unknown types yield an empty JSON object, never null.
        if (model instanceof DramaPlayModel) {
            addDramaParams(jsonObject, (DramaPlayModel) model);
        } else if (model instanceof DramaItemModel) {
            addDramaItemParams(jsonObject, (DramaItemModel) model);
        } else if (model instanceof ModuleSupportPlayModel) {
            addPlayModelParams(jsonObject, (ModuleSupportPlayModel) model);
        } else {
            TVCommonLog.e(logTag, "getReportString: Unknown PlayModel Type");
        }
        return jsonObject;
    }

    private void addDramaParams(JSONObject jsonObject, DramaPlayModel model) {
        if (model != null) {
            addDramaExtraParams(jsonObject, model.getReportModel());
        }
    }

    private void addDramaItemParams(JSONObject jsonObject, DramaItemModel model) {
        if (model != null) {
            addDramaModelParams(jsonObject, (DramaModel) model.getDramaModel().a());
        }
    }

    private void addPlayModelParams(JSONObject jsonObject, ModuleSupportPlayModel model) {
        // The null check guards only the drama params; addCommonParams still runs and returns
        // early itself when the model is not a DetailCoverPlayModel.
        if (model != null) {
            addDramaModelParams(jsonObject, (DramaModel) model.getCurrentDramaModel().a());
        }
        addCommonParams(jsonObject, ActionValueUtils.castIfInstance(model, DetailCoverPlayModel.class));
    }

    private void addCommonParams(JSONObject jsonObject, DetailCoverPlayModel model) {
        if (model == null) {
            return;
        }
        addCoverParams(jsonObject, (CoverControlInfo) getPlayerContext().getData(CoverInfoKey.class));
        // home_box_id can arrive URL-encoded in the cover report data; it is decoded once, and on
        // failure the raw value is written back.
        if (jsonObject.has("home_box_id")) {
            String home_box_id = jsonObject.optString("home_box_id", "");
            try {
                home_box_id = URLDecoder.decode(home_box_id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ActionValueUtils.putJsonOpt(jsonObject, "home_box_id", home_box_id);
        }
        // all common params for normal-player
        ActionValueUtils.putJsonOpt(jsonObject, "manual_insert", 0);
        ActionValueUtils.putJsonOpt(jsonObject, "PlayScene", 4);

        // 判断默认播放还是点击播放
        boolean autoPlay = AutoPlayWatcher.getInstance().isAutoPlayAllowed();
        // is_from_click and is_auto_play are opposites; autoPlay repeats the flag as "1" or "0".
        ActionValueUtils.putJsonOpt(jsonObject, "is_from_click", String.valueOf(!autoPlay));
        ActionValueUtils.putJsonOpt(jsonObject, "is_auto_play", autoPlay);
        ActionValueUtils.putJsonOpt(jsonObject, "autoPlay", autoPlay ? "1" : "0");

        ActionValueUtils.putJsonOpt(jsonObject, "page", "DETAILPAGE");
        ActionValueUtils.putJsonOpt(jsonObject, "scene", "normal_player");

        ActionValueUtils.putJsonOpt(jsonObject, "page_id", MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName());
    }

    private void addCoverParams(JSONObject jsonObject, CoverControlInfo coverInfo) {
        if (coverInfo == null) {
            return;
        }

        ActionValueUtils.putJsonOpt(jsonObject, "cid", coverInfo.cid);
        ActionValueUtils.putJsonOpt(jsonObject, "mediatype", coverInfo.mediaType);
        if (coverInfo.reportInfo != null && coverInfo.reportInfo.reportData != null) {
            // reportData keys may overwrite cid and mediatype set just above.
            ActionValueUtils.putAll(jsonObject, coverInfo.reportInfo.reportData);
        }
        ActionValueUtils.putJsonOpt(jsonObject, "cid_paystatus", String.valueOf(coverInfo.payStatus));
        if (coverInfo.starVipInfo != null) {
            ActionValueUtils.putJsonOpt(jsonObject, "vip_level", String.valueOf(coverInfo.starVipInfo.vipLevel));
        }
    }

    private void addDramaModelParams(JSONObject jsonObject, DramaModel model) {
        if (model == null) {
            return;
        }

        addDramaExtraParams(jsonObject, ActionValueUtils.castIfInstance(model, DramaReportModel.class));
        // DT report keys are applied after the drama report params and win on key clashes.
        addDtParams(jsonObject, model.getDtReportInfo());
    }

    private void addDramaExtraParams(JSONObject jsonObject, DramaReportModel dramaModel) {
        if (dramaModel == null) {
            return;
        }
        ActionValueUtils.putAll(jsonObject, dramaModel.getReportParams());
    }

    private void addDtParams(JSONObject jsonObject, DTReportInfo dt_report) {
        if (dt_report == null) {
            return;
        }
        Map<String, String> dtReports = dt_report.reportMap;
        if (dtReports != null && !dtReports.isEmpty()) {
            ActionValueUtils.putAll(jsonObject, dtReports);
        }
    }

}
