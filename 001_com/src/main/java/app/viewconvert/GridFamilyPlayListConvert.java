/*
 * Gives sub types 1 and 2 sizes of 848x364 and 784x330 and a type check of 1, with -1 for any
 * other sub type. getViewModelClass returns null for every sub type, logging a warning first for 1
 * and 2. getSize fills the caller's array, or a new two-slot array when null, and zeroes every
 * slot for any other sub type.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class GridFamilyPlayListConvert {

    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
                TVCommonLog.w("GridFamilyPlayListConvert", "not support HalfScreenChaseCidButtonAdaptiveViewModel");
                break;
            case 2:
                TVCommonLog.w("GridFamilyPlayListConvert", "not support GridFamilyPlaylistW784H330ViewModel");
                break;
        }

        return null;
    }

    public static int[] getSize(int subViewType, int[] size) {
        if (size == null){
            size = new int[]{0, 0};
        }

        switch (subViewType) {
            case 1:
                size[0] = 848; size[1] = 364; break;
            case 2:
                size[0] = 784; size[1] = 330; break;
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }

    public static int checkType(int subViewType){
        switch (subViewType) {
            case 1:
            case 2:
                return 1;

            default:
                return -1;
        }
    }
}
