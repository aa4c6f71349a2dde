/*
 * Maps head-poster player view types to the player presenter, a three-slot size and a support
 * flag. Types 1 and 5 share HeadPosterPlayerPresenter and differ only in size, 852x364 against
 * 784x330. Types 2, 3 and 7 have sizes but no class and log a warning instead.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.feeds.HeadPosterPlayerPresenter;

public class HeadPosterPlayerViewTypeConvert {
    public static Class<? extends TvViewModel> viewModelClass(int viewType) {
        Class<? extends TvViewModel> result = null;
        // Types 4 and 6 and any unlisted type return null without a log.
        switch (viewType) {
            case 1:
            case 5:
                result = HeadPosterPlayerPresenter.class;
                break;
            case 2:
                TVCommonLog.w("HeadPosterPlayerViewConvert","not support HeadPosterPlayerW852H364ColorMaskViewModel");
                result = null;
                break;
            case 3:
                TVCommonLog.w("HeadPosterPlayerViewConvert","not support HeadPosterPlayerW1740H630ColorMaskViewModel");
                result = null;
                break;
            case 7:
                TVCommonLog.w("HeadPosterPlayerViewConvert","not support HeadPosterPlayerW16000H580ColorMaskViewModel");
                result = null;
                break;
        }
        return result;
    }

    public static int[] fillSize(int viewType, int[] size) {
        int[] sizeNotNull = size;
        // Slot 2 is written too, so a caller array needs at least three slots; null is replaced by
        // a new three-slot array.
        if (size == null) {
            sizeNotNull = new int[3];
        }
        switch (viewType) {
            // In each case slot 2 repeats the height from slot 1, e.g. type 3 gives {1740, 630,
            // 630}.
            case 1:
            case 2:
                sizeNotNull[0] = 852;
                sizeNotNull[1] = 364;
                sizeNotNull[2] = 364;
                break;
            case 3:
                sizeNotNull[0] = 1740;
                sizeNotNull[1] = 630;
                sizeNotNull[2] = 630;
                break;
            case 5:
                sizeNotNull[0] = 784;
                sizeNotNull[1] = 330;
                sizeNotNull[2] = 330;
                break;
            case 7:
                sizeNotNull[0] = 1600;
                sizeNotNull[1] = 580;
                sizeNotNull[2] = 580;
                break;
            default:
                // Any other type, 4 and 6 included, zeroes the whole array.
                Arrays.fill(sizeNotNull, 0);
                break;
        }
        return sizeNotNull;
    }

    /**
     * Type 5 returns 1, as it has a class and a size. Types 2, 3
     * and 7 return 1 even though they have no class.
     */
    public static int checkType(int viewType) {
        switch (viewType) {
            case 1:
            case 5:
            case 2:
            case 3:
            case 7:
                return 1;
        }
        return -1;
    }
}
