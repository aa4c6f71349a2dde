/*
 * Maps generic line types, which ViewTypeCodec reaches through its 2000 band, to line view model
 * classes. Several types share a class: 1 to 3 all give FollowHistoryLineViewModel, and 4 and 6
 * give AsyncLineViewModel.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.AsyncLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChildHistoryLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowHistoryLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowVarietyLineViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FreeMovieViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GridPaddingViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class GenericViewTypeConvert {

  public static Class<? extends TvViewModel> viewModelClass(int type) {
    Class<? extends TvViewModel> clazz = null;
    // Types 7 and 9 to 12, anything above 14 and anything below 1 leave clazz null.
    switch (type) {
      case 1:
      case 2:
      case 3:
        clazz = FollowHistoryLineViewModel.class;
        break;
      case 4:
      case 6:
        clazz = AsyncLineViewModel.class;
        break;
      case 5:
        clazz = FreeMovieViewModel.class;
        break;
      case 8:
        clazz = FollowVarietyLineViewModel.class;
        break;
      case 13:
        clazz = ChildHistoryLineViewModel.class;
        break;
      case 14:
        clazz = GridPaddingViewModel.class;
        break;
    }
    return clazz;
  }

  public static boolean isSupported(int type) {
    return false;
  }
}
