/*
 * Builds the display for one push tip. It instantiates the strategy class that the registry names
 * for the item's types, attaches the given view to the strategy and sizes that view. It then moves
 * the view into the activity's decor view, anchored bottom-right with the registry's margins, and
 * hands the item to the strategy. The method returns null when no strategy exists or the decor
 * view is missing.
 */
package app.obrolio;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;

import strategy.TipsViewStrategy;

/**
 * 根据不同的 materialType 和 adTipsType创建对应的 TipsViewStrategy
 * 并把TipsViewStrategy 绑定到view上
 */
public class TipsViewStrategyFactory {

    public static TipsViewStrategy<?> buildTipsViewStrategy(PushMsgItem data, HiveView view,
                                                            Activity activity) {

        // `data`, `view` and `activity` must be non-null; each is dereferenced without a check.
        final TipsViewStrategy<?> tipsViewStrategy = bindStrategyView(data.materialType, data.adTipsType, view);
        if (tipsViewStrategy == null) {
            return null;
        }
        final ViewGroup decorView = BroadcastObroLioUtils.getDecorView(activity);
        // By this point the strategy is already attached to the view and the view is sized, but
        // null is returned and the view is not added.
        if (decorView == null) {
            TVCommonLog.w("TipsViewStrategyFactory", "buildTipsViewStrategy: decorView is null");
            return null;
        }
        // An existing parent is cast to FrameLayout. The view is detached first because `addView`
        // throws IllegalStateException for a view that already has a parent.
        if (view.getParent() != null) {
            FrameLayout parent = (FrameLayout) view.getParent();
            parent.removeView(view);
        }
        decorView.addView(view);
        // Runs after `addView`, replacing whatever layout params the view had.
        applyLayoutParams(data.materialType, data.adTipsType, view);
        // The item is handed over last, once the view is sized and placed in the decor view.
        tipsViewStrategy.setData(data);
        return tipsViewStrategy;
    }

    private static TipsViewStrategy<?> newStrategyInstance(int materialType, int adTipsType) {
        TipsViewStrategy<?> tipsViewStrategy = null;
        try {
            final Class<? extends TipsViewStrategy<?>> strategyClass = TipsStrategyRegistry.getStrategyClass(materialType, adTipsType);
            if (strategyClass != null) {
                // Requires an accessible no-arg constructor. InstantiationException and
                // IllegalAccessException are logged and leave the result null.
                tipsViewStrategy = strategyClass.newInstance();
            }
        } catch (InstantiationException e) {
            TVCommonLog.e("TipsViewStrategyFactory", "InstantiationException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("TipsViewStrategyFactory", "IllegalAccessException=" + e.getMessage());
        }

        return tipsViewStrategy;
    }

    /**
     * 为 view 创建对应的 Strategy，并按类型设置 view 的尺寸
     */
    private static TipsViewStrategy<?> bindStrategyView(int materialType, int adTipsType, HiveView view) {
        final TipsViewStrategy<?> tipsViewStrategy = newStrategyInstance(materialType, adTipsType);

        if (tipsViewStrategy == null) {
            TVCommonLog.w("TipsViewStrategyFactory", "Cannot create tips strategy for materialType = "
                    + materialType + ", adTipsType = " + adTipsType);
            return null;
        }
        tipsViewStrategy.attachView(view);
        // For `materialType` 5 with an unknown `adTipsType`, this is {0, 0}.
        int[] viewSize = TipsStrategyRegistry.getViewSize(materialType, adTipsType);

        AutoSizeUtils.setViewSize(view, viewSize[0], viewSize[1]);

        return tipsViewStrategy;
    }

    // 负数的宽高（如 WRAP_CONTENT）不做换算
    private static void applyLayoutParams(int materialType, int adTipsType, HiveView hiveView) {

        int[] ints = TipsStrategyRegistry.getLayoutMargins(materialType, adTipsType);
        // Negative values pass through unconverted: for example -2 stays -2, while 656 is scaled
        // by `designpx2px`. The margins are always scaled.
        int width = ints[0] < 0 ? ints[0] : AutoDesignUtils.designpx2px(ints[0]);
        int height = ints[1] < 0 ? ints[1] : AutoDesignUtils.designpx2px(ints[1]);
        int bottomMargin = AutoDesignUtils.designpx2px(ints[2]);
        int rightMargin = AutoDesignUtils.designpx2px(ints[3]);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.rightMargin = rightMargin;
        // Anchors the tip to the bottom-right corner of the decor view, offset by the two margins.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        hiveView.setLayoutParams(layoutParams);
    }

}
