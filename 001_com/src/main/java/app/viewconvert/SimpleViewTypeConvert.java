/*
 * Maps two simple view types to view model classes and sizes: type 1 to BigVViewModel with the
 * caller's size kept, and type 2 to GridDoubleHorizontalViewModel at 556x280.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.BigVViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridDoubleHorizontalViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public class SimpleViewTypeConvert {
    public static Class<? extends TvViewModel> viewModelClass(int type) {
        Class<? extends TvViewModel> clazz = null;
        switch (type) {
            case 1:
                clazz = BigVViewModel.class;
                break;
            case 2:
                clazz = GridDoubleHorizontalViewModel.class;
                break;
        }
        return clazz;
    }

    public static int[] fillSize(int type, int[] widthHeightHSpace) {
        int[] size = widthHeightHSpace;
        if (widthHeightHSpace == null) {
            // A null array becomes {0, 0}, so type 1 with no array yields 0 by 0.
            size = new int[]{0, 0};
        }
        switch (type) {
            case 1:
                // type 1 leaves the given size untouched
                break;
            case 2:
                size[0] = 556;
                size[1] = 280;
                break;
            default:
                // Without the empty case for 1, type 1 would land here and be zeroed.
                Arrays.fill(size,0);
                break;
        }
        return size;
    }

    public static int checkType(int type) {
        return (type == 1 || type == 2) ? 1 : -1;
    }
}
