/*
 * Holds per-player flags about whether playback runs inside the new-arch detail page.
 * setDetailCoverPlayModel drives two of them: a non-null model marks the player as running in that
 * page and sets tiny-play support from the model's auto-play flag, while null clears both. A
 * separate preview-intercept flag starts true and is read once through
 * consumeNewArchDetailInterceptPreview. Every setter returns early on an unchanged value, so each
 * log line marks a real change.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;

import app.config2.PlayerUtils;

import playmodel.DetailCoverPlayModel;

public class VideoPayViewModel extends ViewModel {
    private final String logTag = PlayerUtils.describeWithName("VideoPayViewModel", this);
    private DetailCoverPlayModel detailCoverPlayModel = null;
    private boolean runningInNewArchDetail = false;
    private boolean newArchDetailSupportTinyPlay = false;
    /**
     * 拦截进入预览时的自动预览
     */
    private boolean newArchDetailInterceptPreview = true;

    public VideoPayViewModel() {
        TVCommonLog.i(logTag, "VideoPayViewModel: created");
    }

    private void setNewArchDetailSupportTinyPlay(boolean supportTinyPlay) {
        if (newArchDetailSupportTinyPlay == supportTinyPlay) {
            return;
        }
        TVCommonLog.i(logTag, "setNewArchDetailSupportTinyPlay: " + supportTinyPlay);
        newArchDetailSupportTinyPlay = supportTinyPlay;
    }

    private void setRunningInNewArchDetail(boolean runningInDetail) {
        if (runningInNewArchDetail == runningInDetail) {
            return;
        }
        TVCommonLog.i(logTag, "setRunningInNewArchDetail: " + runningInDetail);
        runningInNewArchDetail = runningInDetail;
    }

    /**
     * One-shot read: returns the current value and clears it, so a second call returns false until
     * the setter raises it again.
     */
    public boolean consumeNewArchDetailInterceptPreview() {
        boolean result = newArchDetailInterceptPreview;
        newArchDetailInterceptPreview = false;
        if (result) {
            TVCommonLog.i(logTag, "consumeNewArchDetailInterceptPreview: consumed " + result);
        }
        return result;
    }

    public boolean isNewArchDetailSupportTinyPlay() {
        return newArchDetailSupportTinyPlay;
    }

    public boolean isRunningInNewArchDetail() {
        return runningInNewArchDetail;
    }

    /**
     * Compared by reference, so passing the same model again changes nothing; with auto-play off,
     * a non-null model still marks the detail page but not tiny play.
     */
    public void setDetailCoverPlayModel(DetailCoverPlayModel model) {
        if (detailCoverPlayModel == model) {
            return;
        }
        TVCommonLog.i(logTag, "setDetailCoverPlayModel: " + PlayerUtils.describe(model));
        detailCoverPlayModel = model;
        setRunningInNewArchDetail(model != null);
        setNewArchDetailSupportTinyPlay(model != null && model.isAutoPlay());
    }

    public void setNewArchDetailInterceptPreview(boolean value) {
        if (newArchDetailInterceptPreview == value) {
            return;
        }
        TVCommonLog.i(logTag, "setNewArchDetailInterceptPreview: " + value);
        newArchDetailInterceptPreview = value;
    }
}
