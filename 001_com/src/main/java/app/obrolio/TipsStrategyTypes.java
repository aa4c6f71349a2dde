/*
 * Per-`adTipsType` configuration for `materialType` 5 tips, used by TipsStrategyRegistry for the
 * strategy class, layout array and view size.
 */
package app.obrolio;

import strategy.TipsViewStrategy;
import strategy.TypeOneStrategy;
import strategy.TypeTwoToSevenStrategy;
import strategy.TypeEightStrategy;

/**
 * 展示不同类型tips时需要的参数配置
 */
public class TipsStrategyTypes {

    /**
     * 按 adTipsType 返回激励广告 tips 的策略类，未知类型返回 null
     */
    public static Class<? extends TipsViewStrategy<?>> getStrategyClassForType(int adTipsType) {
        // Types 2 to 7 share a single strategy class; 0, 9 and any other unlisted value give null.
        switch (adTipsType) {
            case 1:
                return TypeOneStrategy.class;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return TypeTwoToSevenStrategy.class;
            case 8:
                return TypeEightStrategy.class;
            default:
                return null;
        }
    }

    /**
     * 激励广告 tips 的布局参数
     *
     * @param adTipsType ad类型
     * @return 宽，高，底边距，右边距
     */
    public static int[] getSpecialLayoutMargins(int adTipsType) {
        int[] margins = new int[4];

        // -2 equals `ViewGroup.LayoutParams.WRAP_CONTENT`, which `applyLayoutParams` passes
        // through unconverted. This array is built for any `adTipsType`, known or not.
        margins[0] = -2;
        margins[1] = 238;

        if (adTipsType != 1) {
            margins[2] = 32;
            margins[3] = 90;
        } else {
            margins[2] = 0;
            margins[3] = 0;
        }

        return margins;

    }

    public static int[] getSpecialViewSize(int adTipsType) {
        int[] size = new int[2];

        // An unlisted `adTipsType`, such as 0 or 9, leaves the size {0, 0}.
        switch (adTipsType) {

            case 4:
            case 3:
            case 2:
            case 6:
            case 5:
            case 7:
            case 8:
                size[0] = -2;
                size[1] = 238;
                break;

            case 1: //尺寸特殊
                size[0] = 978;
                size[1] = 412;
                break;

        }
        return size;

    }


}
