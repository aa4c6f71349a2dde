/*
 * Describes family-playlist view types 1 and 2. Both are reported as supported and are given
 * sizes, {848, 364} and {784, 330}, but getViewClass only logs a warning for them and returns
 * null.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class FamilyPlaylistViewTypeConvert {
    public static int getSupportState(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
                return 1;
        }
        return -1;
    }

    public static Class<? extends ItemViewModel> getViewClass(int viewType) {
        // This is never reassigned, so the result is null for every type; types 1 and 2 only add a
        // warning log.
        Class<? extends ItemViewModel> viewModelClass = null;
        switch (viewType) {
            case 1:
                TVCommonLog.w("FamilyPlaylistViewTypeConvert", "not support FamilyPlaylistW848H364ViewModel");
                break;
            case 2:
                TVCommonLog.w("FamilyPlaylistViewTypeConvert", "not support FamilyPlaylistW784H330ViewModel");
                break;
        }
        return viewModelClass;
    }

    public static int[] fillSize(int viewType, int[] outSize) {
        int[] size = outSize;
        if (size == null) {
            // A null input gets a new {0, 0}; otherwise the caller's array is filled in place and
            // returned.
            size = new int[]{0, 0};
        }
        switch (viewType) {
            case 1: //FamilyPlaylistW848H364ViewModel
                size[0] = 848;
                size[1] = 364;
                break;
            case 2: //FamilyPlaylistW784H330ViewModel
                size[0] = 784;
                size[1] = 330;
                break;
            default:
                Arrays.fill(size, 0);
        }
        return size;
    }
}
