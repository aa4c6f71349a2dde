/*
 * Maps tips view types to view-model classes and two-value sizes, with a support check over eleven
 * types: 0, 1, 2, 4, 5, 6, 7, 8, 9, 100 and 101. getViewClass and fillSize also handle type 3,
 * which getSupportState reports as -1. Types 1 and 4 have sizes and support but resolve to a null
 * class after a warning.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.BackTopViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChannelIndexEmptyTipsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.EmptyTipsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.EmptyTipsViewModel2;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TipsViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TipsViewModel2;

import java.util.Arrays;

public class TipsViewTypeConvert {

  public static int getSupportState(int viewType) {
    switch (viewType) {
      case 0:
      case 1:
      case 2:
      case 100:
      case 101:
      case 4:
      case 5:
      case 9:
      case 6:
      case 7:
      case 8:
        return 1;
    }
    return -1;
  }

  public static Class<? extends ItemViewModel> getViewClass(int viewType) {
    // Most cases return directly; only the logged types 1 and 4 and unlisted types fall through to
    // this null.
    Class<? extends ItemViewModel> viewModelClass = null;
    switch (viewType) {
      case 2:
      case 6:
      // Types 0, 2, 6 and 8 share EmptyTipsViewModel2 but differ in size; for example, type 2
      // gives {892, 436} and type 8 gives {1600, 200}.
      case 0:
      case 8:
        return EmptyTipsViewModel2.class;
      case 100:
        return TipsViewModel2.class;
      case 1:
        TVCommonLog.w("TipsViewTypeConvert", "not support TipsViewModel");
        break;
      case 4:
        TVCommonLog.w("TipsViewTypeConvert", "not support PeriodTipsViewModel");
        break;
      case 7:
      // Types 7 and 5 share EmptyTipsViewModel; fillSize gives them {1600, 484} and {1740, 484}.
      case 5:
        return EmptyTipsViewModel.class;
      case 9:
        return TipsViewModel.class;
      case 3:
        return ChannelIndexEmptyTipsViewModel.class;
      case 101:
        return BackTopViewModel.class;
      default:
        break;
    }
    return viewModelClass;
  }

  // 填充宽高，未知类型全部置0
  public static int[] fillSize(int viewType, int[] size) {
    // A null array becomes a new int[2]. A caller's array is filled in place and must hold two
    // slots.
    if (size == null) {
      size = new int[2];
    }
    switch (viewType) {
      case 2:
        {
          size[0] = 892;
          size[1] = 436;
        }
        break;
      case 6:
        {
          size[0] = 1600;
          size[1] = 492;
        }
        break;
      case 0:
      // Type 100 shares type 0's size, {1740, 492}, though their classes differ.
      case 100:
        {
          size[0] = 1740;
          size[1] = 492;
        }
        break;
      case 1:
        {
          size[0] = 852;
          size[1] = 92;
        }
        break;
      case 4:
        {
          size[0] = 1740;
          size[1] = 92;
        }
        break;
      case 7:
        {
          size[0] = 1600;
          size[1] = 484;
        }
        break;
      case 5:
        {
          size[0] = 1740;
          size[1] = 484;
        }
        break;
      case 8:
        {
          size[0] = 1600;
          size[1] = 200;
        }
        break;
      case 9:
        {
          size[0] = 1300;
          size[1] = 56;
        }
        break;
      case 3:
        {
          size[0] = 1148;
          size[1] = 556;
        }
        break;
      case 101:
        {
          size[0] = 1148;
          size[1] = 72;
        }
        break;
      // Unknown types zero every slot of the array.
      default:
        {
          Arrays.fill(size, 0);
        }
        break;
    }
    return size;
  }
}
