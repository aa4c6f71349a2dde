/*
 * Resolves sub types 0 to 2 to a view model class, a width and height, and a type check of 1, with
 * -1 for other sub types. Only sub type 1 maps to a class, CyneZoPresenter. Sub type 0 logs a
 * warning and returns null, and sub type 2, though sized 1600x336 and accepted by checkType,
 * returns null without a log. getSize fills the caller's array, or a new three-slot one when null.
 */
package app.viewconvert;

import app.cynezo.CyneZoPresenter;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class MyAccountInfoCombineViewTypeConvert {

    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 0:
                TVCommonLog.w("MyAccountInfoCombineViewTypeConvert", "not support MyAccountInfoCombineViewModel");
                break;
            case 1:
                return CyneZoPresenter.class;
        }
        return null;
    }

    public static int[] getSize(int subViewType, int[] size) {
        if (size == null){
            size = new int[3];
        }

        switch (subViewType) {
            case 0:
                size[0] = 1740; size[1] = 252; size[2] = 0; break;
            case 1:
                size[0] = 1600; size[1] = 416; size[2] = 0; break;
            case 2:
                size[0] = 1600; size[1] = 336; size[2] = 0; break;
            default:
                Arrays.fill(size, 0);
                break;
        }
        return size;
    }

    public static int checkType(int subViewType) {
        switch (subViewType) {
            case 0:
            case 1:
            case 2:
                return 1;

            default:
                return -1;
        }
    }
}
