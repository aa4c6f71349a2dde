/*
 * Maps history view types to a view model class, a slot size and a support flag. Types 0 and 1
 * share HistoryGroupViewModel but get different heights, 480 and 362. Types 4 and 5 have no class
 * and only log a warning, while fillSize and checkType treat them like type 2.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.CardGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridLayoutSizeConfig;
import com.tencent.qqlivetv.arch.viewmodels.HistoryGroupViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HomeHistoryW408H230MultiTabViewModel;
import com.tencent.qqlivetv.arch.viewmodels.HomeHistoryW408H230ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public final class CommonHistoryViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int itemType) {
        Class<? extends TvViewModel> result = null;
        // Type 7 and any unlisted type return null with no log, unlike 4 and 5, which log the
        // class they lack.
        switch (itemType) {
            case 0:
            case 1:
                result = HistoryGroupViewModel.class;
                break;
            case 2:
                result = HomeHistoryW408H230ViewModel.class;
                break;
            case 3:
                result = HomeHistoryW408H230MultiTabViewModel.class;
                break;
            case 4:
                TVCommonLog.w("CommonHistoryViewTypeConvert","not support ExpandableHistoryFiveLineViewModel");
                result = null;
                break;
            case 5:
                TVCommonLog.w("CommonHistoryViewTypeConvert","not support ExpandableHistoryThreeLineViewModel");
                result = null;
                break;
            case 6:
                result = CardGridViewModel.class;
                break;
            case 8:
                result = GridLayoutSizeConfig.class;
                break;
        }
        return result;
    }

    public static int[] fillSize(int itemType, int[] widthHeightHSpan) {
        // Only slots 0 and 1 are written for known types, so slot 2 of a caller array keeps its
        // value. A null array becomes three zeros, and a caller array is changed in place.
        int[] sizeNotNull = widthHeightHSpan;
        if (widthHeightHSpan == null) {
            sizeNotNull = new int[3];
        }
        switch (itemType) {
            case 0:
                sizeNotNull[0] = 408;
                sizeNotNull[1] = 480;
                break;
            case 1:
                sizeNotNull[0] = 408;
                sizeNotNull[1] = 362;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                sizeNotNull[0] = 408;
                sizeNotNull[1] = 230;
                break;
            case 6:
                sizeNotNull[0] = 408;
                sizeNotNull[1] = 274;
                break;
            case 8:
                sizeNotNull[0] = 376;
                sizeNotNull[1] = 250;
                break;
            default:
                // An unknown type, such as 7, zeroes every slot, clearing values left in a reused
                // array.
                Arrays.fill(sizeNotNull, 0);
                break;
        }
        return sizeNotNull;
    }



    public static int checkType(int viewType) {
        // Accepts exactly the types that fillSize sizes, 0 to 6 and 8; 7 and all others return -1.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                return 1;
        }
        return -1;
    }
}
