/*
 * Shows or hides an image mask over the header's small player window, based on the page data and
 * the play model found in the item view. refreshSupportTinyPlay decides whether tiny play is
 * supported, taking the model's auto-play flag first, then the page's isPlaying flag, then false.
 * refreshMaskView sets up the mask for that case. While attached, setPlayModel connects four of
 * the model's LiveData sources to stateMerger. Each change, plus each change of stateMerger.video,
 * triggers updateMaskVisibility, which shows the mask only when every playback condition holds.
 */
package app.detail.funcbtn;

import android.view.View;
import android.view.ViewGroup;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.config2.PlayerUtils;

import playback.PlayModelStorage;
import playback.control.PlaylistViewModel;

import playmodel.DetailCoverPlayModel;

public class HeaderPlayerMaskViewModel extends GenericGridViewModel<DetailHeaderInfo> {

    private final String logTag;
    private TVCompatImageView maskView;
    private DetailHeaderInfo pageData;
    private final PlaylistViewModel stateMerger = new PlaylistViewModel();
    private DetailCoverPlayModel playModel;

    /**
     * Null until first set, so the first setSupportTinyPlay call always applies.
     */
    private Boolean supportTinyPlay;

    /**
     * Null until first set; refreshMaskView overwrites it only once it has a value.
     */
    private Boolean maskVisible;

    public HeaderPlayerMaskViewModel() {
        logTag = "HeaderPlayerMaskViewModel_" + hashCode();
        pageData = null;
        this.playModel = null;
        supportTinyPlay = null;
        maskVisible = null;
        maskView = null;
    }

    private void onVideoChanged(Video video) {
        updateMaskVisibility();
    }

    private void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        updateMaskVisibility();
    }

    private void onAnchorReadyChanged(Boolean start) {
        updateMaskVisibility();
    }

    private void onPlayerVisibleChanged(Boolean visible) {
        updateMaskVisibility();
    }

    private void setMaskVisible(Boolean maskVisible) {

        // A repeated value is ignored. The first call after construction always applies, because
        // the stored value starts as null.
        if (this.maskVisible != null && this.maskVisible == maskVisible) {
            return;
        }
        TVCommonLog.i(logTag, "setMaskVisible: " + maskVisible);

        this.maskVisible = maskVisible;

        boolean visible = Boolean.TRUE.equals(maskVisible);
        if (maskView != null) {
            maskView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setPlayModel(DetailCoverPlayModel model) {

        // Re-attaching the same model is a no-op, so its sources are not added twice.
        if (playModel == model) {
            return;
        }
        TVCommonLog.i(logTag, "setPlayModel: " + PlayerUtils.describe(model));

        // The old model's four sources are removed before switching, so a stale model no longer
        // triggers updates.
        if (this.playModel != null) {
            stateMerger.removeSource(this.playModel.getPlayInfoLiveData());
            stateMerger.removeSource(this.playModel.getWindowType());
            stateMerger.removeSource(this.playModel.getPlayNextEnabled());
            stateMerger.removeSource(this.playModel.getPayPanelVisible());
        }

        this.playModel = model;

        if (model != null) {
            // The play info feeds stateMerger's value; the other three sources only re-run
            // updateMaskVisibility.
            stateMerger.addSource(model.getPlayInfoLiveData(), stateMerger::setValue);
            stateMerger.addSource(playModel.getWindowType(), this::onWindowTypeChanged);
            stateMerger.addSource(playModel.getPlayNextEnabled(), this::onAnchorReadyChanged);
            stateMerger.addSource(playModel.getPayPanelVisible(), this::onPlayerVisibleChanged);

        } else {
            // With no model, the merged value is cleared and visibility is recomputed at once,
            // since no source will fire.
            stateMerger.setValue(null);
            updateMaskVisibility();
        }
        refreshSupportTinyPlay();
    }

    private void setSupportTinyPlay(boolean supportTinyPlay) {

        if (this.supportTinyPlay != null && this.supportTinyPlay == supportTinyPlay) {
            return;
        }

        TVCommonLog.i(logTag, "setSupportTinyPlay: " + supportTinyPlay);
        this.supportTinyPlay = supportTinyPlay;

        refreshMaskView();
    }

    private void refreshMaskView() {

        if (maskView == null) {
            return;
        }

        // A null support flag counts as unsupported.
        boolean support = (supportTinyPlay != null && supportTinyPlay);
        if (support) {
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(ResourceIds.playerMaskBackground);

        } else {
            maskView.setVisibility(View.GONE);
            maskView.setImageDrawable(null);
        }

        // Keeps the recorded visibility in line with what was just applied, so a later
        // setMaskVisible compares against the real state. For example, a recorded TRUE becomes
        // false when support is lost.
        if (maskVisible != null) {
            this.maskVisible = support;
        }
    }

    private void updateMaskVisibility() {

        Video video = stateMerger.video.getValue();
        boolean shouldHide = false;
        // Without tiny-play support no check runs and the mask is hidden. With support, the mask
        // stays only if there is a video, a model, playNextEnabled is TRUE, the window type is
        // SMALL and payPanelVisible is TRUE. The first check that fails is the one logged.
        if (Boolean.TRUE.equals(supportTinyPlay)) {
            if (video == null) {
                shouldHide = true;
                TVCommonLog.i(logTag, "updateMaskVisibility: null video");

            } else if (playModel != null) {
                if (playModel.getPlayNextEnabled().getValue() != Boolean.TRUE) {
                    shouldHide = true;
                    TVCommonLog.i(logTag, "updateMaskVisibility: anchor not ready");

                } else if (playModel.getWindowType().getValue() != MediaPlayerConstants.WindowType.SMALL) {
                    shouldHide = true;
                    TVCommonLog.i(logTag, "updateMaskVisibility: window type not small");

                } else if (!Boolean.TRUE.equals(playModel.getPayPanelVisible().getValue())) {
                    shouldHide = true;
                    TVCommonLog.i(logTag, "updateMaskVisibility: player not visible");
                }
            } else {
                shouldHide = true;
            }
        }
        // The mask is shown only when tiny play is supported and no check above asked to hide it.
        setMaskVisible(Boolean.TRUE.equals(supportTinyPlay) && !shouldHide);
    }

    private void refreshSupportTinyPlay() {

        if (playModel != null) {
            // The play model takes priority over the page data, and false is the fallback when
            // neither is present.
            setSupportTinyPlay(playModel.isAutoPlay());

        } else if (pageData != null) {
            setSupportTinyPlay(pageData.isPlaying);

        } else {
            setSupportTinyPlay(false);
        }
    }

    @Override
    public void createView(ViewGroup parent) {
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        maskView = TvVideoUtils.castIfInstance(root, TVCompatImageView.class);
        onViewCreated(maskView);
        // Without an image-view root, an error is logged and the video observer is never
        // registered.
        if (DevAssertion.mustNot(maskView == null)) {
            TVCommonLog.e(logTag, "initRootView: Invalid Root View");
            return;
        }

        // The observer's lifetime is tied to a lifecycle created from the root view.
        stateMerger.video.observe(PrivateLifecycle.create(root), this::onVideoChanged);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    protected boolean onUpdateUI(DetailHeaderInfo item) {
        // Stores the page data so refreshSupportTinyPlay can use isPlaying while no play model is
        // attached.
        pageData = item;
        refreshSupportTinyPlay();
        return super.onUpdateUI(item);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected void updateAttachment(boolean isShow) {
        super.updateAttachment(isShow);
        if (isShow) {
            // castIfInstance turns a model of any other class into null, which is handled the same
            // as no model.
            setPlayModel(TvVideoUtils.castIfInstance(
                    PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getItemView()),
                    DetailCoverPlayModel.class));

        } else {
            setPlayModel(null);
        }
    }

}
