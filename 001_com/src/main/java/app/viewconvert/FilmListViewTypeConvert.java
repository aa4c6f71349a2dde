/*
 * Translates a film-list view type into a view model class, an item size and a support flag, with
 * each method switching independently on the same integer. The three switches cover different sets
 * of types. Types 1 to 3, 7, 14 to 16, 18, 24 and 25 get both a class and a size. Several types
 * that are sized and reported as supported get only a warning and a null class. Types 22 and 23
 * have a class but no size. A caller needs all three answers, not just one of them.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.BindingHiveViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmListPlayerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmListPlayerViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.FilmListPlayerW1600H668ViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FilmListViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.FilmListViewModel3;
import com.tencent.qqlivetv.arch.viewmodels.FilmListViewModel4;
import com.tencent.qqlivetv.arch.viewmodels.FilmListViewModel5;
import com.tencent.qqlivetv.arch.viewmodels.FilmListW852H432RankViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Arrays;

public class FilmListViewTypeConvert {
   public static Class<? extends TvViewModel> getViewModelClass(int viewType) {
      switch(viewType) {
      case 1:
         return FilmListViewModel2.class;
      case 2:
         return FilmListPlayerViewModel.class;
      case 3:
         return FilmListPlayerViewModel2.class;
      case 4:
         // Each unsupported case logs a warning and breaks out to the null return instead of
         // returning a class. checkSupport still reports 4, 5, 6, 8, 9, 10, 12, 13 and 19 as
         // supported.
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListPlayerFullWidthViewModel");
         break;
      case 5:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListPlayerW852H432ViewModel");
         break;
      case 6:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListAppointmentW852H432ViewModel");
         break;
      case 7:
      case 15:
      case 22:
      case 23:
         // These four types share one rank model, but only 7 and 15 have a size (852 by 432); 22
         // and 23 fall to zeros in getItemSize.
         return FilmListW852H432RankViewModel.class;
      case 8:
      case 12:
      case 13:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListW852H364RotatePosterViewModel");
         break;
      case 9:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListW1740H726ViewModel");
         break;
      case 10:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListW1740H630ViewModel");
         break;
      case 11:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FamilyRoomEntranceViewModel");
         break;
      case 14:
         return FilmListViewModel3.class;
      case 16:
         return FilmListViewModel5.class;
      case 17:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FamilyRoomEntranceW376H516ViewModel");
         break;
      case 18:
         return FilmListPlayerW1600H668ViewModel.class;
      case 19:
         TVCommonLog.w("FilmListViewTypeConvert", "not support FilmListPlayerW784H396ViewModel");
         break;
      case 24:
         return BindingHiveViewModel.class;
      case 25:
         return FilmListViewModel4.class;
      }

      // Reached by every warning case and by any type with no case, such as 0, 20, 21 or 26.
      return null;
   }

   // Fills size with {width, height}; unknown types yield zeros.
   public static int[] getItemSize(int viewType, int[] size) {
      if (size == null) {
         // A new array holds two elements, width then height; a shorter caller array throws for
         // any known type.
         size = new int[2];
      }

      switch(viewType) {
      case 1:
         size[0] = 852;
         size[1] = 580;
         break;
      case 2:
         size[0] = 852;
         size[1] = 616;
         break;
      case 3:
      // Types 3 and 12 share 852 by 480, and 19 and 26 below share 784 by 396, so a size alone
      // does not identify the type.
      case 12:
         size[0] = 852;
         size[1] = 480;
         break;
      case 4:
         size[0] = 1920;
         size[1] = 630;
         break;
      case 5:
      case 6:
      case 7:
      case 13:
      case 15:
         size[0] = 852;
         size[1] = 432;
         break;
      case 8:
         size[0] = 852;
         size[1] = 364;
         break;
      case 9:
         size[0] = 1740;
         size[1] = 726;
         break;
      case 10:
         size[0] = 1740;
         size[1] = 630;
         break;
      case 14:
         size[0] = 1320;
         size[1] = 684;
         break;
      case 16:
         size[0] = 784;
         size[1] = 542;
         break;
      case 18:
         size[0] = 1600;
         size[1] = 668;
         break;
      case 19:
         size[0] = 784;
         size[1] = 396;
         break;
      case 20:
         size[0] = 784;
         size[1] = 330;
         break;
      case 21:
         size[0] = 784;
         size[1] = 452;
         break;
      case 24:
         size[0] = 784;
         size[1] = 628;
         break;
      case 25:
         size[0] = 1600;
         size[1] = 532;
         break;
      case 26:
         size[0] = 784;
         size[1] = 396;
         break;
      default:
         // Fills the whole array, so extra slots beyond the first two in a caller array are zeroed
         // only for unknown types.
         Arrays.fill(size, 0);
      }

      return size;
   }

   // Returns 1 for a supported view type, -1 otherwise.
   public static int checkSupport(int viewType) {
      int support;
      // The supported set is exactly the set of types getItemSize sizes, so a type reported as 1
      // never gets a zero size. Types 11, 17, 22 and 23 get -1.
      switch(viewType) {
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
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 18:
      case 19:
      case 20:
      case 21:
      case 24:
      case 25:
      case 26:
         support = 1;
         break;
      default:
         support = -1;
      }

      return support;
   }
}
