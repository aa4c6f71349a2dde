/*
 * Renders the intro block of a detail header and opens a profile dialog when it is clicked. Each
 * bind stores the header data, posts a CoverProfileFragmentDataWrapper built from it onto the
 * event bus, sets the root's focusability, passes the data to the component and tags the root as
 * the "intro" report element. While the root has focus, a DetailCoverPlayModel is looked up in the
 * view tree and its play-info live data feeds currentVideo. Losing focus detaches that model and
 * clears the value. The model's cover id and vid feed both the posted wrapper and the star_desc
 * detail fragment that a throttled click opens.
 */
package app.detail.funcbtn;

import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.component.CoverPageIntroComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.dialog.CoverProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.dialog.KnowledgeProfileDialog;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.vm.KnowledgeHeaderIntroPresenter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.detail2.DetailFragmentFactory;

import app.config2.PlayerUtils;

import jq.ColorParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.viewmodel2.BaseComponentViewModel;

import playback.PlayModelStorage;

import playback.control.PlaylistViewModel;

import playmodel.DetailCoverPlayModel;

public class CoverPageIntroViewModel extends BaseComponentViewModel<DetailHeaderInfo, CoverPageIntroComponent> {
    /**
     * Adding the identity hex keeps log lines from different instances apart.
     */
    private final String tag = "CoverPageIntroViewModel@" + PlayerUtils.identityHex(this);
    private DetailHeaderInfo pageData = null;

    /**
     * This is fed only while a play model is attached through setPlayModel, and onViewCreated
     * observes it only to log changes.
     */
    private final PlaylistViewModel currentVideo = new PlaylistViewModel();
    /**
     * This is non-null only between a focus gain and the next focus loss, so code that reads it
     * outside that window sees null.
     */
    private DetailCoverPlayModel playModel = null;

    /**
     * Builds the arguments for the star-description detail page. is_charge is true only when the
     * UI type is UI_VIP, and extend_type is fixed at 4.
     */
    private Action buildStarDescAction(String cid, String pageVid) {
        Action action = new Action();
        action.actionArgs = new HashMap<>();
        TvVideoUtils.setLongArg(action, "extend_type", 4L);
        TvVideoUtils.setStringArg(action, "str_page_type", "star_desc");
        TvVideoUtils.setStringArg(action, "cid", cid);
        TvVideoUtils.setBoolArg(action, "is_charge", getUiType() == UiType.UI_VIP);
        TvVideoUtils.setStringArg(action, "page_content_vid", pageVid);
        return action;
    }

    /**
     * A null input yields an empty wrapper, which onBindData still posts. At bind time the view is
     * often unfocused, so playModel is null, cid and vid stay unset, and canPlay is false.
     */
    private CoverProfileFragmentDataWrapper buildProfileWrapper(DetailHeaderInfo data) {
        CoverProfileFragmentDataWrapper wrapper = new CoverProfileFragmentDataWrapper();
        if (data == null) {
            return wrapper;
        }
        final DetailCoverPlayModel model = this.playModel;
        if (model != null) {
            wrapper.cid = model.getCoverId();
            wrapper.vid = model.getVid();
        }

        ArrayList<StarInfo> infoList = data.starInfos;
        wrapper.type = data.type;
        wrapper.imageUrl = data.imageUrl;
        // 主标题
        wrapper.title = data.title;
        // 副标题
        wrapper.subTitle = data.subTitle;
        // 评分
        wrapper.score = data.score;
        wrapper.squareTags = data.squareTags;
        // 简介
        wrapper.description = data.description;
        wrapper.starInfos = infoList;
        wrapper.isVip = getUiType() == UiType.UI_VIP ? 1 : 0;
        wrapper.hasRoleName = data.starInfosHaveRoleName ? 1 : 0;
        // When several stars have starRole 1, the last one wins. For roles [1, 0, 1] with names A,
        // B, C, leadStarName becomes C.
        if (infoList != null && infoList.size() > 0) {
            for (StarInfo starInfo : infoList) {
                if (starInfo.starRole == 1) {
                    wrapper.leadStarName = starInfo.starName;
                }
            }
        }
        // Both checks depend on focus-driven state: currentVideo holds a value only while a play
        // model is attached, and the model must report isInteractive.
        wrapper.canPlay = hasCurrentVideo() && hasPlayableContent();
        return wrapper;
    }

    private Video getCurrentVideo() {
        return currentVideo.baseVideo.getValue();
    }

    private void showProfileDialog() {
        if (pageData == null) {
            return;
        }
        // Placeholder pages open the knowledge profile dialog built from the header data. Other
        // pages open a detail fragment keyed by cover id.
        if (pageData.isPlaceholderVisible) {
            ShowDialogEvent.sendDialog(KnowledgeProfileDialog.newInstance(
                    KnowledgeHeaderIntroPresenter.toCoverKnowledgeInfo(pageData), getUiType() == UiType.UI_VIP));
        } else {
            // Without a focused play model, both ids stay empty strings and are passed to the
            // fragment factory as they are.
            String coverId = "";
            String pageVid = "";
            if (this.playModel != null) {
                coverId = this.playModel.getCoverId();
                pageVid = this.playModel.getVid();
            }
            ShowDialogEvent.sendDialog(DetailFragmentFactory.createDetailFragment(coverId, buildStarDescAction(coverId, pageVid)), true);
        }
    }

    private boolean hasCurrentVideo() {
        Video video = getCurrentVideo();
        return video != null;
    }

    private boolean hasPlayableContent() {
        final DetailCoverPlayModel model = this.playModel;
        return model != null && model.isInteractive();
    }

    private void onCurrentVideoUpdated(Video video) {
        String vid = video == null ? null : video.vid;
        String title = video == null ? null : video.title;
        TVCommonLog.i(tag, "onCurrentVideoUpdated: " + vid + ", " + title);
    }

    private void setPlayModel(DetailCoverPlayModel model) {
        // Returning early on the same instance keeps the same live-data source from being added
        // twice.
        if (this.playModel == model) {
            return;
        }
        TVCommonLog.i(tag, "setPlayModel: " + PlayerUtils.describe(model));
        // The old model's source is removed first so its later play-info updates stop reaching
        // currentVideo.
        if (this.playModel != null) {
            this.currentVideo.removeSource(this.playModel.getPlayInfoLiveData());
        }
        this.playModel = model;
        if (model != null) {
            this.currentVideo.addSource(model.getPlayInfoLiveData(), this.currentVideo::setValue);
        } else {
            // A null value is set explicitly so hasCurrentVideo reports false once no model is
            // attached.
            this.currentVideo.setValue(null);
        }
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // The result holds at most one entry, the description report info from the last bound
        // data.
        final ArrayList<ReportInfo> result = new ArrayList<>();

        if (pageData != null && pageData.descriptionReportInfo != null) {
            result.add(pageData.descriptionReportInfo);
        }

        return result;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // Focus scaling is turned off while the root itself is still made focusable.
        setFocusScaleEnabled(false);

        if (view != null) {
            view.setFocusable(true);
            ColorParser.setViewTag(view, R.id.tag_intro_view, Boolean.TRUE);
            // The observer's lifecycle is tied to this view, and it only logs each new vid and
            // title.
            currentVideo.baseVideo.observe(PrivateLifecycle.create(view), this::onCurrentVideoUpdated);
        }
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    public CoverPageIntroComponent createComponent() {
        return new CoverPageIntroComponent();
    }

    @Override
    protected void onBindData(DetailHeaderInfo data) {
        pageData = data;
        InterfaceTools.getEventBus().post(buildProfileWrapper(data));
        if (data != null) {
            // The root can take focus only when the description is not hidden, and focus is what
            // loads the play model.
            getRootView().setFocusable(!data.hideDetailDesc);
            getComponent().setIntroInfo(data);

            DTReportInfo dtReportInfo = data.descriptionDtReport;
            Map<String, String> dtReportData = dtReportInfo == null ? null : dtReportInfo.reportData;
            DatongReportHelper.setElementIdAndParams(getRootView(), "intro", dtReportData);
        }
        super.onBindData(data);
    }

    @Override
    public void onClick(View v) {
        // The click is reported before the throttle check, so rapid repeat clicks are still
        // collected even though they open nothing.
        EventCollector.getInstance().onViewClicked(v);

        if (!ThrottleTimer.shouldTriggerDefault()) {
            return;
        }
        showProfileDialog();
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        if (hasFocus) {
            setPlayModel(TvVideoUtils.castIfInstance(
                    PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()),
                    DetailCoverPlayModel.class));
        } else {
            setPlayModel(null);
        }
    }
}
