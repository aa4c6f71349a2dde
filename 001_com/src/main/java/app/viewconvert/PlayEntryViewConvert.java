/*
 * Gives sub type 1 a size of 380x120 and sub types 2 to 5 a shared size of 606x148, and checkType
 * returns 1 for those five and -1 otherwise. getViewModelClass returns null for every sub type,
 * logging a warning only for 1 and 2. getSize fills the caller's array, or a new two-slot one, and
 * zeroes all slots for any other sub type.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class PlayEntryViewConvert {
    public static Class<? extends ItemViewModel<?>> getViewModelClass(int subViewType){
        switch (subViewType) {
            case 2:
                TVCommonLog.w("PlayEntryViewConvert", "not support PlayEntryW606H148ViewModel");
                break;
            case 1:
                TVCommonLog.w("PlayEntryViewConvert", "not support PlayEntryW380H120ViewModel");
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
                size[0] = 380; size[1] = 120; break;
            case 2:
            case 3:
            case 4:
            case 5:
                size[0] = 606; size[1] = 148; break;
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }


    public static int checkType(int subViewType) {
        switch (subViewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 1;

            default:
                return -1;
        }
    }
}
