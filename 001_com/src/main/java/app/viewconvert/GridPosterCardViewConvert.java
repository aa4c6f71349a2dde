/*
 * Gives sub types 1 and 2, which GridModeConvert passes for its type 30, sizes of 852x396 and
 * 784x368 and a type check of 1, with -1 for any other. getViewModelClass logs a warning and
 * returns null for every sub type. getSize writes width, height and a zero third slot into the
 * caller's array, or a new three-slot one when null, and zeroes all slots for any other sub type.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class GridPosterCardViewConvert {

    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
                TVCommonLog.w("GridPosterCardViewConvert", "not support HalfScreenChaseCidButtonAdaptiveViewModel");
                break;
            case 2:
                TVCommonLog.w("GridPosterCardViewConvert", "not support FamilyChosenEntranceW784H368GridViewModel");
                break;
        }

        return null;
    }

    public static int[] getSize(int subViewType, int[] size) {
        if (size == null){
            size = new int[]{0, 0, 0};
        }

        switch (subViewType) {
            case 1:
                size[0] = 852; size[1] = 396; size[2] = 0; break;
            case 2:
                size[0] = 784; size[1] = 368; size[2] = 0; break;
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
