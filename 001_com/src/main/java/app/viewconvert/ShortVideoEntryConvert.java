/*
 * Maps seven view types to a two-entry size array and a presenter class, through static methods
 * that share no state.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

import app.feeds.PosterLoopOnlyPicPresenter;
import app.feeds.PosterLoopTextBellowPicPresenter;

public class ShortVideoEntryConvert {
    /**
     * Writes into temp when one is given, otherwise into a new array, and returns it. Types 1 and
     * 38 give {556, 312}, 22 gives {852, 364}, and 14, 7, 8 and 102 give {408, 230}. Any other
     * type zeroes the whole array. Listed types write entries 0 and 1, so a passed array needs at
     * least two entries.
     */
    public static int[] getViewSize(int type, int[] temp) {
        temp = temp != null ? temp : new int[2];
        switch (type) {
            case 1:
                temp[0] = 556;
                temp[1] = 312;
                break;
            case 14:
                temp[0] = 408;
                temp[1] = 230;
                break;
            case 38:
                temp[0] = 556;
                temp[1] = 312;
                break;
            case 22:
                temp[0] = 852;
                temp[1] = 364;
                break;
            case 102:
            case 7:
            case 8:
                temp[0]=408;
                temp[1]=230;
                break;
            default:
                Arrays.fill(temp, 0);
                break;

        }
        return temp;
    }
    /**
     * Returns 1 for exactly the types that getViewSize lists, and -1 otherwise.
     */
    public static int isSupported(int type) {
        switch (type) {
            case 1:
            case 14:
            case 22:
            case 38:
            case 102:
            case 7:
            case 8:
                return 1;
            default:
                return -1;
        }
    }


    /**
     * Types 1, 7 and 22 give PosterLoopOnlyPicPresenter, and 8, 14 and 38 give
     * PosterLoopTextBellowPicPresenter. Type 102 counts as supported above, but here it logs a
     * warning and returns null. Unlisted types return null without logging.
     */
    public static Class<? extends TvViewModel> getViewModelClass(int type) {
        switch (type) {
            case 1:
                return PosterLoopOnlyPicPresenter.class;
            case 14:
                return PosterLoopTextBellowPicPresenter.class;
            case 22:
            case 7:
                return PosterLoopOnlyPicPresenter.class;
            case 38:
                return PosterLoopTextBellowPicPresenter.class;
            case 8:
                return PosterLoopTextBellowPicPresenter.class;
            case 102:
                TVCommonLog.w(TAG, "not support CPPosterLoopLargeLabelViewModel");
                return null;
            default:
                return null;
        }
    }

    private static final String TAG = "ShortVideoEntryTypeConvert";
}
