/*
 * Resolves pair cards (view type 173 in ViewTypeConverter) by sub-type. Sub-types 1 and 0 each map
 * to their own view model class, a fixed size with a count of 0, and span 1. Any other sub-type
 * gives null, an all-zero size and -1.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.MyAccountFunctionViewModel;
import app.cynezo.CyneZoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public class PairViewTypeConverter {

    public static Class<? extends TvViewModel> getViewModelClass(int subType) {
        Class<? extends TvViewModel> viewModelClass = null;
        switch (subType) {
            case 1:
                viewModelClass = MyAccountFunctionViewModel.class;
                break;
            case 0:
                viewModelClass = CyneZoViewModel.class;
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int modeType, int[] itemSize) {
        if (itemSize == null) {
            // Every branch writes all three slots, so a reused array never keeps stale values; for
            // example, sub-type 0 yields [1740, 136, 0].
            itemSize = new int[3];
        }
        switch (modeType) {
            case 1:
                itemSize[0] = 1664;
                itemSize[1] = 150;
                itemSize[2] = 0;
                break;
            case 0:
                itemSize[0] = 1740;
                itemSize[1] = 136;
                itemSize[2] = 0;
                break;
            default:
                Arrays.fill(itemSize, 0);
                break;
        }
        return itemSize;
    }

    public static int getSpanCount(int modeType) {
        switch (modeType) {
            case 1:
            case 0:
                return 1;
            default:
                return -1;
        }
    }
}
