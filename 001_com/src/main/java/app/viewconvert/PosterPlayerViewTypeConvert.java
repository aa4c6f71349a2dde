/*
 * Maps the integer view type of a poster-player card to a view model class and to three numbers.
 * Only type 15 gives a class; types 1, 3, 4, 5, 6, 8, 10, 11, 12, 13, 14 and 16 log a warning and
 * return null, as does any other type. checkSupported and fillPosterSize cover the same ten types,
 * which include every type with nonzero numbers, yet nine of them still give a null class.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.feeds.SearchPlayPosterViewModel;

import java.util.Arrays;

public class PosterPlayerViewTypeConvert {

    public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
        // Every request is logged at info level, whether or not the type maps to a class.
        TVCommonLog.i("PosterPlayerViewTypeConvert", "convert: " + viewType);
        switch (viewType) {
            case 1:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterViewModel");
                break;
            case 15:
                return SearchPlayPosterViewModel.class;
            case 8:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterW852H432ViewModel");
                break;
            case 13:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterW784H396ViewModel");
                break;
            case 6:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPlayerPosterW556H426ViewModel");
                break;
            case 4:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterW556H312ViewModel");
                break;
            case 10:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPlayerPosterW852H572ViewModel");
                break;
            case 12:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPlayerMemberCardW852H432ViewModel");
                break;
            case 16:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPlayerPosterW512H334ViewModel");
                break;
            case 14:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPosterW784H396FocusInfoViewModel");
                break;
            case 11:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support FeedsPosterW408H572ViewModel");
                break;
            case 5:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterW852H480ViewModel");
                break;
            case 3:
                TVCommonLog.w("PosterPlayerViewTypeConvert", "not support CPFeedsPlayerPosterW992H558ViewModel");
                break;
        }
        return null;
    }

    /**
     * Fills the given array, or a new three-element one when ret is null; a passed array needs at
     * least three entries. Types 1, 16 and 6 have a third value that differs from the second; the
     * rest repeat the second. Type 16 gives {512, 334, 286}; any unlisted type zeroes the whole
     * array.
     */
    public static int[] fillPosterSize(int viewType, int[] ret) {
        if (ret == null) ret = new int[3];
        switch (viewType) {
            case 15:
            case 13:
            case 14:
                ret[0] = 784;
                ret[1] = 396;
                ret[2] = 396;
                break;

            case 5:
                ret[0] = 852;
                ret[1] = 480;
                ret[2] = 480;
                break;

            case 10:
                ret[0] = 852;
                ret[1] = 572;
                ret[2] = 572;
                break;
            case 11:
                ret[0] = 408;
                ret[1] = 572;
                ret[2] = 572;
                break;

            case 8:
                ret[0] = 852;
                ret[1] = 432;
                ret[2] = 432;
                break;
            case 1:
                ret[0] = 852;
                ret[1] = 616;
                ret[2] = 480;
                break;
            case 16:
                ret[0] = 512;
                ret[1] = 334;
                ret[2] = 286;
                break;
            case 6:
                ret[0] = 556;
                ret[1] = 426;
                ret[2] = 312;
                break;
            default:
                Arrays.fill(ret, 0);
                break;
        }

        return ret;
    }

    /**
     * Types 3, 4 and 12 appear in getViewModelClass but return -1 here, matching fillPosterSize,
     * which zeroes them.
     */
    public static int checkSupported(int viewType) {
        switch (viewType) {
            case 1:
            case 6:
            case 13:
            case 8:
            case 15:
            case 16:
            case 14:
            case 5:
            case 10:
            case 11:
                return 1;
            default:
                return -1;
        }
    }
}
