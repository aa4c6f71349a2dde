/*
 * Looks up the view model class, default size and span count for the grid empty-tips mode. Only
 * mode 1 is recognised, and it still gets no class.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class GridEmptyTipsViewConverter {
    public static Class<? extends TvViewModel> getViewModelClass(int subType) {
        switch (subType) {
            case 1:
                TVCommonLog.e("GridEmptyTipsViewConvert",
                        "not support GridEmptyTipsViewModel.class");
        }
        return null;
    }

    /**
     * For mode 1 the size goes into the caller's array, but null comes back in every case, so
     * callers read the array they passed in.
     */
    public static int[] fillSize(int modeType, int[] itemSize) {
        switch (modeType) {
            case 1:
                itemSize[0] = 1740;
                itemSize[1] = 722;
                break;
        }
        return null;
    }

    public static int getSpanCount(int modeType) {
        switch (modeType) {
            case 1:
                return 1;
        }
        return -1;
    }
}
