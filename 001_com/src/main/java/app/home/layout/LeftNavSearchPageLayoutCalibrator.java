/*
 * Slides a search page's keyboard, home, keyword and result panes sideways and aligns one pane's
 * left edge to the container edge per call. Each pane gets a fixed left offset in design pixels,
 * and each align method passes its pane to show with right set. computeLeft additionally schedules
 * an exposure dispatch whenever the offset being laid out equals the settled offset or the running
 * animation's target.
 */
package app.home.layout;

import android.view.ViewGroup;

import app.search5.ViewExposeService;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

/**
 * 侧边导航搜索页布局校准
 */
public class LeftNavSearchPageLayoutCalibrator extends HorizontalLayoutCalibrator {

    public LeftNavSearchPageLayoutCalibrator(ViewGroup container) {
        super(container);
        setOffset(R.id.KEYBOARD, AutoDesignUtils.designpx2px(0.0F));
        setOffset(R.id.HOME, AutoDesignUtils.designpx2px(544.0F));
        setOffset(R.id.KEYWORD, AutoDesignUtils.designpx2px(544.0F));
        setOffset(R.id.RESULT, AutoDesignUtils.designpx2px(922.0F));
    }

    @Override
    protected int computeLeft(int id, int offset, int currentOffset) {
        // getCurrentOffset returns an animation's target while it runs, so dispatch is scheduled
        // only on the last frame or when idle. It is scheduled once per registered child in each
        // pass.
        if (currentOffset == getCurrentOffset()) {
            // 到达目标偏移时分发曝光
            ViewExposeService.getInstance().scheduleDispatch();
        }
        return super.computeLeft(id, offset, currentOffset);
    }

    public void alignHome2(boolean now) {
        TVCommonLog.i("LeftNavSearchPageLayoutCalibrator", "alignHome() called with: now = [" + now + "]");
        // Aligning home needs a shared offset of -544 design px.
        show(R.id.HOME, true, now, null);
    }

    public void alignKeyboard2(boolean now) {
        TVCommonLog.i("LeftNavSearchPageLayoutCalibrator", "alignKeyboard() called with: now = [" + now + "]");
        show(R.id.KEYBOARD, true, now, null);
    }

    public void alignKeyword2(boolean now) {
        TVCommonLog.i("LeftNavSearchPageLayoutCalibrator", "alignKeyword() called with: now = [" + now + "]");
        show(R.id.KEYWORD, true, now, null);
    }

    public void alignResult2(boolean now) {
        TVCommonLog.i("LeftNavSearchPageLayoutCalibrator", "alignResult() called with: now = [" + now + "]");
        show(R.id.RESULT, true, now, null);
    }
}
