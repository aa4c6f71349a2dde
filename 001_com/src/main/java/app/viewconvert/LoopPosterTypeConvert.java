/*
 * Handles loop-poster view types 1 to 3, all of which report support 1. Types 1 and 3 map to
 * LoopPosterViewModel and LoopPosterViewModel3, while type 2 logs a warning and gives a null
 * class. fillSize gives each type its two-value size.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LoopPosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LoopPosterViewModel3;

import java.util.Arrays;

public class LoopPosterTypeConvert {

  public static int getSupportState(int viewType) {
    switch (viewType) {
      case 1:
      case 2:
      case 3:
        return 1;

    }
    return -1;
  }

  public static Class<? extends ItemViewModel> getViewClass(int viewType) {
    Class<? extends ItemViewModel> viewModelClass = null;
    switch (viewType) {
      case 1:
        viewModelClass = LoopPosterViewModel.class;
        break;
      case 2:
        TVCommonLog.w("LoopPosterTypeConvert", "not support LoopPosterNewViewModel");
        break;
      case 3:
        viewModelClass = LoopPosterViewModel3.class;
        break;
    }
    return viewModelClass;
  }

  public static int[] fillSize(int viewType, int[] outSize) {
    int[] size = outSize;
    if (size == null) {
      size = new int[]{0, 0};
    }
    switch (viewType) {
      // Type 0 returns the array untouched, so a null input yields {0, 0} and a caller's array
      // keeps its values. The default case zeroes it instead.
      case 0:
        // 保持传入的尺寸不变
        break;
      case 1: //LoopPosterViewModel
        size[0] = 408;
        size[1] = 230;
        break;
      case 2: //LoopPosterNewViewModel
        size[0] = 408;
        size[1] = 480;
        break;
      case 3: //LoopPosterViewModel3
        size[0] = 376;
        size[1] = 442;
        break;
      // Any other type, for example 4 or -1, zeroes every slot.
      default:
        Arrays.fill(size, 0);
        break;
    }
    return size;
  }
}
