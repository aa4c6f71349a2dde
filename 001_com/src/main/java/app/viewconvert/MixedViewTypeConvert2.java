/*
 * Maps view types 7 and 11 to 14 to panel view models and sizes, and derives the span count from
 * whether a view model exists. Because getSpanCount calls getViewClass, the two cannot disagree
 * about which types are known.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.NbaVipPanelViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.VipAccountPanelViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipAccountPanelViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.VipAccountPanelViewModel3;
import com.tencent.qqlivetv.arch.viewmodels.VipPanelViewModel;

import java.util.Arrays;

public class MixedViewTypeConvert2 {

  /**
   * Types outside 7 and 11 to 14 give null.
   */
  public static Class<? extends ItemViewModel> getViewClass(int viewType) {
    Class<? extends ItemViewModel> viewModelClass = null;
    switch (viewType) {
      case 14:
        viewModelClass = VipAccountPanelViewModel.class;
        break;
      case 7:
        viewModelClass = VipPanelViewModel.class;
        break;
      case 12:
        viewModelClass = VipAccountPanelViewModel2.class;
        break;
      case 13:
        viewModelClass = VipAccountPanelViewModel3.class;
        break;
      case 11:
        viewModelClass = NbaVipPanelViewModel2.class;
        break;
      default:
        break;
    }
    return viewModelClass;
  }

  /**
   * Returns 1 for the types with a view model, 7 and 11 to 14, and -1 for any other type.
   */
  public static int getSpanCount(int viewType) {
    // Adding a case to getViewClass automatically makes that type report a span of 1 here.
    return getViewClass(viewType) != null ? 1 : -1;
  }

  public static int[] fillSize(int viewType, int[] outSize) {
    int[] size = outSize;
    if (size == null) {
      // fillSize covers the same five types as getViewClass. For example, 12 and 13 both give
      // {376, 452}, and a type such as 8 zeroes the array.
      size = new int[]{0, 0};
    }
    switch (viewType) {
      case 14:
        size[0] = 784;
        size[1] = 396;
        break;
      case 12:
      case 13:
        size[0] = 376;
        size[1] = 452;
        break;
      case 7:
      case 11:
        size[0] = 408;
        size[1] = 480;
        break;
      default:
        Arrays.fill(size, 0);
    }
    return size;
  }
}
