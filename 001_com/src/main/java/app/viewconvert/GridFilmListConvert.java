/*
 * Resolves the film-list sub types that GridModeConvert passes for its type 26 to an item view
 * model class, a width and height, and a type check. checkType accepts 1 to 26 and 30 to 33, and
 * getSize gives each of those a nonzero size. getViewModelClass returns a class for only part of
 * them and logs a warning and returns null for the others it names. getSize writes into the
 * caller's array, or into a new two-slot array when null, and returns it.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.FilmListPosterCardViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmListGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmListPlayerViewModel3;
import com.tencent.qqlivetv.arch.viewmodels.FilmListW852H432RankViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.FilmPlayerFullWidthViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListPlayerW1600H668ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListPlayerW852H480ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListViewModel3;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListViewModel4;
import com.tencent.qqlivetv.arch.viewmodels.GridFilmListW784H368ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

import java.util.Arrays;

public class GridFilmListConvert {

    /**
     * Returns null both for the sub types that log a warning and, with no log, for any sub type
     * without a case, such as 0 or 30, so callers must check for null.
     */
    public static Class<? extends ItemViewModel> getViewModelClass(int subViewType) {
        switch (subViewType) {
            case 1:
                return GridFilmListViewModel.class;
            case 2:
                return FilmListPlayerViewModel3.class;
            case 3:
                return GridFilmListPlayerW852H480ViewModel.class;
            case 4:
                return FilmPlayerFullWidthViewModel.class;
            case 5:
                TVCommonLog.w("GridFilmListConvert", "not support GridFilmListPlayerW852H432ViewModel");
                break;
            case 6:
                TVCommonLog.w("GridFilmListConvert", "not support GridFilmListAppointmentW852H432ViewModel");
                break;
            // These three share one warning here, but getSize sizes them differently: 8 at
            // 852x364, 12 at 852x480 and 13 at 852x432.
            case 8:
            case 12:
            case 13:
                TVCommonLog.w("GridFilmListConvert", "not support FilmListW852H364RotateGridViewModel");
                break;
            // All four share one rank view model, but getSize gives 7 and 15 a size of 852x432 and
            // gives 22 and 23 a size of 784x396.
            case 7:
            case 15:
            case 22:
            case 23:
                return FilmListW852H432RankViewModel2.class;
            // This is the FilmListPlayerViewModel in this package, found without an import;
            // getSize sizes it 1740x726.
            case 9:
                return FilmListPlayerViewModel.class;
            case 10:
                TVCommonLog.w("GridFilmListConvert", "not support GridFilmListPlayerW1740H630ViewModel");
                break;
            case 11:
                TVCommonLog.w("GridFilmListConvert", "not support GridFamilyRoomEntranceViewModel");
                break;
            case 14:
                return FilmListGridViewModel.class;
            case 16:
                return GridFilmListViewModel4.class;
            case 17:
                TVCommonLog.w("GridFilmListConvert", "not support GridFamilyRoomEntranceW376H516ViewModel");
                break;
            case 18:
                return GridFilmListPlayerW1600H668ViewModel.class;
            case 19:
                TVCommonLog.w("GridFilmListConvert", "not support GridFilmListPlayerW784H396ViewModel");
                break;
            // These share one warning, while getSize sizes them 784x330, 784x452 and 784x396 in
            // turn.
            case 20:
            case 21:
            case 26:
                TVCommonLog.w("GridFilmListConvert", "not support FilmListW784H330RotateGridViewModel");
                break;
            case 24:
                return GridFilmListViewModel2.class;
            case 25:
                return GridFilmListViewModel3.class;
            case 31:
                TVCommonLog.w("GridFilmListConvert", "not support FilmListRotateW512H334ViewModel");
                break;
            case 32:
                return FilmListPosterCardViewModel.class;
            case 33:
                return GridFilmListW784H368ViewModel.class;
        }
        return null;
    }

    /**
     * Each case writes only slots 0 and 1, so a longer array keeps its third slot; an unknown sub
     * type zeroes every slot through Arrays.fill. For example, sub type 12 falls through to the
     * case-3 line and gets 852x480.
     */
    public static int[] getSize(int subViewType, int[] size) {
        if (size == null){
            size = new int[]{0, 0};
        }
        switch (subViewType) {
            case 1:
                size[0] = 852; size[1] = 580; break;
            case 2:
                size[0] = 852; size[1] = 616; break;
            case 3:
            case 12:
                size[0] = 852; size[1] = 480; break;
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
                size[0] = 852; size[1] = 432; break;
            case 8:
                size[0] = 852; size[1] = 364; break;
            case 4:
                size[0] = 1920; size[1] = 630; break;
            case 9:
                size[0] = 1740; size[1] = 726; break;
            case 10:
                size[0] = 1740; size[1] = 630; break;
            case 11:
                size[0] = 408; size[1] = 561; break;
            case 14:
                size[0] = 1320; size[1] = 684; break;
            case 17:
                size[0] = 376; size[1] = 516; break;
            case 18:
                size[0] = 1600; size[1] = 668; break;
            case 19:
            case 22:
            case 23:
            case 26:
                size[0] = 784; size[1] = 396; break;
            case 20:
                size[0] = 784; size[1] = 330; break;
            case 21:
                size[0] = 784; size[1] = 452; break;
            case 16:
                size[0] = 784; size[1] = 542; break;
            case 24:
                size[0] = 784; size[1] = 628; break;
            case 25:
                size[0] = 1600; size[1] = 532; break;
            // Sub types 30 to 32 share 512x334; getViewModelClass has no case for 30, so it
            // resolves to null with no log.
            case 30:
            case 31:
            case 32:
                size[0] = 512; size[1] = 334; break;
            case 33:
                size[0] = 784; size[1] = 368; break;
            default:
                Arrays.fill(size, 0);
                break;

        }
        return size;
    }

    /**
     * Returns 1 for every sub type that getSize sizes, including those whose class lookup is
     * unsupported, and -1 otherwise, for example 0 or 27 to 29.
     */
    public static int checkType(int subViewType){
        switch (subViewType) {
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
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
            case 31:
            case 32:
            case 33:
                return 1;

            default:
                return -1;
        }
    }
}
