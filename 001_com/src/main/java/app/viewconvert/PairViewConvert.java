/*
 * Maps pair view type 0 to MatchViewModel and type 1 to MatchViewModel2. getSupportState returns 1
 * for those same two types and -1 for every other type, where getViewClass gives null.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MatchViewModel2;

public class PairViewConvert {

  public static Class<? extends ItemViewModel> getViewClass(int viewType) {

    Class<? extends ItemViewModel> viewModelClass = null;
    switch (viewType) {
      case 0:
        viewModelClass = MatchViewModel.class;
        break;
      case 1:
        viewModelClass = MatchViewModel2.class;
        break;
      default:
        break;
    }
    return viewModelClass;
  }

  public static int getSupportState(int viewType) {
    switch (viewType) {
      case 0:
      case 1:
        return 1;
    }
    return -1;
  }
}
