/*
 * Maps view types 2 and 3 to DetailGapViewModel and DetailLargeGapViewModel and fills a three-slot
 * size array for them. Any other type gets a null class and an all-zero array.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.detail.vm.DetailGapViewModel;
import com.tencent.qqlivetv.detail.vm.DetailLargeGapViewModel;

import java.util.Arrays;

public class DetailViewTypeConvert {

  public static int getSupportState(int viewType) {
    // Returns 0 whatever viewType is.
    return 0;
  }

  public static Class<? extends ItemViewModel<?>> getViewClass(int viewType) {
    Class<? extends ItemViewModel<?>> viewModelClass = null;
    switch(viewType) {
      case 2:
        return DetailGapViewModel.class;
      case 3:
        return DetailLargeGapViewModel.class;
    }

    return viewModelClass;
  }

  // 填充三段高度信息，未知类型全部置0
  public static int[] fillSize(int viewType, int[] size) {
    // A null array is replaced by a new int[3]. A caller's array is overwritten in place and needs
    // at least three slots for types 2 and 3; for example, type 3 writes {0, 48, 0}.
    if (size == null) {
      size = new int[3];
    }
    switch (viewType) {
      case 2:
        {
          size[0] = 0;
          size[1] = 36;
          size[2] = 0;
        }
        break;
      case 3:
        {
          size[0] = 0;
          size[1] = 48;
          size[2] = 0;
        }
        break;
      default:
        {
          Arrays.fill(size, 0);
        }
        break;
    }
    return size;
  }

}
