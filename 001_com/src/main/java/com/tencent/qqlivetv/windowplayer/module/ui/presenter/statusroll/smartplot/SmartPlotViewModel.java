/*
 * Backs a smart-plot guide with observable title, description and visibility fields, and tracks a
 * target playback position. tryShowGuide fills the fields, records the guide time and reports the
 * show only when the model says it is available; otherwise it clears them. armTarget and
 * onPositionUpdate keep the target alive only while playback stays just behind it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;

public class SmartPlotViewModel {
    private final SmartPlotModel mModel;
    private final ISeekingHandler mSeekingHandler;
    private CharSequence mGuideText;

    private long mCurrentPosition;

    private long mTargetPosition = -1L;
    private SmartPlotReport mReport;
    private long mFirstPosition = -1L;

    public final ObservableField<String> title = new ObservableField<>();
    public final ObservableField<CharSequence> description = new ObservableField<>();
    public final ObservableBoolean visible = new ObservableBoolean();

    public SmartPlotViewModel(SmartPlotModel model, ISeekingHandler seekingHandler) {
        mModel = model;
        mSeekingHandler = seekingHandler;
    }

    public void onKeyEvent(KeyEvent event) { }

    public boolean tryShowGuide() {
        if (mModel.isAvailable()) {
            title.set("smart_plot_guide_image");
            description.set(mGuideText);
            visible.set(true);

            mModel.saveGuideTime();

            if (mReport != null) {
                mReport.reportGuideShow();
            }
            return true;
        } else {
            hideGuide();
            return false;
        }
    }

    public void hideGuide() {
        title.set(null);
        description.set(null);
        visible.set(false);
    }

    /**
     * Uses the last position seen by onPositionUpdate (0 before any update) and restarts the
     * reference position.
     */
    public void armTarget() {
        mTargetPosition = mCurrentPosition;
        mFirstPosition = -1L;
    }

    public void onPositionUpdate(long currentPosition) {
        mCurrentPosition = currentPosition;
        if (mTargetPosition < 0) {
            return;
        }

        // Example: a target of 100000 is dropped at 100001 or above, and at 69999 or below (69999
        // + 30000 < 100000).
        if (currentPosition > mTargetPosition || currentPosition + 30000 < mTargetPosition) {
            TVCommonLog.d("SmartPlotViewModel", "onPositionUpdate: cur = " + currentPosition
                    + ", lastTarget = " + mTargetPosition + ", clear");
            mTargetPosition = -1L;
            return;
        }

        if (currentPosition == mTargetPosition) {
            return;
        }

        // The first position that differs from the target becomes the reference. A later position
        // below it, e.g. first 95000 then 94000, clears the target.
        if (mFirstPosition < 0) {
            mFirstPosition = currentPosition;
            return;
        }

        if (currentPosition < mFirstPosition) {
            mTargetPosition = -1L;
        }
    }

    public SmartPlotModel getModel() {
        return mModel;
    }
}
