/*
 * Backs the intro card in the detail header. setCoverInfo stores the header data, posts a profile
 * wrapper on the event bus and picks a card layout for it. While the visibility flag is true,
 * currentVideo follows the play info of the cover play model found in the root view, so the
 * profile it builds can tell whether playback is possible. A throttled click opens either a
 * knowledge dialog or a half-screen profile. coverInfo, playModel and moduleId are the state these
 * steps share.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.dialog.CoverProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.dialog.KnowledgeProfileDialog;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileFragment;
import com.tencent.qqlivetv.detail.vm.KnowledgeHeaderIntroPresenter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.detail2.CardLayouts;
import app.detail2.DetailReportManager;

import app.config2.PlayerUtils;

import java.util.ArrayList;

import playback.control.PlaylistViewModel;

import playmodel.DetailCoverPlayModel;

import playback.PlayModelStorage;

import style.parse.StyleInfoParser;

import playmodel.ModuleSupportPlayModel;

import app.item.DetailReportSink;

import com.tencent.qqlivetv.datong.DatongReportHelper;

public class HeaderIntroViewModel extends DetailReportSink {
    /**
     * The hashCode suffix tells instances apart in the log.
     */
    private final String logTag = "HeaderIntroViewModel_" + hashCode();
    private DetailHeaderInfo coverInfo = null;
    /**
     * Mirrors the attached play model's play info; its baseVideo is read to decide whether a
     * current video exists.
     */
    private final PlaylistViewModel currentVideo = new PlaylistViewModel();
    private DetailCoverPlayModel playModel = null;
    /**
     * Default module id, replaced by the id of any non-null header in setCoverInfo and passed to
     * the click report.
     */
    private String moduleId = "cover_details_header";
    private String reportArg1 = "";
    private String reportArg2 = "";

    private Video getCurrentVideo() {
        return currentVideo.baseVideo.getValue();
    }
    private boolean hasCurrentVideo() {
        return getCurrentVideo() != null;
    }
    private boolean isPlayModelReady() {
        return (playModel != null) && playModel.isPlayReady();
    }

    /**
     * Copies header fields into a fresh wrapper; a null header gives an empty wrapper. cid and vid
     * come from the play model only when one is attached, so they stay unset before the view has
     * been visible.
     */
    private CoverProfileFragmentDataWrapper buildCoverProfile(DetailHeaderInfo coverInfo) {
        CoverProfileFragmentDataWrapper wrapper = new CoverProfileFragmentDataWrapper();
        if (coverInfo == null) {
            return wrapper;
        }

        if (playModel != null) {
            wrapper.cid = playModel.getCoverId();
            wrapper.vid = playModel.getVid();
        }
        ArrayList<StarInfo> starInfoList = coverInfo.starInfos;
        wrapper.type = coverInfo.type;
        wrapper.title = coverInfo.title;
        wrapper.subTitle = coverInfo.subTitle;
        wrapper.score = coverInfo.score;
        wrapper.imageUrl = coverInfo.imageUrl;
        wrapper.squareTags = coverInfo.squareTags;
        wrapper.description = coverInfo.description;
        wrapper.starInfos = starInfoList;
        // The wrapper takes int flags, so the VIP UI type becomes 1 and any other type becomes 0.
        wrapper.isVip = getUiType() == UiType.UI_VIP ? 1 : 0;
        wrapper.hasRoleName = coverInfo.starInfosHaveRoleName ? 1 : 0;

        // If several stars have role 1, the last one in the list becomes leadStarName.
        if (starInfoList != null && starInfoList.size() > 0) {
            for (StarInfo starInfo : starInfoList) {
                if (starInfo.starRole == 1) {
                    wrapper.leadStarName = starInfo.starName;
                }
            }
        }
        // Both conditions must hold: with no play model attached, or a null baseVideo, canPlay is
        // false.
        wrapper.canPlay = hasCurrentVideo() && isPlayModelReady();
        return wrapper;
    }

    /**
     * Placeholder covers get the knowledge dialog with no component click report; other covers open the
     * half-screen profile and report the click.
     */
    private void showCoverDialog() {
        if (coverInfo == null) {
            return;
        }

        if (coverInfo.isPlaceholderVisible) {
            KnowledgeProfileDialog dialog = KnowledgeProfileDialog.newInstance(
                    KnowledgeHeaderIntroPresenter.toCoverKnowledgeInfo(coverInfo), getUiType() == UiType.UI_VIP);
            ShowDialogEvent.sendDialog(dialog);
        } else {
            CoverProfileFragmentDataWrapper wrapper = buildCoverProfile(coverInfo);
            HalfScreenCoverProfileFragment fragment = HalfScreenCoverProfileFragment.newInstance(wrapper);
            ShowDialogEvent.sendDialog(fragment, true);
            DetailReportManager.reportComponentClick(this.moduleId, this.coverInfo, this.reportArg1, this.reportArg2);
        }
    }

    /**
     * Runs on every setCoverInfo call, including a null header, which posts an empty wrapper;
     * canPlay reflects the play model state at that moment.
     */
    private void postProfileEvent() {
        CoverProfileFragmentDataWrapper wrapper = buildCoverProfile(coverInfo);
        InterfaceTools.getEventBus().post(wrapper);
    }

    /**
     * The layout prefers the detail form when tags exist or the header style has a title image
     * (as DetailHeaderTinyPlayViewModel.updateIntroView).
     */
    private void refreshIntro() {
        if (coverInfo == null) {
            return;
        }
        ArrayList<ItemInfo> tagList = coverInfo.tagButtonList;
        boolean hasTags = tagList != null && !tagList.isEmpty();
        String titleImageUrl = StyleInfoParser.getBackground(coverInfo.styleInfo, "title").imageUrl;
        boolean preferDetail = hasTags || !TextUtils.isEmpty(titleImageUrl);
        // selectPair chooses between the plain and the VIP intro background for the current UI
        // type.
        setData(CardLayouts.chooseLayout(coverInfo, getUiType().selectPair(
                R.drawable.header_intro_bg, R.drawable.header_intro_bg_vip), preferDetail, coverInfo.headerStyle));

        // The description report data, or null when there is none, is bound to the root view as
        // the intro element.
        DTReportInfo ri = coverInfo.descriptionDtReport;
        DatongReportHelper.setElementIdAndParams(getRootView(), "intro", ri == null ? null : ri.reportData);
    }

    /**
     * Switches which play model feeds currentVideo; passing the same model again does nothing. The
     * old source is removed before the new one is added, so currentVideo never follows two models
     * at once.
     */
    private void setPlayModel(DetailCoverPlayModel target) {
        if (playModel == target) {
            return;
        }
        TVCommonLog.i(logTag, "setPlayModel: " + PlayerUtils.describe(target));

        ModuleSupportPlayModel oldPlayModel = playModel;
        if (oldPlayModel != null) {
            currentVideo.removeSource(oldPlayModel.getPlayInfoLiveData());
        }
        playModel = target;
        if (target != null) {
            currentVideo.addSource(target.getPlayInfoLiveData(), currentVideo::setValue);
        } else {
            // With no model, currentVideo is cleared, so canPlay reads false until a model
            // returns.
            currentVideo.setValue(null);
        }
    }

    private void logCurrentVideo(Video video) {
        String vid = video == null ? null : video.vid;
        String title = video != null ? video.title : null;
        TVCommonLog.i(logTag, "setCurrentVideo: " + vid + ", " + title);
    }

    /**
     * Holds at most the description report info, and only when both the header and that info
     * exist; otherwise the list is empty.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> list = new ArrayList<>();
        if (coverInfo != null) {
            ReportInfo reportInfo = coverInfo.descriptionReportInfo;
            if (reportInfo != null) {
                list.add(reportInfo);
            }
        }
        return list;
    }

    @Override
    public void onDataChanged(String arg1, UiType uiType, String arg2, String arg3) {
        super.onDataChanged(arg1, uiType, arg2, arg3);
        // The UI type may have changed, so the layout and its VIP or plain background are chosen
        // again.
        refreshIntro();
    }

    @Override
    public float getFocusScale() {
        // A scale of 1 means the card does not grow on focus.
        return 1f;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            // Logs each current video change for as long as the view's private lifecycle lasts; no
            // observer is set without a view.
            currentVideo.baseVideo.observe(PrivateLifecycle.create(view), this::logCurrentVideo);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is handed to the collector before the throttle check, so throttled clicks are
        // still collected.
        EventCollector.getInstance().onViewClicked(v);
        // A repeated click inside the throttle window returns without opening a dialog or calling
        // super.
        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }
        showCoverDialog();
        super.onClick(v);
    }

    public void setCoverInfo(DetailHeaderInfo target) {
        coverInfo = target;
        if (target != null) {
            // A null header keeps the previous moduleId.
            moduleId = target.id;
        }
        postProfileEvent();
        refreshIntro();
    }

    @Override
    protected void onVisibilityChanged(boolean focused) {
        super.onVisibilityChanged(focused);
        if (focused) {
            // When the flag is true, the cover play model in the root view, if any, is attached;
            // when it is false the model is detached and currentVideo is cleared.
            setPlayModel(TvVideoUtils.castIfInstance(PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()),
                    DetailCoverPlayModel.class));
        } else {
            setPlayModel(null);
        }
    }

}
