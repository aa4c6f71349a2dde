/*
 * Maps content-provider follow-button types to a view model class, a fixed size and a support
 * flag. Only type 2 resolves to a class; type 1 just logs a warning.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.viewmodel2.CPFollowButtonViewModel;

public class CpViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        switch (viewType) {
            case 1:
                TVCommonLog.w("CPViewTypeConvert","not support CPFollowButtonW406H56ViewModel");
                result = null;
                break;
            case 2:
                result = CPFollowButtonViewModel.class;
                break;
        }
        return result;
    }

    /**
     * Both types are the W406H56 follow button (the class of type 2 logs itself under that name),
     * so both take 406x56; any other type is cleared to 0.
     */
    public static int[] fillItemSize(int viewType, int[] itemSize) {
        int[] size = itemSize;
        if (size == null) {
            // A null array becomes {0, 0}. A caller array must hold at least two slots and is
            // changed in place.
            size = new int[]{0, 0};
        }
        switch (viewType) {
            case 1:
            case 2:
                size[0] = 406;
                size[1] = 56;
                break;
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }

    public static int checkType(int viewType) {
        int result = -1;
        // Only type 1 returns 1; every other type, 2 included, returns -1.
        result = viewType == 1 ? 1 : -1;
        return result;
    }
}
