/*
 * Maps sized card view types to one of three poster view model classes and to a fixed default
 * size; there is no span-count lookup here. Types 1 to 5 and 7 share one class but each has its
 * own size, while 6 and 10 have their own classes. Unlisted types, including 8 and 9, give null
 * and an all-zero size.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.GridButtonOnPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmPosterWithRightButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridPosterWithBottomButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

/* 带有尺寸的卡片转换 */
public class SizedViewTypeConverter {

    public static Class<? extends TvViewModel> getViewModelClass(int viewType){
        // Stays null for any view type outside 1 to 7 and 10.
        Class<? extends TvViewModel> viewModelClass = null;
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                viewModelClass = GridPosterWithBottomButtonViewModel.class;
                break;
            case 6:
                viewModelClass = GridFilmPosterWithRightButtonViewModel.class;
                break;
            case 10:
                viewModelClass = GridButtonOnPosterViewModel.class;
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int viewType, int[] itemSize) {
        if (itemSize == null) {
            // A missing array is replaced by a new zeroed one, so callers may pass null and use
            // the return value.
            itemSize = new int[]{0, 0, 0};
        }

        // Each listed case sets width, height and a count of 0; for example, type 3 gives [556,
        // 484, 0] and type 6 gives [828, 155, 0].
        switch (viewType) {
            case 1:
                itemSize[0] = 320;
                itemSize[1] = 276;
                itemSize[2] = 0;
                break;
            case 2:
                itemSize[0] = 260;
                itemSize[1] = 484;
                itemSize[2] = 0;
                break;
            case 3:
                itemSize[0] = 556;
                itemSize[1] = 484;
                itemSize[2] = 0;
                break;
            case 4:
                itemSize[0] = 512;
                itemSize[1] = 452;
                itemSize[2] = 0;
                break;
            case 5:
                itemSize[0] = 240;
                itemSize[1] = 452;
                itemSize[2] = 0;
                break;
            case 6:
                itemSize[0] = 828;
                itemSize[1] = 155;
                itemSize[2] = 0;
                break;
            case 7:
                itemSize[0] = 216;
                itemSize[1] = 448;
                itemSize[2] = 0;
                break;
            case 10:
                itemSize[0] = 260;
                itemSize[1] = 436;
                itemSize[2] = 0;
                break;
            default:
                // Zeroing every slot keeps a reused array from showing an earlier type's size.
                Arrays.fill(itemSize, 0);
                break;
        }

        return itemSize;
    }
}
