/*
 * Extends LayoutCalibrator to set where the selection page settles by giving each target id a
 * vertical offset. updateTypeAndStatusBar records the card type and the status bar state, sets the
 * align target's offset for that type, and then reapplies the fixed offsets of the other targets.
 * resetPosition and the align methods move the layout to those targets afterwards. While a status
 * bar alignment is running, computeTop pins the status bar target to its view's current top.
 */
package app.home.layout;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 精选页Layout校准器
 * <ul>
 *     <li>精选类型和状态栏{@link #updateTypeAndStatusBar(int, boolean)}</li>
 *     <li>状态栏对齐{@link #alignStatusBarInRich(boolean)}</li>
 * </ul>
 */
public class SelectionPageLayoutCalibrator extends LayoutCalibrator {
    private static final int ALIGN_TYPE_ID = R.id.alignTarget;
    /**
     * 精选-榜单卡片的topMargin
     */
    private int rankListTop = 90;
    /*精选-模型1*/
    private int type1Top = 544;
    /*精选-模型2*/
    private int type2Top = 168;
    /*精选-模型3*/
    private int type3Top = 90;
    /**
     * Derived once from type3Top, so it is 60 design px.
     */
    private int type3AltTop = type3Top - 30; /*精选-模型3*/


    private int richTop = 205;                            /*精选-模型4*/

    private int currentType = 0;
    private boolean hasStatusBar = false;

    public SelectionPageLayoutCalibrator(ViewGroup container) {
        super(container);
        applyDefaultOffsets(false);
    }

    /**
     * Offsets are converted from design px. With a status bar, shift and secondary get the 120-px
     * part width and extra shift gets 80 + 120; without one they get 0, 0 and 80.
     */
    private void applyDefaultOffsets(boolean hasStatusBar) {
        int partWidth = AutoDesignUtils.designpx2px(120.0F);
        setTargetOffset(R.id.statusBarTarget, AutoDesignUtils.designpx2px(0.0F));
        setTargetOffset(R.id.fixedShiftTarget, partWidth);
        setTargetOffset(R.id.shiftTarget, hasStatusBar ? partWidth : 0);
        setTargetOffset(R.id.extraShiftTarget, AutoDesignUtils.designpx2px(80.0F) + (hasStatusBar ? partWidth : 0));
        setTargetOffset(R.id.secondaryTarget, hasStatusBar ? partWidth : 0);
    }

    public void resetPosition() {
        // Alignment is ended first, so computeTop stops pinning the status bar target.
        endAlign();
        // Type 0 moves to the align target only when there is a status bar and otherwise to offset
        // 0; types 1 to 4 always go to the align target; any other type goes to 0.
        switch (currentType) {
        case 0:
            if(hasStatusBar){
                show(ALIGN_TYPE_ID, true, false, null);
            } else {
                setCurrentOffset(0);
            }
            break;
        case 1:
        case 2:
        case 3:
        case 4:
            show(ALIGN_TYPE_ID, true, false, null);
            break;

        default:
            setCurrentOffset(0);
            break;
        }
    }

    /**
     * Set by alignStatusBarInRich, cleared by resetPosition and resetAlign, and read in
     * computeTop.
     */
    private final AtomicBoolean statusBarAligning = new AtomicBoolean(false);

    private void beginAlign() {
        statusBarAligning.set(true);
    }

    private void endAlign() {
        statusBarAligning.set(false);
    }

    /**
     * 处理状态栏、精选卡片对齐
     */
    public void alignStatusBarInRich(boolean isRichShowing) {
        TVCommonLog.i("SelectionPageLayoutCalibrator",
                "alignStatusBarInRich() called with: isRichShowing = [" + isRichShowing + "]");
        beginAlign();
        // With rich content showing, the layout animates to the large offset; otherwise the status
        // bar target is shown after a delay.
        if (isRichShowing) {
            animateTo(RichStatusBarAnimUtils.getOffsetLarge(), RichStatusBarAnimUtils.getShortInterpolator(),
                    RichStatusBarAnimUtils.getCompactDelay());
        } else {
            showDelayed(R.id.statusBarTarget, true, false,
                    RichStatusBarAnimUtils.getSmoothInterpolator(),
                    RichStatusBarAnimUtils.getComplexDelay());
        }
    }

    public void resetAlign() {
        endAlign();
        animateTo(0, new LinearInterpolator(), 0L);
    }

    /**
     * 设置是否为榜单
     *
     * @param isRankList true: 榜单卡片的topMargin为0
     */
    public void setIsRankList(boolean isRankList) {
        TVCommonLog.i("SelectionPageLayoutCalibrator", "setIsRankList() called with: isRankList = [" + isRankList + "]");
        // Used by type 0 without a status bar and by the type 3 comparison; it only takes effect
        // at the next updateTypeAndStatusBar.
        rankListTop = isRankList ? 0 : 90;
    }

    /**
     * 设置精选-模型4的topMargin
     */
    public void setRichTop(int top) {
        // Read only by type 4 in updateTypeAndStatusBar, so it applies from the next call to that
        // method.
        this.richTop = top;
    }

    /**
     * The type last given to updateTypeAndStatusBar; 0 until then.
     */
    public int getAlignType() {
        return currentType;
    }

    /**
     * 设置精选类型和状态栏的显示情况
     *
     * @param type 精选类型
     */
    public void updateTypeAndStatusBar(int type, boolean hasStatusBar) {
        TVCommonLog.i("SelectionPageLayoutCalibrator",
                "updateTypeAndStatusBar:type=[" + type + "], hasStatusBar=[" + hasStatusBar + "]");
        this.currentType = type;
        this.hasStatusBar = hasStatusBar;
        switch (type) {
        case 1:
            // A status bar adds 90 design px to each type's top; for example, type 1 becomes 544 +
            // 90 = 634 before conversion.
            setTargetOffset(ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(type1Top + (hasStatusBar ? 90 : 0)));
            setRatioFor(ALIGN_TYPE_ID, 230f);
            break;

        case 2:
            setTargetOffset(ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(type2Top + (hasStatusBar ? 90 : 0)));
            setRatioFor(ALIGN_TYPE_ID, 50f);
            break;

        case 3:
            // Branches on whether swapOffset's result equals rankListTop in px. If it does, the
            // secondary target gets type3AltTop (60, plus 90 with a status bar) and type3Top goes
            // to swapOffset; otherwise the align target is handled with type3Top (90, plus 90 with
            // a status bar).
            if (swapOffset(R.id.secondaryTarget, ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(0.0F)) == AutoDesignUtils.designpx2px(rankListTop)) {
                setTargetOffset(R.id.secondaryTarget, AutoDesignUtils.designpx2px(type3AltTop + (hasStatusBar ? 90 : 0)));

                swapOffset(ALIGN_TYPE_ID, R.id.secondaryTarget, AutoDesignUtils.designpx2px(type3Top));
            } else {
                swapOffset(ALIGN_TYPE_ID, ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(type3Top + (hasStatusBar ? 90 : 0)));
            }
            break;

        case 4:
            setTargetOffset(ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(richTop + (hasStatusBar ? 90 : 0)));
            setRatioFor(ALIGN_TYPE_ID, 50f);
            break;

        case 0:
            // Type 0 uses 120 with a status bar and rankListTop (0 or 90) without one.
            setTargetOffset(ALIGN_TYPE_ID, AutoDesignUtils.designpx2px(hasStatusBar ? 120 : rankListTop));
            break;

        default:
            break;
        }
        // Runs after the switch, so the fixed targets are reset for every type, including unknown
        // ones.
        applyDefaultOffsets(this.hasStatusBar);
    }

    @Override
    protected int computeTop(int targetId, int viewBottom, int offsetY) {
        // During alignment, the status bar target stays at its view's current top instead of
        // following offsetY.
        if (R.id.statusBarTarget == targetId && statusBarAligning.get() ) {
            View target = findView(targetId);
            if (target != null) {
                TVCommonLog.isDebug();
                return target.getTop();
            }
        }
        // Shift, secondary and extra-shift targets move 1.2 times offsetY, truncated; for example,
        // 50 becomes 60 and 7 becomes 8.
        if (targetId == R.id.shiftTarget) {
            return super.computeTop(targetId, viewBottom, (int) (offsetY * 1.2));
        } else if (targetId == R.id.secondaryTarget) {
            return super.computeTop(targetId, viewBottom, (int) (offsetY * 1.2));
        } else if (targetId == R.id.extraShiftTarget) {
            return super.computeTop(targetId, viewBottom, (int) (offsetY * 1.2));
        }
        return super.computeTop(targetId, viewBottom, offsetY);
    }
}
