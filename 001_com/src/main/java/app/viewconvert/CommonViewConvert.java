/*
 * Resolves a layout item's span count and view-model class in two stages. GridModeConvert is asked
 * first, but only when posterViewType is nonzero, and its answer wins unless it is the miss value
 * (-1 or null). Otherwise the answer comes from ViewTypeConverter using viewType and viewSubType.
 */
package app.viewconvert;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

public class CommonViewConvert extends MultiParamViewTypeConvertBase {
  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public int checkType(int posterViewType, int textViewType, int viewType, int viewSubType) {
    // -1 means no match. For example, posterViewType 0 skips the grid lookup, so the result comes
    // from ViewTypeConverter.getSpanCount alone.
    int ret = -1;
    // 先尝试按照grid模式分类
    if (posterViewType != 0) {
      ret = GridModeConvert.checkType(posterViewType, textViewType);
    }
    if (ret != -1) {
      return ret;
    }
    // 再按照原有viewType区分
    ret = ViewTypeConverter.getSpanCount(viewType, viewSubType);
    if (ret != -1) {
      return ret;
    }
    return ret;
  }

  @Override
  public Class<? extends ItemViewModel> viewModelClass(
      int posterViewType, int textViewType, int viewType, int viewSubType) {

    Class vminfo = null;
    // 先尝试按照grid模式分类
    if (posterViewType != 0) {
      vminfo = GridModeConvert.getViewModelClass(posterViewType, textViewType);
    }
    if (vminfo != null) {
      return vminfo;
    }

    // 再按照原有viewType区分
    vminfo = ViewTypeConverter.getViewModelClass(viewType, viewSubType);
    if (vminfo != null) {
      return vminfo;
    }

    // This is reached only when both lookups return null, and null is then returned to the caller.
    // The log omits textViewType.
    TVCommonLog.e(
        "CommonViewConvert",
        "convert gridMode="
            + posterViewType
            + ",type="
            + viewType
            + ",subType="
            + viewSubType
            + " no exist!");
    return vminfo;
  }

}
