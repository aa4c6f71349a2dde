/*
 * Maps two star-detail view types to a class and a three-slot size: type 1 to StarInfoItemHolder
 * at 828x200 and type 2 to ProfileIntroViewModel at 1664x200, with slot 2 set to 0 in both.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.solrania.StarInfoItemHolder;

import java.util.Arrays;

import app.feeds.ProfileIntroViewModel;

public class SolraNiaAltViewTypeConvert {

    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        if (viewType == 1) {
            result = StarInfoItemHolder.class;
        } else if (viewType == 2) {
            result = ProfileIntroViewModel.class;
        }
        return result;
    }

    /**
     * Returns 1 for types 1 and 2, the only ones with a view model, and -1 for any other type.
     */
    public static int getSpanCount(int viewType) {
        return (viewType == 1 || viewType == 2) ? 1 : -1;
    }

    public static  int[] defaultSize(int viewType) {
        // With null, fillSize allocates a new three-slot array, so any other type yields {0, 0,
        // 0}.
        return fillSize(viewType, null);
    }

    public static int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        if (size == null) {
            // Slot 2 is written, so a caller array needs three slots; it is changed in place and
            // returned.
            sizeNotNull = new int[3];
        }
        if (viewType == 1) {
            sizeNotNull[0] = 828;
            sizeNotNull[1] = 200;
            sizeNotNull[2] = 0;
        } else if (viewType == 2) {
            sizeNotNull[0] = 1664;
            sizeNotNull[1] = 200;
            sizeNotNull[2] = 0;
        } else {
            Arrays.fill(sizeNotNull, 0);
        }
        return sizeNotNull;
    }

}
