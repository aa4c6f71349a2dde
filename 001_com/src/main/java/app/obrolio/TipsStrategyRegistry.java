/*
 * Lookup tables keyed by `materialType` that drive how the factory builds a tip. They give the
 * strategy class to instantiate, the layout array (width, height, bottom margin, right margin in
 * design pixels) and the view size (width, height). For `materialType` 5, all three lookups
 * delegate to TipsStrategyTypes by `adTipsType`. The returned classes are instantiated through
 * their no-arg constructors.
 */
package app.obrolio;

import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;

import strategy.TipsViewStrategy;
import strategy.DefaultTipsStrategy;
import strategy.TypeTwoStrategy;
import strategy.TypeFourStrategy;
import strategy.TypeSevenEightStrategy;

/**
 * tips 注册表，在这里注册所有类型tips的策略类，配置类，策略类的构造函数要求无参
 */
public class TipsStrategyRegistry {
    /**
     * Types 3, 6, 9, 10 and unknown values return null, so the factory builds no tip for them,
     * even though layout and size entries exist for some of them.
     */
    public static Class<? extends TipsViewStrategy<?>> getStrategyClass(int materialType, int adTipsType) {
        switch (materialType) {
            case 1:
                return DefaultTipsStrategy.class;
            case 2:
                return TypeTwoStrategy.class;
            case 4:
                return TypeFourStrategy.class;
            case 7:
            case 8:
                return TypeSevenEightStrategy.class;
            case 5:
                // Can be null for an `adTipsType` that TipsStrategyTypes does not know.
                return TipsStrategyTypes.getStrategyClassForType(adTipsType);
            default:
                // do nothing
        }
        return null;
    }

    public static int[] getLayoutMargins(int materialType, int adTipsType) {
        // Index order is width, height, bottom margin, right margin, matching how
        // `applyLayoutParams` reads the array.
        final int[] ints = new int[4];
        switch (materialType) {
            case 1:
            case 3:
            case 9:
                ints[0] = 656;
                ints[1] = 340;
                ints[2] = 32;
                ints[3] = 64;
                break;

            case 2:
                ints[0] = 943;
                ints[1] = 160;
                ints[2] = 128;
                ints[3] = 90;
                break;

            case 4:
                ints[0] = 534;
                ints[1] = 160;
                ints[2] = 40;
                ints[3] = 1;
                break;

            case 6:// 1080P登录提醒
                ints[0] = 652;
                ints[1] = 296;
                ints[2] = 32;
                ints[3] = 90;
                break;

            case 7://整点福利SVIP消息
            case 8:
                ints[0] = 680;
                ints[1] = 340;
                ints[2] = 32;
                // Checked on every call: the right margin is 90 when the top page is a
                // OneDetailCoverPageFragment, and 64 otherwise.
                ints[3] = FrameManager.getInstance().getTopPageGeneric() instanceof OneDetailCoverPageFragment ? 90 : 64;
                break;

            case 5:
                // Returns TipsStrategyTypes' array directly instead of filling `ints`.
                int[] specialMargin = TipsStrategyTypes.getSpecialLayoutMargins(adTipsType);
                return specialMargin;
            case 10:

                ints[0] = 682;
                ints[1] = 292;
                ints[2] = 60;
                ints[3] = 66;
                break;

            default:
                // Unknown types get their own fresh array rather than the zeros in `ints`.
                return new int[]{743, 247, 128, 90};
        }
        return ints;
    }

    public static int[] getViewSize(int materialType, int adTipsType) {
        // Unknown types, for example 0, fall to `default` and return {0, 0}.
        final int[] ints = new int[2];
        switch (materialType) {
            case 1:
            case 3:
            case 9:
                ints[0] = 656;
                ints[1] = 340;
                break;
            case 2:
                ints[0] = 943;
                ints[1] = 160;
                break;
            case 6:// 1080P登录提醒
                ints[0] = 652;
                ints[1] = 296;
                break;
            case 5:
                int[] specialViewSize = TipsStrategyTypes.getSpecialViewSize(adTipsType);
                return specialViewSize;
            case 7://整点福利SVIP消息
            case 8:
                ints[0] = 680;
                ints[1] = 340;
                break;
            case 4:
                ints[0] = 534;
                ints[1] = 160;
                break;
            case 10:
                ints[0] = 682;
                ints[1] = 292;
                break;

            default:
                break;
        }
        return ints;
    }


}
