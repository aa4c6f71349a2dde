/*
 * Resolves sub types 0 to 4 to an item view model class and a width and height, with getSpanCount
 * as the type check. Only 1 and 2 map to a class, PosterAdViewModel, though they differ in size:
 * 852x364 and 408x230. Sub types 0, 3 and 4 log at info level and return null.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.PosterAdViewModel;

public class PosterAdViewTypeConvert {

    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
            case 2:
                return PosterAdViewModel.class;
            case 0:
                TVCommonLog.i("PosterAdViewTypeConvert", "not support PosterPlayerAdW852H616ViewModel");
                break;
            case 3:
                TVCommonLog.i("PosterAdViewTypeConvert", "not support PosterPlayerAdW852H432ViewModel");
                break;
            case 4:
                TVCommonLog.i("PosterAdViewTypeConvert", "not support PosterAdRotatePlayerW852H364ViewModel");
                break;
        }
        return null;
    }
    /**
     * Returns 1 for the listed types 0 to 4, including those that only log as unsupported, and
     * -1 for any other type.
     */
    public static int getSpanCount(int subViewType) {
        return (subViewType >= 0 && subViewType <= 4) ? 1 : -1;
    }

    /**
     * Always allocates a new two-slot array instead of taking one from the caller; an unlisted sub
     * type such as 5 gets it back holding Java's default zeros.
     */
    public static int[] getSize(int subViewType) {
        int[] size = new int[2];
        switch (subViewType) {
            case 1:
            case 4:
                size[0] = 852; size[1] = 364; break;
            case 0:
                size[0] = 852; size[1] = 616; break;
            case 3:
                size[0] = 852; size[1] = 432; break;
            case 2:
                size[0] = 408; size[1] = 230; break;
        }
        return size;
    }
}
