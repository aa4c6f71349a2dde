/*
 * Maps the two search-history view types to their view models and a three-slot size: type 1 to
 * SearchHistoryViewModel2 at 1772x56, and type 2 to SearchHistoryViewModel at 1600x128.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.search.history.SearchHistoryViewModel;
import app.search.history.SearchHistoryViewModel2;

public class SpecialViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        switch (viewType) {
            case 1:
                result = SearchHistoryViewModel2.class;
                break;
            case 2:
                result = SearchHistoryViewModel.class;
                break;
        }
        return result;
    }

    public static  int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        if (size == null) {
            sizeNotNull = new int[3];
        }
        // There is no default case, so for any other type a caller array comes back unchanged
        // rather than zeroed; only a null array comes back as three zeros.
        switch (viewType) {
            case 1:
                sizeNotNull[0] = 1772;
                sizeNotNull[1] = 56;
                sizeNotNull[2] = 0;
                break;
            case 2:
                sizeNotNull[0] = 1600;
                sizeNotNull[1] = 128;
                sizeNotNull[2] = 0;
                break;
        }
        return sizeNotNull;
    }

    /**
     * 1 for the two search-history types, -1 (unsupported) for any other.
     */
    public static int getSpanCount(int viewType) {
        return (viewType == 1 || viewType == 2) ? 1 : -1;
    }



}
