/*
 * Picks a view model class and a size for poster cards. Type 1 gets the history card and every
 * other type the poster-text model, while getSpanCount and fillSize recognise only types 0 and 1.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.HomeChildHistoryW376H210ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PosterTextViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public final class BinaryViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        // Every type other than 1, unknown ones included, falls back to PosterTextViewModel, so
        // this never returns null.
        result = viewType == 1 ? HomeChildHistoryW376H210ViewModel.class : PosterTextViewModel.class;
        return result;
    }

    /**
     * Returns 1 for the two types with a known size, 0 and 1, and -1 for any other type, even
     * though viewModelClass maps every type to a class.
     */
    public static int getSpanCount(int viewType) {
        return (viewType == 0 || viewType == 1) ? 1 : -1;
    }

    public static int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        // A null array is replaced by three zeros. A caller array is filled in place and returned,
        // so it needs at least two slots.
        if (size == null) {
            sizeNotNull = new int[3];
        }
        switch (viewType) {
            case 0:
                sizeNotNull[0] = 408;
                sizeNotNull[1] = 230;
                break;
            case 1:
                sizeNotNull[0] = 376;
                sizeNotNull[1] = 210;
                break;
            default:
                // Any type other than 0 and 1 zeroes the whole array, slot 2 included.
                Arrays.fill(sizeNotNull, 0);
                break;
        }
        return sizeNotNull;
    }

}
