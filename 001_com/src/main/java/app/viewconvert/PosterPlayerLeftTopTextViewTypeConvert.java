/*
 * Maps poster-player view types 1 to 10 to a view model class, a two-value size and a support
 * flag. Every type from 1 to 10 has a size and passes checkType, but types 5, 6 and 9 only log a
 * warning and resolve to no class. Types 1 and 3 share both class and size, 556x376.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.poster.PosterPlayerViewModel;
import poster3.PlayerPosterW556H376Model;
import poster3.PosterW240H348Presenter;
import poster3.PlayerPosterW512H348Model;
import poster3.PosterW260H376Model;
import poster3.PlayerPosterW512H330Presenter;

public class PosterPlayerLeftTopTextViewTypeConvert {



    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        switch (viewType) {
            case 1:
            case 3:
                result = PlayerPosterW556H376Model.class;
                break;
            case 2:
                result = PosterW260H376Model.class;
                break;
            case 4:
                result = PosterPlayerViewModel.class;
                break;
            case 5:
                // Cases 5, 6 and 9 break without assigning, so result keeps its starting null; 5
                // and 9 log the same message.
                TVCommonLog.w(
                    "PosterPlayerWithLeftTopTextViewTypeConvert",
                    "not support ReservePosterAdaptiveViewModel");
                break;
            case 6:
                TVCommonLog.w(
                    "PosterPlayerWithLeftTopTextViewTypeConvert",
                    "not support CPLogoTextViewCurveH56AdaptiveModel");
                break;
            case 7:
                result = PosterW240H348Presenter.class;
                break;
            case 8:
                result = PlayerPosterW512H348Model.class;
                break;
            case 9:
                TVCommonLog.w(
                    "PosterPlayerWithLeftTopTextViewTypeConvert",
                    "not support ReservePosterAdaptiveViewModel");
                break;
            case 10:
                result = PlayerPosterW512H330Presenter.class;
                break;
        }
        return result;
    }

    public static int[] defaultSize(int viewType) {
        // Passing null makes fillSize build a fresh {0, 0}, so an unknown type comes back as
        // zeros.
        return fillSize(viewType, null);
    }

    public static int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        if (size == null) {
            // Only slots 0 and 1 are written, so a caller array needs at least two. Extra slots
            // keep their values for known types but are zeroed for unknown ones.
            sizeNotNull = new int[]{0, 0};
        }
        switch (viewType) {
            case 1:
            case 3:
                sizeNotNull[0] = 556;
                sizeNotNull[1] = 376;
                break;
            case 2:
                sizeNotNull[0] = 260;
                sizeNotNull[1] = 376;
                break;
            // Type 6 has no class but shares type 4's size of 260x468.
            case 4:
            case 6:
                sizeNotNull[0] = 260;
                sizeNotNull[1] = 468;
                break;
            case 5:
                sizeNotNull[0] = 168;
                sizeNotNull[1] = 312;
                break;
            case 7:
                sizeNotNull[0] = 240;
                sizeNotNull[1] = 348;
                break;
            case 8:
                sizeNotNull[0] = 512;
                sizeNotNull[1] = 348;
                break;
            case 9:
                sizeNotNull[0] = 148;
                sizeNotNull[1] = 288;
                break;
            case 10:
                sizeNotNull[0] = 512;
                sizeNotNull[1] = 330;
                break;
            default:
                Arrays.fill(sizeNotNull, 0);
                break;
        }
        return sizeNotNull;

    }

    public static int checkType(int viewType) {
        // Returns 1 for exactly the ten types that fillSize sizes, whether or not viewModelClass
        // finds a class; 0 and anything above 10 return -1.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 1;
        }
        return -1;
    }
}
