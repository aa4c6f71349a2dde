/*
 * Scrolls the detail page layout by animating the base calibrator's offset and can align a target
 * view under a rich status bar. An atomic flag marks align mode: showing the status bar sets it
 * and animates to the negative target offset plus the status bar's large offset, while
 * scrollToTop, scrollToPosition and the hide path clear it. While the flag is set, computeTop
 * reports the align target's actual laid-out top. Visibility changes of the align target go to an
 * optional listener.
 */
package detail.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import app.home.layout.LayoutCalibrator;

/*
  详情页主布局调节器
 */
public class DetailPageLayoutCalibrator extends LayoutCalibrator {
    public DetailPageLayoutCalibrator(ViewGroup parent) {
        super(parent);
        setTargetOffset(R.id.align_target, AutoDesignUtils.designpx2px(0.0F));
        setTargetOffset(R.id.offset_target, AutoDesignUtils.designpx2px(0.0F));
        // Float literals keep the division fractional (about 0.648); integer division would give
        // 0.
        setRatio(420f / 648f);
    }

    private final Interpolator interpolator = input -> easeOutQuint(input);

    public interface Listener {
        /*
        目标视图不可见时回调
         */
        void onReleased();

        /*
        目标视图可见时回调
         */
        void onAligned();
    }

    private Listener listener = null;

    /*
    标记是否处于对齐状态
     */
    private final AtomicBoolean isAligning = new AtomicBoolean(false);

    private void beginAlign() {
        isAligning.set(true);
    }

    private void endAlign() {
        isAligning.set(false);
    }

    /*
    重置到初始位置
     */
    public void scrollToTop() {
        // The flag is cleared before the animation starts, so computeTop uses the base position
        // during the scroll.
        endAlign();
        animateTo(0, interpolator, 0);
    }

    /*
    根据富状态栏是否可见，对齐目标视图顶部或回到初始位置
     */
    public void alignTopInRichStatusBar(boolean visible) {
        TVCommonLog.i("DetailPageLayoutCalibrator", "alignTopInRichStatusBar() visible = [" + visible + "]");
        if (visible) {
            beginAlign();
            animateTo(
                    -getTargetOffset(R.id.align_target)
                            + RichStatusBarAnimUtils.getOffsetLarge(),
                    RichStatusBarAnimUtils.getShortInterpolator(),
                    RichStatusBarAnimUtils.getCompactDelay());
        } else {
            endAlign();
            animateTo(
                    0,
                    RichStatusBarAnimUtils.getSmoothInterpolator(),
                    RichStatusBarAnimUtils.getComplexDelay());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void scrollToPosition(int position) {
        endAlign();
        super.animateTo(position, interpolator, 0);
    }

    // 对齐状态下直接使用目标视图的布局位置
    @Override
    protected int computeTop(int id, int fallback, int offset) {
        // Falls back to the base calculation when not aligning or when the target view cannot be
        // found.
        if (id == R.id.align_target) {
            if (isAligning.get()) {
                View target = findView(id);
                if (target != null) {
                    TVCommonLog.isDebug();
                    return target.getTop();
                }
            }
        }
        return super.computeTop(id, fallback, offset);
    }

    @Override
    protected void onVisibilityChanged(int id, boolean visible) {
        if (listener != null) {
            if (R.id.align_target == id) {
                if (visible) {
                    listener.onAligned();
                } else {
                    listener.onReleased();
                }
            }
        }
    }

    // 五次方缓出曲线
    private static float easeOutQuint(float input) {
        float t = input - 1.0F;
        return t * t * t * t * t + 1.0F;
    }
}
