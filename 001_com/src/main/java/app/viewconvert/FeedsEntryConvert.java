/*
 * Resolves feeds-entry view types to view models and sizes. Every type yields a null view model,
 * and types 1 to 4 also log a warning under the tag PlayEntryViewConvert. getSupportState reports
 * 1 for any input.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class FeedsEntryConvert {

    public static Class<? extends ItemViewModel<?>> getViewClass(int viewType) {
        Class<? extends ItemViewModel<?>> viewModelClass = null;

        switch (viewType) {
            case 1:
            case 2:
            case 3:
                TVCommonLog.w("PlayEntryViewConvert", "not support FeedsEntryW408H432ViewModel");
                viewModelClass = null;
                break;
            case 4:
                TVCommonLog.w("PlayEntryViewConvert", "not support CasualPlayW408H432ViewModel");
                viewModelClass = null;
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int viewType, int[] outSize) {
        int[] size = outSize;
        if (size == null) {
            size = new int[]{0, 0};
        }
        // Types 1, 2 and 3 share {408, 432}. Type 4 and any other value fall to default, which
        // zeroes the array.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
                size[0] = 408;
                size[1] = 432;

                break;
            default:
                Arrays.fill(size, 0);
        }
        return size;
    }


    public static int getSupportState(int viewType) {
        // Returns 1 regardless of viewType.
        return 1;
    }
}
