/*
 * Maps two view types to gold-list card view models and their fixed sizes, reporting a span count
 * of 1 for both. For type 1 the size is 408 by 480, and for type 2 it is 376 by 452. Every other
 * type gives null, -1 and zeros.
 */
package app.viewconvert;

import app.goldlist.GoldListCardViewModel;
import app.goldlist.GoldListCardW376H452ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public class SimpleViewTypeConvert2 {

    public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
        switch (viewType) {
        case 1:
            return GoldListCardViewModel.class;
        case 2:
            return GoldListCardW376H452ViewModel.class;
        default:
            return null;
        }
    }

    /**
     * Returns 1 for the two types this converter knows, 1 and 2, and -1 for any other type.
     */
    public static int getSpanCount(int viewType) {
        return (viewType == 1 || viewType == 2) ? 1 : -1;
    }

    public static int[] getItemSize(int viewType, int[] buffer) {
        if (buffer == null) {
            // Only two slots are written, so a caller array of length one throws for either known
            // type.
            buffer = new int[2];
        }
        switch (viewType) {
        case 1:
            buffer[0] = 408;
            buffer[1] = 480;
            break;
        case 2:
            buffer[0] = 376;
            buffer[1] = 452;
            break;
        default:
            Arrays.fill(buffer, 0);
        }
        return buffer;
    }
}
