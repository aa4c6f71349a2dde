/*
 * Maps the integer view type of a horizontal picture card to a view model class and to a pair of
 * numbers. getViewModelClass returns a class for types 1, 2, 3 and 7, logs a warning and returns
 * null for 4, 5 and 6, and returns null for any other type. checkSupported reports 1 for types 1
 * through 7, including the three that have no class, and -1 otherwise, so a supported type can
 * still give null from getViewModelClass.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.HPicViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.feeds.CPDetailRecommendPicViewModel;
import app.feeds.CPRankHPicViewModel;
import app.feeds.PicLeftTextRightW512H334ViewModel;

import java.util.Arrays;

public class HPicViewTypeConvert {

    public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
        switch (viewType) {
            case 2:
                return HPicViewModel.class;
            case 4:
                TVCommonLog.w("HPicViewTypeConvert", "not support CartoonHPicViewModel");
                break;
            case 1:
                return CPRankHPicViewModel.class;
            case 6:
                TVCommonLog.w("HPicViewTypeConvert", "not support KSongHPicW569H160ViewModel");
                break;
            case 3:
                return CPDetailRecommendPicViewModel.class;
            case 5:
                TVCommonLog.w("HPicViewTypeConvert", "not support KSongPicW852H160ViewModel");
                break;
            case 7:
                return PicLeftTextRightW512H334ViewModel.class;
        }
        return null;
    }

    public static int[] getPicSize(int viewType) {
        // Always allocates a new two-element array.
        return fillPicSize(viewType, null);
    }

    /**
     * Fills the given array, or a new two-element one when ret is null; a passed array needs at
     * least two entries. Types 4 and 1 share one pair; any other unlisted type zeroes the whole
     * array. For type 7 the result is {512, 334}.
     */
    public static int[] fillPicSize(int viewType, int[] ret) {
        if (ret == null) ret = new int[]{0, 0};
        switch (viewType) {
            case 2:
                ret[0] = 852;
                ret[1] = 230;
                break;
            case 4:
            case 1:
                ret[0] = 852;
                ret[1] = 187;
                break;
            case 6:
                ret[0] = 569;
                ret[1] = 160;
                break;
            case 5:
                ret[0] = 852;
                ret[1] = 160;
                break;
            case 3:
                ret[0] = 556;
                ret[1] = 128;
                break;
            case 7:
                ret[0] = 512;
                ret[1] = 334;
                break;
            default:
                Arrays.fill(ret, 0);
                break;
        }
        return ret;
    }

    public static int checkSupported(int viewType) {
        switch (viewType) {
            case 2:
            case 4:
            case 1:
            case 6:
            case 3:
            case 5:
            case 7:
                return 1;
            default:
                return -1;
        }
    }
}
