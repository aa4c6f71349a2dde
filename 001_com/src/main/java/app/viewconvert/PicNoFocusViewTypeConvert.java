/*
 * Resolves sub types 1 to 4 to an item view model class, a width and height, and a type check of
 * 1, with -1 for any other. Sub types 2 and 4 share PicNoFocusViewModel but differ in size. Sub
 * type 3 is sized and accepted by checkType, yet its class lookup logs a warning and returns null.
 */
package app.viewconvert;

import app.feeds.EmbedPosterSizeConfig;
import app.feeds.PicNoFocusViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class PicNoFocusViewTypeConvert {
    public static Class<? extends ItemViewModel<?>> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
                return EmbedPosterSizeConfig.class;
            case 2:
            case 4:
                return PicNoFocusViewModel.class;
            case 3:
                TVCommonLog.w("PicNoFocusViewTypeConvert", "not support PicNoFocusSVIPCalendarViewModel");
                break;

        }
        return null;
    }


    /**
     * Only slots 0 and 1 are written, so a null array becomes a two-slot one; an unknown sub type
     * zeroes every slot of the array.
     */
    public static int[] getSize(int subViewType, int[] size) {
        if (size == null){
            size = new int[2];
        }

        switch (subViewType) {
            case 1:
                size[0] = 1740; size[1] = 280; break;
            case 2:
                size[0] = 1000; size[1] = 490; break;
            case 4:
                size[0] = 740; size[1] = 374; break;
            case 3:
                size[0] = 740; size[1] = 693; break;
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
            case 4:
            case 3:
                return 1;

            default:
                return -1;
        }
    }
}
