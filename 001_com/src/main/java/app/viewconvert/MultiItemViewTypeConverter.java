/*
 * Resolves sub-types of multi-item cards (view type 28 in ViewTypeConverter) to a view model
 * class, a default [width, height, count] size and a span count. Only sub-type 2 yields a class.
 * Sub-types 1, 3 and 4 log a warning and return null, yet all three still get a size and a span.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ExpandableLeftChaseViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

/* 有子元素的转换 */
public class MultiItemViewTypeConverter {

    public static Class<? extends TvViewModel<?>> getViewModelClass(int subType) {
        Class<? extends TvViewModel<?>> viewModelClass = null;
        switch (subType) {
            case 1:
                TVCommonLog.w("MultiItemViewTypeConvert",
                        "not support ExpandableChaseViewModel");
                break;
            case 2:
                viewModelClass = ExpandableLeftChaseViewModel.class;
                break;
            case 3:
                TVCommonLog.w("MultiItemViewTypeConvert",
                        "not support KSongRankW852H480ViewModel");
                break;
            case 4:
                TVCommonLog.w("MultiItemViewTypeConvert",
                        "not support HomeChildHistoryCombinedViewModel");
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int subType, int[] itemSize) {
        if (itemSize == null) {
            itemSize = new int[3];
        }
        switch (subType) {
            case 2:
            case 1:
            case 4:
                // Slot 2 is not touched here, so a fresh array reports a count of 0 but a reused
                // one keeps its old count.
                itemSize[0] = 408;
                itemSize[1] = 230;
                break;
            case 3:
                itemSize[0] = 852;
                itemSize[1] = 480;
                break;
            default:
                // Unknown sub-types zero every slot, so a reused array carries nothing over.
                Arrays.fill(itemSize, 0);
                break;
        }

        return itemSize;
    }

    public static int getSpanCount(int subType) {
        switch (subType) {
            case 2:
            case 1:
            case 3:
                return 1;
            case 4:
                // Sub-type 4 reports 0 where sub-types 1 to 3 report 1, and -1 marks unknown
                // sub-types.
                return 0;
            default:
                return -1;
        }
    }
}
