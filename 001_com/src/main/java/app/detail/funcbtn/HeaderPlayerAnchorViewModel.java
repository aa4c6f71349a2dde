/*
 * Binds a nine-patch button that serves as the anchor for the detail header's small-window player.
 * The button's visibility comes from the cover play model when one is attached and from the header
 * data otherwise. The model is handed the button as its anchor only while the button is visible,
 * playback is enabled and a model exists. playerData follows the model's play info, and a playlist
 * group with no playlists turns playback off. Attachment changes find or drop the play model,
 * focus shows or hides the player controls, and a throttled click reports first and then requests
 * fullscreen.
 */
package app.detail.funcbtn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.TinyWindowInteractModule;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.detail2.DetailReportManager;

import app.config2.PlayerUtils;

import account.strike.AccountStrikeStats;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import playback.control.PlaylistGroup;
import playback.control.PlaylistViewModel;

import playback.PlayModelStorage;

import playmodel.DetailCoverPlayModel;

import playmodel.ModuleSupportPlayModel;

public class HeaderPlayerAnchorViewModel extends GenericGridViewModel<DetailHeaderInfo> {
    /**
     * The hashCode suffix tells instances apart in the log.
     */
    private final String logTag = "HeaderPlayerAnchorViewM_" + hashCode();
    private NinePatchTextButton anchorButton = null;
    private DetailHeaderInfo coverInfo = null;
    /**
     * Follows the current play model's play info; the observer set in initView recomputes
     * isPlayerEnabled from it.
     */
    private final PlaylistViewModel playerData = new PlaylistViewModel();
    private DetailCoverPlayModel playModel = null;
    /**
     * Last visibility applied to the button; the view is touched only when this value changes.
     */
    private boolean buttonVisible = false;
    /**
     * True unless the current playlist group has no playlists; a null group counts as playable.
     */
    private boolean isPlayerEnabled = true;
    private String cid = null;
    private String moduleId = "cover_details_header";
    private String reportArg1 = "";
    private String reportArg2 = "";

    /**
     * Builds click stats with cid, pid and the miniscreen flag, adds the strike scene when account
     * strike info exists, attaches the recent paths and sends the click.
     */
    private void reportMiniscreenClick(boolean isMiniScreen) {
        Properties datongProperties = new NullableProperties();
        if (coverInfo != null) {
            datongProperties.put("cid", coverInfo.coverId);
            datongProperties.put("pid", coverInfo.pid);
        }

        if (AccountStrikeStats.hasStrikeInfo()) {
            datongProperties.put("scene", "acct_strike");
        }

        datongProperties.put("is_miniscreen", isMiniScreen ? "1" : "0");

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(this.reportArg1,
                DetailReportManager.getComponentName(moduleId), this.moduleId, "", this.reportArg2,
                "", "detailpage_miniscreen_clicked");


        StatUtil.setUniformStatData(uniformStatData, datongProperties,
                PathRecorder.getInstance().getRecentPathsJson(),
                "click", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Same shape as the click report, but with no strike scene and the getFocus action.
     */
    private void reportMiniscreenFocus(boolean isMiniScreen) {
        Properties datongProperties = new NullableProperties();
        if (coverInfo != null) {
            datongProperties.put("cid", coverInfo.coverId);
            datongProperties.put("pid", coverInfo.pid);
        }
        datongProperties.put("is_miniscreen", isMiniScreen ? "1" : "0");
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(this.reportArg1,
                DetailReportManager.getComponentName(moduleId), this.moduleId, "", this.reportArg2,
                "", "detailpage_miniscreen_focused");
        StatUtil.setUniformStatData(uniformStatData, datongProperties,
                PathRecorder.getInstance().getRecentPathsJson(),
                "getFocus", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /*************************************************************************
     *                    播放
     ************************************************************************/
    private void setPlayerEnabled(boolean enable) {
        // Only a real change re-applies the anchor.
        if (this.isPlayerEnabled == enable) {
            return;
        }
        this.isPlayerEnabled = enable;
        applyPlayerPreview();
    }

    private void onPlayerDataChanged(PlaylistGroup group) {
        updatePlayerEnabled();
    }

    /**
     * Removes the old play info source before adding the new one, then recomputes visibility and
     * the anchor, since both depend on playModel.
     */
    private void setPlayModel(DetailCoverPlayModel target) {
        if (playModel == target) {
            return;
        }
        TVCommonLog.i(logTag, "setPlayModel: " + PlayerUtils.describe(target));

        ModuleSupportPlayModel oldPlayModel = playModel;
        if (oldPlayModel != null) {
            playerData.removeSource(oldPlayModel.getPlayInfoLiveData());
        }
        playModel = target;
        if (target != null) {
            playerData.addSource(target.getPlayInfoLiveData(), playerData::setValue);
        } else {
            // A null value reaches updatePlayerEnabled as a null group, which it treats as
            // playable.
            playerData.setValue(null);
        }

        refreshVisibility();
        applyPlayerPreview();
    }

    /**
     * Only a change touches the view; after it, the anchor is tried again, so becoming visible can
     * hand the button to the model.
     */
    private void setButtonVisibleState(boolean enable) {
        if (buttonVisible == enable) {
            return;
        }
        buttonVisible = enable;
        applyButtonVisibility(enable);
        applyPlayerPreview();
    }

    /**
     * Tags the root view as the poster element with fixed module fields and the cover id, adds
     * pull_time from the first poster item when it has report data, enables exposure and uses the
     * view's hash as the reuse id. With a null cid, the cid field holds the text "null".
     */
    private void reportExposure() {
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }
        Map reportData = new HashMap<>();
        reportData.put("content_type_tv", "video");
        reportData.put("cid", "" + cid);
        reportData.put("mod_id_tv", "cover_details_header");
        reportData.put("mod_title", "头部组件");
        reportData.put("jump_to", 98);

        if (coverInfo != null && coverInfo.posterItems != null && coverInfo.posterItems.size() > 0) {
            ItemInfo itemInfo = coverInfo.posterItems.get(0);
            if (itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
                reportData.put("pull_time", "" + itemInfo.dtReportInfo.reportData.get("pull_time"));
            }
        }
        DatongReportHelper.setElementIdAndParams(rootView, "poster",
                DatongReportHelper.mergeModuleInfo(new ReportModuleInfo(), reportData, false));
        DatongReportHelper.enableExposure(rootView);
        DatongReportHelper.setElementReuseIdentifier(rootView, String.valueOf(rootView.hashCode()));
    }

    private void applyPlayerPreview() {
        if (anchorButton == null) {
            return;
        }
        // All three conditions must hold; when one fails nothing is undone here, and the model is
        // simply not handed the button.
        if (buttonVisible && isPlayerEnabled && playModel != null) {
            playModel.setAnchorView(anchorButton);
        }
    }

    private void updatePlayerEnabled() {
        PlaylistGroup group = playerData.getValue();
        // Example: a group with zero playlists gives unplayable true and disables the player,
        // while a null group or one with playlists enables it.
        boolean unplayable = group != null && group.getPlaylists().isEmpty();
        setPlayerEnabled(!unplayable);
    }

    private void refreshVisibility() {
        if (playModel != null) {
            // playModel 优先级高于 coverInfo
            setButtonVisibleState(playModel.isShowAnchor());
        } else if (coverInfo != null) {
            setButtonVisibleState(coverInfo.showPlayerAnchor);
        } else {
            // With neither a model nor header data, the button is hidden.
            setButtonVisibleState(false);
        }
    }

    /**
     * GONE, not INVISIBLE, so the hidden button takes no layout space.
     */
    private void applyButtonVisibility(boolean visible) {
        Button button = anchorButton;
        if (button == null) {
            return;
        }
        if (visible) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /*************************************************************************
     *                    对外开放的函数
     ************************************************************************/

    public void attachContainer(ViewGroup rootView) {
    }

    @Override
    public void onDataChanged(String arg1, UiType uiType, String arg2, String arg3) {
        super.onDataChanged(arg1, uiType, arg2, arg3);
        if (anchorButton != null) {
            // The nine-patch background follows the UI type, so a switch to VIP swaps the
            // drawable.
            int ninePath = getUiType().selectPair(R.drawable.header_anchor_bg, R.drawable.header_anchor_bg_vip);
            anchorButton.setNinePatch(ninePath);
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The root view itself must be the button; any other view leaves anchorButton null.
        anchorButton = TvVideoUtils.castIfInstance(rootView, NinePatchTextButton.class);
        // Called before the null check, so it can receive null.
        onViewCreated(anchorButton);
        // 找不到绑定的 视图
        if (DevAssertion.mustNot(anchorButton == null)) {
            TVCommonLog.e(logTag, "initRootView: Invalid Root View");
            return;
        }
        anchorButton.setTag(R.id.player_anchor_tag, true);
        setFocusScaleEnabled(false);
        // Registered only when the button was found, and tied to the root view's private
        // lifecycle.
        playerData.observe(PrivateLifecycle.create(getRootView()), this::onPlayerDataChanged);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo target) {
        // A null header clears cid but keeps the last moduleId.
        coverInfo = target;
        cid = target == null ? null : target.coverId;
        if (target != null) {
            moduleId = target.id;
        }
        refreshVisibility();
        // The exposure data is bound again on every data update and again when a lifecycle
        // attaches.
        reportExposure();
        return super.onUpdateUI(target);
    }

    @Override
    public void onClick(View v) {
        // Collected before the throttle check, so throttled clicks still reach the collector.
        EventCollector.getInstance().onViewClicked(v);
        if (!ThrottleTimer.shouldTriggerDefault()) {
            TVCommonLog.isDebug();
            return;
        }
        // 点击事件先上报, 再去通知触发 全屏播放
        reportMiniscreenClick(true /* mini to full */);
        TinyWindowInteractModule.TinyWindowClickEvent.postClickFullscreen();
    }

    @Override
    public void onFocusChange(View v, boolean has) {
        super.onFocusChange(v, has);
        // 存着目前的 小窗 播放模块，焦点发生变化后，设置小窗播放器的 控制器 显示。
        if (playModel != null) {
            // Player controls show while the button holds focus and hide when it loses focus.
            playModel.setControlVisible(has);
        } else {
            TVCommonLog.e(logTag, "onFocusChange: has non play model and focused!?");
        }

        if (has) {
            // Focus is reported only when it is gained.
            reportMiniscreenFocus(true /* mini to full */);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        reportExposure();
    }

    @Override
    protected void updateAttachment(boolean focused) {
        super.updateAttachment(focused);
        // A true flag attaches the cover play model found in the root view; false drops it, after
        // which visibility falls back to the header's showPlayerAnchor.
        if (focused) {
            setPlayModel(TvVideoUtils.castIfInstance(PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()),
                    DetailCoverPlayModel.class));
        } else {
            setPlayModel(null);
        }
    }

}
