/*
 * Maps the two star-intro view types to a holder class, a three-slot size and a support flag: type
 * 1 to StarIntroItemHolder at 828x632 and type 2 to StarIntroPresenter at 828x560. Other types get
 * null, zeros and -1.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.solrania.StarIntroItemHolder;
import com.tencent.qqlivetv.detail.solrania.StarIntroPresenter;

import java.util.Arrays;

public class SolraNiaViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        if (viewType == 1) {
            result = StarIntroItemHolder.class;
        } else if (viewType == 2) {
            result = StarIntroPresenter.class;
        }
        return result;
    }

    public static int[] defaultSize(int viewType) {
        return fillSize(viewType, null);
    }

    public static int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        if (size == null) {
            // Slot 2 is written for types 1 and 2, so a caller array needs at least three slots;
            // it is filled in place.
            sizeNotNull = new int[3];
        }
        if (viewType == 1) {
            sizeNotNull[0] = 828;
            sizeNotNull[1] = 632;
            sizeNotNull[2] = 0;
        } else if (viewType == 2) {
            sizeNotNull[0] = 828;
            sizeNotNull[1] = 560;
            sizeNotNull[2] = 0;
        } else {
            Arrays.fill(sizeNotNull, 0);
        }
        return sizeNotNull;
    }

    public static int checkType(int viewType) {
        return viewType == 1 || viewType == 2 ? 1 : -1;
    }


}
