/*
 * Maps an integer card view type to the view model class that renders it and to that item's fixed
 * size. Both switches cover types 1 through 7: types 1 to 5 and 7 share the bottom-button poster
 * model, while type 6, the one wide-and-short size, uses the right-button poster model.
 */
package app.viewconvert;

import app.poster.FilmPosterWithBottomButtonViewModel;
import app.poster.FilmPosterWithRightButtonViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public class CardViewTypeConvert {
    /**
     * Any type outside 1 to 7, including 0, yields null, so callers must check the result before
     * instantiating anything.
     */
    public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
        Class result;
        switch (viewType) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 7:
            result = FilmPosterWithBottomButtonViewModel.class;
            break;
        case 6:
            result = FilmPosterWithRightButtonViewModel.class;
            break;

        default:
            result = null;
        }
        return result;
    }

    // Fills buffer with {width, height, 0}; unknown types yield zeros.
    public static int[] getItemSize(int viewType, int[] buffer) {
        // A new buffer holds three elements; a caller-supplied buffer shorter than three throws
        // ArrayIndexOutOfBoundsException for any known type.
        if (buffer == null) {
            buffer = new int[3];
        }
        switch (viewType) {
        case 1:
            buffer[0] = 320;
            buffer[1] = 276;
            buffer[2] = 0;
            break;
        case 2:
            buffer[0] = 260;
            buffer[1] = 484;
            buffer[2] = 0;
            break;
        case 3:
            buffer[0] = 556;
            buffer[1] = 484;
            buffer[2] = 0;
            break;
        case 4:
            buffer[0] = 512;
            buffer[1] = 452;
            buffer[2] = 0;
            break;
        case 5:
            buffer[0] = 240;
            buffer[1] = 452;
            buffer[2] = 0;
            break;
        case 6:
            buffer[0] = 828;
            buffer[1] = 155;
            buffer[2] = 0;
            break;
        case 7:
            buffer[0] = 216;
            buffer[1] = 448;
            buffer[2] = 0;
            break;
        default:
            // Known types write only the first three slots, but this fills every slot, so an
            // unknown type zeroes a longer buffer completely.
            Arrays.fill(buffer, 0);
        }
        return buffer;
    }
}
