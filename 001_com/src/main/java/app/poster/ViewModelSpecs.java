/*
 * Static lookups keyed by view type. One gives the item view model class: SimpleBindingViewModel
 * for types 1 and 2, ContentViewModel for 3, and null otherwise. The others give the sort order
 * and the size values for the same three types.
 */
package app.poster;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ContentViewModel;
import com.tencent.qqlivetv.arch.viewmodels.SimpleBindingViewModel;

import java.util.Arrays;

public class ViewModelSpecs {

    public static Class<? extends ItemViewModel> getViewModelClass(int viewType) {
        Class<? extends ItemViewModel> viewModelClass = null;
        switch (viewType) {
            case 1:
            case 2:
                viewModelClass = SimpleBindingViewModel.class;
                break;
            case 3:
                viewModelClass = ContentViewModel.class;
                break;
        }

        return viewModelClass;
    }

    /**
     * Types 1 to 3 share order 1; any other type gets -1.
     */
    public static int getSortOrder(int type) {

        return switch (type) {
            case 1, 2, 3 -> 1;

            default -> -1;
        };
    }

    /**
     * Allocates an int[3] when outSize is null; otherwise outSize must hold at least three ints
     * for types 1 to 3. Slots 0 and 1 get the size and slot 2 gets 0. Type 3 gives {1600, 530, 0},
     * and unknown types zero the whole array, whatever its length.
     */
    public static int[] fillSizeByType(int viewType, int[] outSize) {
        if (outSize == null) {
            outSize = new int[3];
        }
        switch (viewType) {
            case 1:
                outSize[0] = 1740;
                outSize[1] = 576;
                outSize[2] = 0;
                break;
            case 2:
                outSize[0] = 1740;
                outSize[1] = 576;
                outSize[2] = 0;
                break;
            case 3:
                outSize[0] = 1600;
                outSize[1] = 530;
                outSize[2] = 0;
                break;
            default:
                Arrays.fill(outSize, 0);
                break;
        }
        return outSize;
    }
}
