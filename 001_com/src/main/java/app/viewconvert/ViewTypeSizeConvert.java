/*
 * Backs GridModeConvert's type 33 with sizes for sub types 1 and 2 and a type check, while its
 * class lookup always returns null.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class ViewTypeSizeConvert {

    /**
     * 根据subViewType获取viewModel类型
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        return null;
    }

    /**
     * 根据subViewType获取卡片宽高
     */
    public static int[] getSize(int subViewType, int[] size) {
        // size must be non-null with at least two slots; it is written in place, and an unknown
        // sub type leaves it unchanged instead of zeroing it.
        switch (subViewType) {
            case 1:
                size[0] = 1746; size[1] = 666; break;
            case 2:
                size[0] = 1600; size[1] = 760; break;
            default:
                break;
        }
        return size;
    }

    public static int checkType(int subViewType){
        switch (subViewType) {
            case 1:
            case 2:
                return 1;

            default:
                return -1;
        }
    }
}
