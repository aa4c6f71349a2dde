/*
 * Maps mode view type 0 to SportsMatchViewModel and type 1 to MatchInfoViewModel. getSupportState
 * reports 1 for exactly those two types and -1 otherwise, matching the null that getViewClass
 * returns for any other type.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchInfoViewModel;
import com.tencent.qqlivetv.arch.viewmodels.SportsMatchViewModel;

public class ModeViewConvert {

  public static Class<? extends ItemViewModel> getViewClass(int viewType) {

    Class<? extends ItemViewModel> viewModelClass = null;
    switch (viewType) {

      case 0:
        viewModelClass = SportsMatchViewModel.class;
        break;
      case 1:
        viewModelClass = MatchInfoViewModel.class;
        break;

      default:
        break;
    }
    return viewModelClass;
  }

  public static int getSupportState(int modeViewType) {
    switch (modeViewType) {
      case 0:
      case 1:
        return 1;
    }
    return -1;
  }
}
