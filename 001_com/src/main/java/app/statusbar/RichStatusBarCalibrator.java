/*
 * Drives the rich-state alignment of a status bar layout on top of the inherited calibrator.
 * scheduleCalibrate merges requests into one pending main-thread run, and that run calls
 * applyRichAlignment. applyRichAlignment animates toward the top item's target offset, adding the
 * large offset from the animation utilities when visible. Once it has run, a flag makes computeTop
 * report the anchor view's current top. cancel stops the inherited work and any pending run.
 */
package app.statusbar;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;

import app.home.layout.LayoutCalibrator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 丰富态顶栏校准器
 */
public class RichStatusBarCalibrator extends LayoutCalibrator {
    private final int topItemId;
    private final int bottomItemId;
    private final CalibrateTask calibrateTask = new CalibrateTask();
    /**
     * Set on the first alignment and never cleared in this class, so from then on computeTop reads
     * the anchor's live position.
     */
    private final AtomicBoolean richApplied = new AtomicBoolean(false);

    public RichStatusBarCalibrator(ViewGroup targetView, int topItemId, int bottomItemId) {
        super(targetView);
        this.topItemId = topItemId;
        this.bottomItemId = bottomItemId;
        // Both item offsets start at zero design pixels; applyRichAlignment reads the top one as
        // its base offset.
        this.setTargetOffset(topItemId, AutoDesignUtils.designpx2px(0.0F));
        this.setTargetOffset(bottomItemId, AutoDesignUtils.designpx2px(0.0F));
        this.setRatio(0.6481481F);
    }

    private void markRichApplied() {
        richApplied.set(true);
    }

    public void applyRichAlignment(boolean isVisible) {
        TVCommonLog.i("RichStatusBarLayoutCalibrator", "alignTopInRichImpl() visible = [" + isVisible + "]");
        markRichApplied();
        if (isVisible) {
            int currentOffset = this.getTargetOffset(this.topItemId);
            int largeOffset = RichStatusBarAnimUtils.getOffsetLarge();
            // Visible target is base plus large offset, e.g. 0 + getOffsetLarge(), with the short
            // interpolator and compact delay; the hidden branch returns to the base with the
            // smooth interpolator and complex delay.
            animateTo(currentOffset + largeOffset, RichStatusBarAnimUtils.getShortInterpolator(), RichStatusBarAnimUtils.getCompactDelay());
        } else {
            animateTo(this.getTargetOffset(this.topItemId), RichStatusBarAnimUtils.getSmoothInterpolator(), RichStatusBarAnimUtils.getComplexDelay());
        }
    }

    public void scheduleCalibrate(boolean isVisible) {
        // Removing first means repeated calls leave one pending run, and since the single task
        // object is reused, the last visibility value written wins.
        MainThreadUtils.removeCallbacks(calibrateTask);
        calibrateTask.visible = isVisible;
        MainThreadUtils.post(calibrateTask);
    }

    @Override
    public void cancel() {
        super.cancel();
        MainThreadUtils.removeCallbacks(calibrateTask);
    }

    @Override
    protected int computeTop(int itemId, int targetOffset, int gap) {
        // 丰富态对齐后，锚点视图直接使用其当前位置
        if (itemId == R.id.richStatusBarAnchor && richApplied.get()) {
            // The override only applies after alignment and when the anchor view is found;
            // otherwise the inherited computation is used.
            View v = findView(R.id.richStatusBarAnchor);
            if (v != null) {
                return v.getTop();
            }
        }
        return super.computeTop(itemId, targetOffset, gap);
    }

    private final class CalibrateTask implements Runnable {
        /**
         * Written by scheduleCalibrate before posting and read when the posted run executes.
         */
        boolean visible = false;

        @Override
        public void run() {
            applyRichAlignment(visible);
        }
    }
}
